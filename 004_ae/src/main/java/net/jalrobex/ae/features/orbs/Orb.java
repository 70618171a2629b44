package net.jalrobex.ae.features.orbs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Orb {
    private static final HashMap<String, ItemStack> orbs;
    private static String loreFormat;
    private static boolean enabled;

    private static final String[] strings;

    public Orb(JavaPlugin main) {
        loreFormat = main.getConfig().getString(strings[21]);

        boolean enabled = isEnabled();

        for(String orbs : orbTypes) {

            ItemStack item = AManager.matchMaterial(main.getConfig().getString(strings[26] +
                    orbs + strings[20]), 1, 0);

            ItemMeta im = item.getItemMeta();
            item.setItemMeta(im);

            this.orbs.put(orbs, item);

            if(!enabled)
                break;
        }
    }

    public static ItemStack getOrb(String type, int slots, int chance) {
        boolean enabled = isEnabled();

        if (chance == 0) {
            // Random Between 1 -> 100
            chance = ThreadLocalRandom.current().nextInt(100) + 1;
        }

        type = type.toLowerCase(Locale.ROOT);
        ItemStack orb = orbs.get(type);
        ItemMeta im = orb.getItemMeta();
            String itemName = YamlFile.CONFIG.getString(strings[26] +
                            type + strings[2],
                    (type.equalsIgnoreCase(strings[3]) ? strings[12] : (type.equalsIgnoreCase(strings[11]) ? strings[10] : strings[0])));
        im.setDisplayName(itemName.replace(strings[24], Integer.toString(slots))
                .replace(strings[13], Integer.toString(chance)));

        List<String> actualLore = new ArrayList<>();

        List<String> cleanLore = YamlFile.CONFIG.getStringList(strings[26] +
                        type + strings[19],
                (type.equalsIgnoreCase(strings[3]) ? Arrays.asList(strings[25], "",
                        strings[23], strings[8], "", strings[17],
                        strings[1], strings[7], strings[6]) : (
                        type.equalsIgnoreCase(strings[11]) ? Arrays.asList(strings[25], "",
                                strings[23], strings[8], "", strings[17],
                                strings[4], strings[7], strings[6]) : Arrays.asList(strings[25], "",
                                strings[23], strings[8], "", strings[17],
                                strings[15], strings[7], strings[6]))));
        boolean applyLore = true;
        for (String line : cleanLore) {
            actualLore.add(MCI.color(line.replace(strings[24], Integer.toString(slots))
                    .replace(strings[18],
                            Integer.toString(Math.abs(
                                    slots - YamlFile.CONFIG.getInt(strings[9], 5))))
                    .replace(strings[13], Integer.toString(chance))));
            int version = MinecraftVersion.getVersionNumber();
            if(!enabled){
                applyLore = false;
                break;
            }
            if(version >= 1_14_0) {
                    im.setCustomModelData(YamlFile.CONFIG.getInt(strings[26] +
                            type + strings[14], 0));
            }
            if(!enabled){
                Core.setFlags(new String[2]);
                break;
            }
        }

        if(applyLore) {
            im.setLore(actualLore);
            orb.setItemMeta(im);
        }

        return NBTapi.addNBTTag(strings[16], type + "" + slots + "" + chance, orb);
    }

    public static String getLoreFormat(int slots, int bSlots){
        return MCI.color(loreFormat.replace(strings[24], Integer.toString(slots))
                .replace(strings[22], Integer.toString(bSlots)));
    }

    public static void setEnabled(boolean enabled){
        Orb.enabled = enabled;
    }
    public static boolean isEnabled(){
        return Orb.enabled;
    }
    public static boolean isDisabled(){
        return !(isEnabled());
    }

    static {
        setEnabled(true);
        String[] decoded = new String[27];
        int count = readChunks("", ')', 116, decoded, 0);
        readChunks("", '\u0019', 10, decoded, count);
        strings = decoded;
        orbs = new HashMap<>();
        orbTypes = new String[]{strings[3], strings[5], strings[11]};
    }

    // Reads length-prefixed chunks from data and decodes each one into target, starting at offset
    private static int readChunks(String data, int firstLength, int key, String[] target, int offset) {
        int index = 0;
        int length = firstLength;
        while (true) {
            target[offset++] = decode(key, toChars(data.substring(index, index + length)));
            index += length;
            if (index >= data.length()) {
                return offset;
            }
            length = data.charAt(index);
            index++;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String[] orbTypes;
}
