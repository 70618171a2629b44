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

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PlInfo {
    private static final String HASTEBIN_LINK;
    private static final String[] strings;

    public static String createInfoLink(boolean includePlugins) {
        StringBuilder info = new StringBuilder();
        info.append(strings[19]).append(Core.getInstance().getDescription().getVersion()).append("\n");
        String commitHash;
        try {
            Properties gitProperties = new Properties();
            gitProperties.load(Core.class.getClassLoader().getResourceAsStream(strings[14]));
            commitHash = gitProperties.getProperty(strings[5]);
        } catch (Exception ignored) {
            commitHash = strings[6];
        }
        info.append(strings[10]).append(commitHash).append("\n");
        info.append(strings[15]).append(Bukkit.getVersion()).append("\n");
        info.append(strings[1]).append(Bukkit.getBukkitVersion())
                .append("\n");
        info.append(strings[11]).append(System.getProperty(strings[20]))
                .append("\n");
        info.append(strings[8]).append(System.getProperty(strings[2]))
                .append("\n");
        if (includePlugins) {
            info.append(strings[13]).append("\n");
            List<Plugin> sorted = new ArrayList<>(Arrays.asList(Bukkit.getPluginManager().getPlugins()));
            sorted.sort(Comparator.comparing(Plugin::getName));
            for (Plugin p : sorted) {
                info.append(strings[0]).append(p.getName()).append("")
                        .append("\n");
                info.append(strings[9])
                        .append(p.getDescription().getVersion()).append("\n");
                info.append(strings[3]).append(p.isEnabled())
                        .append("\n");
            }
        }
        try {
            URL url = new URL(strings[12]);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestProperty(strings[4], strings[7]);
            con.setDoOutput(true);
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.getOutputStream().write(info.toString().getBytes(Charsets.UTF_8));
            return HASTEBIN_LINK+new Gson().fromJson(new InputStreamReader(con.getInputStream(), Charsets.UTF_8), JsonObject.class).get(
                    strings[16]).getAsString();
        } catch (IOException e) {
            return strings[17]+e.getMessage();
        }
    }

    static {
        // Decodes the packed string table in two passes with different keys.
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int index = -1;
        outer:
        while (true) {
            int key = 65;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String text = decodeText(key, toKeyedChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        strings = decoded;
                        HASTEBIN_LINK = strings[18];
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        index = -1;
                        break;
                }
                key = 8;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toKeyedChars(String str) {
        char[] cArr = str.toCharArray();
        if (cArr.length < 2) {
            cArr[0] = (char) (cArr[0] ^ '\\');
        }
        return cArr;
    }

    private static String decodeText(int keyChar, char[] cArr) {
        for (int i = 0; cArr.length > i; i++) {
            cArr[i] = (char) (cArr[i] ^ (keyChar ^ (i % 7 != 6 ? i % 7 != 5 ? i % 7 != 4 ? i % 7 != 3 ? i % 7 != 2 ? i % 7 != 1 ? 109 : 31 : 85 : 59 : 95 : 116 : 92)));
        }
        return new String(cArr).intern();
    }
}
