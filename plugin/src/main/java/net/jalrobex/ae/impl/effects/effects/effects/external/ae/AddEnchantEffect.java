package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.VanillaEnchants;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class AddEnchantEffect extends AdvancedEffect {
    private static final String[] effectLabels;

    // Decodes the packed effect labels.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "&\u0018\u0011!VkjK<eI-\u001f\u0015O8}X_\u001b\u000bB9oBVkjK<eI\u001eB\u0019O=rK\u0009f\u0013HurK]n\u0018Ei3QF#\u0009Cx3L]f\u0010";
        int length = "&\u0018\u0011!VkjK<eI-\u001f\u0015O8}X_\u001b\u000bB9oBVkjK<eI\u001eB\u0019O=rK\u0009f\u0013HurK]n\u0018Ei3QF#\u0009Cx3L]f\u0010"
                .length();
        char chunkLength = '\u0014';
        int pos = -1;
        while (true) {
            pos++;
            String label = decode(34, mask(packed.substring(pos, pos + chunkLength)));
            decoded[index++] = label;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        effectLabels = decoded;
    }

    public AddEnchantEffect(JavaPlugin pl) {
        super(pl, effectLabels[1], effectLabels[2], effectLabels[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask eTask, LivingEntity target, String[] params) {
        ItemStack item = eTask.getBuilder().getItem();
        String enchItem = params[0];
        int enchLevel = AManager.parseInt(params[1], 1);

        Enchantment ench = VanillaEnchants.displayNameToEnchant(enchItem);
        if (ench != null) {
            ItemMeta itemMeta = item.getItemMeta();
            itemMeta.addEnchant(ench, enchLevel, true);
            item.setItemMeta(itemMeta);
            updateItem(target, item, eTask.getBuilder().getItemType());
            return true;
        }
        if (AEAPI.isAnEnchantment(enchItem)) {
            item = AEAPI.applyEnchant(enchItem, enchLevel, item);

            updateItem(target, item, eTask.getBuilder().getItemType());
            return true;
        }
        return false;
    }

    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 33;
                    break;
                case 1:
                    salt = 95;
                    break;
                case 2:
                    salt = 9;
                    break;
                case 3:
                    salt = 63;
                    break;
                case 4:
                    salt = 49;
                    break;
                case 5:
                    salt = 7;
                    break;
                default:
                    salt = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
