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

public class RemoveHealthTotemEffect extends AdvancedEffect {
    public RemoveHealthTotemEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[2], decodedStrings[1], decodedStrings[0]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        DamageHandler damage = task.getDamageHandler();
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
            totem.setAmount(totem.getAmount()-1);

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
        String str = "1T!52*<A\u007fO70FTvf\u0005\u0002\u00004Y~h\u001f\u0013\u001b/\u0011z)\u0007\u0008\u0007q\\;`\u001dG\u001bu_\u007f)\u0000\u0006\u0005qB;o\u0001\u0008\u001e4U~h\u0007\u000f\u0013FtVF%\",\\tZE'/,@~OL>";
        int len = str.length();
        int key = '\u000b';
        int idx = -1;
        while (true) {
            idx++;
            char[] chars = str.substring(idx, idx + key).toCharArray();
            if (chars.length < 2) chars[0] ^= '!';
            for (int i = 0, n = chars.length; n > i; i++) {
                chars[i] ^= (82 ^ (i % 7 != 0 ? i % 7 == 1 ? 'c' : i % 7 == 2 ? 'I' : i % 7 == 3 ? '[' : i % 7 == 4 ? '!' : i % 7 == 5 ? '5' : '!' : 'F'));
            }
            decoded[count++] = new String(chars).intern();
            if ((idx += key) >= len) break;
            key = str.charAt(idx);
        }
        decodedStrings = decoded;
    }


}
