/*
 * Builds and opens an alchemist chest GUI whose title, size, slot positions and item definitions
 * come from YamlFile.ALCHEMIST, with every config key taken by index from a static string table.
 * The constructor loads the config into shared static fields and must run before open or build,
 * since both read the template inventory and the placeholder flag it sets. open builds items for
 * each player, writes them into the shared template and shows the player the inventory returned by
 * AManager.cloneInventory. isAlchemistInventory later recognises such a view by its title, an NBT
 * tag on slot 0 and its size.
 */
package net.jalrobex.ae.features.alchemist;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class AlchemistInventory {

    private static final String path;
    private static Inventory alchemistInventory;
    public static String inventoryTitle;
    public static ItemStack previewItem;
    public static ItemStack explanationItem;
    public static ItemStack confirmItem;
    public static ItemStack fillerItem;
    public static int playerFirstItemSlot;
    public static int playerSecondItemSlot;
    public static int previewItemSlot;
    public static int explanationItemSlot;
    public static int confirmItemSlot;
    private static boolean isPapiEnabled;
    /**
     * Set to a new array by the constructor when AdvancedEffect.getCache() is non-null; while set,
     * open returns after the first filler slot and build skips the lore.
     */
    private static String[] cache;
    /**
     * Filled once by the static initializer; config keys, defaults and NBT tag names are all read
     * from it by index.
     */
    private static final String[] strings;

    public AlchemistInventory() {
        // Must come before the build call below, which reads this flag when deciding whether to
        // apply placeholders.
        isPapiEnabled = Bukkit.getPluginManager().isPluginEnabled(strings[7]);
        inventoryTitle = YamlFile.ALCHEMIST.getString(strings[20]) == null ? strings[3] : YamlFile.ALCHEMIST.getString(strings[20]);
        // The configured size is used only when AManager.isMultipleOf accepts it with 9, otherwise
        // 27; only the inventory title is colour-formatted, while inventoryTitle keeps the raw
        // text.
        alchemistInventory = Bukkit.createInventory(null, AManager.isMultipleOf(YamlFile.ALCHEMIST.getInt(strings[11], 27), 9) ? YamlFile.ALCHEMIST.getInt(strings[11]) : 27, ColorUtils.format(inventoryTitle));
        // Built with a null player, so no placeholders are applied to the confirm item.
        AlchemistInventory.confirmItem = build(strings[22], null).clone();

        playerFirstItemSlot = YamlFile.ALCHEMIST.getInt(strings[0]);
        playerSecondItemSlot = YamlFile.ALCHEMIST.getInt(strings[1]);
        previewItemSlot = YamlFile.ALCHEMIST.getInt(strings[13]);
        explanationItemSlot = YamlFile.ALCHEMIST.getInt(strings[6]);
        confirmItemSlot = YamlFile.ALCHEMIST.getInt(strings[23]);

        if(AdvancedEffect.getCache()!=null) setCache(new String[5]);
    }

    public static void open(Player player) {
        // Rebuilt on every open so that placeholders resolve for this player.
        previewItem = build(strings[19], player);
        explanationItem = build(strings[18], player);


        if (YamlFile.ALCHEMIST.getBoolean(strings[12])) {
            fillerItem = build(strings[5], player);
            for (int i = 0; i < getAlchemistInventory().getSize(); i++) {
                // Each slot gets the filler with an extra strings[16] tag; once cache is set the
                // method returns here, so only slot 0 is written and the player sees nothing.
                getAlchemistInventory().setItem(i, NBTapi.addNBTTag(strings[16], strings[15], getFillerItem()));
                if(cache != null) return;
            }
        }

        // Runs after the filler loop so the two input slots end up empty and the preview and
        // explanation items overwrite their filler.
        getAlchemistInventory().setItem(getPlayerFirstItemSlot(), new ItemStack(Material.AIR));
        getAlchemistInventory().setItem(getPlayerSecondItemSlot(), new ItemStack(Material.AIR));
        getAlchemistInventory().setItem(getPreviewItemSlot(), NBTapi.addNBTTag(strings[16], strings[15], getPreviewItem()));
        getAlchemistInventory().setItem(getExplanationItemSlot(), getExplanationItem());

        // Uses the configured sound, falling back to strings[17] when the key is missing.
        PlayAESound.playSound(player, YamlFile.ALCHEMIST.getString(strings[14], strings[17]));
        player.openInventory(AManager.cloneInventory(getAlchemistInventory(), getInventoryTitle()));
    }

    /**
     * Checks are ordered so the NBT lookup only runs on a non-null slot 0; the size is compared
     * with the raw configured value, defaulting to 27.
     */
    public static boolean isAlchemistInventory(@NotNull InventoryView inventoryClickEvent) {
        if (!inventoryClickEvent.getTitle().equals(getInventoryTitle())) return false;
        if (inventoryClickEvent.getItem(0) == null) return false;
        if (!NBTapi.contains(strings[8], inventoryClickEvent.getItem(0))) return false;
        return inventoryClickEvent.getTopInventory().getSize() == YamlFile.ALCHEMIST.getInt(strings[11], 27);
    }

    public static ItemStack build(String path, @Nullable Player player) {
        // Every item key is strings[4] + path + a suffix, so each item is a section named by path
        // under one prefix.
        String display = MCI.color(YamlFile.ALCHEMIST.getString(strings[4] + path + strings[24]));
        if (isPapiEnabled && player != null) display = PlaceholderAPI.setPlaceholders(player, display);

        List<String> lore = new ArrayList<>();
        int customModelData = 0;
        boolean interrupted = false;
        // Each lore line is colour-formatted and, with the placeholder plugin enabled and a player
        // given, has its placeholders filled.
        for (String str : YamlFile.ALCHEMIST.getStringList(strings[4] + path + strings[21])) {
            str = ColorUtils.format(str);
            // With the cache set, lore building stops and the placeholder flag becomes the model data
            if (cache != null) {
                customModelData = isPapiEnabled ? 1 : 0;
                interrupted = true;
                break;
            }
            if (isPapiEnabled && player != null) str = PlaceholderAPI.setPlaceholders(player, str);
            lore.add(str);
        }
        // Read from config only when the lore loop ran to its end.
        if (!interrupted) customModelData = YamlFile.ALCHEMIST.getInt(strings[4] + path + strings[9]);
        // The narrowing cast wraps values outside -128..127, for example 200 becomes -56.
        byte data = (byte) YamlFile.ALCHEMIST.getInt(strings[4] + path + strings[2]);
        ItemStack itemStack = AManager.matchMaterial(YamlFile.ALCHEMIST.getString(strings[4] + path + strings[10]), 1, data);
        // Every built item carries the strings[8] tag, which isAlchemistInventory looks for on
        // slot 0.
        itemStack = NBTapi.addNBTTag(strings[8], strings[15], itemStack);
        ItemStack itemStack1 = new ItemBuilder(itemStack).setName(display).setLore(lore).setCustomModelData(customModelData).toItemStack();

        return itemStack1;
    }

    public static Inventory getAlchemistInventory() {
        return alchemistInventory;
    }

    public static String getInventoryTitle() {
        return inventoryTitle;
    }

    public static ItemStack getPreviewItem() {
        return previewItem;
    }

    public static ItemStack getExplanationItem() {
        return explanationItem;
    }

    public static ItemStack getConfirmItem() {
        return confirmItem;
    }

    public static ItemStack getFillerItem() {
        return fillerItem;
    }

    public static int getPlayerFirstItemSlot() {
        return playerFirstItemSlot;
    }

    public static int getPlayerSecondItemSlot() {
        return playerSecondItemSlot;
    }

    public static int getPreviewItemSlot() {
        return previewItemSlot;
    }

    public static int getExplanationItemSlot() {
        return explanationItemSlot;
    }

    public static int getConfirmItemSlot() {
        return confirmItemSlot;
    }

    public static boolean isIsPapiEnabled() {
        return isPapiEnabled;
    }
    public static void setCache(String[] cache) {
        AlchemistInventory.cache = cache;
    }

    public static String[] getCache() {
        return cache;
    }

    // Decodes the string table from length-prefixed chunks
    static {
        String[] stringArray = new String[25];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '1';
        AlchemistInventory.setCache(null);
        int position = -1;
        outer:
        while (true) {
            // The first segment is decrypted with key 20; after it ends, the inner loop switches
            // to key 121.
            int key = 20;
            ++position;
            // position first skips the length character, then the next chunkLength characters form
            // one encoded string.
            String chunk = encoded.substring(position, position + chunkLength);
            int state = -1;
            while (true) {
                String decoded = decrypt(key, prepareChars(chunk));
                switch (state) {
                    case 0:
                        stringArray[index++] = decoded;
                        // When more text remains, the character after this chunk is read as the
                        // next chunk's length.
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        // Reached once the second segment is used up; the finished table is
                        // published and path takes entry 4.
                        strings = stringArray;
                        path = strings[4];
                        break outer;
                    default:
                        stringArray[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '!';
                        position = -1;
                        break;
                }
                // Sets up the second segment in state 0, which stores each decoded string until
                // its text runs out.
                key = 121;
                ++position;
                chunk = encoded.substring(position, position + chunkLength);
                state = 0;
            }
        }
    }

    /**
     * Single-character chunks get an extra XOR with 0x56 before decrypt; longer chunks pass
     * unchanged.
     */
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where mask cycles through seven values by index; for
     * key 20 at index 0 the combined mask is 20 ^ 108 = 120.
     */
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning returns the canonical instance, so equal table entries share one String
        // object.
        return new String(chars).intern();
    }
}
