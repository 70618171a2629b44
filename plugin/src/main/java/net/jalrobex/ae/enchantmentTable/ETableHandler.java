/*
 * Loads the "enchantmentTable" YAML settings and serves the two table listeners: cost ranges per
 * offer slot, how many custom enchants to roll per tier, a weighted random group, and a group for
 * custom books. init reads the book settings first, even when the table is disabled. Only when
 * "enabled" is true does it build the weighted group list, the price and count ranges and the
 * chance, and then swap in fresh listener instances. The constructor publishes the instance in a
 * static field that the listeners read on every event. Every range is stored as a [min, max] pair
 * and sampled uniformly with both ends included.
 */
package net.jalrobex.ae.enchantmentTable;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import lombok.Getter;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.inventory.ItemStack;

public class ETableHandler extends YamlFile {

    /**
     * Set by the constructor, so the listeners always see the most recently constructed handler.
     */
    @Getter
    private static ETableHandler tableHandler;

    /**
     * One [min, max] cost range per offer slot 0 to 2.
     */
    private final int[][] pricingMap = new int[3][2];
    /**
     * One [min, max] range of custom enchant counts per tier, indexed 0 to 2.
     */
    private final int[][] enchantCountMap = new int[3][2];
    private boolean customPricing;
    private int customEnchantChance;
    /**
     * Each group appears as many times as its configured weight, so a uniform pick is weighted.
     * For example, A: 3 and B: 1 give [A, A, A, B], and A is drawn 3 times in 4.
     */
    private ImmutableList<AdvancedGroup> groupChance;
    private EnchantmentTableClick enchantmentTableClick;
    private PrepareLevelsListener prepareLevelsListener;
    /**
     * Percent chance for a custom book. It stays 0 unless enchantmentBooks.enabled is true.
     */
    @Getter
    private int customEnchantBookChance = 0;
    /**
     * Keyed by the 0-based position of each key under enchantmentBooks.groups, not by the key
     * text, so keys "1", "2", "3" become 0, 1, 2. It stays null until books are enabled.
     */
    @Getter
    private ImmutableMap<Integer, ImmutableList<AdvancedGroup>> customEnchantBookGroups;

    public ETableHandler() {
        super("enchantmentTable");
        tableHandler = this;
        init();
    }

    private void initBooks() {
        // Returns without touching the fields, so on the first load the chance stays 0 and the map
        // stays null.
        if (!getBoolean("enchantmentBooks.enabled", false)) return;
        customEnchantBookChance = getInt("enchantmentBooks.chance");
        final ImmutableMap.Builder<Integer, ImmutableList<AdvancedGroup>> builder = ImmutableMap.builder();
        // Counts keys in iteration order; this counter, not the key name, becomes the map key.
        int i = 0;
        for (String level : getKeys("enchantmentBooks.groups")) {
            final List<AdvancedGroup> advancedGroups = new ArrayList<>();
            for (String groupRaw : getStringList("enchantmentBooks.groups." + level)) {
                final AdvancedGroup group = AdvancedGroup.matchGroup(groupRaw);
                // Unknown group names are logged and skipped, so a level can end up with an empty
                // list.
                if (group == null) {
                    Core.getInstance().getLogger().warning("Group \"" + groupRaw + "\" defined in the enchantmentTable.yml does not exist!");
                    continue;
                }
                advancedGroups.add(group);
            }
            // Even an empty list is stored, and getGroupForBook then fails for that level.
            builder.put(i, ImmutableList.copyOf(advancedGroups));
            i++;
        }
        customEnchantBookGroups = builder.build();
    }

    public boolean isEnabled() {
        return getBoolean("enabled");
    }

    public void init() {
        initBooks();
        // initBooks has already run at this point, so book settings load even when the table
        // itself is off.
        if (!getBoolean("enabled")) return;
        initGroups();
        populatePricing();
        populateCount();
        customEnchantChance = getInt("chance");

        // Removes the previous instance before registering a new one, so calling init again does
        // not leave two handlers reacting to each enchant.
        EnchantItemEvent.getHandlerList().unregister(enchantmentTableClick);
        enchantmentTableClick = new EnchantmentTableClick();
        Bukkit.getPluginManager().registerEvents(enchantmentTableClick, Core.getInstance());

        // The price listener only runs on newer versions; the click handler's new-version branch
        // depends on the metadata it writes.
        if (MinecraftVersion.isNew()) {
            PrepareItemEnchantEvent.getHandlerList().unregister(prepareLevelsListener);
            prepareLevelsListener = new PrepareLevelsListener();
            Bukkit.getPluginManager().registerEvents(prepareLevelsListener, Core.getInstance());
        }
    }

    private void initGroups() {
        List<AdvancedGroup> groups = new ArrayList<>();
        for (String name : getKeys("groupChances")) {
            int amount = getInt("groupChances." + name);

            AdvancedGroup group = AdvancedGroup.matchGroup(name);

            if (group == null) {
                Core.getInstance().getLogger().warning("Group \"" + name + "\" defined in the enchantmentTable.yml does not exist!");
                continue;
            }

            // A weight of zero or less adds no copies, which leaves that group out entirely.
            for (int i = 0; i < amount; i++) {
                groups.add(group);
            }
        }
        groupChance = ImmutableList.copyOf(groups);
    }

    public int getCustomEnchantChance() {
        return customEnchantChance;
    }

    /**
     * Method used to populate pricing matrices.
     */
    private void populatePricing() {
        // This flag only controls whether the price listener overrides costs; the ranges below are
        // loaded either way.
        customPricing = getBoolean("prices.enabled");

        // With the defaults, "3-9" becomes [3, 9] and "30" becomes [30, 30].
        pricingMap[0] = getPrice(getDataAndSplit("prices.lowestLevel", "3-9"));
        pricingMap[1] = getPrice(getDataAndSplit("prices.middleLevel", "10-24"));
        pricingMap[2] = getPrice(getDataAndSplit("prices.highestLevel", "30"));
    }

    private void populateCount() {
        enchantCountMap[0] = getPrice(getDataAndSplit("enchantCount.lowestLevel", "1"));
        enchantCountMap[1] = getPrice(getDataAndSplit("enchantCount.middleLevel", "1-2"));
        enchantCountMap[2] = getPrice(getDataAndSplit("enchantCount.highestLevel", "1-3"));
    }

    /**
     * Method used to get data, or defaultVal if it is missing, split by '-'.
     *
     * @param path       data path.
     * @param defaultVal default value separated by '-'.
     * @return data split into string array.
     */
    private String[] getDataAndSplit(String path, String defaultVal) {
        // A missing value falls back to the default string, with a warning naming the file.
        String data = getString(path);
        if (data == null) {
            Core.getInstance().getLogger().warning("Value \"" + path + "\" is missing from " + getFile().getName() + "! Using default value of \"" + defaultVal + "\".");
            return defaultVal.split("-");
        }
        // "10-24" splits into ["10", "24"]; getPrice ignores any parts after the second.
        return data.split("-");
    }

    /**
     * Method that parses price information.
     *
     * @param data data array
     * @return data converted to integer array of [min, max]
     */
    private int[] getPrice(String[] data) {
        // A single value with no dash is used as both min and max.
        String min = data[0];
        String max;
        if (data.length > 1) {
            max = data[1];
        } else {
            max = min;
        }
        return new int[]{AManager.parseInt(min), AManager.parseInt(max)};
    }

    public boolean isCustomPricing() {
        return customPricing;
    }

    /**
     * The level is the offer index 0 to 2. The result is nextInt(max + 1 - min) + min; for [3, 9]
     * that is nextInt(7) + 3, giving 3 to 9. This requires max >= min, because nextInt throws on a
     * bound of zero or less.
     */
    public int getPrice(int level) {
        int[] data = pricingMap[level];
        return ThreadLocalRandom.current().nextInt(data[1] + 1 - data[0]) + data[0];
    }

    public int getCount(int level) {
        // A negative level yields zero enchants without reading the map.
        if (level < 0) return 0;
        // on older versions level is 1, 2, 3
        // on newer version level is 0, 1, 2
        int position = MinecraftVersion.isNew() ? level : level - 1;

        // For example, an old-version level of 3 reads index 2, while a new-version level of 2
        // reads the same entry.
        int[] data = enchantCountMap[position];
        return ThreadLocalRandom.current().nextInt(data[1] + 1 - data[0]) + data[0];
    }

    /**
     * Getting a random enchantment by group.
     *
     * @param advancedGroup group to get enchantment from
     * @param itemStack     Item to which the enchant would be applied to.
     * @return Random enchantment by group that can be applied.
     */
    @SuppressWarnings("unchecked")
    public AdvancedEnchantment getRandomEnchant(AdvancedGroup advancedGroup, ItemStack itemStack) {
        // Paths of the custom enchants already on the item, used to exclude repeats.
        Set<String> itemEnch = AEAPI.getEnchantmentsOnItem(itemStack).keySet();
        // Streams a clone of the group's list and keeps only enchants that are absent from the
        // item and applicable to its material.
        List<AdvancedEnchantment> advancedEnchantments = ((List<AdvancedEnchantment>) AEnchants.getGroupList(advancedGroup).clone()).stream()
                .filter(ench -> {
                    return !itemEnch.contains(ench.getPath()) && ench.canBeApplied(itemStack.getType());
                })
                .collect(Collectors.toList());

        if (advancedEnchantments.isEmpty()) {
            // Null means nothing in this group fits; getRandomEnchants just skips that attempt.
            return null;
        }
        return advancedEnchantments.get(ThreadLocalRandom.current().nextInt(advancedEnchantments.size()));
    }

    /**
     * Get random enchants for item stack that don't conflict with each other
     * or with the item's enchantments.
     *
     * @param itemStack Item stack that will have random enchantments applied to.
     * @param count     Count of enchantments to add to given ItemStack.
     * @return Set of chosen random enchantments.
     */
    public Set<AdvancedEnchantment> getRandomEnchants(ItemStack itemStack, int count) {
        final Set<AdvancedEnchantment> randomEnchants = new HashSet<>();
        // Holds the paths of enchants accepted so far, for the duplicate and conflict checks.
        final Set<String> chosenEnchants = new HashSet<>();
        // Count is the number of attempts, not a guaranteed result size. A null pick, a duplicate
        // or a conflict uses up an attempt, so the set can be smaller than count.
        for (int i = 0; i < count; i++) {
            // Each attempt draws a fresh weighted group.
            AdvancedEnchantment randomEnchant = getRandomEnchant(getRandomGroup(), itemStack);
            if (randomEnchant != null) {
                if (chosenEnchants.contains(randomEnchant.getPath())) {
                    continue;
                }
                // ignore already present enchantment
                if (NBTapi.hasEnchantment(randomEnchant.getPath(), itemStack)) {
                    continue;
                }
                boolean conflicts = false;

                // Rejects the pick if any vanilla enchant on the item, matched by name, is on its
                // blacklist.
                for (Enchantment enchantment : itemStack.getEnchantments().keySet()) {
                    if (randomEnchant.getBlacklistedEnchants().contains(enchantment.getName())) {
                        conflicts = true;
                        break;
                    }
                }

                // Each already chosen path is checked both ways. The pick conflicts if it
                // blacklists or removes that path, or if that enchant blacklists or removes the
                // pick.
                for (String enchantPath : chosenEnchants) {
                    if (!randomEnchant.getBlacklistedEnchants().contains(enchantPath) && !randomEnchant.getRemovedEnchants().contains(enchantPath)) {
                        final Set<Enchantment> enchantments = itemStack.getEnchantments().keySet();
                        for (Enchantment enchantment : enchantments) {
                            if (randomEnchant.getBlacklistedEnchants().contains(enchantment.getName())) {
                                conflicts = true;
                                break;
                            }
                        }
                        if (conflicts) {
                            break;
                        }
                        // The path came from an AdvancedEnchantment, so it is looked up again here
                        // to read that enchant's own lists.
                        AdvancedEnchantment advancedEnchantment = AEnchants.matchEnchant(enchantPath);
                        if (advancedEnchantment.getBlacklistedEnchants().contains(randomEnchant.getPath()) || advancedEnchantment.getRemovedEnchants().contains(randomEnchant.getPath())) {
                            conflicts = true;
                            break;
                        }
                    } else {
                        conflicts = true;
                        break;
                    }
                }
                if (conflicts) {
                    continue;
                }

                chosenEnchants.add(randomEnchant.getPath());
                randomEnchants.add(randomEnchant);
            }
        }
        return randomEnchants;
    }

    /**
     * Weighted by repetition in groupChance. This needs at least one configured group, since
     * nextInt(0) throws.
     */
    public AdvancedGroup getRandomGroup() {
        return groupChance.get(ThreadLocalRandom.current().nextInt(groupChance.size()));
    }

    /**
     * The level is the clicked button index. Any exception here is printed and turns into null,
     * which the click handler treats as no custom book: a null map when books are disabled, a
     * missing level, or an empty group list.
     */
    public AdvancedGroup getGroupForBook(int level) {
        try {
            return customEnchantBookGroups.get(level).get(ThreadLocalRandom.current().nextInt(customEnchantBookGroups.get(level).size()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
