package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LevelsPayment {

    private static AdvancedEffect[] effects;

    private static final String[] strings;

    // Unpacks the encoded string table: each chunk's length precedes it in the packed string
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "*:\u0014U\u0012\u001a\u0006\u0005\u001e,@?00%\u00107|:i\u0000\u0009\u000bbb;.\u0007\u0015\u000b'b~=\u0006\u0003_\u000eU\u0008\u000c\"5_'~=!\u000f\u0008\u000b'b~9\u000f\u001f\u0012'~*g";
        int length = "*:\u0014U\u0012\u001a\u0006\u0005\u001e,@?00%\u00107|:i\u0000\u0009\u000bbb;.\u0007\u0015\u000b'b~=\u0006\u0003_\u000eU\u0008\u000c\"5_'~=!\u000f\u0008\u000b'b~9\u000f\u001f\u0012'~*g".length();
        char chunkLength = '\u0006';
        int pos = -1;
        setEffects(null);
        while (true) {
            pos++;
            String value = decode(70, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[index++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    public LevelsPayment(JavaPlugin plugin) {
        try {
            PaymentHandler.registerPayment(
                    strings[0],
                    getClass().getMethod(strings[1], Player.class, int.class),
                    true);
        } catch (Exception ex) {
            ex.printStackTrace();
            plugin.getLogger().warning(strings[2]);
        }
    }

    public static boolean canPay(Player p, int amount) {
        if (p.getLevel() < amount) {
            return false;
        }
        p.setLevel(p.getLevel() - amount);
        return true;
    }

    public static void setEffects(AdvancedEffect[] effects) {
        LevelsPayment.effects = effects;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 86;
                    break;
                case 4:
                    key = 24;
                    break;
                case 5:
                    key = 15;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
