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
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.UnescapeHtml;
import net.jalrobex.ae.utils.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.entity.Player;

public class ObtainToken {
    private static AdvancedEffect[] effects;
    private static final String[] strings;

    // Decodes the XOR-encrypted string table
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0003';
        int position = -1;
        int[] table = {71, 9, 102, 43, 81, 106, 6};
        setEffects((AdvancedEffect[]) null);
        outer:
        while (true) {
            int key = 6;
            position++;
            String part = data.substring(position, position + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ table[index % 7]));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                decoded[count++] = value;
                position += partLength;
                if (mode == 0) {
                    if (position < dataLength) {
                        partLength = data.charAt(position);
                    } else {
                        strings = decoded;
                        break outer;
                    }
                } else {
                    if (position < dataLength) {
                        partLength = data.charAt(position);
                        continue outer;
                    }
                    data = "";
                    dataLength = "".length();
                    partLength = '\r';
                    position = -1;
                }
                key = 78;
                position++;
                part = data.substring(position, position + partLength);
                mode = 0;
            }
        }
    }

    public static List<String> readUrl(String urlString) {
        AdvancedEffect[] currentEffects = getEffects();
        List<String> lines = new ArrayList<>();
        try {
            URLConnection connection = new URL(urlString.replaceAll(" ", "")).openConnection();
            connection.setRequestProperty(strings[3], strings[7]);
            connection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
                if (currentEffects == null && currentEffects == null) {
                    continue;
                }
                return lines;
            }
            return lines;
        } catch (Exception e) {
            return Collections.singletonList("");
        }
    }

    public static void get(Player player, String token) {
        AdvancedEffect[] currentEffects = getEffects();
        StringBuilder builder = new StringBuilder();

        String response;
        try {
            response = (String)readUrl(strings[6] + token).get(0);
        } catch (Exception e) {
            player.sendMessage(AManager.color(strings[1]));
            e.printStackTrace();
            return;
        }

        String[] lines = UnescapeHtml.unescape_perl_string(response).split(strings[4]);
        int lineCount = lines.length;
        int index = 0;

        StringBuilder contents;
        while (true) {
            if (index < lineCount) {
                String line = lines[index];

                try {
                    contents = builder.append(line.replaceAll(strings[9], strings[0])).append("\n");
                    if (currentEffects != null) {
                        break;
                    }

                    ++index;
                    if (currentEffects == null) {
                        continue;
                    }
                } catch (Exception e) {
                    throw e;
                }

                int counter = AdvancedEffect.getCounter();
                ++counter;
                AdvancedEffect.setCounter(counter);
            }
            contents = new StringBuilder();
            String existing = MarketInventory.readTextFile(strings[2]);
            contents.append(existing);
            existing = builder.toString();
            contents.append(existing);
            break;
        }

        String output = contents.toString();
        MarketInventory.writeTextFile(strings[2], output);
        YamlFile.config.reload();
        Lang.sendMessage(player, strings[8], strings[5] + token);
        MCI.reload(player);
    }

    public static void setEffects(AdvancedEffect[] effects) {
        ObtainToken.effects = effects;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }
}
