package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DiamondsPayment {

    private static final String[] strings;

    // Unpacks the encoded string table: each chunk's length precedes it in the packed string
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "C.\u0006Ch$FT\u0006d\u0006)^F\u00132D\u00082bCJlh\u0013g|B\rkt\u0013\"|\u0007\u001ejbG\u0003Gf'MI#\u0014.B\u0004ao\u0006)zB\u0018\"w\u0006>cB\u0004v)";
        int length = "C.\u0006Ch$FT\u0006d\u0006)^F\u00132D\u00082bCJlh\u0013g|B\rkt\u0013\"|\u0007\u001ejbG\u0003Gf'MI#\u0014.B\u0004ao\u0006)zB\u0018\"w\u0006>cB\u0004v)".length();
        char chunkLength = '\u0008';
        int pos = -1;
        while (true) {
            pos++;
            String value = decode(26, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[index++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    public DiamondsPayment(JavaPlugin plugin) {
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
        if (!AManager.hasAmount(p, Material.DIAMOND, amount)) {
            return false;
        }
        AManager.removeItems(p.getInventory(), Material.DIAMOND, amount);
        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 20;
                    break;
                case 4:
                    key = 61;
                    break;
                case 5:
                    key = 112;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
