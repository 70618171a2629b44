package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * IGNORE_ARMOR_DAMAGE: the target's armour loses no durability from the triggering hit: the wear of each worn
 * piece is put back as it was right after the hit.
 */
public class IgnoreArmorDamageEffect extends AdvancedEffect {
    public IgnoreArmorDamageEffect(JavaPlugin plugin) {
        super(plugin, "IGNORE_ARMOR_DAMAGE", "The target's armor takes no durability damage from the hit.", "%e");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        EntityEquipment equipment = entity.getEquipment();
        if (equipment == null) return false;
        ItemStack[] before = equipment.getArmorContents();
        int[] wear = new int[before.length];
        for (int i = 0; i < before.length; i++) wear[i] = wearOf(before[i]);

        Bukkit.getScheduler().runTask(getPlugin(), () -> {
            ItemStack[] armor = equipment.getArmorContents();
            for (int i = 0; i < armor.length && i < before.length; i++) {
                ItemStack piece = armor[i];
                if (wear[i] < 0 || piece == null || piece.getType() != before[i].getType()) continue;
                if (!(piece.getItemMeta() instanceof Damageable meta)) continue;
                meta.setDamage(wear[i]);
                piece.setItemMeta(meta);
            }
            equipment.setArmorContents(armor);
        });
        return true;
    }

    /**
     * @return the damage value of a damageable item, or -1 for none
     */
    private static int wearOf(ItemStack item) {
        if (item == null || item.getType().getMaxDurability() <= 0) return -1;
        return item.getItemMeta() instanceof Damageable damageable ? damageable.getDamage() : 0;
    }
}
