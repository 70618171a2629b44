package net.jalrobex.ae.impl.utils.hooks.plugins;

import io.lumine.mythic.bukkit.MythicBukkit;

import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.entity.Entity;

/**
 * MythicMobs: tells its custom mobs apart (their drops are MythicMobs' own).
 */
public class MythicMobsHook extends PluginHookInstance {

    public MythicMobsHook() {
        super(HookPlugin.MYTHICMOBS);
    }

    public boolean isMythicMob(Entity entity) {
        return MythicBukkit.inst().getAPIHelper().isMythicMob(entity);
    }
}
