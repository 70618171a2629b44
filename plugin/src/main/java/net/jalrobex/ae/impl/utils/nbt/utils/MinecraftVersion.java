package net.jalrobex.ae.impl.utils.nbt.utils;

import org.bukkit.Bukkit;

/**
 * The server's Minecraft version as a number: 1.8 is 180, 1.12 is 1120, 1.16.5 is 1165, 1.20.4 is 1204. The constants
 * are server revisions, each standing for the last version it covers.
 */
public enum MinecraftVersion {
    MC1_20_R3(1204),
    MC1_20_R4(1206),
    MC1_21_R4(1214);

    private static int versionNumber;
    private final int number;

    MinecraftVersion(int number) {
        this.number = number;
    }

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

    public static boolean isNewerThan(MinecraftVersion version) {
        return getVersionNumber() > version.number;
    }

    public static boolean isAtLeastVersion(MinecraftVersion version) {
        return getVersionNumber() >= version.number;
    }

    /**
     * @return whether the server is Paper (it has Paper's own events)
     */
    public static boolean isPaper() {
        try {
            Class.forName("com.destroystokyo.paper.event.player.PlayerJumpEvent");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
