// Stand-in for Spartan's me.vagdedes.spartan.system.Enums: its check types (a few of them).
package me.vagdedes.spartan.system;

public class Enums {
    public enum HackType {
        FastBreak, BlockReach, NoSwing, Speed, KillAura
    }
}
