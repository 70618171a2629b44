// Stand-in for Lands' me.angeschossen.lands.api.flags.type.Flags: the role flags the hooks ask about.
package me.angeschossen.lands.api.flags.type;

public class Flags {
    public static final RoleFlag BLOCK_BREAK = new RoleFlag("block_break");
    public static final RoleFlag ATTACK_PLAYER = new RoleFlag("attack_player");
}
