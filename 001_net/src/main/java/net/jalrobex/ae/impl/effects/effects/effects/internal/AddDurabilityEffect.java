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
    private static final String[] lookupStrings;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "6;\u000eR\u001a|ejF2R\u001cqvgG9)R:\\I\u000ew\u0015a?ZSBz\u0014j~LU\u000ev\u0016v,A\u001aY|\u0012}~YHC|\u00123.Q_Mv";
        int length = "6;\u000eR\u001a|ejF2R\u001cqvgG9)R:\\I\u000ew\u0015a?ZSBz\u0014j~LU\u000ev\u0016v,A\u001aY|\u0012}~YHC|\u00123.Q_Mv".length();
        char chunkLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decode(52, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) break;
            chunkLength = packed.charAt(position);
        }
        lookupStrings = decoded;
    }

    public AddDurabilityEffect(JavaPlugin instance) {
        super(instance, lookupStrings[1], lookupStrings[2], lookupStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        int durabilityAdd = ASManager.parseInt(args[0]);
        ArmorType.getArmorContents(entity).forEach((type, item) -> {
            int[] flowFlags = ApplyPotionEffect.getFlowFlags();
            ItemDurability durability = new ItemDurability(item);
            if (durabilityAdd < 0) {
                durability.damageItem((short)durabilityAdd);
                if (flowFlags == null) {
                    durability.healItem((short)durabilityAdd);
                }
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
