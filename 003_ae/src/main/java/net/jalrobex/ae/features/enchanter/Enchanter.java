package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ConfigItemCreator;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class Enchanter {

    private static final HashMap<String, String> itemBuilderPaths;
    private static final String[] lookupStrings;

    public static class Holder implements InventoryHolder {
        @Override
        @NotNull
        public Inventory getInventory() {
            return null;
        }
    }

    public static void openForPlayer(Player player) {
        if (!Core.getInstance().isEnabled()) return;

        List<String> disabledWorlds = YamlFile.ENCHANTER.getStringList(lookupStrings[10], Collections.singletonList(lookupStrings[24]));
        if (disabledWorlds.contains(player.getWorld().getName())) {
            Lang.sendMessage(player, lookupStrings[0]);
            return;
        }
        player.openInventory(updateInventory(player));
    }

    private static Inventory updateInventory(Player player) {
        ArrayList<Integer> validSizes = new ArrayList<>(Arrays.asList(9, 27, 36, 45, 54));
        String key = PaymentHandler.getEnchanterKey();

        int invSize = YamlFile.ENCHANTER.getInt(lookupStrings[3], 27);
        invSize = MathUtils.clamp(invSize, 9, 54);
        if (invSize % 9 != 0) {
            invSize = MathUtils.getClosestInt(invSize, validSizes);
        }

        String inventoryName;
        if (YamlFile.ENCHANTER.getString(lookupStrings[35]) == null) {
            inventoryName = lookupStrings[13];
        } else {
            inventoryName = YamlFile.ENCHANTER.getString(lookupStrings[35]);
        }

        Inventory inv = Bukkit.createInventory(new Holder(), invSize, ColorUtils.format(inventoryName));

        Set<String> enchanterSection = YamlFile.ENCHANTER.getKeys(lookupStrings[21]);
        for (String pathKey : enchanterSection) {
            if (MathUtils.isInteger(pathKey) && (inv.getSize() <= Integer.parseInt(pathKey) || Integer.parseInt(pathKey) < 0)) {
                Core.getInstance().getLogger().warning(lookupStrings[5] + Integer.parseInt(pathKey) + lookupStrings[29] + inv.getSize() + lookupStrings[30]);
                if (key != null) continue;
            }

            int cost;
            try {
                String costPath = YamlFile.ENCHANTER.getString(lookupStrings[28] + pathKey + lookupStrings[14]);
                cost = Integer.parseInt(costPath.split("")[1]);
            } catch (Exception e) {
                cost = 0;
            }

            int requiredExperience = cost;
            int level = new ExperienceManager(player).getTotalExperience();
            itemLoop:
            while (true) {
                int levelRequired = requiredExperience - level;

                HashMap<String, String> placeholders = new HashMap<>();
                placeholders.put(lookupStrings[20], levelRequired <= 0 ? "" : AManager.formatNumber(levelRequired));
                placeholders.put(lookupStrings[17], AManager.formatNumber(cost) + "");
                placeholders.put(lookupStrings[33], player.getName());
                placeholders.put(lookupStrings[25], AManager.formatNumber(new ExperienceManager(player).getTotalExperience()));

                AdvancedGroup enchantGroup = AdvancedGroup.matchGroup(YamlFile.ENCHANTER.getString(lookupStrings[28] + pathKey + lookupStrings[31]));
                placeholders.put(lookupStrings[2], AEnchants.getGroupList(enchantGroup).size() + "");

                ItemStack item = ConfigItemCreator.fromConfigSection(YamlFile.ENCHANTER.getConfig(), lookupStrings[28] + pathKey, placeholders, itemBuilderPaths);
                if (item == null && key != null) break;

                String[] splitKey = pathKey.split("");
                if (splitKey.length == 1) {
                    inv.setItem(Integer.parseInt(pathKey), item);
                    if (key != null) break;
                }

                // Keys that split into several parts fill a range of slots
                int slotValue = Integer.parseInt(splitKey[0]);
                while (slotValue < Integer.parseInt(splitKey[1])) {
                    requiredExperience = slotValue;
                    level = inv.getSize();
                    if (key == null) continue itemLoop;
                    if (slotValue >= inv.getSize()) {
                        Core.getInstance().getLogger().warning(lookupStrings[5] + slotValue + lookupStrings[29] + inv.getSize() + lookupStrings[26]);
                    } else if (inv.getItem(slotValue) == null) {
                        inv.setItem(slotValue, item.clone());
                    }
                    ++slotValue;
                }
                if (key == null) return inv;
                break;
            }
        }

        return inv;
    }

    // Decodes the lookup strings, then fills the item builder path mapping
    static {
        String[] decoded = new String[37];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u001b';
        int index = -1;
        outer:
        while (true) {
            int key = 74;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        lookupStrings = decoded;
                        itemBuilderPaths = new HashMap<>();
                        itemBuilderPaths.put(lookupStrings[6], lookupStrings[9]);
                        itemBuilderPaths.put(lookupStrings[23], lookupStrings[15]);
                        itemBuilderPaths.put(lookupStrings[12], lookupStrings[11]);
                        itemBuilderPaths.put(lookupStrings[22], lookupStrings[22]);
                        itemBuilderPaths.put(lookupStrings[36], lookupStrings[36]);
                        itemBuilderPaths.put(lookupStrings[18], lookupStrings[16]);
                        itemBuilderPaths.put(lookupStrings[27], lookupStrings[1]);
                        itemBuilderPaths.put(lookupStrings[32], lookupStrings[34]);
                        itemBuilderPaths.put(lookupStrings[19], lookupStrings[19]);
                        itemBuilderPaths.put(lookupStrings[4], lookupStrings[4]);
                        itemBuilderPaths.put(lookupStrings[7], lookupStrings[8]);
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u000e';
                        index = -1;
                        break;
                }
                key = 22;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toCharBuffer(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 40;
        }

        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 40;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
