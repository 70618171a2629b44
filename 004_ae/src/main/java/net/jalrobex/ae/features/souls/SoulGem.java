/*
 * Builds soul gem items whose name and lore come from the plugin config, with the gem's level
 * written into the text and stored as an NBT tag. The constructor loads the name, material and
 * lore into static fields, so it must run before getGem, and every later getGem call shares
 * whatever the last construction loaded. getGem passes the level through replaceName and
 * replaceLore, then sets the data byte, custom model data and NBT tag on the stack.
 */
package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class SoulGem {

    /**
     * Filled once by the static block in chunk order; each index is used below as a config path, a
     * default value, a placeholder or an NBT key.
     */
    private final static String[] lookupStrings;
    /**
     * Static and rewritten by each constructor call, so they stay null until a SoulGem has been
     * created.
     */
    private static String itemName;
    private static Material itemType;
    private static List<String> lore;

    // Decodes the obfuscated string constants from two encoded blobs.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String blob = "";
        int length = "".length();
        char chunkLength = ' ';
        int index = -1;
        int key = 115;
        boolean secondBlob = false;
        // Each chunk's length is stored in the character just before it. Index starts at -1 and is
        // bumped by one to skip that length character, the chunk is decoded, and index then lands
        // on the next length character, until the blob ends.
        while (true) {
            index++;
            decoded[count++] = decode(key, unmask(blob.substring(index, index + chunkLength)));
            if ((index += chunkLength) < length) {
                chunkLength = blob.charAt(index);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // Resets the walk for the second blob with its own first chunk length and key, so its
            // strings fill the array after the first blob's.
            blob = "";
            length = "".length();
            chunkLength = '\u001c';
            index = -1;
            key = 96;
            secondBlob = true;
        }
        lookupStrings = decoded;
    }

    public SoulGem(JavaPlugin ae) {
        itemName = YamlFile.CONFIG.getString(lookupStrings[3],lookupStrings[8]);
        // Only the material type of the matched stack is kept; amount and data value are set later
        // in getGem.
        itemType = AManager.matchMaterial(YamlFile.CONFIG.getString(lookupStrings[4],lookupStrings[6]),0,1).getType();
        lore = YamlFile.CONFIG.getStringList(lookupStrings[7], Collections.singletonList(lookupStrings[0]));
    }

    private static List<String> replaceLore(Integer level){
        boolean active = SoulsAPI.getActive();
        List<String> lores = new ArrayList<>(lore);
        // The copy keeps the original order; when souls are not active the unchanged config list
        // is returned instead, and an empty lore gives back an empty copy.
        for(int i = 0; i < lore.size(); i++){
            if(!active) return lore;
            String s = lore.get(i);
            if(s.contains(lookupStrings[5])){
                // Replaces every occurrence of the placeholder in the line, so level 5 turns each
                // one into "5".
                lores.set(i,s.replace(lookupStrings[5],level.toString()));
            }
        }
        return lores;
    }

    private static String replaceName(Integer level){
        return itemName.replace(lookupStrings[5],level.toString());
    }


    public static ItemStack getGem(Integer level){
        // The data value is cast to a byte, so config values outside -128..127 wrap; 300 becomes
        // 44.
        ItemStack item = new ItemBuilder(itemType, 1, (byte) YamlFile.CONFIG.getInt(lookupStrings[2], 0))
                .setName(replaceName(level))
                .setLore(replaceLore(level))
                .toItemStack().clone();
        // Custom model data only exists from version 1.14 on, which this number comparison encodes
        // as 1140.
        if(MinecraftVersion.getVersionNumber() >= 1140) {
            ItemMeta itemMeta = item.getItemMeta();
            itemMeta.setCustomModelData(YamlFile.CONFIG.getInt(lookupStrings[9], 0));
            item.setItemMeta(itemMeta);
        }
        // The level is stored as decimal text, such as "3" for level 3.
        return NBTapi.addNBTTag(lookupStrings[1],level+"", item);
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only a one-character array gets this extra flip.
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 9;
                    break;
            }
            // Each character is XORed with the key combined with a mask that repeats every seven
            // positions; with key 115, position 0 uses 115 ^ 52 = 71.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
