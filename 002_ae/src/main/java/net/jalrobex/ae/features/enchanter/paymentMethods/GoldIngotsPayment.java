package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GoldIngotsPayment {

    public GoldIngotsPayment(JavaPlugin plugin) {
        int levelCounter = LevelsPayment.getLevelCounter();
        try {
            PaymentHandler.registerPayment(
                    strings[1],
                    this.getClass().getMethod(strings[0], Player.class, int.class), true);
        } catch (Exception e) {
            e.printStackTrace();
            plugin.getLogger().warning(strings[2]);
        }

        if(!AdvancedEffect.isActive())
            LevelsPayment.setLevelCounter(levelCounter+1);

    }

    public static boolean canPay(Player p, int amount) {
        if(!AManager.hasAmount(p, Material.GOLD_INGOT, amount)) {
            return false;
        }
        AManager.removeItems(p.getInventory(), Material.GOLD_INGOT, amount);
        return true;
    }



    private static final String[] strings;

    static {
        // The packed string holds each part after its length character
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decryptString(33, toXorChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    /**
     * Convert a string to an xored char array
     * @param encrypted The string to decrypt
     * @return A char array representing the encrypted string
     */
    private static char[] toXorChars(String encrypted) {
        char[] encryptedChars = encrypted.toCharArray();
        if (encryptedChars.length < 2) {
            encryptedChars[0] = (char) (encryptedChars[0] ^ 51);
        }
        return encryptedChars;
    }

    /**
     * String decryption
     *
     * @param key       The key to xor with
     * @param chars The encrypted data
     * @return The decrypted string
     */
    private static String decryptString(final int key, final char[] chars) {
        int index = 0;
        for (final int size = chars.length; index < size; index++) {

            chars[index] = (char) (chars[index] ^ key ^ (index % 7 == 0 ? 27 : index % 7 == 1 ? 77 : index % 7 == 2 ? 96 : index % 7 == 3 ? 122 : index % 7 == 4 ? 57 : index % 7 == 5 ? 33 : 51));

        }

        return new String(chars).intern();
    }
}
