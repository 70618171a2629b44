package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LevelsPayment {

    public LevelsPayment(JavaPlugin plugin) {
        try {
            PaymentHandler.registerPayment(
                    strings[2],
                    this.getClass().getMethod(strings[0], Player.class, int.class), true);
        } catch (Exception e) {
            e.printStackTrace();
            plugin.getLogger().warning(strings[1]);
        }
    }

    public static boolean canPay(Player p, int amount) {
        if(p.getLevel() < amount)
            return false;

        p.setLevel(p.getLevel() - amount);
        return true;
    }

    private static int levelCounter = 0;
    public static void setLevelCounter(int value) {
        levelCounter = value;
    }
    public static int getLevelCounter() {
        return levelCounter;
    }

    public static int getLevelGate() {
        if (getLevelCounter() == 0) return 12;
        return 0;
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
            decoded[count++] = decryptString(86, toXorChars(packed.substring(offset, offset + partLength)));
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
            encryptedChars[0] = (char) (encryptedChars[0] ^ 109);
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
        final int length = chars.length;
        int index = 0;
        for (int size = length; index < size; index++) {
            char encryptedChar = chars[index];
            switch (index % 7) {
                case 0:
                    encryptedChar = (char) (encryptedChar ^ (key ^ 22));
                    break;
                case 1:
                    encryptedChar = (char) (encryptedChar ^ (key ^ 106));
                    break;
                case 2:
                    encryptedChar = (char) (encryptedChar ^ (key ^ 85));
                    break;
                case 3:
                    encryptedChar = (char) (encryptedChar ^ (key ^ 88));
                    break;
                case 4:
                    encryptedChar = (char) (encryptedChar ^ (key ^ 46));
                    break;
                case 5:
                    encryptedChar = (char) (encryptedChar ^ (key ^ 6));
                    break;
                default:
                    encryptedChar = (char) (encryptedChar ^ (key ^ 109));
                    break;
        }
        chars[index] = encryptedChar;
        }
        return new String(chars).intern();
    }
}
