/*
 * Computes the result item and cost for the anvil whenever a player prepares an anvil combination,
 * replacing the vanilla outcome with rules that also cover the plugin's custom enchantments. The
 * constructor stores a shared instance and calls init, which loads the anvil settings and
 * per-enchantment level caps and then registers onAnvil as the PrepareAnvilEvent handler. onAnvil
 * runs a sequence of guard checks that either empty the result slot or return and leave vanilla's
 * result in place. If none of them stops it, it merges two custom books, or repairs the left item
 * and layers custom and then vanilla enchantments onto a clone of it. Cost helpers keep a running
 * base cost along the way, and that cost is written back as the anvil's repair cost.
 */
package net.jalrobex.ae.handlers.anvil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import lombok.Getter;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.EnchantApplyEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.impl.utils.ItemDurability;
import net.jalrobex.ae.impl.utils.MathUtils;
import net.jalrobex.ae.impl.utils.Pair;
import net.jalrobex.ae.impl.utils.VanillaEnchants;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class AnvilEvent implements Listener {
    /**
     * Holds, per viewer UUID, the time of that viewer's last blocked attempt, so the "cannot be
     * modified" message is throttled to about one per second.
     */
    private static final HashMap<UUID, Long> lastUnmodifiableWarningMap = new HashMap<>();
    @Getter private static AnvilEvent instance;
    private static final int SLOT_LEFT = 0;
    private static final int SLOT_RIGHT = 1;
    private static final int SLOT_RESULT = 2;
    /**
     * One shared air stack; setting the result to it empties the result slot and blocks the
     * combination.
     */
    private static final ItemStack NO_ITEM = new ItemStack(Material.AIR);

    /**
     * Level caps read from the "levels" config section, keyed by enchantment; getMaxLevel falls
     * back to the enchantment's own maximum when a key is absent here.
     */
    private final Map<Enchantment, Integer> maximumLevels = new HashMap<>();
    private boolean enabled, useRepairCost, illegalVanillaCombos, illegalCustomCombos, backwardsBooks;

    public AnvilEvent() {
        // The instance is published before init runs, so the static getter already returns this
        // object while init is loading.
        instance = this;

        init();
    }

    /**
     * Reloads the anvil config, fills in any missing per-enchantment level defaults, saves them,
     * builds maximumLevels, and registers the listener at the configured priority.
     */
    public void init() {
        YamlFile.ANVIL.reload();
        enabled = YamlFile.ANVIL.getBoolean("enabled", true);
        useRepairCost = YamlFile.ANVIL.getBoolean("use-repair-cost", true);
        illegalVanillaCombos = YamlFile.ANVIL.getBoolean("allow-illegal-vanilla-enchant-combinations", false);
        illegalCustomCombos = YamlFile.ANVIL.getBoolean("allow-illegal-custom-enchant-combinations", false);
        backwardsBooks = YamlFile.ANVIL.getBoolean("allow-backwards-enchant-books", false);

        Set<String> levelKeys = new HashSet<>();

        ConfigurationSection levels = YamlFile.ANVIL.getConfig().getConfigurationSection("levels");
        if (levels != null) {
            levelKeys.addAll(levels.getKeys(false));
        }

        for (Enchantment enchantment : Registry.ENCHANTMENT) {
            // Turns a registry key into a config path, for example "fire_aspect" becomes "Fire
            // Aspect" and then "Fire-Aspect".
            String pathName = WordUtils.capitalize(enchantment.getKey().getKey().replace('_', ' ')).replace(' ', '-');
            // The match ignores case, so an existing "fire-aspect" entry keeps its value and no
            // duplicate default is written.
            boolean alreadyHasLevel = levelKeys.stream().anyMatch(k -> k.equalsIgnoreCase(pathName));
            if (alreadyHasLevel)
                continue;

            String path = "levels." + pathName;
            // A missing entry defaults to the enchantment's own maximum level, and the save below
            // writes these defaults to the file.
            YamlFile.ANVIL.getConfig().set(path, enchantment.getMaxLevel());
            levelKeys.add(pathName);
        }

        YamlFile.ANVIL.save();

        YamlFile.ANVIL.getConfig().getConfigurationSection("levels").getKeys(false).forEach(enchName -> {
            // Dashes are turned back into underscores before lookup; names that resolve to no
            // vanilla enchantment are skipped and get no cap.
            Enchantment e = VanillaEnchants.displayNameToEnchant(enchName.replace("-", "_"), false);
            if (e == null)
                return;

            maximumLevels.put(e, YamlFile.ANVIL.getInt("levels." + enchName));
        });

        // Enum valueOf throws IllegalArgumentException if the configured name is not an exact
        // EventPriority constant.
        EventPriority priority = EventPriority.valueOf(YamlFile.ANVIL.getString("listener-priority", "HIGHEST"));
        // The trailing true asks Bukkit to ignore cancelled events, so onAnvil does not run for a
        // PrepareAnvilEvent already cancelled at an earlier priority.
        Bukkit.getPluginManager().registerEvent(PrepareAnvilEvent.class, this, priority,(listener, event) -> {
            if (event instanceof PrepareAnvilEvent anvilEvent) {
                onAnvil(anvilEvent);
            }
        }, Core.getInstance(), true);
    }

    /**
     * Guards that return without calling setResult leave vanilla's computed result in place, while
     * guards that set NO_ITEM block the combination; only the final step sets a computed result
     * and repair cost.
     */
    public void onAnvil(PrepareAnvilEvent event) {
        long startTime = System.currentTimeMillis();

        if (!enabled) {
            return;
        }
        AnvilInventory anvilInventory = event.getInventory();

        ItemStack leftSlot = anvilInventory.getItem(SLOT_LEFT);
        if (!AManager.isValid(leftSlot)) {
            return;
        }

        ItemStack rightSlot = anvilInventory.getItem(SLOT_RIGHT);
        if (!AManager.isValid(rightSlot) || !rightSlot.hasItemMeta()) {
            return;
        }

        // A stack of more than one item in the right slot is always blocked.
        if (rightSlot.getAmount() > 1) {
            event.setResult(NO_ITEM);
            return;
        }

        // Silk Touch and Fortune may not be combined in either slot order.
        if (leftSlot.containsEnchantment(Enchantment.SILK_TOUCH) && rightSlot.containsEnchantment(VanillaEnchants.displayNameToEnchant("fortune"))
                || rightSlot.containsEnchantment(Enchantment.SILK_TOUCH) && leftSlot.containsEnchantment(VanillaEnchants.displayNameToEnchant("fortune"))) {
            event.setResult(NO_ITEM);
            return;
        }

        // items with magic nbt tag cannot interact with other items
        if (NBTapi.contains("magic", leftSlot) || NBTapi.contains("magic", rightSlot)) {
            event.setResult(NO_ITEM);
            return;
        }

        // if the types are not equal and the right slot does not support these items, cancel event
        if (leftSlot.getType() != rightSlot.getType() && !rightSlot.getType().name().contains("BOOK") && !AEAPI.isCustomEnchantBook(rightSlot)) {
            event.setResult(NO_ITEM);
            return;
        }

        boolean illegalEnchantmentError = false;
        // Maps each custom enchantment applied to the result to a pair of its new level and
        // whether applying it removed other enchantments; this drives the EnchantApplyEvent calls
        // at the end.
        Map<AdvancedEnchantment, Pair<Integer, Boolean>> finalEnchances = new HashMap<>();

        if (AEAPI.isCustomEnchantBook(leftSlot) && AEAPI.isCustomEnchantBook(rightSlot)) {
            // both slots are custom enchant books -> upgrade level of book and give that as result
            AdvancedEnchantment leftSlotEnchant = AEnchants.matchEnchant(leftSlot);
            AdvancedEnchantment rightSlotEnchant = AEnchants.matchEnchant(rightSlot);
            if (leftSlotEnchant == null || rightSlotEnchant == null || !leftSlotEnchant.getName().equalsIgnoreCase(rightSlotEnchant.getName())) {
                // enchants on books are not equal, or one is no longer registered
                event.setResult(NO_ITEM);
                return;
            }

            // both books must have the same level
            int leftSlotLevel = AEAPI.getBookEnchantmentLevel(leftSlot);
            if (leftSlotLevel != AEAPI.getBookEnchantmentLevel(rightSlot)) {
                event.setResult(NO_ITEM);
                return;
            }

            // increase levels
            int newLevel = leftSlotLevel + 1;
            if (!leftSlotEnchant.getLevelList().contains(newLevel)) {
                // new merged item will surpass max enchant level
                event.setResult(NO_ITEM);
                return;
            }

            // Any rename text that differs from the left book's colour-stripped display name
            // blocks the merge.
            if (anvilInventory.getRenameText() != null && !anvilInventory.getRenameText().equals(ColorUtils.stripColor(leftSlot.getItemMeta().getDisplayName()))) {
                event.setResult(NO_ITEM);
                return;
            }

            // The failure rates of the two books are averaged with integer division, for example
            // 25 and 30 give a 27 fail chance and a 73 success chance.
            int failChance = (AEAPI.getFailureOnBook(leftSlot) + AEAPI.getFailureOnBook(rightSlot)) / 2;
            int successChance = 100 - failChance;

            Player player = (Player) anvilInventory.getViewers().get(0);
            APloppableEnchantment ploppableEnchantment = new APloppableEnchantment(successChance, failChance, leftSlotEnchant, newLevel, player);
            ItemStack book = BookMaker.createABook(ploppableEnchantment);
            // The merge cost is three per level of the new book, so creating a level 3 book costs
            // 9.
            anvilInventory.setRepairCost(newLevel * 3);

            event.setResult(book);
            return;
        }

        // Returns without a result so vanilla handles a stored-enchantment book that has nothing
        // stored.
        if (isVanillaEnchantBook(rightSlot) && !hasEnchants(rightSlot)) {
            // stop work on this enchantment, as it will result in a book with no enchants. Vanilla would disallow anyways
            return;
        }

        // enchantment book application
        if (AEAPI.isCustomEnchantBook(rightSlot) && !YamlFile.CONFIG.getBoolean("enchantment-book.anvil-application", true)) {
            event.setResult(NO_ITEM);
            return;
        }
        // A vanilla enchanted book on the left may take a non-book item on the right only when
        // backwards books are allowed.
        if (isVanillaEnchantBook(leftSlot) && !isVanillaEnchantBook(rightSlot) && !backwardsBooks) {
            event.setResult(NO_ITEM);
            return;
        }

        int maximumCost = anvilInventory.getMaximumRepairCost(); // hard limit for enchants
        // Starts the running cost from the RepairCost NBT values of both inputs; repairs and every
        // applied enchantment add to it.
        int baseCost = getRepairCost(leftSlot) + getRepairCost(rightSlot);


        // All changes are made on this clone, so leftSlot keeps its original enchantments for the
        // comparisons below.
        ItemStack result = leftSlot.clone();

        if (anvilInventory.getViewers().isEmpty()) {
            // no player is viewing the anvil
            return;
        }

        Player player = (Player) anvilInventory.getViewers().get(0);
        // getDurability is used as damage taken: remaining durability is computed as maximum minus
        // it.
        ItemDurability leftSlotDurability = new ItemDurability(player, leftSlot, false);
        // Repair only happens when the left item is damaged and the right item is neither kind of
        // enchant book.
        if (leftSlotDurability.getDurability() != 0 && !(isVanillaEnchantBook(rightSlot) || AEAPI.isCustomEnchantBook(rightSlot))) {
            // left slot item is damaged, right slot is an item which support repairing
            if (leftSlot.getType() == rightSlot.getType()) {
                // item types are equal, code to support repairing items
                ItemDurability rightSlotDurability = new ItemDurability(player, rightSlot, false);
                ItemDurability resultDurability = new ItemDurability(player, result, false);
                int i = leftSlotDurability.getMaxDurability() - leftSlotDurability.getDurability(); // remaining durability on left slot
                int j = rightSlotDurability.getMaxDurability() - rightSlotDurability.getDurability(); // remaining durability on right slot
                // Worked case: max 250, left damage 100 and right damage 200 give i=150, j=50,
                // k=30, l=230 and i1=20, so the result's damage drops from 100 to 20 and the cost
                // rises by 2.
                int k = resultDurability.getMaxDurability() * 12 / 100; // repair bonus of 12% of the maximum durability
                int l = i + (j + k); // total durability after repairing
                int i1 = resultDurability.getMaxDurability() - l;  // final damage of the result item

                // i1 must at least be 0
                if (i1 < 0) {
                    i1 = 0;
                }

                // apply durability to result
                if (i1 < resultDurability.getDurability()) {
                    resultDurability.setDurability(i1);
                    result = resultDurability.getItemStack();
                    baseCost += 2;
                }
            }
        }

        // Set whenever any enchantment is applied; the vanilla section uses it to tell whether the
        // anvil produced anything.
        boolean renaming = false;

        // A book application halves the rarity cost once more inside calculateCost.
        boolean isBookApplication = AEAPI.isCustomEnchantBook(rightSlot) || isVanillaEnchantBook(rightSlot);
        // Both snapshots come from the untouched input items, so every iteration compares against
        // the original left levels, not against what the result already gained.
        ItemEnchantments leftEnchantments = new ItemEnchantments(leftSlot);
        ItemEnchantments rightEnchantments = new ItemEnchantments(rightSlot);

        custom:
        for (Entry<String, Integer> entry : rightEnchantments.getCustomEnchantments().entrySet()) {
            // Once the result has no free enchantment slots, the whole loop stops unless every
            // custom enchantment on the right is already on the left and the left's level of this
            // one is lower, so a full item can only be upgraded.
            if (NBTapi.getFreeSlots(result) <= 0) {
                // no free slots left, only enchantments already on the left item can be upgraded
                int rightEnchantmentLevel = entry.getValue();
                if (!leftEnchantments.getCustomEnchantments().keySet().containsAll(rightEnchantments.getCustomEnchantments().keySet())
                        || leftEnchantments.getCustomEnchantments().getOrDefault(entry.getKey(), 0) >= rightEnchantmentLevel) {
                    break;
                }
            }

            AdvancedEnchantment rightEnchant = AEnchants.matchEnchant(entry.getKey());

            if (rightEnchant == null || !rightEnchant.isEnabled() || !rightEnchant.canBeApplied(leftSlot.getType())) {
                // cannot be applied to item on left slot
                continue;
            }

            // conflict checking if enabled, between ALL enchantments
            for (Entry<String, Integer> entry2 : leftEnchantments.getCustomEnchantments().entrySet()) {
                AdvancedEnchantment leftEnchant = AEnchants.matchEnchant(entry2.getKey());
                if (leftEnchant == null || !leftEnchant.isEnabled()) {
                    continue;
                }
                // item on left slot is blacklisted from using the enchantment on right slot
                if (!illegalCustomCombos && (leftEnchant.isBlacklisted(rightEnchant) || rightEnchant.isBlacklisted(leftEnchant))) {
                    continue custom;
                }
            }

            for (Entry<Enchantment, Integer> entry2 : leftEnchantments.getVanillaEnchantments().entrySet()) {
                Enchantment leftEnchant = entry2.getKey();
                // When illegal vanilla combinations are allowed, vanilla enchantments on the left
                // never block a custom enchantment.
                if (leftEnchant == null || illegalVanillaCombos) {
                    continue;
                }

                if (rightEnchant.isBlacklisted(leftEnchant)) {
                    continue custom;
                }
            }

            // checking if there are any required enchantments on result item, if there is a levels specified it'll check that too
            List<NamespacedKey> resultItemVanillaEnchantments = new ItemEnchantments(result).getVanillaEnchantments().keySet().stream().map(Keyed::getKey).collect(Collectors.toList());
            if (!rightEnchant.getRequiredEnchants().isEmpty()) {
                for (Entry<String, Integer> ench : rightEnchant.getRequiredEnchants().entrySet()) {
                    String requiredEnchantment = ench.getKey();
                    int requiredEnchantmentLevel = ench.getValue();
                    if (requiredEnchantment == null) return;

                    int enchantmentLevel = NBTapi.getLevel(requiredEnchantment, result); // try getting the level from NBT
                    // A level of 0 from NBT falls back to the vanilla stored or applied level, but
                    // only when the name resolves to a vanilla enchantment.
                    if (enchantmentLevel == 0 && VanillaEnchants.displayNameToEnchant(requiredEnchantment, false) != null) {
                        // try getting the level from vanilla enchantable/meta
                        if (result.getItemMeta() instanceof EnchantmentStorageMeta storageMeta) {
                            enchantmentLevel = storageMeta.getStoredEnchantLevel(VanillaEnchants.displayNameToEnchant(requiredEnchantment));
                        } else {
                            enchantmentLevel = result.getEnchantmentLevel(VanillaEnchants.displayNameToEnchant(requiredEnchantment));
                        }
                    }

                    // An unmet requirement blocks the combination only when the left item does not
                    // already carry every enchantment of the right item at the same level;
                    // otherwise application continues.
                    if (enchantmentLevel == 0 || (requiredEnchantmentLevel > 0 && enchantmentLevel < requiredEnchantmentLevel)) {
                        // missing required enchantment, if there is a level whatever enchantment we have won't match

                        // making sure items on both slots have the same setup
                        Map<String, Integer> leftSlotEnchantments = AEAPI.getEnchantmentsOnItem(leftSlot);
                        Map<String, Integer> rightSlotEnchantments = AEAPI.getEnchantmentsOnItem(rightSlot);

                        if (!leftSlotEnchantments.entrySet().containsAll(rightSlotEnchantments.entrySet())) {
                            // left slot item does not have same enchantment levels as right slot, should throw error
                            event.setResult(NO_ITEM);
                            return;
                        }
                    }
                }
            }

            // An AtomicBoolean is used so the lambda below can record that something was removed.
            AtomicBoolean upgradedEnchantment = new AtomicBoolean(false);
            // checking for any enchants to be removed upon application
            if (!rightEnchant.getRemovedEnchants().isEmpty()) {
                for (String enchantToRemove : rightEnchant.getRemovedEnchants()) {
                    // The lambda needs an effectively final reference, so the current result is
                    // copied into a local before matching vanilla keys.
                    ItemStack currentResult = result;
                    resultItemVanillaEnchantments.stream().filter(key -> key.getKey().equalsIgnoreCase(enchantToRemove)).forEach((key) -> {
                        currentResult.removeEnchantment(Enchantment.getByKey(key));
                        upgradedEnchantment.set(true);
                    });
                    if (NBTapi.hasEnchantment(enchantToRemove, currentResult)) {
                        result = NBTapi.removeEnchantment(enchantToRemove, currentResult);
                        upgradedEnchantment.set(true);
                    }
                }
            }

            int newLevel;
            int leftEnchantmentLevel = leftEnchantments.getCustomEnchantments().getOrDefault(rightEnchant.getPath(), 0);
            // An enchantment already at its highest level on the left is skipped, costs nothing
            // and does not count as applied.
            if (leftEnchantmentLevel >= rightEnchant.getHighestLevel()) {
                // cannot increase past maximum level
                continue;
            }

            renaming = true;

            // get new enchantment level
            newLevel = calculateLevel(leftEnchantmentLevel, rightEnchantments.getCustomEnchantments().get(rightEnchant.getPath()), rightEnchant.getHighestLevel());
            result = AEAPI.applyEnchant(rightEnchant.getPath(), newLevel, result);
            finalEnchances.put(rightEnchant, new Pair<>(newLevel, upgradedEnchantment.get()));

            result = AManager.makeItemGlow(result);

            // calculate cost of application
            int rarity = rightEnchant.getGroup().getRarity();
            int rarityCost = rarity == 1 ? 1 : rarity * 2;
            rarityCost = Math.max(1, rarityCost / 2);
            baseCost = calculateCost(baseCost, maximumCost, rarityCost, newLevel, rightEnchant.getHighestLevel(), isBookApplication, leftSlot);
        }

        // The tags are removed from the result on every run that gets this far, whether or not
        // anything was applied.
        result = NBTapi.removeTag("stattrak", NBTapi.removeTag("blocktrak", result)); // removing this tag will allow stattraks to be changed

        // Vanilla enchantments are merged only when the right item is not a custom book; the
        // "nothing applied" check that follows sits in this branch, so custom-book applications
        // always go on to the cost checks.
        if (!AEAPI.isCustomEnchantBook(rightSlot)) {
            vanilla:
            for (Entry<Enchantment, Integer> entry : rightEnchantments.getVanillaEnchantments().entrySet()) {
                Enchantment rightEnchant = entry.getKey();
                if (rightEnchant == null) {
                    continue;
                }

                if (!isVanillaEnchantBook(leftSlot) && !rightEnchant.canEnchantItem(leftSlot)) {
                    // enchantment cannot be put on left item and item isnt a enchanted book
                    continue;
                }

                // blacklist checking
                List<AdvancedEnchantment> list = AEAPI.getEnchantmentsOnItem(leftSlot).keySet().stream().map(AEnchants::matchEnchant).filter(Objects::nonNull).collect(Collectors.toList());
                if (list.stream().anyMatch((enchantment) -> {
                    return enchantment.isBlacklisted(rightEnchant);
                })) {
                    illegalEnchantmentError = true;
                    continue;
                }

                // conflict checking if enabled
                for (Entry<Enchantment, Integer> entry2 : leftEnchantments.getVanillaEnchantments().entrySet()) {
                    Enchantment leftEnchant = entry2.getKey();
                    if (leftEnchant == null || illegalVanillaCombos) {
                        continue;
                    }

                    // An enchantment present on both sides is not treated as conflicting with
                    // itself, so it can be upgraded.
                    if (leftEnchant.equals(rightEnchant)) {
                        continue;
                    }

                    if (leftEnchant.conflictsWith(rightEnchant)) {
                        continue vanilla;
                    }
                }

                for (Entry<String, Integer> entry2 : leftEnchantments.getCustomEnchantments().entrySet()) {
                    AdvancedEnchantment leftEnchant = AEnchants.matchEnchant(entry2.getKey());
                    if (leftEnchant == null || !leftEnchant.isEnabled()) {
                        continue;
                    }

                    if (!illegalCustomCombos && leftEnchant.isBlacklisted(rightEnchant)) {
                        continue vanilla;
                    }
                }

                int newLevel;
                int leftEnchantmentLevel = leftEnchantments.getVanillaEnchantments().getOrDefault(rightEnchant, 0);
                // The cap comes from getMaxLevel, so a configured level in the anvil file can
                // raise or lower the vanilla limit.
                if (leftEnchantmentLevel >= getMaxLevel(rightEnchant)) {
                    // cannot upgrade level of vanilla enchantment higher
                    continue;
                }
                renaming = true;
                newLevel = calculateLevel(leftEnchantmentLevel, rightEnchantments.getVanillaEnchantments().get(rightEnchant), getMaxLevel(rightEnchant));

                // When the left item is an enchanted book, the enchantment is stored on the book
                // instead of being applied to it.
                if (isVanillaEnchantBook(result)) {
                    // apply enchanted book enchantment
                    EnchantmentStorageMeta bookMeta = ((EnchantmentStorageMeta) result.getItemMeta());

                    bookMeta.addStoredEnchant(rightEnchant, newLevel, true);
                    result.setItemMeta(bookMeta);
                } else {
                    result.addUnsafeEnchantment(rightEnchant, newLevel);
                }

                int rarityCost;
                // getRarity returns 1 on every version, so this switch always yields 1, and the
                // halving below keeps it at 1.
                switch (getRarity(rightEnchant)) {
                    case 1:
                        rarityCost = 1;
                        break;
                    case 2:
                        rarityCost = 2;
                        break;
                    case 3:
                        rarityCost = 4;
                        break;
                    case 4:
                        rarityCost = 8;
                        break;
                    default:
                        rarityCost = 1;
                }
                rarityCost = Math.max(1, rarityCost / 2);
                baseCost = calculateCost(baseCost, maximumCost, rarityCost, newLevel, rightEnchant.getMaxLevel(), isBookApplication, leftSlot);
            }

            // With nothing applied, vanilla's result is left in place unless a blacklist hit was
            // recorded, in which case the slot is emptied.
            if (!renaming) {
                if (illegalEnchantmentError) {
                    event.setResult(NO_ITEM);
                }
                return; // stop code as no enchants were applied, we dont want to have color & display name changed
            }
        }

        // Stays 0, so the repair-cost increase below always runs.
        int finalCost = 0;
        // Any rename that changes the left item's colour-stripped display name blocks a result
        // that carries applied enchantments.
        if (anvilInventory.getRenameText() != null) {
            if (!anvilInventory.getRenameText().equals(ColorUtils.stripColor(leftSlot.getItemMeta().getDisplayName()))) {
                event.setResult(NO_ITEM);
                return;
            }
        }


        if (!AManager.isValid(result)) {
            event.setResult(NO_ITEM);
            return;
        }

        // enchantment limiter
        for (ItemStack item : Arrays.asList(result, leftSlot, rightSlot)) {
            if (YamlFile.CONFIG.getBoolean("enchantLimitation.enabled", true) && item.hasItemMeta()) {
                boolean cancelEvent = false;
                ItemMeta meta = item.getItemMeta();

                String loreToCheck = YamlFile.CONFIG.getString("enchantLimitation.lore", "&c&lUnmodifiable");
                if (meta.hasLore()) {
                    for (String line : meta.getLore()) {
                        if (line.equalsIgnoreCase(loreToCheck)) {
                            cancelEvent = true;
                            break;
                        }
                    }
                }
                String nbt = YamlFile.CONFIG.getString("enchantLimitation.NBT-tag", "unmodifiable");
                // An empty tag setting turns off the NBT part of the check and leaves only the
                // lore match.
                if (!nbt.isEmpty() && NBTapi.containsExternal(nbt, item)) {
                    cancelEvent = true;
                }

                if (cancelEvent) {
                    for (HumanEntity viewer : event.getViewers()) {
                        Long lastTime = lastUnmodifiableWarningMap.get(viewer.getUniqueId());

                        // The timestamp is refreshed on every blocked attempt, so a viewer who
                        // keeps retrying faster than once per second sees the message only once.
                        if (lastTime == null || (lastTime != null && lastTime + 1000L < System.currentTimeMillis())) {
                            Lang.sendMessage((Player) viewer, "enchant-limitations.cannot-be-modified");
                        }
                        lastUnmodifiableWarningMap.put(viewer.getUniqueId(), System.currentTimeMillis());
                    }
                    event.setResult(NO_ITEM);
                    return;
                }
            }
        }

        // A zero or negative cost never yields a result.
        if (baseCost <= 0) {
            event.setResult(NO_ITEM);
            return;
        }

        if (finalCost == baseCost && finalCost > 0 && baseCost >= maximumCost) {
            baseCost = maximumCost - 1;
        }

        // When the cost reaches the anvil's maximum the result is emptied and the repair cost is
        // pinned to that maximum.
        if (baseCost >= maximumCost) {
            // offer higher than maximum repair cost
            event.setResult(NO_ITEM);
            anvilInventory.setRepairCost(maximumCost);
            return;
        }


        // Takes the result's RepairCost but never less than the right item's, for example 3 and 5
        // give 5, which the doubling below turns into 11.
        int newItemCost = MathUtils.clamp(
                // get the repair costs for the normal item and possible custom-enchant book
                getRepairCost(result), getRepairCost(rightSlot),
                Integer.MAX_VALUE); // clamp it between the right slot's repair cost and Integer.MAX_VALUE
        if (finalCost != baseCost || finalCost == 0) {
            // increase the repair cost for the next anvil use
            newItemCost = calculateIncreasedRepairCost(newItemCost);
        }

        // When disabled, the result keeps whatever RepairCost NBT was copied from the left item.
        if (useRepairCost) {
            result = setRepairCost(result, newItemCost);
        }            

        // An apply event fires for every recorded custom enchantment each time the anvil is
        // prepared, and cancelling any one of them empties the result.
        for (Entry<AdvancedEnchantment, Pair<Integer, Boolean>> entry : finalEnchances.entrySet()) {
            AdvancedEnchantment enchantment = entry.getKey();
            int enchLevel = entry.getValue().getKey();
            boolean upgraded = entry.getValue().getValue();

            EnchantApplyEvent applyEvent = new EnchantApplyEvent(player, result, SLOT_RESULT, enchantment, enchLevel,
                    rightSlot, upgraded, true);
            Bukkit.getPluginManager().callEvent(applyEvent);

            if (applyEvent.isCancelled()) {
                event.setResult(NO_ITEM);
                return;
            }
        }
        event.setResult(result);
        // The running base cost becomes the price shown for taking the result.
        anvilInventory.setRepairCost(baseCost); // cost to put
    }

    /**
     * Returns 1 on every server version, so vanilla enchantments always cost one per level before
     * halving.
     */
    private int getRarity(Enchantment enchantment) {
        if (!MinecraftVersion.isNew()) {
            return 1; // old versions doesnt have rarity
        }

        return 1;
    }

    /**
     * Equal levels merge to one higher, and otherwise the higher level wins, clamped to
     * 0..maxLevel; for example 2 and 2 give 3, 1 and 3 give 3, and 4 and 2 give 4.
     */
    private int calculateLevel(int oldLevel, int newLevel, int maxLevel) {
        int finalLevel = oldLevel == newLevel ? newLevel + 1 : Math.max(newLevel, oldLevel);
        return MathUtils.clamp(finalLevel, 0, maxLevel);
    }

    private int getRepairCost(ItemStack item) {
        return NBTapi.getInt("RepairCost", item);
    }

    /**
     * Doubles the cost and adds one, for example 0 gives 1 and 3 gives 7.
     */
    private int calculateIncreasedRepairCost(int i) {
        return (i << 1) + 1;
    }

    /**
     * A cost of 0 removes the tag instead of storing 0; either way the updated item is returned
     * for the caller to use.
     */
    public ItemStack setRepairCost(ItemStack item, int repairCost) {
        return repairCost == 0 ? NBTapi.removeTag("RepairCost", item) : NBTapi.addNBTTag("RepairCost", repairCost, item);
    }

    /**
     * Adds rarityCost times the level, capped at maxLevel, to the running cost; for example base
     * 4, rarity 2 and level 3 give 10, or 7 for a book after the extra halving, and a target stack
     * larger than one forces max minus one.
     */
    private int calculateCost(int baseCost, int max, int rarityCost, int level, int maxLevel, boolean book, ItemStack targetSlot) {
        if (book) {
            rarityCost = Math.max(1, rarityCost / 2);
        }
        int cost = baseCost + rarityCost * Math.min(level, maxLevel);
        if (targetSlot.getAmount() > 1) {
            cost = max - 1;
        }
        return cost;
    }

    /**
     * Prefers the configured anvil cap and otherwise uses the enchantment's own maximum level.
     */
    private int getMaxLevel(Enchantment enchantment) {
        if (!maximumLevels.containsKey(enchantment)) {
            return enchantment.getMaxLevel();
        }

        return maximumLevels.get(enchantment);
    }


    /**
     * Custom enchant books are excluded even if their meta stores enchantments, so the two kinds
     * of book never overlap.
     */
    private boolean isVanillaEnchantBook(ItemStack item) {
        return !AEAPI.isCustomEnchantBook(item) && item.hasItemMeta() && item.getItemMeta() instanceof EnchantmentStorageMeta;
    }

    /**
     * A custom book always counts as enchanted; vanilla books are judged by stored enchantments
     * and other items by applied ones.
     */
    private boolean hasEnchants(final ItemStack stack) {
        if (AEAPI.isCustomEnchantBook(stack)) return true;
        return isVanillaEnchantBook(stack) ? ((EnchantmentStorageMeta) stack.getItemMeta()).hasStoredEnchants() : !stack.getEnchantments().isEmpty();
    }

    @Getter
    private static class ItemEnchantments {
        private final Map<Enchantment, Integer> vanillaEnchantments;
        private final Map<String, Integer> customEnchantments;

        public ItemEnchantments(ItemStack item) {
            if (item.getItemMeta() instanceof EnchantmentStorageMeta) {
                vanillaEnchantments = new HashMap<>(((EnchantmentStorageMeta) item.getItemMeta()).getStoredEnchants());
            } else {
                vanillaEnchantments = new HashMap<>(item.getEnchantments());
            }

            customEnchantments = AEAPI.isCustomEnchantBook(item)
                ? Collections.singletonMap(AEAPI.getBookEnchantment(item), AEAPI.getBookEnchantmentLevel(item))
                : AEAPI.getEnchantmentsOnItem(item);
        }
    }

}
