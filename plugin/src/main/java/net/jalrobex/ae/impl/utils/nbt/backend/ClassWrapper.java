package net.jalrobex.ae.impl.utils.nbt.backend;

import org.bukkit.Bukkit;
import org.bukkit.Server;

/**
 * CraftBukkit and Minecraft server classes, looked up by reflection on first use. {@link #getClazz()} is null on a
 * server that has no such class (one that is not CraftBukkit-based, or a version that renamed it).
 */
public enum ClassWrapper {
    CRAFT_Entity(true, "entity.CraftEntity"),
    CRAFT_Player(true, "entity.CraftPlayer"),
    CRAFT_ItemStack(true, "inventory.CraftItemStack"),
    CRAFT_MetaBook(true, "inventory.CraftMetaBook"),
    NMS_Entity(false, "world.entity.Entity"),
    NMS_EntityHuman(false, "world.entity.player.EntityHuman", "world.entity.player.Player"),
    NMS_DamageSource(false, "world.damagesource.DamageSource"),
    NMS_EnumHand(false, "world.EnumHand", "world.InteractionHand"),
    NMS_ItemStack(false, "world.item.ItemStack"),
    NMS_World(false, "world.level.World", "world.level.Level"),
    NMS_IChatBaseComponent(false, "network.chat.IChatBaseComponent", "network.chat.Component"),
    NMS_IChatBaseComponent$ChatSerializer(false, "network.chat.IChatBaseComponent$ChatSerializer",
            "network.chat.Component$Serializer");

    private final boolean craftBukkit;
    private final String[] paths;
    private Class<?> clazz;
    private boolean resolved;

    /**
     * @param craftBukkit whether the class is in CraftBukkit's package (else in Minecraft's)
     * @param paths the class's names below that package, the Spigot name first (older servers use its simple name)
     */
    ClassWrapper(boolean craftBukkit, String... paths) {
        this.craftBukkit = craftBukkit;
        this.paths = paths;
    }

    public Class<?> getClazz() {
        if (!resolved) {
            clazz = find();
            resolved = true;
        }
        return clazz;
    }

    private Class<?> find() {
        Server server = Bukkit.getServer();
        String craftPackage = server == null ? "" : server.getClass().getPackage().getName();
        if (!craftPackage.startsWith("org.bukkit.craftbukkit")) return null;
        String version = craftPackage.substring(craftPackage.lastIndexOf('.') + 1);
        for (String path : paths) {
            Class<?> found = forName(craftBukkit ? craftPackage + "." + path : "net.minecraft." + path);
            if (found != null) return found;
        }
        // servers before 1.17 keep every Minecraft class in net.minecraft.server.<version>
        if (craftBukkit || !version.startsWith("v")) return null;
        return forName("net.minecraft.server." + version + "." + paths[0].substring(paths[0].lastIndexOf('.') + 1));
    }

    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
