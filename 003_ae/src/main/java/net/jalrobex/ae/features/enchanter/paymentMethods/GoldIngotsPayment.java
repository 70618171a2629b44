/*
 * Adds gold ingots as an enchanter payment method and also touches LevelsPayment's enabled flag.
 * The constructor registers a reflected public (Player, int) method with PaymentHandler. Then,
 * only when AdvancedEffect.getFlags() returns null, it writes back the LevelsPayment state it read
 * before registering. canPay checks and removes gold ingots through AManager. Because
 * LevelsPayment's constructor can set those flags, the order in which the two classes are built
 * decides whether that write happens.
 */
package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GoldIngotsPayment {

    public GoldIngotsPayment(JavaPlugin plugin) {
        // The state is read before registration so that the value written back below is the one
        // seen on entry. wasDisabled is the inverse of enabled, so setEnabled(!wasDisabled)
        // restores it: true stays true.
        boolean wasDisabled = LevelsPayment.isDisabled();
        try {
            PaymentHandler.registerPayment(lookup(1), this.getClass().getMethod(lookup(2), Player.class, int.class), true);
        } catch (Exception e) {
            e.printStackTrace();
            plugin.getLogger().warning(lookup(0));
        }
        // Once the flags are non-null the write is skipped, even when registration failed.
        if (AdvancedEffect.getFlags() != null)
        {
            return;
        }
        LevelsPayment.setEnabled(!wasDisabled);
    }

    public static boolean canPay(Player player, int amount) {
        if (!AManager.hasAmount(player, Material.GOLD_INGOT, amount)) {
            return false;
        }
        AManager.removeItems(player.getInventory(), Material.GOLD_INGOT, amount);
        return true;
    }

    // Decodes the strings used by the constructor when the class is loaded.
    private static final String[] strings;

    static {
        strings = new String[3];
        int i = 0;
        int pos = -1;
        String str = ""
        ;int length = str.length();char c = '1';
        while(true)
        {pos++;
            String substring = str.substring(pos, pos + c);
            String code = decodeString(20,
                    decodeChars(substring.toCharArray()));
            strings[i++] = code;
            pos += c;
            if (pos >= length)
            {
                break;
            }
            c = str.charAt(pos);
        }
    }

    private static String lookup(int id) {
        return strings[id];
    }

    private static char[] decodeChars(char [] charArray) {
        if (charArray.length < 2){
            char [] temp = new char[1];
            temp[0] = charArray[0];
            temp[0] ^= 94;
            return temp;
        }
        return charArray;
    }

    /**
     * Each character is XORed with key ^ salt, and salt repeats every seven positions, so index 8
     * uses the same salt as index 1. The array is changed in place and the result is interned.
     */
    private static String decodeString(int key, char[] charArray) {
        int length = charArray.length;
        int i = 0;
        char[] chars = charArray;
        int seed = key;
        while(true)
        {
            if(length <= i)
            {
                return new String(chars).intern();
            }
            char[] target = chars;
            int mask = seed;
            int index = i;
            char current = target[index];
            char salt;
            switch(i % 7)
            {
                case 0: salt = '\b'; break;
                case 1: salt = '\t'; break;
                case 2: salt = '@'; break;
                case 3: salt = 'K'; break;
                case 4: salt = '\''; break;
                case 5: salt = 'E'; break;
                default: salt = '^'; break;
            }
            target[index] = (char)(current ^ (mask ^ salt));
            i++;
        }
    }
}
