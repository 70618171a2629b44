/*
 * Downloads enchantment definitions for a token, adds them to a local text file, then reloads.
 * readUrl fetches a URL line by line with a request header taken from the decoded string table.
 * get builds the URL from a table prefix plus the token, keeps the first response line, unescapes
 * it and splits it into lines, applying a replacement to each. It places the file's existing
 * content before the new text, writes the file back, reloads the enchantments YAML, messages the
 * player and calls MCI.reload. Class initialization decodes the ten-entry table before either
 * method can run.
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

import lombok.SneakyThrows;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.handlers.netsharing.MarketInventory;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.UnescapeHtml;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.entity.Player;

public class ObtainToken {
    /**
     * Cleared to null during class initialization; both methods read it once on entry, and a
     * non-null value shortens their loops.
     */
    private static String[] sharedStrings;

    private static final String[] stringTable;

    static {
        // Decodes the packed string table: the length of each following part is stored in the char before it
        String[] table = new String[10];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\t';
        int position = -1;
        setSharedStrings((String[]) null);
        int seed = 77;
        boolean secondPart = false;
        while (true) {
            position++;
            String part = packed.substring(position, position + partLength);
            table[index++] = xorToString(seed, toXorChars(part));
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // second packed block, decoded with another seed
            packed = "";
            packedLength = "".length();
            partLength = '\u0010';
            position = -1;
            seed = 27;
            secondPart = true;
        }
        stringTable = table;
    }

    public static List<String> readUrl(String urlString) {
        String[] shared = getSharedStrings();

        List<String> urlList = new ArrayList<>();
        try {
            // Every space is removed before parsing; as a regex, " " matches only literal spaces.
            URL url = new URL(urlString.replaceAll(" ", ""));
            URLConnection urlConnection = url.openConnection();
            // The header name and value come from the table and are set before connect, because
            // request properties cannot change once the connection is made.
            urlConnection.setRequestProperty(stringTable[5], stringTable[2]);
            urlConnection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(),
                    StandardCharsets.UTF_8));
            String line;
            // Reads until end of stream, but when sharedStrings is non-null only the first line is
            // kept.
            while ((line = reader.readLine()) != null) {
                urlList.add(line);
                if(shared != null) {
                    return urlList;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or an I/O error, gives a one-element list, so
            // get's get(0) still succeeds and its error message is not sent.
            return Collections.singletonList("");
        }

        return urlList;
    }

    @SneakyThrows
    public static void get(Player p, String t) {
        String[] shared = getSharedStrings();

        String str;
        try {
            // Only the first response line is used; a response with no lines makes get(0) throw,
            // which is caught here.
            str = readUrl(stringTable[7] + t).get(0);
        } catch (Exception e) {
            // Reports the failure to the player and prints the stack trace; the file is left
            // untouched.
            p.sendMessage(AManager.color(stringTable[6]));
            e.printStackTrace();
            return;
        }

        String unescaped = UnescapeHtml.unescape_perl_string(str);
        StringBuilder string = new StringBuilder();
        boolean stoppedEarly = false;
        // The split separator and the per-line replacement are both regexes from the table; each
        // piece is followed by a newline, so the text ends with one.
        for(String line : unescaped.split(stringTable[0])) {
            string.append(line.replaceAll(stringTable[3],
                    stringTable[1])).append("\n");
            // With sharedStrings set, only the first piece is kept and the existing file content
            // is not placed before it, so the write replaces the file.
            if(shared != null) {
                stoppedEarly = true;
                break;
            }
            if(shared == null) {
                continue;
            }
            AdvancedEffect.setSharedInts(new int[1]);
        }
        if(!stoppedEarly) {
            // The existing content goes first and the new lines after it, so repeated calls build
            // up the file.
            string = new StringBuilder(MarketInventory.readTextFile(stringTable[8]) + string);
        }

        MarketInventory.writeTextFile(stringTable[8], string.toString());

        // Reloaded after the write so the new definitions are read before the player is told and
        // MCI.reload runs.
        YamlFile.ENCHANTMENTS.reload();
        // The message key comes from the table, and its argument is a table prefix followed by the
        // token.
        Lang.sendMessage(p, stringTable[9],
                stringTable[4] + t);

        MCI.reload(p);
    }

    public static void setSharedStrings(String[] sharedStrings) {
        ObtainToken.sharedStrings = sharedStrings;
    }

    public static String[] getSharedStrings() {
        return sharedStrings;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x3a;
        return chars;
    }

    private static String xorToString(int seed, char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 87;
                    break;
                case 4:
                    key = 119;
                    break;
                case 5:
                    key = 112;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] ^= seed ^ key;
        }
        return new String(chars).intern();
    }
}
