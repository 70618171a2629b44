package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.enchanter.PaymentHandler;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LevelsPayment {
    private static boolean active = true;

    // Enchanting with Levels
    public LevelsPayment(JavaPlugin instance) {
        boolean inactive = isInactive();
        try {
            PaymentHandler.registerPayment(

                lookupStrings[1],
                this.getClass().getMethod(lookupStrings[0], Player.class, int.class),

                true
            );
        } catch (Exception err) {
            err.printStackTrace();
            instance.getLogger().warning(lookupStrings[2]);
        }
        if (Core.getFlags() == null) {
            return;
        }
        setActive(!inactive);
    }

    public static boolean canPay(Player player, int amount) {
        if (player.getLevel() < amount) return false;
        player.setLevel(player.getLevel() - amount);
        return true;
    }

    public static void setActive(boolean active) {
        LevelsPayment.active = active;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isInactive() {
        return !isActive();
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
        int chunkLength = 6;
        for (int offset = -1; ; chunkLength = encoded.charAt(offset)) {
            offset++;
            lookupName = decodeString(41, decodeChars(encoded.substring(offset, offset + chunkLength)));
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
            int decodedChar = chars[index] ^ seed ^ "\u0004:j\u0017}y^".charAt((index++) % "\u0004:j\u0017}y^".length());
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
        chars[0] = (char) ((chars[0]) ^ 0x5e);
        return chars;
    }
}
