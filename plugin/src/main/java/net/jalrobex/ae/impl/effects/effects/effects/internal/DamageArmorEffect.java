package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class DamageArmorEffect
extends AdvancedEffect {
    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "\u001e+h\u0019:\u0011{\u001b8h\u0017/\u001e\u001e\u000bH9\u001a1Wz\u000fS=\u000f-\u0004-\u0005W6]5V7\u0005Wx\r=A9\u000f\u000b\u007f\u000f\u001fd<\u0019k\u000f$qf";
        int length = "\u001e+h\u0019:\u0011{\u001b8h\u0017/\u001e\u001e\u000bH9\u001a1Wz\u000fS=\u000f-\u0004-\u0005W6]5V7\u0005Wx\r=A9\u000f\u000b\u007f\u000f\u001fd<\u0019k\u000f$qf".length();
        char chunkLength = '\u000c';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decode(115, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) break;
            chunkLength = packed.charAt(position);
        }
        lookupStrings = decoded;
    }

    public DamageArmorEffect(JavaPlugin instance) {
        super(instance, lookupStrings[0], lookupStrings[1], lookupStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        int value = AManager.parseInt(args[0]);
        ArmorType.getArmorContents(entity).forEach((type, item) -> {
            ItemDurability durability = new ItemDurability(item);
            durability.damageItem((short)value);
            ArmorType.setArmorItem(entity, item, type);
        });
        return true;
    }

    // Single-character chunks get an extra mask before decoding
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 87;
        }
        return chars;
    }

    // XORs every character with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char mask;
            switch (index % 7) {
                case 0: {
                    mask = ')';
                    break;
                }
                case 1: {
                    mask = '\u0019';
                    break;
                }
                case 2: {
                    mask = 'V';
                    break;
                }
                case 3: {
                    mask = '+';
                    break;
                }
                case 4: {
                    mask = '\u000e';
                    break;
                }
                case 5: {
                    mask = '\'';
                    break;
                }
                default: {
                    mask = 'W';
                }
            }
            chars[index] = (char)(chars[index] ^ (char)(key ^ mask));
        }
        return new String(chars).intern();
    }
}
