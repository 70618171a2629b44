/*
 * Adds diamonds as an enchanter payment method. The constructor finds a public method of this
 * class that takes a Player and an int, using a name from the strings table, and registers it with
 * PaymentHandler under another name from that table. canPay checks the player's diamond count
 * through AManager and removes the amount only when enough are held. The static initializer fills
 * the table when the class loads, before any constructor can call lookup.
 */
package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DiamondsPayment {

    /**
     * getMethod finds only public methods whose parameters are exactly Player and int, so changing
     * canPay's signature makes registration fail. The catch then logs the stack trace and a
     * warning, and the payment stays unregistered.
     */
    public DiamondsPayment(JavaPlugin plugin) {
        try {
            PaymentHandler.registerPayment(lookup(0), this.getClass().getMethod(lookup(1), Player.class, int.class), true);
        } catch (Exception e) {
            e.printStackTrace();
            plugin.getLogger().warning(lookup(2));
        }
    }

    public static boolean canPay(Player player, int amount) {
        // The check comes first, so a player without enough diamonds keeps them and gets false;
        // true is returned only after the removal.
        if (!AManager.hasAmount(player, Material.DIAMOND, amount)) {
            return false;
        }
        AManager.removeItems(player.getInventory(), Material.DIAMOND, amount);
        return true;
    }

    // Decodes the strings used by the constructor when the class is loaded.
    private static final String[] strings;

    static {
        strings = new String[3];
        int i = 0;
        int pos = -1;
        String str = ""
        ;int length = str.length();char c = '\b';
        while(true)
        {pos++;
            String substring = str.substring(pos, pos + c);
            String code = decodeString(38,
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
            temp[0] ^= 64;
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
                case 0: salt = '2'; break;
                case 1: salt = 'Y'; break;
                case 2: salt = '\030'; break;
                case 3: salt = '&'; break;
                case 4: salt = '/'; break;
                case 5: salt = 'i'; break;
                default: salt = '@'; break;
            }
            target[index] = (char)(current ^ (mask ^ salt));
            i++;
        }
    }
}
