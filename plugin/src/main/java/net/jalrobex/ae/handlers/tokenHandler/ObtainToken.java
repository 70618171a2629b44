package net.jalrobex.ae.handlers.tokenHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.handlers.netsharing.MarketInventory;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.UnescapeHtml;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.entity.Player;

public class ObtainToken {

    private static String[] cachedValues;
    private static final String[] lookupStrings;

    static {
        setCachedValues(null);

        String[] decoded = new String[10];
        int count = decodeSegments(decoded, 0, "(\u000b*0Zc\u001b.\u0006\u0006+\u000fi\u001az\u000b\u0001\u007f[g\u001ezH\u000c1Lg\u001e`\u001c\u0004:A{Q\u0001\u0019\u001am\u0007\u00042Na\u001b}F\u0004>]d\u001azF\r0Xa\u0013a\u0009\r:K\n+\r\u0007<Gn\u0011zMR\n[\u001b\u000c-\u0002N\u0018k\u0006\u001d\u0006(\u0006\u000b,_4\u00042\n\u001ba\u0013`\r\u001d(@}\u0014 \u0005\u0008-Dj\u000b~\u0004\u0008<J", '\u0023', 72);
        decodeSegments(decoded, count, "=P\\a\u00187]5[Q}\nwP5RH\u0015QE`\u00155Hw\u000b\u00119Yq~1P[f\u000e*\u0009\u0016j\u001f?Wh\u0012xip^Om\u0012xLI3Jh\u0007h\u0017\u001fN\u001c:B7\u0011\r9Hi\u0019i\u000e\u000e)?0[=XPqVj\u0018v\u000e", '\u0010', 30);
        lookupStrings = decoded;
    }

    public static List<String> readUrl(String urlString) {
        List<String> lines = new ArrayList<>();
        try {
            URL url = new URL(urlString.replaceAll(" ", ""));
            URLConnection con = url.openConnection();
            con.setRequestProperty(lookupStrings[4], lookupStrings[9]);
            con.connect();

            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8));

            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    public static void get(Player player, String orig) {
        String isNull;
        try {
            List<String> arrayList = readUrl(YamlFile.CONFIG.getString(lookupStrings[7]) + orig);
            isNull = arrayList.get(0);
        } catch (Exception e) {
            player.sendMessage(AManager.color(lookupStrings[0]));
            e.printStackTrace();
            return;
        }

        String unescaped = UnescapeHtml.unescape_perl_string(isNull);

        StringBuilder finalOutput = new StringBuilder();

        for (String str : unescaped.split(lookupStrings[6])) {
            finalOutput.append(str.replaceAll(lookupStrings[5], lookupStrings[1])).append("\n");
        }
        String output = MarketInventory.readTextFile(lookupStrings[8]) + finalOutput.toString();
        MarketInventory.writeTextFile(lookupStrings[8], output);

        YamlFile.ENCHANTMENTS.reload();
        Lang.sendMessage(player, lookupStrings[2], lookupStrings[3] + orig);
        MCI.reload(player);
    }

    public static void setCachedValues(String[] cachedValues) {
        ObtainToken.cachedValues = cachedValues;
    }

    public static String[] getCachedValues() {
        return cachedValues;
    }

    // Decodes a blob of length-prefixed segments into target from index on; returns the next free index
    private static int decodeSegments(String[] target, int index, String blob, int segmentLength, int key) {
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(key, toChars(blob.substring(position, position + segmentLength)));
            position += segmentLength;
            if (position >= blob.length()) {
                return index;
            }
            segmentLength = blob.charAt(position);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // XORs every char with the key and a repeating seven-entry mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
