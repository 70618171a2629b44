package net.jalrobex.ae.impl.utils.hooks.plugins;

import io.th0rgal.oraxen.api.OraxenBlocks;

import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.block.Block;

/**
 * Oraxen: tells its custom blocks apart (Oraxen handles their drops).
 */
public class OraxenHook extends PluginHookInstance {

    public OraxenHook() {
        super(HookPlugin.ORAXEN);
    }

    public boolean isCustomBlock(Block block) {
        return OraxenBlocks.isOraxenBlock(block);
    }
}
