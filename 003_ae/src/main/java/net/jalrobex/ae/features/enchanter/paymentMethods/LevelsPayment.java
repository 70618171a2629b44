/*
 * Lets a player pay for enchanting with experience levels, and holds a static enabled flag that
 * GoldIngotsPayment reads and writes. The constructor registers a reflected public (Player, int)
 * method with PaymentHandler. If enabled was false on entry, it also sets AdvancedEffect's flags
 * to a new array of five null entries. While those flags stay non-null, a later GoldIngotsPayment
 * constructor skips its write. canPay deducts levels directly from the player.
 */
package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LevelsPayment {

    /**
     * The flag is static, so all instances and both payment classes share it. It starts true, so
     * this constructor sets the flags only after setEnabled(false) has been called.
     */
    private static boolean enabled = true;

    public LevelsPayment(JavaPlugin plugin) {
        boolean wasEnabled = isEnabled();
        try {
            PaymentHandler.registerPayment(lookup(0), this.getClass().getMethod(lookup(1), Player.class, int.class), true);
        } catch (Exception e) {
            e.printStackTrace();
            plugin.getLogger().warning(lookup(2));
        }
        if (!wasEnabled)
        {
            AdvancedEffect.setFlags(new String[5]);
        }
    }


    public static boolean canPay(Player player, int amount) {
        // Levels are compared and subtracted directly. At level 30, amount 5 leaves 25 and returns
        // true, while amount 31 returns false and changes nothing. Amount 0 always succeeds and
        // leaves the level as it is.
        if (player.getLevel() < amount) {
            return false;
        }
        player.setLevel(player.getLevel() - amount);
        return true;
    }

    public static void setEnabled(boolean enabled) {
        LevelsPayment.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
    public static boolean isDisabled() {
        return !isEnabled();
    }

    // Decodes the strings used by the constructor when the class is loaded.
    private static final String[] strings;

    static {
        strings = new String[3];
        int i = 0;
        int pos = -1;
        String str = ""
        ;int length = str.length();char c = '\005';
        while(true)
        {pos++;
            String substring = str.substring(pos, pos + c);
            String code = decodeString(32,
                    decodeChars(substring.toCharArray()));
            strings[i++] = code;
            pos += c;
            // The loop stops once pos reaches or passes the end, so the table gets one string per
            // chunk. The array has room for three, and lookup reads indices 0 to 2.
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
            temp[0] ^= 75;
            return temp;
        }
        return charArray;
    }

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
                case 0: salt = '\026'; break;
                case 1: salt = '\\'; break;
                case 2: salt = '('; break;
                case 3: salt = 'Z'; break;
                case 4: salt = 'j'; break;
                case 5: salt = '_'; break;
                default: salt = 'K'; break;
            }
            target[index] = (char)(current ^ (mask ^ salt));
            i++;
        }
    }

}
