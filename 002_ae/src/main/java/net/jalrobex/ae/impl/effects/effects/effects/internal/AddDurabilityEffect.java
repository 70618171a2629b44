package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AddDurabilityEffect extends AdvancedEffect {

    public AddDurabilityEffect(JavaPlugin plugin) {

        super(plugin, effectStrings[2], effectStrings[0], effectStrings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask t, LivingEntity target, String[] args) {
        int value = ASManager.parseInt(args[0]);

        ArmorType.getArmorContents(target).forEach((type, item) -> {
            String marker = SmeltEffect.getFlowMarker();
            ItemDurability durability = new ItemDurability(item);
            if (value < 0) {
                durability.healItem((short) value);
                if (marker != null) {
                    durability.damageItem((short) value);
                }
            } else {
                durability.damageItem((short) value);
            }
            ArmorType.setArmorItem(target, durability.getItemStack(), type);
        });

        if (target instanceof Player)
            ((Player)target).updateInventory();

        return true;
    }

    private static final String[] effectStrings;

    // Unpacks the length-prefixed encrypted strings of this effect.
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u000b';
        int index = -1;
        while (true) {
            index++;
            strings[count++] = xor_dyn_string(7, toPaddedChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        effectStrings = strings;
    }

    private static char[] toPaddedChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x31);
        }
        return chars;
    }

    private static String xor_dyn_string(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        char[] characters = chars;
        while (length > index) {
            char c = characters[index];
            int xor;

            int flipper = index % 7;
            switch (flipper) {
                case 0: {
                    xor = key ^ 11;
                    break;
                }
                case 1: {
                    xor = key ^ 1;
                    break;
                }
                case 2: {
                    xor = 5 ^ key;
                    break;
                }
                case 3: {
                    xor = 7 ^ key;
                    break;
                }
                case 4: {
                    xor = 98 ^ key;
                    break;
                }
                case 5: {
                    xor = key ^ 81;
                    break;
                }
                default:
                    xor = 49 ^ key;
                    break;
            }

            characters[index] = (char) (c ^ xor);

            index++;
        }

        return new String(characters).intern();
    }
}
