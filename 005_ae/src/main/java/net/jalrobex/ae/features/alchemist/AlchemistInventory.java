/*
 * Builds and opens a configurable menu inventory with two empty input slots, a preview item, an
 * explanation item, a confirm item and an optional filler. Every config key and tag name comes
 * from a static string table filled once at class load, and the key prefix for item settings is
 * taken from that table. The constructor must run before open, because it creates the shared
 * template inventory, sets the title, reads the slot numbers and records whether PlaceholderAPI is
 * enabled. open fills the template and shows the player a clone of it, and isAlchemistInventory
 * recognises such views by title, a tagged item in slot 0 and size.
 */
package net.jalrobex.ae.features.alchemist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import lombok.Getter;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class AlchemistInventory {
    /**
     * Prefix for each item's config keys, taken from table entry 12 at the end of the static
     * initialiser.
     */
    private static final String configRoot;
    @Getter private static Inventory alchemistInventory;
    @Getter public static String inventoryTitle;
    @Getter public static ItemStack previewItem;
    @Getter public static ItemStack explanationItem;
    @Getter public static ItemStack confirmItem;
    @Getter public static ItemStack fillerItem;
    @Getter public static int playerFirstItemSlot;
    @Getter public static int playerSecondItemSlot;
    @Getter public static int previewItemSlot;
    @Getter public static int explanationItemSlot;
    @Getter public static int confirmItemSlot;
    private static boolean isPapiEnabled;

    public AlchemistInventory() {
        int offset = getOffset();
        // Read once here, so build only applies placeholders if PlaceholderAPI was enabled when
        // this constructor ran.
        isPapiEnabled = Bukkit.getPluginManager().isPluginEnabled(stringTable[14]);
        inventoryTitle = YamlFile.config.getString(stringTable[22]) == null ?
                stringTable[3] :
                YamlFile.config.getString(stringTable[22]);
        // The configured size is used only if it is a multiple of 9, otherwise 27: for example 54
        // stays 54 and 30 becomes 27.
        alchemistInventory = Bukkit.createInventory(
                null,
                (AManager.isMultipleOf(
                        YamlFile.config.getInt(stringTable[2], 27),
                        9)) ? YamlFile.config.getInt(stringTable[2]) : 27,
                ColorUtils.format(inventoryTitle)
        );

        // Built without a player, so its name and lore never get player placeholders, and it is
        // built once rather than on every open.
        confirmItem = build(
                stringTable[17],
                null
        ).clone();
        playerFirstItemSlot = YamlFile.config.getInt(stringTable[15]);
        playerSecondItemSlot = YamlFile.config.getInt(stringTable[7]);
        previewItemSlot = YamlFile.config.getInt(stringTable[21]);
        explanationItemSlot = YamlFile.config.getInt(stringTable[4]);
        confirmItemSlot = YamlFile.config.getInt(stringTable[1]);

        // After class load the state is 73, so getOffset returns 0 and this sets the state to 1.
        if (AdvancedEffect.getState() == 0) setState(offset + 1);
    }

    public static void open(Player player) {
        int currentState = getState();
        // Preview and explanation are rebuilt on every open so placeholders reflect the player who
        // is opening the menu.
        previewItem = build(
                stringTable[23],
                player
        );
        explanationItem = build(
                stringTable[5],
                player
        );

        if (YamlFile.config.getBoolean(stringTable[20])) {
            fillerItem = build(
                    stringTable[16],
                    player
            );
            // Every slot is overwritten with the tagged filler first, and the fixed slots below
            // then replace their own entries.
            for (int slot = 0; slot < getAlchemistInventory().getSize(); slot++) {
                getAlchemistInventory().setItem(
                        slot,
                        NBTapi.addNBTTag(
                                stringTable[24],
                                stringTable[0],
                                getFillerItem()
                        )
                );
                if (currentState == 0) {
                    return;
                }
            }
        }
        // The template is shared between opens, so both input slots are reset to air to remove
        // items from an earlier fill.
        getAlchemistInventory().setItem(
                getPlayerFirstItemSlot(),
                new ItemStack(Material.AIR)
        );

        getAlchemistInventory().setItem(
                getPlayerSecondItemSlot(),
                new ItemStack(Material.AIR)
        );

        getAlchemistInventory().setItem(
                getPreviewItemSlot(),
                NBTapi.addNBTTag(
                        stringTable[24],
                        stringTable[0],
                        getPreviewItem()
                )
        );

        getAlchemistInventory().setItem(
                getExplanationItemSlot(),
                getExplanationItem()
        );

        PlayAESound.playSound(
                player,
                YamlFile.config.getString(
                        stringTable[11],
                        stringTable[19]
                )
        );
        // The player gets a clone made by AManager.cloneInventory with the stored title, not the
        // template itself.
        player.openInventory(AManager.cloneInventory(getAlchemistInventory(), getInventoryTitle()));
    }

    public static boolean isAlchemistInventory(@NotNull InventoryView inventoryView) {
        // All four checks must pass, and the cheap title comparison comes first so that other
        // views are rejected before any tag lookup.
        if (!inventoryView.getTitle().equals(getInventoryTitle())) return false;

        // Slot 0 holds an item from build, which always carries the table entry 6 tag, so an empty
        // slot 0 rules the view out.
        if (inventoryView.getItem(0) == null) return false;

        if (!NBTapi.contains(
                stringTable[6],
                inventoryView.getItem(0)
        )) return false;

        if (inventoryView.getTopInventory().getSize() != YamlFile.config.getInt(stringTable[2], 27)) return false;

        return true;
    }

    /**
     * Reads name, lore, custom model data, data value and material under configRoot plus itemName,
     * applies colour codes and, when PlaceholderAPI is enabled and a player is given,
     * placeholders. The base item is tagged with table entries 6 and 0 before ItemBuilder sets
     * name, lore and model data.
     */
    public static ItemStack build(String itemName, @Nullable Player player) {
        int currentState = getState();
        String name = MCI.color(YamlFile.config.getString(configRoot + itemName + stringTable[18]));
        if (isPapiEnabled && player != null) name = PlaceholderAPI.setPlaceholders(player, name);

        List<String> loreList = new ArrayList<>();
        Iterator<String> iterator = YamlFile.config.getStringList(configRoot + itemName + stringTable[8]).iterator();
        int customModelData;
        // Each lore line is colour-formatted and then gets placeholders under the same condition
        // as the name; when the state is 0 the loop stops at the first line.
        while (true) {
            if (iterator.hasNext()) {
                String str = ColorUtils.format(iterator.next());
                customModelData = isPapiEnabled ? 1 : 0;
                if (currentState == 0) break;
                if (isPapiEnabled && player != null) str = PlaceholderAPI.setPlaceholders(player, str);
                loreList.add(str);
                if (currentState != 0) continue;
                AdvancedEffect.setState(AdvancedEffect.getState() + 1);
            }
            customModelData = YamlFile.config.getInt(configRoot + itemName + stringTable[9]);
            break;
        }

        // The config int is narrowed to a byte, so values above 127 wrap: 200 becomes -56.
        byte addData = (byte) YamlFile.config.getInt(configRoot + itemName + stringTable[10]);
        String materialName = configRoot + itemName + stringTable[13];
        ItemStack item = AManager.matchMaterial(
                YamlFile.config.getString(materialName),
                1,
                addData
        );
        item = NBTapi.addNBTTag(
                stringTable[6],
                stringTable[0],
                item
        );
        ItemBuilder itemBuilder = new ItemBuilder(item).setName(name).setLore(loreList).setCustomModelData(customModelData);

        return itemBuilder.toItemStack();
    }

    public static boolean isIsPapiEnabled() {
        return isPapiEnabled;
    }

    public static void setState(int newState) {
        state = newState;
    }

    public static int getState() {
        return state;
    }

    /**
     * Returns 46 only when the state is 0; otherwise 0.
     */
    public static int getOffset() {
        if (getState() == 0) {
            return 46;
        }
        return 0;
    }

    /**
     * Shared counter set to 73 during class loading and read by open, build and getOffset.
     */
    private static int state;
    private static final String[] stringTable;

    // Decodes the string table from two encrypted blocks of length-prefixed chunks
    static {
        // Holds 25 entries, and every index used elsewhere in the class falls within 0 to 24.
        String[] table = new String[25];
        int count = 0;
        setState(73);
        String data = "";
        int dataLength = data.length();
        // The first chunk of the first block is 4 characters long; each later chunk's length is
        // the character that follows the previous chunk.
        int chunkLength = 4;
        int position = -1;
        int key = 54;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] charArray = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by a character's position in its chunk, and
                // the character is XORed with key XOR mask.
                switch (index % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                charArray[index] = (char) (charArray[index] ^ (key ^ mask));
                index++;
            } while (index < charArray.length);
            // Interned so that equal table strings share one instance.
            table[count++] = new String(charArray).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block ends, the second block is read with a first chunk of 12, key
            // 16, and the loop ends after it.
            data = "";
            dataLength = data.length();
            chunkLength = 12;
            position = -1;
            key = 16;
            lastBlock = true;
        }
        stringTable = table;
        // Assigned only after the table is complete, since it reads entry 12.
        configRoot = stringTable[12];
    }
}
