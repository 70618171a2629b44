package net.jalrobex.ae.features.alchemist;

import java.util.ArrayList;
import java.util.Iterator;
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
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.jetbrains.annotations.NotNull;

public class AlchemistInventory {
    private static final String path;
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[25];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\t';
        setGuarded(false);
        int pos = -1;
        outer:
        while (true) {
            int seed = 99;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String value = decode(seed, chars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        path = strings[7];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunk = '\u000e';
                        pos = -1;
                        break;
                }
                seed = 36;
                pos++;
                part = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
    }

    private static Inventory alchemistInventory;
    public static String inventoryTitle;
    public static ItemStack previewItem;
    public static ItemStack explanationItem;
    public static ItemStack confirmItem;
    public static ItemStack fillerItem;
    public static int playerFirstItemSlot, playerSecondItemSlot, previewItemSlot, explanationItemSlot, confirmItemSlot;
    private static boolean isPapiEnabled;
    private static boolean guarded;

    public AlchemistInventory() {
        boolean guard = isGuarded();
        PluginManager pluginManager = Bukkit.getPluginManager();
        isPapiEnabled = pluginManager.isPluginEnabled(strings[13]);
        inventoryTitle = YamlFile.ALCHEMIST.getString(strings[6]) == null ? strings[0]
                : YamlFile.ALCHEMIST.getString(strings[6]);
        alchemistInventory = Bukkit.createInventory(null,
                AManager.isMultipleOf(YamlFile.ALCHEMIST.getInt(strings[23], 27), 9) ? YamlFile.ALCHEMIST.getInt(strings[23]) : 27,
                ColorUtils.format(inventoryTitle));
        confirmItem = build(strings[4], null).clone();
        playerFirstItemSlot = YamlFile.ALCHEMIST.getInt(strings[21]);
        playerSecondItemSlot = YamlFile.ALCHEMIST.getInt(strings[24]);
        previewItemSlot = YamlFile.ALCHEMIST.getInt(strings[9]);
        explanationItemSlot = YamlFile.ALCHEMIST.getInt(strings[11]);
        confirmItemSlot = YamlFile.ALCHEMIST.getInt(strings[14]);
        if (!AdvancedEffect.isNotGuarded()) {
            setGuarded(!guard);
        }
    }

    public static void setGuarded(boolean value) {
        guarded = value;
    }

    public static boolean isGuarded() {
        return guarded;
    }

    public static boolean isNotGuarded() {
        return !isGuarded();
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 16;
        return chars;
    }

    private static int mask(int idx) {
        return switch (idx % 7) {
            case 0 -> 86;
            case 1 -> 12;
            case 2 -> 108;
            case 3 -> 46;
            case 4 -> 34;
            case 5 -> 40;
            default -> 16;
        };
    }

    private static String decode(int seed, char[] in) {
        for (int i = 0; i < in.length; i++)
            in[i] ^= (char) (seed ^ mask(i));
        return new String(in).intern();
    }

    public static void open(Player player) {
        previewItem = build(strings[16], player);
        boolean guard = isGuarded();
        explanationItem = build(strings[19], player);
        // Filler
        if (YamlFile.ALCHEMIST.getBoolean(strings[1]))
        {
            fillerItem = build(strings[22], player);
            for (int k = 0; k < getAlchemistInventory().getSize(); k++) {
                getAlchemistInventory().setItem(k, NBTapi.addNBTTag(strings[3], strings[15], getFillerItem()));
                if (guard)
                    return;
            }
        }
        // Player items
        getAlchemistInventory().setItem(getPlayerFirstItemSlot(), new ItemStack(Material.AIR));
        getAlchemistInventory().setItem(getPlayerSecondItemSlot(), new ItemStack(Material.AIR));
        // Preview item
        getAlchemistInventory().setItem(getPreviewItemSlot(), NBTapi.addNBTTag(strings[3], strings[15], getPreviewItem()));
        // Explanation item
        getAlchemistInventory().setItem(getExplanationItemSlot(), getExplanationItem());
        // Sound
        PlayAESound.playSound(player, YamlFile.ALCHEMIST.getString(strings[12], strings[2]));
        // Open
        player.openInventory(AManager.cloneInventory(getAlchemistInventory(), getInventoryTitle()));
    }

    public static boolean isAlchemistInventory(@NotNull InventoryView inventoryView) {
        if (!inventoryView.getTitle().equals(getInventoryTitle()))
            return false;
        if (inventoryView.getItem(0) == null)
            return false;
        if (!NBTapi.contains(strings[8], inventoryView.getItem(0)))
            return false;
        return inventoryView.getTopInventory().getSize() == YamlFile.ALCHEMIST.getInt(strings[23], 27);
    }

    public static ItemStack build(String name, @Nullable Player papiPlayer) {
        boolean guard = isGuarded();
        String displayName = MCI.color(YamlFile.ALCHEMIST.getString(path + name + strings[17]));
        if (isPapiEnabled && papiPlayer != null)
            displayName = PlaceholderAPI.setPlaceholders(papiPlayer, displayName);
        List<String> lore = new ArrayList<>();
        Iterator<String> lines = YamlFile.ALCHEMIST.getStringList(path + name + strings[10]).iterator();
        int modelData;
        while (true) {
            if (lines.hasNext()) {
                String s = ChatColor.translateAlternateColorCodes('&', lines.next());
                if (guard) {
                    modelData = isPapiEnabled ? 1 : 0;
                    break;
                }
                if (isPapiEnabled && papiPlayer != null)
                    s = PlaceholderAPI.setPlaceholders(papiPlayer, s);
                lore.add(s);
                if (!guard)
                    continue;
                AdvancedEffect.setGuarded(!AdvancedEffect.isNotGuarded());
            }
            modelData = YamlFile.ALCHEMIST.getInt(path + name + strings[18]);
            break;
        }
        byte data = (byte) YamlFile.ALCHEMIST.getInt(path + name + strings[20]);
        ItemStack item = NBTapi.addNBTTag(strings[8], strings[15], AManager.matchMaterial(YamlFile.ALCHEMIST.getString(path + name + strings[5]), 1, data));
        return new ItemBuilder(item)
                .setName(displayName)
                .setLore(lore)
                .setCustomModelData(modelData)
                .toItemStack();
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

}
