package net.jalrobex.ae.enchanthandler;

import net.jalrobex.ae.enchanthandler.effectsreader.RunnableEffect;

import org.bukkit.scheduler.BukkitRunnable;

class ProcessEnchantmentClosure extends BukkitRunnable {
    final RunnableEffect effect;
    final ProcessEnchantment enchantment;
    /**
     * Task that runs the effect of the process enchantment
     * @param processEnchantment the process enchantment
     * @param runnable the runnable
     */
    ProcessEnchantmentClosure(ProcessEnchantment processEnchantment, RunnableEffect runnable) {
        enchantment = processEnchantment;
        effect = runnable;
    }
    @Override
    public void run() {
        if (effect == null || this == null) return;
        if (enchantment.targetsHaveDied) return;

        effect.init(this);

        if (effect.haveAllTargetsDied()) {
            enchantment.targetsHaveDied = true;
        }
    }
}
