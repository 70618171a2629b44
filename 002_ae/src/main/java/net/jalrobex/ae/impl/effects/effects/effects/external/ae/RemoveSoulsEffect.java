/*
 * Removes souls from the builder's item, and also holds a static string that the enchant effects
 * share. Execution parses the amount, skips invalid items, and counts the item's souls. It then
 * fires a SoulUseEvent that says whether that count covers the amount. It stops if the event is
 * cancelled or custom, and stops again if there are too few souls. Otherwise it hands the item
 * returned by useSouls to updateItem.
 */
package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveSoulsEffect extends AdvancedEffect {
    /**
     * The field is static, so one value is shared by every instance. It starts as an empty string
     * and changes only through setStoredValue.
     */
    private static String storedValue = "";
    /**
     * Decoded at class load; the constructor passes them in the order 0, 2, 1.
     */
    private final static String[] effectArgs;

    // Unpacks the length-prefixed encoded effect strings
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // This is the first part's length; later lengths are read from the character after each
        // part.
        char partLength = '\f';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(64, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        effectArgs = decoded;
    }

    public RemoveSoulsEffect(JavaPlugin plugin) {
        super(plugin, effectArgs[0], effectArgs[2], effectArgs[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] args) {
        ItemStack item = task.getBuilder().getItem();
        // args must be non-empty, because index 0 is read directly.
        int removeAmt = ASManager.parseInt(args[0]);

        if(!ASManager.isValid(item)) return true;

        int souls = SoulsAPI.getSoulsOnItem(item);
        // For example, 5 souls and a removeAmt of 8 give false. The event still fires, so
        // listeners see the attempt, and then the check below returns without touching the item.
        boolean canRemove = souls >= removeAmt;
        SoulUseEvent event = new SoulUseEvent(item, livingEntity, removeAmt, canRemove);
        Bukkit.getPluginManager().callEvent(event);
        // Listeners can take over the removal by cancelling the event or marking it custom; either
        // way the item is left as it is.
        if(event.isCancelled() || event.isCustom()) return true;
        if(souls < removeAmt) return true;

        // useSouls returns an item, which is what gets written back, not the original reference.
        ItemStack newItem = SoulsAPI.useSouls(item, removeAmt);
        updateItem(livingEntity, newItem, task.getBuilder().getItemType());
        return true;
    }

    /**
     * RemoveEnchantEffect calls this with one of its decoded strings whenever its flag is set, and
     * AddEnchantEffect later reads the value back.
     */
    public static void setStoredValue(String statedValue){
        storedValue = statedValue;
    }

    /**
     * AddEnchantEffect and RemoveEnchantEffect both test this for null to decide whether a vanilla
     * enchant change ends their effect.
     */
    public static String getStoredValue() {
        return storedValue;
    }

    /**
     * Only parts of a single character are XORed with this fixed value.
     */
    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    /**
     * For example, index 8 gives 8 % 7 = 1, so that character is XORed with 64 ^ 3.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 41;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
