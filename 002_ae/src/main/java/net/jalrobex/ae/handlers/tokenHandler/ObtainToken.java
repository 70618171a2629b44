/*
 * Fetches an enchantment definition by its name from a URL and writes it into a text file of
 * enchantments, then reloads the enchantment config and informs the player. The static block fills
 * the strings array and also sets the token, so readUrl and get rely on class initialisation
 * having run. The token decides how much is kept. When it is non-null, every response line and
 * every split entry is kept and appended to the existing file. When it is null, only the first
 * line and first entry are kept, and the file is overwritten with that entry.
 */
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
    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\b';
        int index = -1;
        // token has no initializer, so the value set here stays non-null until setToken is called
        // again.
        setToken("");
        // two encoded blobs, the first decoded with key 69 and the second with key 26;
        // every chunk is followed by the length of the next one
        int key = 69;
        boolean secondBlob = false;
        while (true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            decoded[count++] = decodeString(key, xorChars(chunk));
            // The index is moved past the chunk, and the char found there gives the next chunk's
            // length. For example, with length 8 the chunk spans 0 to 7, charAt(8) holds the next
            // length, and the increment at the loop head starts the next chunk at 9.
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            encoded = "";
            length = encoded.length();
            chunkLength = 'l';
            index = -1;
            key = 26;
        }

        strings = decoded;
    }

    @SuppressWarnings("all")
    public static List<String> readUrl(String urlString) {
        // The token is read once, before any I/O, so a concurrent setToken does not change this
        // call.
        String token = getToken();
        try {
            // All spaces are removed, so "Fire Aspect" is requested as "FireAspect".
            URL url = new URL(urlString.replaceAll(" ", ""));
            URLConnection connection = url.openConnection();
            connection.setRequestProperty(strings[4], strings[8]);
            connection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            List<String> lines = new ArrayList<>();

            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
                if (token != null) {
                    continue;
                }
                // without a token only the first line is read
                return lines;
            }

            return lines;

        } catch (Exception e) {
            // Any failure yields a one-element list, so a network error does not reach the caller
            // as an exception.
            return Collections.singletonList("");
        }
    }

    public static void get(Player player, String enchantName) {
        String token = getToken();
        String response;
        try {
            // When the response has no lines, get(0) throws. The catch below reports the error to
            // the player and writes nothing.
            response = readUrl(strings[3] + enchantName).get(0);
        } catch (Exception e) {
            player.sendMessage(AManager.color(strings[1]));
            e.printStackTrace();
            return;
        }

        // Perl-style escapes are unescaped before splitting, so escaped separators still split the
        // text.
        String unescaped = UnescapeHtml.unescape_perl_string(response);
        StringBuilder text = new StringBuilder();
        String content = null;

        for (String s : unescaped.split(strings[9])) {
            text.append(s.replaceAll(strings[6], strings[7])).append("\n");
            if (token == null) {
                // without a token only the first entry is written, replacing the file content
                content = text.toString();
                break;
            }
        }

        if (content == null) {
            // Reached only with a non-null token: the existing file text followed by every entry.
            content = (MarketInventory.readTextFile(strings[2]) + text);
        }

        MarketInventory.writeTextFile(strings[2], content);
        // The file is written first, so the reload picks up the new entry before the player is
        // told and the command reload runs.
        YamlFile.ENCHANTMENTS.reload();
        Lang.sendMessage(player, strings[5], strings[0] + enchantName);
        MCI.reload(player);

    }

    private static String token;

    public static void setToken(String token) {
        ObtainToken.token = token;
    }

    public static String getToken() {
        return token;
    }

    // single-character strings are additionally masked before decoding
    private static char[] xorChars(String string) {
        char[] src = string.toCharArray();
        int len = src.length;
        if (len < 2) {
            src[0] = (char) (src[0] ^ 0x13);
        }
        return src;
    }

    // XORs every character with the key combined with a repeating 7-value pattern
    private static String decodeString(int subKey, char[] privateString) {
        char seed = (char) subKey;
        int len = privateString.length;
        int index = 0;
        while ((int) (len - (index + 0f + -0f)) > 0) {
            switch (index % 7) {
                case 0:
                    seed = 'm';
                    break;
                case 1:
                    seed = 'O';
                    break;
                case 2:
                    seed = '<';
                    break;
                case 3:
                    seed = '\003';
                    break;
                case 4:
                    seed = 'z';
                    break;
                case 5:
                    seed = '<';
                    break;
                default:
                    seed = '\023';
                    break;
            }
            privateString[index] = (char) (privateString[index] ^ (subKey ^ seed));
            index++;
        }
        return new String(privateString).intern();
    }

}
