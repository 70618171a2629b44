package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GoldIngotsPayment {

    private static final String[] strings;

    // Unpacks the encoded string table: each chunk's length precedes it in the packed string
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "lwscm\u00065Lyh_h_\u0017`b=Ai\u0018\u0010|bxA,\u000b\u0011j6Z|@;&FXZ|X,Yjx~[m\u0011\rjd=Cm\u0006\u0014jxi\u001d\u000bHYQwS67HYI`";
        int length = "lwscm\u00065Lyh_h_\u0017`b=Ai\u0018\u0010|bxA,\u000b\u0011j6Z|@;&FXZ|X,Yjx~[m\u0011\rjd=Cm\u0006\u0014jxi\u001d\u000bHYQwS67HYI`".length();
        char chunkLength = '\u0006';
        int pos = -1;
        while (true) {
            pos++;
            String value = decode(111, toChars(packed.substring(pos, pos + chunkLength)));
            decoded[index++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    public GoldIngotsPayment(JavaPlugin plugin) {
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
        if (!AManager.hasAmount(p, Material.GOLD_INGOT, amount)) {
            return false;
        }
        AManager.removeItems(p.getInventory(), Material.GOLD_INGOT, amount);
        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 92;
                    break;
                case 4:
                    key = 99;
                    break;
                case 5:
                    key = 16;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
