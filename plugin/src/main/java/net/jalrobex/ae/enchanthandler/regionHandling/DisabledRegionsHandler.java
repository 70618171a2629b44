package net.jalrobex.ae.enchanthandler.regionHandling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.WorldGuardHook;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class DisabledRegionsHandler {

    private final HashMap<String, List<String>> disabledEnchantsInRegions;
    private static int[] checkFlags;
    private static final String[] strings;

    static {
        String[] decoded = new String[5];
        int index = 0;
        String data = "Bo]\u000f\u0015z\u000f\nrR\u0001\rw\u0004S\u001cC~O\u0003\u0007z\u000fC:Y\u000c\u0006~\u000bIcOO\u000cxGUr[\u000b\nx\u0019\nWaLO\u0017s\rNxR";
        int dataLength = "Bo]\u000f\u0015z\u000f\nrR\u0001\rw\u0004S\u001cC~O\u0003\u0007z\u000fC:Y\u000c\u0006~\u000bIcOO\u000cxGUr[\u000b\nx\u0019\nWaLO\u0017s\rNxR"
                .length();
        char chunkLength = '\u000f';
        setCheckFlags(null);
        int position = -1;
        outer:
        while (true) {
            int key = 71;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                String value = decode(key, prepareChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "hJf;tX3|Bo0\u001d\u007fBs?;F3\u007f\u0006e0:B7u_ss0D{iNg76D%5";
                        dataLength = "hJf;tX3|Bo0\u001d\u007fBs?;F3\u007f\u0006e0:B7u_ss0D{iNg76D%5"
                                .length();
                        chunkLength = '\u000b';
                        position = -1;
                        break;
                }
                key = 123;
                position++;
                chunk = data.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }

    public DisabledRegionsHandler(JavaPlugin plugin) {
        disabledEnchantsInRegions = new HashMap<>();
        if (!YamlFile.CONFIG.isConfigSection(strings[1])) {
            for (String e : Arrays.asList(strings[2], strings[3])) {
                List<String> list = new ArrayList<>();
                for (String s : YamlFile.CONFIG.getStringList(strings[4] + e, Arrays.asList(strings[0], ""))) {
                    // a matching entry clears the list and ends reading
                    if (s.equalsIgnoreCase("")) {
                        list.clear();
                        break;
                    }
                    list.add(s.toLowerCase(Locale.ROOT));
                }
                disabledEnchantsInRegions.put(e, list);
            }
            return;
        }
        for (String s : YamlFile.CONFIG.getKeys(strings[1])) {
            List<String> list = new ArrayList<>();
            for (String string : YamlFile.CONFIG.getStringList(strings[4] + s)) {
                // a matching entry clears the list and ends reading
                if (string.equalsIgnoreCase("")) {
                    list.clear();
                    break;
                }
                list.add(string.toLowerCase(Locale.ROOT));
            }
            disabledEnchantsInRegions.put(s, list);
        }
    }

    /**
     * @return false when the location is in a WorldGuard region whose list names the enchantment
     */
    public boolean canRun(Location location, String enchantment) {
        if (!HooksHandler.isEnabled(HookPlugin.WORLDGUARD)) return true;
        for (String region : ((WorldGuardHook) HooksHandler.getHook(HookPlugin.WORLDGUARD)).getRegions(location)) {
            List<String> disabled = disabledEnchantsInRegions.get(region);
            if (disabled != null && disabled.contains(enchantment.toLowerCase(Locale.ROOT))) return false;
        }
        return true;
    }

    public static void setCheckFlags(int[] flags) {
        checkFlags = flags;
    }

    public static int[] getCheckFlags() {
        return checkFlags;
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
