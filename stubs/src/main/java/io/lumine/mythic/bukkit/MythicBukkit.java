// Stand-in for MythicMobs' io.lumine.mythic.bukkit.MythicBukkit: the plug-in instance and its API helper.
package io.lumine.mythic.bukkit;

public class MythicBukkit {
    private static final MythicBukkit INSTANCE = new MythicBukkit();
    private final BukkitAPIHelper apiHelper = new BukkitAPIHelper();

    public static MythicBukkit inst() {
        return INSTANCE;
    }

    public BukkitAPIHelper getAPIHelper() {
        return apiHelper;
    }
}
