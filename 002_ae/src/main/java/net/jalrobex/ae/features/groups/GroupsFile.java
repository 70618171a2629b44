package net.jalrobex.ae.features.groups;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;

public class GroupsFile extends YamlFile {
    private static final GroupsFile instance;
    private final List<String> groups;
    private static int[] xorKeys;
    private static final String[] strings;

    static {
        strings = decryptStrings();
        instance = new GroupsFile();
    }

    public static GroupsFile getInstance() {
        return instance;
    }

    public GroupsFile() {
        super(strings[0]);
        this.groups = new ArrayList<>(getKeys(strings[7]));
    }

    public List<String> getGroups() {
        return this.groups;
    }

    public String replace(String original, AdvancedGroup ag) {
        int[] array = getXorKeys();
        if (!contains(strings[4] + ag.getName() + "")) {
            return original;
        }
        original = original.replace(strings[6], getString(strings[4] + ag.getName() + strings[5]))
                .replace(strings[2], AManager.color(getString(strings[4] + ag.getName() + strings[5]) + strings[1]))
                .replace(strings[8], getString(strings[4] + ag.getName() + strings[3]));
        if (array != null) {
            AdvancedEffect.setFlag(!AdvancedEffect.isFlagUnset());
        }
        return original;
    }

    // Decodes this class's string table, chunk by chunk
    private static String[] decryptStrings() {
        String[] result = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\n';
        setXorKeys(null);
        int position = -1;
        chunks:
        while (true) {
            int key = 107;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decryptString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        result[count++] = decoded;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        return result;
                    default:
                        result[count++] = decoded;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue chunks;
                        }
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 115;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public static void setXorKeys(int[] xorKeys) {
        GroupsFile.xorKeys = xorKeys;
    }

    public static int[] getXorKeys() {
        return GroupsFile.xorKeys;
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 17;
        }
        return chars;
    }

    private static String decryptString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
