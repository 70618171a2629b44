package net.jalrobex.ae.features.sets.instances;

import java.util.List;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.text.Text;

public class SetPieceConfig {

    private final String name;
    private final List<String> lore;
    private final List<String> enchants;
    private final List<String> itemFlags;
    private final int customModelData;
    private final String owner;
    private final String color;
    private final String itemsAdder;

    public SetPieceConfig(YamlFile set, String path) {
        name = MCI.color(set.getString(decodedStrings[6] + path + decodedStrings[3]));
        customModelData = set.getInt(decodedStrings[6] + path + decodedStrings[7]);
        lore = Text.modify(set.getStringList(decodedStrings[6] + path + decodedStrings[0]));
        enchants = set.getStringList(decodedStrings[6] + path + decodedStrings[8]);
        itemFlags = set.getStringList(decodedStrings[6] + path + decodedStrings[2]);
        itemsAdder = set.getString(decodedStrings[6] + path + decodedStrings[5]);
        owner = set.getString(decodedStrings[6] + path + decodedStrings[4]);
        color = set.getString(decodedStrings[6] + path + decodedStrings[1]);
    }

    public String getColor() {
        return color;
    }

    public String getOwner() {
        return owner;
    }

    public List<String> getEnchants() {
        return enchants;
    }

    public List<String> getItemFlags() {
        return itemFlags;
    }

    public List<String> getLore() {
        return lore;
    }

    public String getName() {
        return name;
    }

    public int getCustomModelData() {
        return customModelData;
    }

    public String getItemsAdder() {
        return itemsAdder;
    }

    
    private static final String[] decodedStrings;

    private static char[] toDecodeChars(String raw) {
        char[] decodeChars = raw.toCharArray();
        if (decodeChars.length < 2) {
            decodeChars[0] ^= 25;
        }
        return decodeChars;
    }

    private static String decodeString(int decodeKey, char[] decodeChars) {
        for (int decodedChar = 0, toDecodeChar = decodeChars.length; toDecodeChar > decodedChar; decodedChar++) {
            decodeChars[decodedChar] = (char) (decodeChars[decodedChar] ^ (decodeKey ^ (decodedChar % 7 == 0 ? 91 :
                    (decodedChar % 7 == 1 ? 83 : (decodedChar % 7 == 2 ? 6 : (decodedChar % 7 == 3 ? 29 :
                            (decodedChar % 7 == 4 ? 4 : (decodedChar % 7 == 5 ? 94 : 25))))))));
        }
        return (new String(decodeChars)).intern();
    }

    // decodes the string table
    static {
        String[] decoded = new String[9];
        int count = 0;
        String toDecode = "\u0006L\u001a\u001c\u0012\u0006\u0006C\u001a\u0002\u0018_\u0006\u0006F\u0019\u000f\u0010^\u0005\u0006N\u0014\u0003\u0012\u0006\u0006O\u0002\u0000\u0012_\u000b\u0006I\u0001\u000b\u001a^\u000bLD\u0010\u001c\u0006AT\u0010\u0003\u0004\u0003";
        int decodedLength = "\u0006L\u001a\u001c\u0012\u0006\u0006C\u001a\u0002\u0018_\u0006\u0006F\u0019\u000f\u0010^\u0005\u0006N\u0014\u0003\u0012\u0006\u0006O\u0002\u0000\u0012_\u000b\u0006I\u0001\u000b\u001a^\u000bLD\u0010\u001c\u0006AT\u0010\u0003\u0004\u0003".length();
        char partLength = '\u0005';
        int index = -1;
        outer: while (true) {
            int decodeKey = 115;
            index++;
            String part = toDecode.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                String value = decodeString(decodeKey, toDecodeChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += partLength) < decodedLength) {
                            partLength = toDecode.charAt(index);
                            break;
                        }
                        decodedStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += partLength) < decodedLength) {
                            partLength = toDecode.charAt(index);
                            continue outer;
                        }
                        toDecode = "V\u0013PMS\u0012W5\u001fA[K9[\u000c\u0011\u0009V\u0015K]O\u001cT\u000c\u0003";
                        decodedLength = "V\u0013PMS\u0012W5\u001fA[K9[\u000c\u0011\u0009V\u0015K]O\u001cT\u000c\u0003".length();
                        partLength = '\u0010';
                        index = -1;
                        break;
                }
                decodeKey = 35;
                index++;
                part = toDecode.substring(index, index + partLength);
                stage = 0;
            }
        }
    }
}
