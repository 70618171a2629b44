/*
 * Offers emeralds as an enchanting payment, registered with PaymentHandler through the static
 * canPay method found by reflection. Entry 2 of lookupStrings is the payment key, entry 1 the
 * method name and entry 0 the warning logged when registration fails. Payment succeeds only if the
 * player holds at least the requested emeralds, which are then removed.
 */
package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class EmeraldsPayment {

    public EmeraldsPayment(JavaPlugin instance) {
        try {
            PaymentHandler.registerPayment(

                lookupStrings[2],
                this.getClass().getMethod(lookupStrings[1], Player.class, int.class),

                true
            );
        } catch (Exception err) {
            err.printStackTrace();
            instance.getLogger().warning(lookupStrings[0]);
        }
    }

    public static boolean canPay(Player player, int amount) {
        // When the player is short, nothing is taken and false is returned.
        if (!AManager.hasAmount(player, Material.EMERALD, amount)) return false;
        AManager.removeItems(player.getInventory(), Material.EMERALD, amount);
        return true;
    }
    private static final String[] lookupStrings;

    // Decodes the lookup strings chunk by chunk
    static {
        String[] decoded = new String[3];
        String lookupName = "";
        int i = 0;
        String lookupValue = "";
        String encoded;
        int length = (encoded = lookupValue).length();
        int chunkLength = 53;
        // The first chunk is 53 chars long; each following chunk starts one char later, that char
        // giving its length.
        for (int offset = -1; ; chunkLength = encoded.charAt(offset)) {
            offset++;
            lookupName = decodeString(15, decodeChars(encoded.substring(offset, offset + chunkLength)));
            decoded[i++] = lookupName;
            if ((offset += chunkLength) >= length) {
                break;
            }
        }
        lookupStrings = decoded;
    }

    private static String decodeString(int k, char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        int seed = k;
        int index = 0;
        while (length > index) {
            // Position index wraps modulo the 7-char key, so index 7 reuses key char 0.
            int decodedChar = chars[index] ^ seed ^ "C\n.A[qj".charAt((index++) % "C\n.A[qj".length());
            chars[index - 1] = (char) decodedChar;
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String data) {
        char[] chars;
        shortInput:
        {
            chars = data.toCharArray();
            if (chars.length < 2) break shortInput;
            return chars;
        }
        chars[0] = (char) ((chars[0]) ^ 0x6a);
        return chars;
    }
}
