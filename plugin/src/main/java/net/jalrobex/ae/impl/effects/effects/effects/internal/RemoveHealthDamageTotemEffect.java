package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.handlers.DamageHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.TotemUndying;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveHealthDamageTotemEffect extends AdvancedEffect {
    public RemoveHealthDamageTotemEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[0], decodedStrings[2], decodedStrings[1]);
        addArgument(0, Integer.class);
    }


    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        DamageHandler damage = task.getDamageHandler();
        damage.damage(target, getOtherEntity(target, task), 0.01);

        int hearts = AManager.parseInt(args[0]);

        // If its not a player
        if (!(target instanceof Player)) {
            damage.damageIgnoringArmor(target, target, getOtherEntity(target, task), hearts);

            return true;
        }
        if (target.getHealth() - hearts > 0) {
            damage.damageIgnoringArmor(target, target, getOtherEntity(target, task), hearts);
            return true;
        }

        // Look for a totem in the off hand first, then in the main hand
        EntityEquipment playerInventory = target.getEquipment();
        if (playerInventory == null) return true;

        ItemStack totem = null;
        EquipmentSlot equipmentSlot = null;
        if (playerInventory.getItemInOffHand().getType() == Material.TOTEM_OF_UNDYING) {
            totem = playerInventory.getItemInOffHand();
            equipmentSlot = EquipmentSlot.OFF_HAND;
        } else if (playerInventory.getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING) {
            totem = playerInventory.getItemInMainHand();
            equipmentSlot = EquipmentSlot.HAND;
        }

        if (totem != null) {

            // If the totem effect was not played, deal the damage anyway
            if (!new TotemUndying().playEffect(target, equipmentSlot, 900, 800, 100, true)) {
                damage.damageIgnoringArmor(target, target, getOtherEntity(target, task), hearts);
                return true;
            }
            totem.setAmount(totem.getAmount() - 1);

        } else {
            damage.damageIgnoringArmor(target, target, getOtherEntity(target, task), hearts);
        }


        return true;
    }


    private static final String[] decodedStrings;

    // Decodes the packed string table; every chunk after the first is prefixed by its length
    static {
        String[] decoded = new String[3];
        int count = 0;
        String str = "\u000cbi}8&$\u0016be~:+$\u001afis)&$\nhpw#\u000b{B\u001e\u000e/.4\u000bip\u000cK\u000cBI]\u0018\u0006\u0008~OAS\u0002\u0017\u0013~NC\\\u0001\u0011\u00120@\u0004S\u001c\u000e\u0014+U\u0008\u0012\u000f\u0010[?\u0007LG\u001c\u0017@~F\u0004F\u0001\u0017\u001e3\u0007M\\N\u000b\u001a0C\u0004A\u000f\u0015\u001e-\u0007B@\u0001\u000e[:BEF\u0006";
        int len = str.length();
        int key = '\u001a';
        int idx = -1;
        while (true) {
            idx++;
            char[] chars = str.substring(idx, idx + key).toCharArray();
            if (chars.length < 2) chars[0] ^= 'M';
            for (int i = 0, n = chars.length; n > i; i++) {
                chars[i] ^= (54 ^ (i % 7 != 0 ? i % 7 == 1 ? 17 : i % 7 == 2 ? 18 : i % 7 == 3 ? 4 : i % 7 == 4 ? 'X' : i % 7 == 5 ? 'U' : 'M' : 'h'));
            }
            decoded[count++] = new String(chars).intern();
            if ((idx += key) >= len) break;
            key = str.charAt(idx);
        }
        decodedStrings = decoded;
    }

}
