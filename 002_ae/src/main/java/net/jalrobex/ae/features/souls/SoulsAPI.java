package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class SoulsAPI {
    private static AdvancedEffect[] effects;
    private static final String[] STRINGS;

    /**
     * Does config allow souls?
     *
     * @return true if enabled, false if not
     */
    public static boolean isSoulsEnabled() {
        return YamlFile.CONFIG.getBoolean(STRINGS[2], true);
    }

    /**
     * Enables souls on the item
     *
     * @param itemStack
     * @return souls enabled on itemstack
     */
    @NotNull
    public static ItemStack enableSouls(ItemStack itemStack) {
        itemStack = NBTapi.addNBTTag(STRINGS[1], 0, itemStack);
        itemStack = NBTapi.addNBTTag(STRINGS[4], 0, itemStack);

        List<String> lore = null;
        if (itemStack.hasItemMeta()) {
            lore = itemStack.getItemMeta().hasLore() ? itemStack.getItemMeta().getLore() : new ArrayList<>();
        }

        YamlFile yamlFile = YamlFile.CONFIG;
        lore.add(yamlFile.getString(STRINGS[3],
                STRINGS[5]
                        ).replace(STRINGS[0], "0"));

        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);

        return itemStack;
    }

    /**
     * Gets how many souls are on the item
     *
     * @param itemStack
     * @return souls on the item
     */
    public static int getSoulsOnItem(ItemStack itemStack) {
        try {
            return NBTapi.getInt(STRINGS[4], itemStack);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isEnabled(ItemStack itemStack) {
        return NBTapi.contains(STRINGS[1], itemStack);
    }

    /**
     * Uses souls on item, removing them from the item's NBT tag.
     * Item's lore is also edited to show the new souls amount.
     *
     * @param itemStack
     * @param takeAway
     * @return itemstack with souls taken away
     */
    @NotNull
    public static ItemStack useSouls(ItemStack itemStack, int takeAway) {
        itemStack = NBTapi.addNBTTag(STRINGS[4], getSoulsOnItem(itemStack) - takeAway, itemStack);

        AdvancedEffect[] storedEffects = getEffects();
        ItemMeta meta = itemStack.getItemMeta();
        List<String> lore = meta.getLore();

        String original = ChatColor.stripColor(YamlFile.CONFIG.getString(STRINGS[3],
                STRINGS[5]
                        ).replace(STRINGS[0],
                        (getSoulsOnItem(itemStack) + takeAway) + ""
                        ));
        String modified = YamlFile.CONFIG.getString(STRINGS[3],
                        STRINGS[5]).replace(STRINGS[0],
                (getSoulsOnItem(itemStack)) + ""
                );
        lore = AManager.replaceInList(lore, original, modified);

        AdvancedEffect[] effectsCopy = storedEffects;
        meta.setLore(lore);
        itemStack.setItemMeta(meta);

        if (AdvancedEffect.shouldResetEffects()) {
            setEffects(new AdvancedEffect[3]);
        }
        return itemStack;
    }

    /**
     * Adds souls to an item
     *
     * @param itemStack
     * @param soulsAmount
     * @return itemstack with souls
     */
    public static ItemStack addSouls(ItemStack itemStack, int soulsAmount) {
        ItemStack updated = NBTapi.addNBTTag(STRINGS[4], getSoulsOnItem(itemStack) + soulsAmount, itemStack);

        ItemMeta meta = updated.getItemMeta();
        if (meta == null || !meta.hasLore()) return itemStack;
        List<String> lore = meta.getLore();
        lore = AManager.replaceInList(lore,
                ChatColor.stripColor(YamlFile.CONFIG.getString(STRINGS[3],
                        STRINGS[5]
                                ).replace(STRINGS[0],
                        (getSoulsOnItem(updated) - soulsAmount) + ""
                        )),
                YamlFile.CONFIG.getString(STRINGS[3],
                        STRINGS[5]).replace(STRINGS[0],
                        (getSoulsOnItem(updated)) + ""
                        ));
        meta.setLore(lore);
        updated.setItemMeta(meta);
        return updated;
    }

    /**
     * IMPORTANT: This sets the souls AMOUNT, not adds. So setting 100 souls
     * will set item's aount to 100 NO MATTER how many it had before.
     *
     * @param itemStack
     * @param soulsAmount
     * @return itemstack with set souls amount
     */
    public static ItemStack setSouls(ItemStack itemStack, int soulsAmount) {
        ItemStack updated = NBTapi.addNBTTag(STRINGS[4], soulsAmount, itemStack);

        ItemMeta meta = updated.getItemMeta();
        if (meta == null || !meta.hasLore()) return itemStack;
        List<String> lore = meta.getLore();
        lore = AManager.replaceInList(lore, ChatColor.stripColor(YamlFile.CONFIG.getString(STRINGS[3],
                STRINGS[5]
                        ).replace(STRINGS[0], getSoulsOnItem(itemStack) + "")), YamlFile.CONFIG.getString(STRINGS[3],
                STRINGS[5]
                        ).replace(STRINGS[0], getSoulsOnItem(updated) + "")
                                     );
        meta.setLore(lore);
        updated.setItemMeta(meta);
        return updated;
    }

    //Getters and setters
    public static void setEffects(AdvancedEffect[] effects) {
        SoulsAPI.effects = effects;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }

    static {
        String[] strings = new String[6];
        AdvancedEffect[] initialEffects = new AdvancedEffect[2];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunk = '\u0007';
        setEffects(initialEffects);
        int pos = -1;
        // first block of encoded strings; each chunk is followed by the length of the next one
        while (true) {
            pos++;
            strings[index++] = SoulsAPI.decodeString(61,
                    SoulsAPI.prepareChars(encoded.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(pos);
        }
        // second block of encoded strings, decoded with another seed
        encoded = "";
        length = "".length();
        chunk = '\u0005';
        pos = -1;
        while (true) {
            pos++;
            strings[index++] = SoulsAPI.decodeString(88,
                    SoulsAPI.prepareChars(encoded.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(pos);
        }
        STRINGS = strings;
    }

    private static char[] prepareChars(String string) {
        char[] c = string.toCharArray();
        if (c.length < 2) {
            char[] arrc = c;
            arrc[0] = (char) (arrc[0] ^ 61);
        }
        return c;
    }

    private static String decodeString(int seed, char[] chars) {
        int amount = chars.length;
        char[] c = chars;
        int s = seed;
        for (int i = 0; i < amount; ++i) {
            c[i] = (char) (c[i] ^ (s ^ (i % 7 == 0 ? 49 : (i % 7 == 1 ? 126 : (i % 7 == 2 ? 6 : (i % 7 == 3 ? 66 : (i % 7 == 4 ? 70 : (i % 7 == 5 ? 83 : 61))))))));
        }
        return new String(c).intern();
    }
}
