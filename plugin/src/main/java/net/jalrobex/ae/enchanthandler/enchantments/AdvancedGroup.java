/*
 * Loads and serves the enchantment groups: `loadGroups` builds one instance per name that
 * `AEAPI.getGroups()` returns and swaps them all into a shared map that is replaced, never
 * modified. Each constructor reads that group's display name, colour, slot count, dust chance
 * ranges and item look from the groups file. The static lookups read that shared map, so they find
 * nothing until `loadGroups` has run. `update` renames legacy item keys in the groups file so
 * later loads find them under `item.*`.
 */
package net.jalrobex.ae.enchanthandler.enchantments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import lombok.Getter;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.items.ItemFlagFix;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ConfigUpdater;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Color;
import org.bukkit.inventory.ItemStack;

public class AdvancedGroup {
    @Getter
    private static Map<String, AdvancedGroup> groups = Map.of();

    @Getter private final String name, displayName;
    @Getter private final int rarity;
    @Getter private final String color;
    @Getter private final int slotIncreaserSize;
    /**
     * Holds the low and high bounds of the magic dust chance; both are equal when the setting has
     * no dash.
     */
    private final byte[] magicDustSuccess;
    private final byte[] mysteryDustSuccess;
    private final ItemStack item;


    /**
     * The default argument is built before the lookup runs, so an unknown key returns the map's
     * first group, and null only when no groups are loaded.
     */
    public static AdvancedGroup matchGroup(String key) {
        if (key == null) return null;

        return getGroups().getOrDefault(
                key.toUpperCase(Locale.ROOT),
                getGroups().values()
                        .stream()
                        .findFirst()
                        .orElse(null));
    }

    public static AdvancedGroup getRandomGroup() {
        List<String> keys = new ArrayList<>(groups.keySet());
        // `nextInt` rejects a bound of zero, so this throws when no groups are loaded.
        String randomKey = keys.get(ThreadLocalRandom.current().nextInt(groups.size()));

        return getGroups().get(randomKey);
    }

    public static AdvancedGroup getRandomGroupExcluded(Collection<AdvancedGroup> blacklisted) {
        Set<String> keys = new HashSet<>(groups.keySet());
        // Removal is by name, so an excluded group that is not in the map changes nothing; if
        // every group is excluded, the `nextInt(0)` below throws.
        blacklisted.forEach(group -> keys.remove(group.name));

        String randomKey = new ArrayList<>(keys).get(ThreadLocalRandom.current().nextInt(keys.size()));
        return getGroups().get(randomKey);
    }

    public static boolean isGroup(String name) {
        // Upper-cases the name as `loadGroups` does for keys; the name must not be null.
        return getGroups().containsKey(name.toUpperCase(Locale.ROOT));
    }

    public static void loadGroups() {
        try {
            var newGroups = new HashMap<String, AdvancedGroup>();
            for (var key : AEAPI.getGroups()) {
                var upperCase = key.toUpperCase(Locale.ROOT);
                newGroups.put(upperCase, new AdvancedGroup(upperCase));
            }

            // Assigned only after every group was built, so a group that fails to parse leaves the
            // previous map in place and the exception is only printed.
            groups = Map.copyOf(newGroups);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AdvancedGroup(String key) {
        this.name = key.toUpperCase(Locale.ROOT);

        // Position of the upper-case name in the API's group list, or -1 when that list holds it
        // in another case.
        this.rarity = AEAPI.getGroups().indexOf(getName());
        String groupPath = "groups." + getName();

        var config = GroupsFile.getInstance();

        this.displayName = config.getString(groupPath + ".group-name", getName());

        this.color = config.getString(groupPath + ".global-color", "&7");
        this.slotIncreaserSize = config.getInt(groupPath + ".slot-increaser.slots", 1);

        this.magicDustSuccess = new byte[2];

        // Parses "low-high" into bytes, so each bound must be a whole number from -128 to 127, or
        // `Byte.parseByte` throws; "1-15" gives {1, 15}, and "7" gives {7, 7}.
        var magicDustSplit = config.getString(groupPath + ".magic-dust.success", "1-15").split("-");
        this.magicDustSuccess[0] = Byte.parseByte(magicDustSplit[0]);
        this.magicDustSuccess[1] = Byte.parseByte(magicDustSplit.length > 1 ? magicDustSplit[1] : magicDustSplit[0]);

        this.mysteryDustSuccess = new byte[2];

        var mysteryDustSplit = config.getString(groupPath + ".magic-dust.chance", "22").split("-");
        this.mysteryDustSuccess[0] = Byte.parseByte(mysteryDustSplit[0]);
        this.mysteryDustSuccess[1] = Byte.parseByte(mysteryDustSplit.length > 1 ? mysteryDustSplit[1] : mysteryDustSplit[0]);

        // With no type set for the group, the main config's `enchanter-books.type` is used.
        var itemMaterial = config.getString(groupPath + ".item.type", YamlFile.CONFIG.getString("enchanter-books.type"));
        var item = new ItemBuilder(AManager.matchMaterial(itemMaterial, 1, config.getInt(groupPath + ".item.id")));

        // Custom model data is only applied when the version number is at least 1140.
        if (MinecraftVersion.getVersionNumber() >= 1140)
            item.setCustomModelData(config.getInt(groupPath + ".item.custom-model-data"));

        if (config.contains(groupPath + ".item.rgb-color")) {
            // Expects "r;g;b", e.g. "255;0;0" for red; fewer than three parts or a non-number
            // throws.
            var split = config.getString(groupPath + ".item.rgb-color").split(";");
            item.setColor(Color.fromRGB(
                    Integer.parseInt(split[0]),
                    Integer.parseInt(split[1]),
                    Integer.parseInt(split[2])));
        }

        item.setItemFlags(ItemFlagFix.hideAllAttributes());
        this.item = item.toItemStack();
    }

    public int getMagicDustChance() {
        if (magicDustSuccess[0] == magicDustSuccess[1]) return magicDustSuccess[0];

        // The upper bound is exclusive, so {1, 15} yields 1 to 14.
        return ThreadLocalRandom.current().nextInt(magicDustSuccess[0], magicDustSuccess[1]);
    }

    public int getMysteryDustChance() {
        if (mysteryDustSuccess[0] == mysteryDustSuccess[1]) return mysteryDustSuccess[0];

        return ThreadLocalRandom.current().nextInt(mysteryDustSuccess[0], mysteryDustSuccess[1]);
    }

    public ItemStack getItem() {
        // Hands out a copy so callers cannot change the cached item.
        return item.clone();
    }

    public static void update() {
        var configUpdaters = new ArrayList<ConfigUpdater.Builder>();
        configUpdaters.add(new ConfigUpdater.Builder()
                .setPathFrom("groups.**.right-click-book-material")
                .setPathTo("groups.**.item.type"));
        configUpdaters.add(new ConfigUpdater.Builder()
                .setPathFrom("groups.**.right-click-book-damage")
                .setPathTo("groups.**.item.id"));
        configUpdaters.add(new ConfigUpdater.Builder()
                .setPathFrom("groups.**.right-click-book-custom-model-data")
                .setPathTo("groups.**.item.custom-model-data"));
        configUpdaters.add(new ConfigUpdater.Builder()
                .setPathFrom("groups.**.firework-color")
                .setPathTo("groups.**.item.rgb-color"));

        // The groups file is both source and target, so the renamed keys are written back into it.
        ConfigUpdater.update(configUpdaters, GroupsFile.getInstance(), GroupsFile.getInstance());
    }
}
