package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class AddSoulsEffect extends AdvancedEffect {
    private static final String[] effectLabels;

    // Decodes the packed effect labels.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "QZ\u0000\u000b\u0000\nO!qn\u0009\u00095{~h\u0012\u0008U8l\u00155[^\u00172(u\u0018L\u001aC.gt\u001cZ\u001a^5\"m";
        int length = "QZ\u0000\u000b\u0000\nO!qn\u0009\u00095{~h\u0012\u0008U8l\u00155[^\u00172(u\u0018L\u001aC.gt\u001cZ\u001a^5\"m".length();
        char chunkLength = '\u000b';
        int pos = -1;
        while (true) {
            pos++;
            String label = decode(14, mask(packed.substring(pos, pos + chunkLength)));
            decoded[index++] = label;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        effectLabels = decoded;
    }

    public AddSoulsEffect(JavaPlugin pl) {
        super(pl, effectLabels[1], effectLabels[2], effectLabels[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask eTask, LivingEntity target, String[] params) {
        ItemStack item = eTask.getBuilder().getItem();
        int souls = AManager.parseInt(params[0]);
        if (!AManager.isValid(item)) {
            return true;
        }

        SoulUseEvent event = new SoulUseEvent(item, target, souls, true);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || event.isCustom())
            return true;

        updateItem(target, SoulsAPI.addSouls(item, souls), eTask.getBuilder().getItemType());

        ItemStack updatedItem = target.getEquipment().getItem(eTask.getBuilder().getItemType().getSlot());
        eTask.getBuilder().setItem(updatedItem);
        return true;
    }

    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 122;
                    break;
                case 1:
                    salt = 49;
                    break;
                case 2:
                    salt = 52;
                    break;
                case 3:
                    salt = 57;
                    break;
                case 4:
                    salt = 79;
                    break;
                case 5:
                    salt = 73;
                    break;
                default:
                    salt = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
