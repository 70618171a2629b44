package net.jalrobex.ae.enchanthandler.regionHandling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class DisabledRegionsHandler {

    private final HashMap<String, List<String>> disabledEnchantsInRegions;
    public DisabledRegionsHandler(JavaPlugin plugin) {
        int initState = getInitState();
        int state = initState;
        this.disabledEnchantsInRegions = new HashMap<>();
        if (!YamlFile.CONFIG.isConfigSection(strings[3])) {
            for (String region : Arrays.asList(strings[2], strings[1])) {
                List<String> newList = new ArrayList<>();
                if (state == 0) {
                    return;
                }
                for (String freshEnchant : YamlFile.CONFIG.getStringList(strings[4] + region, Arrays.asList(strings[0], ""))) {
                    boolean remove = freshEnchant.equalsIgnoreCase("");
                    if (state == 0) {
                        return;
                    }
                    if (remove) {

                        newList.clear();
                        if (state != 0) {
                            break;
                        }
                        AdvancedEffect.setFlowState(new String[2]);
                    }
                    newList.add(freshEnchant.toLowerCase(Locale.ROOT));
                    if (state == 0) {
                        return;
                    }
                }
                this.disabledEnchantsInRegions.put(region

                        , newList);
                if (state == 0) {
                    return;
                }
            }
            return;
        }
        for (String region : YamlFile.CONFIG.getKeys(strings[3])) {
            List<String> newList = new ArrayList<>();
            for (String freshEnchant : YamlFile.CONFIG.getStringList(strings[4] + region)) {
                boolean remove = freshEnchant.equalsIgnoreCase("");
                if (state == 0) {
                    break;
                }
                if (remove) {
                    newList.clear();
                    if (state != 0) {
                        break;
                    }
                }
                newList.add(freshEnchant.toLowerCase(Locale.ROOT));
            }
            this.disabledEnchantsInRegions.put(region, newList);
            if (state == 0) {
                return;
            }
        }
    }
    public boolean canRun(Location loc, String enchant) {
        return false;
    }
    private static final String[] strings;
    private static int initState;

    public static void setInitState(int initState) {
        DisabledRegionsHandler.initState = initState;
    }

    public static int getInitState() {
        return initState;
    }

    public static int stateCode() {
        if (getInitState() == 0) {
            return 21;
        }
        return 0;
    }
    // Decodes the string table from length-prefixed, XOR-encoded segments
    static {
        String[] decoded = new String[5];
        int index = 0;
        setInitState(95);
        String xorChainEncodedString = "";
        int encodedLength = xorChainEncodedString.length();
        char maxLen = '\u000f';
        int i = -1;
        outer:
        while (true) {
            int key = 28;
            i++;
            String segment = xorChainEncodedString.substring(i, i + maxLen);

            int j = -1;
            while (true) {
                String str = decodeString(key, toXorChars(segment));
                switch (j) {
                    case 0:
                        decoded[index++] = str;
                        if ((i += maxLen) < encodedLength) {
                            maxLen = xorChainEncodedString.charAt(i);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = str;
                        if ((i += maxLen) < encodedLength) {
                            maxLen = xorChainEncodedString.charAt(i);
                            continue outer;
                        }
                        xorChainEncodedString = "";
                        encodedLength = xorChainEncodedString.length();
                        maxLen = '+';
                        i = -1;
                        break;
                }
                key = 81;
                i++;
                segment = xorChainEncodedString.substring(i, i + maxLen);
                j = 0;
            }
        }
    }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0]= (char) (61 ^ (int) chars[0]);
        return chars;

    }
    private static String decodeString(int key, char[] chars) {
        int n = chars.length;
        for (int i = 0; i < n; i++) {
            chars[i] = (char)(chars[i] ^ (key ^ ((i % 7 != 0) ?
                    ((i % 7 != 1) ? ((i % 7 != 2) ? ((i % 7 != 3) ? ((i % 7 != 4) ? ((i % 7 != 5) ? 61 : 79) : 51) : 17) : 118) : 12) : 65)));
        }
        return new String(chars).intern();
    }
}
