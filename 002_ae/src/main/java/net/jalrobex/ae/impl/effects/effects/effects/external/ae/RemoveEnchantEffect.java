package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.VanillaEnchants;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveEnchantEffect extends AdvancedEffect {
    private final static String[] effectArgs;

    // Unpacks two length-prefixed encoded string blocks, each with its own key
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0005';
        int pos = -1;
        int key = 105;
        boolean secondBlock = false;
        while (true) {
            pos++;
            decoded[count++] = decode(key, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = "".length();
            partLength = '\u000e';
            pos = -1;
            key = 25;
        }
        effectArgs = decoded;
    }

    public RemoveEnchantEffect(JavaPlugin plugin) {
        super(plugin, effectArgs[2], effectArgs[1], effectArgs[3]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] args) {
        ItemStack item = task.getBuilder().getItem();
        String ench = args[0];
        String souldValue = RemoveSoulsEffect.getStoredValue();

        Enchantment vanillaEnchant = VanillaEnchants.displayNameToEnchant(ench);
        if(vanillaEnchant != null) {
            ItemMeta meta = item.getItemMeta();
            meta.removeEnchant(vanillaEnchant);
            item.setItemMeta(meta);

            if(souldValue != null){
                updateItem(livingEntity, item, task.getBuilder().getItemType());
                if(hasFlag()) RemoveSoulsEffect.setStoredValue(effectArgs[0]);
                return true;
            }
        }
        if(!AEAPI.isAnEnchantment(ench)) return false;

        item = AEAPI.removeEnchantment(item, ench);
        updateItem(livingEntity, item, task.getBuilder().getItemType());
        if(hasFlag()) RemoveSoulsEffect.setStoredValue(effectArgs[0]);
        return true;
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
