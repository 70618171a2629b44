package net.jalrobex.ae.features.sets.instances;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.utils.configs.YamlFile;

public class SetPieceConfig {

    @Getter private final String name;
    @Getter private final List<String> lore;

    @Getter private final List<String> enchants, itemFlags;
    @Getter private final int customModelData;

    @Getter private final String owner;
    @Getter private final String color;

    private final static String[] keys;

    public SetPieceConfig(YamlFile set, String piece) {
        String[] strings = ArmorSet.getStrings();
        name = MCI.color(set.getString(keys[1] + piece + keys[0]));

        ArrayList<String> lore = new ArrayList<>();
        set.getStringList(keys[1] + piece + keys[6])
                .forEach(line -> lore.add(MCI.color(line)));
        customModelData = set.getInt(keys[1] + piece + keys[4]);
        this.lore = lore;

        enchants = set.getStringList(keys[1] + piece + keys[7]);
        itemFlags = set.getStringList(keys[1] + piece + keys[5]);
        owner = set.getString(keys[1] + piece + keys[3]);
        color = set.getString(keys[1] + piece + keys[2]);
        if (strings == null) Core.setStrings(new String[4]);
    }

    // Decodes the string table used for config paths.
    static {
        String[] decodedKeys = new String[8];
        int index = 0;
        String data = "";
        int length = "".length();
        char chunk = '\u0005';
        int position = -1;
        outer:
        while (true) {
            int key = 26;
            position++;
            String part = data.substring(position, position + chunk);
            int stage = -1;
            while (true) {
                String decoded = decodeKey(key, toKeyChars(part));
                switch (stage) {
                    case 0:
                        decodedKeys[index++] = decoded;
                        if ((position += chunk) < length) {
                            chunk = data.charAt(position);
                            break;
                        }
                        keys = decodedKeys;
                        break outer;
                    default:
                        decodedKeys[index++] = decoded;
                        if ((position += chunk) < length) {
                            chunk = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunk = '\u0005';
                        position = -1;
                        break;
                }
                key = 84;
                position++;
                part = data.substring(position, position + chunk);
                stage = 0;
            }
        }
    }

    private static char[] toKeyChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    private static String decodeKey(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
