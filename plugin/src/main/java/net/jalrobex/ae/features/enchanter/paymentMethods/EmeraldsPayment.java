package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class EmeraldsPayment {

    private static final String[] strings;

    // Unpacks the encoded string table: each chunk's length precedes it in the packed string
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "x\u00077\u007f8@2X\u0009,C=\u00195t\u0012y]<^2h\u0012<]yM3~F\u001cb\u001ck\u001aW\"\n\u000f<W8s\u00077[<K{k\u0007 B<W/5\u0008^+\u001c}\u0018u\u001fH";
        int length = "x\u00077\u007f8@2X\u0009,C=\u00195t\u0012y]<^2h\u0012<]yM3~F\u001cb\u001ck\u001aW\"\n\u000f<W8s\u00077[<K{k\u0007 B<W/5\u0008^+\u001c}\u0018u\u001fH".length();
        char chunkLength = '\u0006';
        int pos = -1;
        while (true) {
            pos++;
            String value = decode(41, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[index++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    public EmeraldsPayment(JavaPlugin plugin) {
        try {
            PaymentHandler.registerPayment(
                    strings[2],
                    getClass().getMethod(strings[0], Player.class, int.class),
                    true);
        } catch (Exception ex) {
            ex.printStackTrace();
            plugin.getLogger().warning(strings[1]);
        }
    }

    public static boolean canPay(Player p, int amount) {
        if (!AManager.hasAmount(p, Material.EMERALD, amount)) {
            return false;
        }
        AManager.removeItems(p.getInventory(), Material.EMERALD, amount);
        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 6;
                    break;
                case 4:
                    key = 112;
                    break;
                case 5:
                    key = 16;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
