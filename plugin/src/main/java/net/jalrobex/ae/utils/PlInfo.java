package net.jalrobex.ae.utils;

import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PlInfo {

    private static final String HASTEBIN_LINK;
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[21];
        int count = 0;
        String encoded = ".\u001eCPb\u007f\u001f\u0002\u0005\u0016Li,\u0005M\u0005^Y&;\u0014\u000f\u0004Q\u001co1\u0017\u0002\u0003[]r6\u001e\u0003K\u0016\u000bMQsRg=\u001d\u0008\u0015\u000c\u001c\u0007\u0018\u001f]Ri(\u001f\u0014\n\u0018B\u0012e0\u001c\u0000\u0018B\u0012o;_\u000c\u0013TNc)\u000bMQ`Yt,\u0018\u0002\u001f\u000c\u001c\u000c\u0007\u0010@]()\u0014\u001f\u0002_Sh\u000e'\u0010@]&)\u0014\u001f\u0002_SheQ\u0003\u0006\u0014O\u000c*\u0018B\u001ce0\u001c\u0000\u0018B\u0006&\u0013\u0003\u0014BKi-\u001aC\u0015S^s8\\\u001d\u0010EHc\u0019\u0019\u0014NH)/\u001d\u000c\u0018X\u0007&<\u0019\u000c\u0003EYrb\u0004\u0019\u0017\u001b\u0004\u0010>\u0014DJc-Q\u001b\u0014DOo0\u001fWQ\u0002@Q\u0018\u0003\u0014BKi-\u001aC\u0015S^s8\\\u001d\u0010EHcr\u001d\u0004\u001f]\u0010=\u001dC[o1Q\u001b\u0014DOo0\u001fWQ\u000e\n\u0018B\u0012v-\u001e\u001d\u0014DHo:\u0002\u000c.\u001eXHc1\u0005@%OLc\u0012\"\u0001SNg+\u0018\u0003\u0016\u0016O\u007f,\u0005\u0008\u001c\u000c\u001c\u0010/\u0004]Wo+Q\u001b\u0014DOo0\u001fWQ\u0007\u0002\u0002\u0018Rg2\u0014";
        int length = encoded.length();
        char segmentLength = '\u0026';
        int index = -1;
        int key = 105;
        boolean lastBlock = false;
        // Each following segment is prefixed by its length
        while (true) {
            index++;
            String segment = encoded.substring(index, index + segmentLength);
            strings[count++] = decryptString(key, toXorChars(segment));
            if ((index += segmentLength) < length) {
                segmentLength = encoded.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // second block, decoded with another key
            encoded = "\"\u0002\\Dp.\u001dH";
            length = encoded.length();
            segmentLength = '\u0008';
            index = -1;
            key = 118;
            lastBlock = true;
        }
        decodedStrings = strings;
        HASTEBIN_LINK = decodedStrings[13];
    }

    /**
     * Upload plugin and server information to Hastebin
     *
     * @param hastebin Whether to include the list of installed plugins
     * @return Link to Hastebin, or an error message
     */
    public static String createInfoLink(boolean hastebin) {
        StringBuilder stringBuffer = new StringBuilder();

        stringBuffer.append(decodedStrings[14]).append(Core.getInstance().getDescription().getVersion()).append("\n");

        String version;
        try {
            Properties properties = new Properties();
            properties.load(Core.class.getClassLoader().getResourceAsStream(decodedStrings[15]));
            version = properties.getProperty(decodedStrings[3]);
        } catch (Exception e) {
            version = decodedStrings[2];
        }

        stringBuffer.append(decodedStrings[8]).append(version).append("\n");
        stringBuffer.append(decodedStrings[11]).append(Bukkit.getVersion()).append("\n");
        stringBuffer.append(decodedStrings[18]).append(Bukkit.getBukkitVersion()).append("\n");
        stringBuffer.append(decodedStrings[6]).append(System.getProperty(decodedStrings[5])).append("\n");
        stringBuffer.append(decodedStrings[17]).append(System.getProperty(decodedStrings[19])).append("\n");

        if (hastebin) {
            stringBuffer.append(decodedStrings[20]).append("\n");

            List<Plugin> plugins = new ArrayList<>(Arrays.asList(Bukkit.getPluginManager().getPlugins()));
            plugins.sort(Comparator.comparing(Plugin::getName));

            for (Plugin plugin : plugins) {
                stringBuffer.append(decodedStrings[12]).append(plugin.getName()).append("").append("\n");
                stringBuffer.append(decodedStrings[4]).append(plugin.getDescription().getVersion()).append("\n");
                stringBuffer.append(decodedStrings[1]).append(plugin.isEnabled()).append("\n");
            }
        }

        try {
            URL url = new URL(YamlFile.CONFIG.getString(decodedStrings[9]));
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestProperty(decodedStrings[16], decodedStrings[10]);
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            connection.getOutputStream().write(stringBuffer.toString().getBytes(Charsets.UTF_8));

            Gson gson = new Gson();
            JsonObject result = gson.fromJson(new InputStreamReader(connection.getInputStream(), Charsets.UTF_8), JsonObject.class);
            return YamlFile.CONFIG.getString(HASTEBIN_LINK) + result.get(decodedStrings[7]).getAsString();
        } catch (IOException e) {
            return decodedStrings[0] + e.getMessage();
        }
    }
    private static char[] toXorChars(String a) {
        char[] chars = a.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x18);
        }
        return chars;
    }


    private static String decryptString(int key, char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            switch (i % 7) {
                case 0: {
                    chars[i] = (char) (chars[i] ^ key ^ 4);
                    break;
                }
                case 1: {
                    chars[i] = (char) (chars[i] ^ key ^ 24);
                    break;
                }
                case 2: {
                    chars[i] = (char) (chars[i] ^ key ^ 95);
                    break;
                }
                case 3: {
                    chars[i] = (char) (chars[i] ^ key ^ 85);
                    break;
                }
                case 4: {
                    chars[i] = (char) (chars[i] ^ key ^ 111);
                    break;
                }
                case 5: {
                    chars[i] = (char) (chars[i] ^ key ^ 54);
                    break;
                }
                default: {
                    chars[i] = (char) (chars[i] ^ key ^ 24);
                    break;
                }
            }
        }

        return new String(chars).intern();
    }
}
