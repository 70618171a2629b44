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
    private static String decodeKey;
    private static final String[] constants;

    static {
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        setDecodeKey("");
        outer: while (true) {
            int key = 60;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorArray(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        constants = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u000b';
                        position = -1;
                        break;
                }
                key = 120;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public DisabledRegionsHandler(JavaPlugin plugin) {
        String decodeKey = getDecodeKey();
        this.disabledEnchantsInRegions = new HashMap<>();
        String checkKey = decodeKey;
        if (!YamlFile.CONFIG.isConfigSection(constants[2])) {
            List<String> methods = Arrays.asList(constants[4], constants[3]);
            for ( String method : methods ) {
                List<String> list = new ArrayList<>();
                if (checkKey == null)
                    return;
                for (String string : YamlFile.CONFIG.getStringList(constants[1] + method, Arrays.asList(constants[0], ""))) {
                    boolean matches = string.equalsIgnoreCase("");
                    if (matches) {
                        // A matching entry empties the list and ends it
                        list.clear();
                        if (checkKey != null)
                            break;
                        AdvancedEffect.setFlag(!AdvancedEffect.getFlag());
                    }
                    list.add( string.toLowerCase( Locale.ROOT ) );
                }
                this.disabledEnchantsInRegions.put(method, list);
            }
        } else {
            for (String key : YamlFile.CONFIG.getKeys(constants[2])) {
                List<String> list = new ArrayList<>();
                for (String string : YamlFile.CONFIG.getStringList(constants[1] + key)) {
                    boolean matches = string.equalsIgnoreCase("");
                    if (checkKey == null)
                        return;
                    if (matches) {
                        list.clear();
                        break;
                    }
                    list.add(string.toLowerCase(Locale.ROOT));
                }
                this.disabledEnchantsInRegions.put(key, list);
                if (checkKey == null) return;
            }
        }
    }

    public boolean canRun(Location location, String enchantPath) {
        return false;
    }

    public static void setDecodeKey(String decodeKey) {
        DisabledRegionsHandler.decodeKey = decodeKey;
    }

    public static String getDecodeKey() {
        return decodeKey;
    }
    private static char[] toXorArray(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 114;
        return chars;
    }
    private static String decodeString(int key, char[] chars) {
        int loop_max = chars.length;
        for (int i = 0; loop_max > i; i++) {
            char old = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ old);
        }
        return new String(chars).intern();
    }
}
