// Stand-in for WorldGuard's com.sk89q.worldguard.bukkit.WorldGuardPlugin: the plug-in instance, which hands out
// protection queries.
package com.sk89q.worldguard.bukkit;

public class WorldGuardPlugin {
    private static final WorldGuardPlugin INSTANCE = new WorldGuardPlugin();

    public static WorldGuardPlugin inst() {
        return INSTANCE;
    }

    public ProtectionQuery createProtectionQuery() {
        return new ProtectionQuery();
    }
}
