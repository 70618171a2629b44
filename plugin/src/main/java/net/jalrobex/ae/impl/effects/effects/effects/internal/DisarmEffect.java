package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DisarmEffect extends AdvancedEffect {

    // Decoded string table used by the constructor
    private static final String[] effectStrings = new String[3];

    static {
        String str = "\u0017\u000c\u0019>%\u0009{s\u0000\u0004::\u001d\u0006\u0017,9\u001e\u0005)\u0002v\u0000";
        int index = 0;
        int encodedLength = str.length();
        int chunkLength = 13;
        int position = -1;
        while (true) {
            position++;
            effectStrings[index++] = decode(50, toXorChars(str.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = str.charAt(position);
            } else {
                break;
            }
        }
    }

    public DisarmEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[1], effectStrings[0], effectStrings[2]);
    }


    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        ItemStack itemStack = livingEntity.getEquipment().getItemInMainHand();
        if (AManager.isValid(itemStack)) {
            livingEntity.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));

            if (livingEntity instanceof Player) {
                Player player = (Player) livingEntity;
                int emptySlot = AManager.getEmptySlotOtherThan(player.getInventory().getHeldItemSlot(), player);
                if (emptySlot == -1)
                    AManager.dropItem(livingEntity.getLocation(), itemStack);
                else {
                    AManager.giveItemAtSlot(player, itemStack, emptySlot);
                }
            }
            else {
                AManager.dropItem(livingEntity.getLocation(), itemStack);
            }
            return true;
        }
        return false;
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ ':');
        }
        return charArray;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            int currentLength = length;
            int currentKey = key;
            if (currentLength > index) {
                chars[index] = (char) (chars[index] ^ (currentKey ^ ((index % 7 == 0 ? (char) 'a' : index % 7 == 1 ? 'W' : index % 7 == 2 ? 'X' : index % 7 == 3 ? 'm' : index % 7 == 4 ? 'e' : index % 7 == 5 ? 'V' : (char) 58))));
                length = currentLength;
                key = currentKey;
                index++;
            } else {
                return new String(chars).intern();
            }
        }
    }
}
