package net.jalrobex.ae.items;

import java.util.HashMap;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.items.item.BlackScroll;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.HolyWhiteScroll;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RandomizationScroll;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.SlotIncreaser;
import net.jalrobex.ae.items.item.StatTrack;
import net.jalrobex.ae.items.item.TransmogScroll;

import org.bukkit.configuration.ConfigurationSection;

public class ItemLoader {
    protected final Core plugin;
    protected final HashMap<Class<? extends AEItem>, AEItem> cache;

    public ItemLoader(Core main) {
        this.plugin = main;
        this.cache = new HashMap<>();
        this.loadInternalItems();

    }

    protected void loadInternalItems() {
        String strings[] = AEItem.getFlowGuard();

        ConfigurationSection items_o = YamlFile.CONFIG.getConfigSection(this.lookupStrings[3]);

        if(items_o == null) return;

        for(String key : items_o.getKeys(false)) {
            ConfigurationSection it = items_o.getConfigurationSection(key);

            if(key.equalsIgnoreCase(this.lookupStrings[8])) {
                this.registerItem(new TransmogScroll(it));
            }

            if(key.equalsIgnoreCase(this.lookupStrings[13])) {
            }

            if(key.equalsIgnoreCase(this.lookupStrings[11])) {
                this.registerItem(new RenameTag(it));
            }

            if(key.equalsIgnoreCase(this.lookupStrings[9])) {
                this.registerItem(new RandomizationScroll(it));
            }

            if(key.equalsIgnoreCase(this.lookupStrings[6])) {
                this.registerItem(new BlackScroll(it));
            }

            if(key.equalsIgnoreCase(this.lookupStrings[12])) {
            }

            if(key.equalsIgnoreCase(this.lookupStrings[7])) {
            }

            if(key.equalsIgnoreCase(this.lookupStrings[2])) {
            }

            if(key.equalsIgnoreCase(this.lookupStrings[14])) {
                this.registerItem(new SlotIncreaser(it));
            }
            if(key.equalsIgnoreCase(this.lookupStrings[5])) {
                this.registerItem(new BlockTrack(it));
            }

            if(key.equalsIgnoreCase(this.lookupStrings[4])) {
                this.registerItem(new StatTrack(it));
            }
            if(key.equalsIgnoreCase(this.lookupStrings[0])) {
                this.registerItem(new MobTracker(it));
            }

            if(key.equalsIgnoreCase(this.lookupStrings[10])) {
                this.registerItem(new HolyWhiteScroll(it));
            }

            if(key.equalsIgnoreCase(this.lookupStrings[1])) {
            }
            if(strings == null) break;
        }

    }

    public void registerItem(AEItem item) {
        this.cache.putIfAbsent(item.getClass(), item);
    }

    public final AEItem getItem(Class<? extends AEItem> clazz) {
        return this.cache.get(clazz);
    }

    // string decryption
    private static final String[] lookupStrings;
    static {
        String[] decoded = new String[15];
        int currentIndex = 0;
        String liveString = "";
        int stringLength = ""
                .length();
        char blockLength = '\u0007';
        int position = -1;
        outer:
        while (true) {
            int key = 122;
            position++;
            String block = liveString.substring(position, position + blockLength);
            int pass = -1;
            while (true) {
                String decodedString = decodeString(key, toKeyedChars(block));

                switch (pass) {
                    case 0:
                        decoded[currentIndex++] = decodedString;

                        if ((position += blockLength) < stringLength) {
                            blockLength = liveString.charAt(position);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;

                    default:
                        decoded[currentIndex++] = decodedString;

                        if ((position += blockLength) < stringLength) {
                            blockLength = liveString.charAt(position);
                            continue outer;
                        }
                        // switch over to the second encoded table
                        liveString = "";
                        stringLength = "".length();
                        blockLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 41;
                position++;
                block = liveString.substring(position, position + blockLength);
                pass = 0;
            }
        }
    }

    private static char[] toKeyedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1e;
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int length = chars.length, i = 0; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 38;
                    break;

                case 1:
                    mask = 106;
                    break;

                case 2:
                    mask = 73;
                    break;

                case 3:
                    mask = 4;
                    break;

                case 4:
                    mask = 101;
                    break;

                case 5:
                    mask = 63;
                    break;

                default:
                    mask = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
