package net.jalrobex.ae.features.groups;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.configs.YamlFile;

public class GroupsFile extends YamlFile {

    private static final GroupsFile instance;
    private static final String[] configStrings;
    // Decodes the encoded string table in chunks, first with key 5, then with key 2.
    static {
        String[] values = new String[9];
        int STRCYPHER_IDX = 0;
        String s = "";
        int STRCYPHER_LEN = "".length();
        setDisabled(false);
        char c = '\u000b';
        int STRCYPHER_i = -1;
        outer:
        while (true) {
            int key = 5;
            STRCYPHER_i++;
            String varkey = s.substring(STRCYPHER_i, STRCYPHER_i + c);
            int stage = -1;
            while (true) {
                String decoded = decryptString(key, toXorChars(varkey));
                switch (stage) {
                    case 0:
                        values[STRCYPHER_IDX++] = decoded;
                        if ((STRCYPHER_i += c) < STRCYPHER_LEN) {
                            c = s.charAt(STRCYPHER_i);
                            break;
                        }
                        break outer;
                    default:
                        values[STRCYPHER_IDX++] = decoded;
                        if ((STRCYPHER_i += c) < STRCYPHER_LEN) {
                            c = s.charAt(STRCYPHER_i);
                            continue outer;
                        }
                        s = "";
                        STRCYPHER_LEN = "".length();
                        c = '\n';
                        STRCYPHER_i = -1;
                        break;
                }
                key = 2;
                STRCYPHER_i++;
                varkey = s.substring(STRCYPHER_i, STRCYPHER_i + c);
                stage = 0;
            }
        }
        configStrings = values;
        instance = new GroupsFile();
    }

    public static GroupsFile getInstance() {
        return instance;
    }

    private final List<String> groups;

    public GroupsFile() {
        super(configStrings[7]);
        groups = new ArrayList<>(getKeys(configStrings[2]));
    }

    public List<String> getGroups() {
        return groups;
    }

    public String replace(String message, AdvancedGroup group) {
        boolean goodLogic = isEnabled();
        if (!contains(configStrings[5] + group.getName() + "")) return message;
        String ret = message.replace(configStrings[6], getString(configStrings[5] + group.getName() + configStrings[8]))
                .replace(configStrings[1], AManager.color(getString(configStrings[5] + group.getName() + configStrings[8]) + configStrings[3]))
                .replace(configStrings[4], getString(configStrings[5] + group.getName() + configStrings[0]));
        if (!goodLogic) {
            Core.onDisabled(new String[4]);
        }
        return ret;
    }

    private static boolean disabled;
    public static void setDisabled(boolean b) {
        disabled = b;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static boolean isEnabled() {
        return !isDisabled();
    }
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x29);
        return chars;
    }

    private static String decryptString(int key, char[] str) {
        int len = str.length;
        int key_len_xor = key;
        for (int i = 0; i < len; i++) {
            int key_add_idx;
            switch (i % 7) {
                case 0:
                    key_add_idx = 78;
                    break;
                case 1:
                    key_add_idx = 113;
                    break;
                case 2:
                    key_add_idx = 84;
                    break;
                case 3:
                    key_add_idx = 39;
                    break;
                case 4:
                    key_add_idx = 105;
                    break;
                case 5:
                    key_add_idx = 105;
                    break;
                default:
                    key_add_idx = 41;
                    break;
            }
            str[i] = (char) (str[i] ^ (key_len_xor ^ key_add_idx));
        }
        return new String(str).intern();
    }
}
