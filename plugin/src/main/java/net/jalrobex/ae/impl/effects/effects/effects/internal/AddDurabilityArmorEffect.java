package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * ADD_DURABILITY_ARMOR: repairs (or, with a negative amount, wears down) every armour piece the target wears.
 */
public class AddDurabilityArmorEffect extends AdvancedEffect {
    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "6;\u0002\u0006o^/F\u0010l\u0004\u0014R\u001a|ejF2R\u001cqvgG9L\u001fjwaAFR:\\I\u000ew\u0015a?ZSBz\u0014j~LU\u000ev\u0016v,A\u001aY|\u0012}~YHC|\u00123.Q_Mv@;?\u0018TKt\u0001g7N_\u000er\r|+VN\u000eg\u0001x;K\u001aGgI";
        int length = "6;\u0002\u0006o^/F\u0010l\u0004\u0014R\u001a|ejF2R\u001cqvgG9L\u001fjwaAFR:\\I\u000ew\u0015a?ZSBz\u0014j~LU\u000ev\u0016v,A\u001aY|\u0012}~YHC|\u00123.Q_Mv@;?\u0018TKt\u0001g7N_\u000er\r|+VN\u000eg\u0001x;K\u001aGgI".length();
        char chunkLength = '\u000b';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decode(52, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) break;
            chunkLength = packed.charAt(position);
        }
        lookupStrings = decoded;
    }

    public AddDurabilityArmorEffect(JavaPlugin instance) {
        super(instance, lookupStrings[1], lookupStrings[2], lookupStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        int durabilityAdd = AManager.parseInt(args[0]);
        ArmorType.getArmorContents(entity).forEach((type, item) -> {
            ItemDurability durability = new ItemDurability(item);
            if (durabilityAdd < 0) {
                durability.damageItem((short)durabilityAdd);
            } else {
                durability.healItem((short)durabilityAdd);
            }
            ArmorType.setArmorItem(entity, durability.getItemStack(), type);
        });
        if (entity instanceof Player) {
            ((Player)entity).updateInventory();
        }
        return true;
    }

    // Single-character chunks get an extra mask before decoding
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 84;
        }
        return chars;
    }

    // XORs every character with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char mask;
            switch (index % 7) {
                case 0: {
                    mask = '\'';
                    break;
                }
                case 1: {
                    mask = 'j';
                    break;
                }
                case 2: {
                    mask = '\f';
                    break;
                }
                case 3: {
                    mask = '\u000e';
                    break;
                }
                case 4: {
                    mask = '\u001a';
                    break;
                }
                case 5: {
                    mask = '\'';
                    break;
                }
                default: {
                    mask = 'T';
                }
            }
            chars[index] = (char)(chars[index] ^ (char)(key ^ mask));
        }
        return new String(chars).intern();
    }
}
