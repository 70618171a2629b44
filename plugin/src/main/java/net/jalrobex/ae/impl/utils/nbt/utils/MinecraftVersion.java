package net.jalrobex.ae.impl.utils.nbt.utils;

import org.bukkit.Bukkit;

/**
 * The server's Minecraft version as a number: 1.8 is 180, 1.12 is 1120, 1.16.5 is 1165, 1.20.4 is 1204.
 */
public enum MinecraftVersion {
    ;

    private static int versionNumber;

    public static int getVersionNumber() {
        if (versionNumber == 0) {
            String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
            versionNumber = Integer.parseInt(parts[0] + parts[1] + (parts.length > 2 ? parts[2] : "0"));
        }
        return versionNumber;
    }

    public static boolean isNew() {
        return getVersionNumber() >= 1130;
    }
}
