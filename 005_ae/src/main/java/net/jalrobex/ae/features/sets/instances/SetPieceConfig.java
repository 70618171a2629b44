/*
 * Holds the settings of one armor piece, read once from the set's YAML file: name, model data,
 * lore, enchantment and flag entries, external item name, skull owner and colour. Each key is a
 * common prefix, the piece key and a per-field suffix, all taken from a static string table.
 * ArmorSet builds one config per piece key and reads the fields through getters when creating the
 * item. While ArmorSet's shared string cache is null, each construction also increments
 * AdvancedEffect's counter.
 */
package net.jalrobex.ae.features.sets.instances;

import java.util.List;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.text.Text;
import net.jalrobex.ae.utils.YamlFile;

public class SetPieceConfig {

    private final String name;
    private final List<String> lore;
    private final List<String> enchants;
    private final List<String> itemFlags;
    private final int customModelData;
    private final String owner;
    private final String color;
    private final String itemsAdder;

    public SetPieceConfig(YamlFile file, String path) {
        this.name = MCI.color(file.getString(stringTable[7] + path + stringTable[3]));
        // getItem applies this value only when it is non-zero.
        this.customModelData = file.getInt(stringTable[7] + path + stringTable[6]);
        // Lore is passed through Text.modify before it is stored. getItem uses it as stored and
        // skips it when empty.
        this.lore = Text.modify(file.getStringList(stringTable[7] + path + stringTable[0]));
        // Read before the remaining fields and checked for null only at the end of the
        // constructor.
        String[] cache = ArmorSet.getStringCache();

        this.enchants = file.getStringList(stringTable[7] + path + stringTable[2]);
        this.itemFlags = file.getStringList(stringTable[7] + path + stringTable[5]);
        // When set, this name overrides all material-based item creation in ArmorSet.getItem.
        this.itemsAdder = file.getString(stringTable[7] + path + stringTable[1]);
        // getItem treats an owner over 16 characters as base64 texture data and a shorter one as a
        // player name.
        this.owner = file.getString(stringTable[7] + path + stringTable[4]);
        // getItem splits this value into three RGB parts and applies them to leather armor meta.
        this.color = file.getString(stringTable[7] + path + stringTable[8]);
        // The counter is shared and static, so repeated constructions while the cache is null add
        // one each.
        if (cache == null) {
            int counter = AdvancedEffect.getCounter();
            counter++;
            AdvancedEffect.setCounter(counter);
        }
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
        return this.name;
    }

    public int getCustomModelData() {
        return customModelData;
    }

    public String getItemsAdder() {
        return this.itemsAdder;
    }

    static {
        // Decodes the string table from two chunked, XOR-masked data strings.
        final String[] strings = new String[9];
        int count = 0;

        String data = "";
        int dataLength = ""
                .length();
        // The first data string starts with chunk length 5 and the second with 6. Later lengths
        // come from the data itself.
        char chunkLength = 5;
        int position = -1;
        outer:
        while (true) {
            // The first data string uses key 61 and the second uses 112, each XORed with a
            // seven-step mask cycle.
            int key = 61;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charIndex = 0;
                do {
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 108;
                            break;
                        case 1:
                            mask = 59;
                            break;
                        case 2:
                            mask = 118;
                            break;
                        case 3:
                            mask = 100;
                            break;
                        case 4:
                            mask = 80;
                            break;
                        case 5:
                            mask = 3;
                            break;
                        default:
                            mask = 96;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                } while (charIndex < chars.length);
                String decoded = new String(chars).intern();
                // Stage -1 reads the first string and switches to the second at its end. Stage 0
                // stops the outer loop once the second is used up.
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = 6;
                        position = -1;
                        break;
                }
                key = 112;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        // The nine entries are filled in read order before the table is assigned.
        stringTable = strings;
    }

    private static final String[] stringTable;
}
