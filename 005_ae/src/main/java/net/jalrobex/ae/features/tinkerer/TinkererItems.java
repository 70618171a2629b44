/*
 * Builds the Tinkerer's output item and three kinds of dust item as ItemStacks. Material, name,
 * lore, custom model data and glow come from YAML config sections, and each item is tagged with
 * NBT values. Every config key and placeholder is read from the strings table, which the static
 * initializer fills before any builder can run. The static state, read through getState and
 * getCheckValue and raised by secretDust, decides how far the lore loops run. While state is 0
 * every lore line is written; otherwise lore stops after its first line, and getOutputItem then
 * returns the item without its meta.
 */
package net.jalrobex.ae.features.tinkerer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class TinkererItems {
    /**
     * Starts at 0 in the static initializer and is only raised by secretDust; the builders branch
     * on it during their lore loops.
     */
    private static int state;
    /**
     * Holds 40 entries; the code indexes it from 0 to 39.
     */
    private static final String[] strings;

    // Unpacks the string table: each chunk is XOR-decoded with a key and a 7-value rolling mask
    static {
        // Sized to the total number of entries across both packed segments.
        String[] decoded = new String[40];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        setState(0);
        // Length of the first chunk, 39 characters. Each later chunk's length is read from the
        // character that follows the chunk.
        char chunkLength = '\'';
        int position = -1;
        outer:
        while (true) {
            // The first segment is decoded with key 115; the second switches to key 23.
            int key = 115;
            position++;
            String piece = packed.substring(position, position + chunkLength);
            // -1 marks the first packed segment and 0 the second. Finishing the second segment is
            // what assigns strings and leaves the outer loop.
            int mode = -1;
            while (true) {
                char[] chars = piece.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 68;
                            break;
                        case 1:
                            mask = 57;
                            break;
                        case 2:
                            mask = 101;
                            break;
                        case 3:
                            mask = 26;
                            break;
                        case 4:
                            mask = 9;
                            break;
                        case 5:
                            mask = 114;
                            break;
                        default:
                            mask = 105;
                            break;
                    }
                    // Each character is XORed with the key combined with the mask for its
                    // position. For example, index 8 gives 8 % 7 = 1, so mask 57 applies.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                // Interning lets identical decoded keys share one String instance.
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        // The first segment is exhausted, so the cursor is reset onto the second
                        // segment with chunk length 23.
                        packed = "";
                        packedLength = packed.length();
                        chunkLength = '\u0017';
                        position = -1;
                        break;
                }
                key = 23;
                position++;
                piece = packed.substring(position, position + chunkLength);
                mode = 0;
            }
        }
    }

    /**
     * Converts the supplied item into an amount with TinkererFormula, then builds the matching
     * output item for the player.
     */
    public static ItemStack output(Player p, final ItemStack add) {
        final int beforeMph = TinkererFormula.getAmountForItem(add);

        ItemStack toGive = getOutputItem(p, beforeMph);
        return toGive;
    }

    public static ItemStack getOutputItem(Player p, int forgedMph) {
        // Gives 45 while state is 0 and 0 otherwise; 0 makes the lore loop return early.
        int checkVal = getCheckValue();
        int firstClone = forgedMph;
        String phText = AManager.formatNumber(firstClone);
        // Picks one of two config sub-paths under the strings[16] prefix. It uses strings[25] when
        // the setting at strings[7] equals it, ignoring case, and strings[31] otherwise.
        String route = strings[16] + (YamlFile.TINKERER.getString(strings[7]).equalsIgnoreCase(strings[25]) ? strings[25] : strings[31]);
        ItemStack returned =
                AManager.matchMaterial(YamlFile.TINKERER.getString(route + strings[8]), 1,
                        (byte) YamlFile.TINKERER.getInt(route + strings[35]));
        ItemMeta im = returned.getItemMeta();

        // Without meta there is nowhere to put name, lore or NBT, so the bare material item is
        // returned.
        if (im == null) return returned;
        im.setDisplayName(ColorUtils.format(YamlFile.TINKERER.getString(route + strings[2])
                .replace(strings[5], phText + "").replace(strings[18], p.getDisplayName())));
        // setCustomModelData is only called at version number 1140 and above, because older
        // ItemMeta lacks it; the model data defaults to 0.
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            im.setCustomModelData(YamlFile.TINKERER.getInt(route + strings[34], 0));
        }
        List<String> newLore = new ArrayList<String>();
        for (final String s : YamlFile.TINKERER.getStringList(route + strings[10])) {
            newLore.add(ColorUtils.format(s.replace(strings[5], phText + "").replace(strings[18], p.getDisplayName())));
            // When checkVal is 0, the item returns after the first line, before setItemMeta, so
            // none of the meta edits are applied. An empty lore list skips this and yields a
            // complete item with no lore.
            if (checkVal == 0) return returned;
            if (checkVal == 0) break;
        }
        im.setLore(newLore);
        returned.setItemMeta(im);
        // Stores the raw, unformatted amount as a string. For example, 1500 is stored as "1500",
        // whatever formatNumber produced for the display text.
        returned = NBTapi.addNBTTag(strings[15], "" + forgedMph, returned);

        return returned;
    }

    /**
     * Builds the mystery dust entirely from the DUST_ITEMS config. Its strings[3] NBT tag records
     * the boolean setting at strings[0] as "true" or "false".
     */
    public static ItemStack mysteryDust() {
        int checkVal = getState();

        final List<String> strings2 = new ArrayList<String>();
        for (final String s : YamlFile.DUST_ITEMS.getStringList(strings[38])) {
            strings2.add(ColorUtils.format(s));
            if (checkVal != 0) break;
        }

        final ItemBuilder build = new ItemBuilder(AManager.matchMaterial(YamlFile.DUST_ITEMS.getString(strings[39]), 1,
                (byte) YamlFile.DUST_ITEMS.getInt(strings[28])))
                .setName(YamlFile.DUST_ITEMS.getString(strings[29]))
                .setLore(strings2)
                .setCustomModelData(YamlFile.DUST_ITEMS.getInt(strings[6], 0))
                .setGlowing(YamlFile.DUST_ITEMS.getBoolean(strings[27], false))
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .addNBTTag(strings[3], String.valueOf(YamlFile.DUST_ITEMS.getBoolean(strings[0], false)));
        return build.toItemStack();
    }

    public static ItemStack secretDust(@NotNull AdvancedGroup forGroup) {
        int checkVal = getState();
        final ConfigurationSection groupItem;
        // A group-specific section in the groups file takes precedence; otherwise the shared
        // DUST_ITEMS section is used.
        if (GroupsFile.getInstance().contains(strings[11] + forGroup.getName() + strings[22])) {
            groupItem = GroupsFile.getInstance().getConfigSection(strings[11] + forGroup.getName() + strings[22]);
        } else {
            groupItem = YamlFile.DUST_ITEMS.getConfigSection(strings[30]);
        }

        final List<String> strings2 = new ArrayList<>();
        for (final String s : groupItem.getStringList(strings[13])) {
            strings2.add(ColorUtils.format(GroupsFile.getInstance().replace(s, forGroup)));
            if (checkVal != 0) break;
        }

        // requireNonNull turns an unresolved material into an immediate NullPointerException
        // instead of a null passed into ItemBuilder.
        final ItemStack build = new ItemBuilder(Objects.requireNonNull(AManager.matchMaterial(groupItem.getString(strings[24]), 1,
                (byte) groupItem.getInt(strings[9]))))
                .setName(ColorUtils.format(GroupsFile.getInstance().replace(groupItem.getString(strings[23]), forGroup)))
                .setLore(strings2)
                .setCustomModelData(groupItem.getInt(strings[14], 0))
                .addNBTTag(strings[33], forGroup.getName())
                .addNBTTag(strings[32], forGroup.getName())
                .addNBTTag(strings[3], String.valueOf(groupItem.getBoolean(strings[17], false)))
                .setGlowing(groupItem.getBoolean(strings[12], false))
                .addItemFlag(ItemFlag.HIDE_ENCHANTS).toItemStack();
        // Raising state here makes every later lore loop in this class stop after its first line.
        if (AdvancedEffect.getCheckValue() == 0) {
            checkVal += 1;
            setState(checkVal);
        }
        return build;
    }

    public static ItemStack magicDust(@NotNull AdvancedGroup forGroup) {
        int checkVal = getState();
        // The chance is read once, so the lore placeholder and the NBT tag always carry the same
        // number. For example, 35 appears as "35" in both.
        int dustPercent = forGroup.getMagicDustChance();

        final List<String> strings2 = new ArrayList<String>();
        for (final String s : YamlFile.DUST_ITEMS.getStringList(strings[20])) {
            strings2.add(ColorUtils.format(GroupsFile.getInstance().replace(s, forGroup).replace(strings[19], dustPercent + "")));
            if (checkVal != 0) break;
        }

        final ItemStack build = new ItemBuilder(AManager.matchMaterial(YamlFile.DUST_ITEMS.getString(strings[21]), 1,
                (byte) YamlFile.DUST_ITEMS.getInt(strings[26])))
                .setName(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.DUST_ITEMS.getString(strings[4]), forGroup)))
                .setLore(strings2).setCustomModelData(YamlFile.DUST_ITEMS.getInt(strings[37], 0))
                .addNBTTag(strings[33], forGroup.getName())
                .addNBTTag(strings[1], dustPercent + "")
                .addNBTTag(strings[3], String.valueOf(YamlFile.DUST_ITEMS.getBoolean(strings[0], false)))
                .setGlowing(YamlFile.DUST_ITEMS.getBoolean(strings[36], false))
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
        return build;
    }

    /**
     * Same item as magicDust, but the caller supplies the rate instead of reading it from the
     * group. The lore loop is limited through getCheckValue, which gives 0 once state is nonzero.
     */
    public static ItemStack magicDustNonRandom(AdvancedGroup forGroup, int successRate) {
        int checkVal = getCheckValue();
        final List<String> strings2 = new ArrayList<>();
        for (final String s : YamlFile.DUST_ITEMS.getStringList(strings[20])) {
            strings2.add(ColorUtils.format(GroupsFile.getInstance().replace(s, forGroup).replace(strings[19], successRate + "")));
            if (checkVal == 0) break;
        }

        final ItemStack build = new ItemBuilder(AManager.matchMaterial(YamlFile.DUST_ITEMS.getString(strings[21]), 1,
                (byte) YamlFile.DUST_ITEMS.getInt(strings[26])))
                .setName(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.DUST_ITEMS.getString(strings[4]), forGroup)))
                .setLore(strings2)
                .setCustomModelData(YamlFile.DUST_ITEMS.getInt(strings[37], 0))
                .addNBTTag(strings[33], forGroup.getName())
                .addNBTTag(strings[1], successRate + "")
                .addNBTTag(strings[3], String.valueOf(YamlFile.DUST_ITEMS.getBoolean(strings[0], false)))
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .setGlowing(YamlFile.DUST_ITEMS.getBoolean(strings[36], false))
                .toItemStack();
        return build;
    }

    public static void setState(int state) {
        TinkererItems.state = state;
    }

    public static int getState() {
        return state;
    }

    /**
     * Inverts state into a loop-guard value: 45 when state is 0, and 0 for any other state.
     */
    public static int getCheckValue() {
        if (getState() == 0) {
            return 45;
        }
        return 0;
    }
}
