package net.jalrobex.ae.features.sets.instances;

import java.util.List;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.text.Text;

public class SetPieceConfig {
    private final String name;
    private final int customModelData;
    private final List<String> lore;
    private final List<String> enchants;
    private final List<String> itemFlags;
    private final String itemsAdder;

    private final String owner;
    private final String color;
    private static final String[] strings;

    // string table decoded at class load
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000b';
        int pos = -1;
        outer: while (true) {
            int key = 18;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 74;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public SetPieceConfig(YamlFile config, String key) {
        this.name = MCI.color(config.getString(strings[7] + key + strings[5]));
        this.customModelData = config.getInt(strings[7] + key + strings[4]);

        this.lore = Text.modify(config.getStringList(strings[7] + key + strings[3]));
        this.enchants = config.getStringList(strings[7] + key + strings[2]);

        this.itemFlags = config.getStringList(strings[7] + key + strings[8]);

        this.itemsAdder = config.getString(strings[7] + key + strings[0]);

        this.owner = config.getString(strings[7] + key + strings[6]);
        this.color = config.getString(strings[7] + key + strings[1]);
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

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
