/*
 * Handles anvil preparation: it decides what the result slot shows and what experience cost the
 * anvil charges when two items, books or custom enchantment books are combined, repaired or
 * renamed. The constructor runs init, which reads the feature flags and per-enchantment level
 * limits from the anvil config. onAnvil then runs a chain of checks. Each failed check either
 * returns early or blocks the anvil by putting an air stack in the result. It builds the result
 * from a clone of the left item, using ItemEnchantments snapshots of both inputs, and sums the
 * cost through calculateCost. A static table of strings, built in the static initializer before
 * any instance exists, supplies every config path, NBT tag name and reflective method name used
 * here.
 */
package net.jalrobex.ae.handlers.anvil;

import fr.andross.banitem.BanItemAPI;
import fr.andross.banitem.actions.BanAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookRightClick;
import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ItemDurability;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.backend.ClassWrapper;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.VanillaEnchants;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class AnvilEvent implements Listener {
    /**
     * Maps a viewer's UUID to the millisecond time of the last blocked attempt. A warning is sent
     * only when more than 1000 ms have passed since that time. The time is rewritten on every
     * blocked attempt, so a player who retries faster than once a second gets no further warnings.
     */
    private static final HashMap<UUID, Long> lastUnmodifiableWarningMap;

    /**
     * Each new AnvilEvent replaces this, so getInstance returns the most recently constructed
     * listener.
     */
    private static AnvilEvent instance;
    public static AnvilEvent getInstance() {
        return instance;
    }

    /**
     * Vanilla enchantment to the highest level the anvil may produce, filled by init and extended
     * by getMaxLevel for enchantments the config lacks.
     */
    private final Map<Enchantment, Integer> maximumLevels = new HashMap<>();
    private boolean enabled;
    private boolean useRepairCost;
    private boolean illegalVanillaCombos;
    private boolean illegalCustomCombos;
    private boolean backwardsBooks;

    public AnvilEvent() {
        instance = this;

        // Runs after instance is set, so the flags and limits are loaded before the listener
        // handles any event.
        init();
    }

    /**
     * Reloads the anvil config first, so later reads see the file's current content. Entries are
     * put into maximumLevels without clearing the map, so entries from earlier calls remain unless
     * the same enchantment is read again.
     */
    public void init() {
        YamlFile.ANVIL.reload();

        this.enabled = YamlFile.ANVIL.getBoolean(strings[3], true);
        this.useRepairCost = YamlFile.ANVIL.getBoolean(strings[6], true);
        this.illegalVanillaCombos = YamlFile.ANVIL.getBoolean(strings[10], false);
        this.illegalCustomCombos = YamlFile.ANVIL.getBoolean(strings[21], false);
        this.backwardsBooks = YamlFile.ANVIL.getBoolean(strings[5], false);

        // Each key directly under this section is an enchantment name, and its limit is read from
        // the path formed by prefix strings[16] plus that key.
        for(String enchantName : YamlFile.ANVIL.getConfig().getConfigurationSection(strings[1]).getKeys(false)) {
            Enchantment enchantment = VanillaEnchants.displayNameToEnchant(enchantName.replace("", ""), false);
            // Names that don't resolve to a vanilla enchantment get no limit here; getMaxLevel
            // later covers them.
            if(enchantment == null)
                continue;

            maximumLevels.put(enchantment, YamlFile.ANVIL.getInt(strings[16] + enchantName));
        }
    }

    private static final int SLOT_LEFT = 0;
    private static final int SLOT_RIGHT = 1;
    private static final int SLOT_RESULT = 2;
    /**
     * Any total cost at or above this blocks the result, and the anvil's displayed cost is set to
     * exactly this value.
     */
    private static final int MAX_REPAIR_COST = 40;
    /**
     * An air stack placed in the result slot to show that the combination is not allowed.
     */
    private static final ItemStack NO_ITEM;

    /**
     * HIGHEST runs after the lower priorities, so the result set here replaces theirs.
     */
    @EventHandler(
            priority = EventPriority.HIGHEST
    )
    public void onAnvil(PrepareAnvilEvent e) {
        // When disabled, the event is left untouched and the result stays whatever earlier
        // handling produced.
        if(!this.enabled)
            return;

        AnvilInventory inv = e.getInventory();
        ItemStack first = inv.getItem(SLOT_LEFT);
        if(!AManager.isValid(first)) return;

        // Check for BanItems
        if(CheckEnabled.isBanItem) {
            // Only checked when someone views the anvil; the first viewer is taken as the acting
            // player.
            if(inv.getViewers().size()>0){
                Player p = (Player) inv.getViewers().get(0);
                if(BanItemAPI.getInstance().isBanned(p, first, BanAction.ENCHANT)){
                    e.setResult(NO_ITEM);
                    return;
                }
            }
        }

        ItemStack second = inv.getItem(SLOT_RIGHT);
        // Without a valid right item that has meta, the method returns without setting a result,
        // leaving rename-only and single-item cases to earlier handling.
        if(!AManager.isValid(second) || !second.hasItemMeta())
            return;

        // Silk Touch on one side and Fortune on the other always block the combination, regardless
        // of the illegal-combo flags.
        if((first.containsEnchantment(Enchantment.SILK_TOUCH) && second.containsEnchantment(Enchantment.LOOT_BONUS_BLOCKS))
                || (second.containsEnchantment(Enchantment.SILK_TOUCH) && first.containsEnchantment(Enchantment.LOOT_BONUS_BLOCKS))) {

            e.setResult(NO_ITEM);
            return;
        }

        // Either input carrying the NBT tag named by strings[13] blocks the anvil.
        if(NBTapi.contains(strings[13], first) || NBTapi.contains(strings[13], second)) {

            e.setResult(NO_ITEM);
            return;
        }

        // Different materials may only be combined when the right item's material name contains
        // strings[20].
        if(first.getType() != second.getType() && !second.getType().name().contains(strings[20])) {

            e.setResult(NO_ITEM);
            return;
        }

        if(BookRightClick.isCustomEnchantBook(first) && BookRightClick.isCustomEnchantBook(second)) {
            // Fields 1, 2 and 3 of each book's data tag are read as the enchantment key, the level
            // and the success chance.
            String[] bookData1 = NBTapi.get(strings[2], first).split("");
            String[] bookData2 = NBTapi.get(strings[2], second).split("");
            AdvancedEnchantment data1 = AEnchants.matchEnchant(bookData1[1]);
            AdvancedEnchantment data2 = AEnchants.matchEnchant(bookData2[1]);

            // Both books must resolve to enabled-or-not known enchantments with the same name,
            // ignoring case, and then carry the same level.
            if (data1 == null || data2 == null || !data1.getName().equalsIgnoreCase(data2.getName())) {

                e.setResult(NO_ITEM);
                return;
            }

            int level = Integer.parseInt(bookData1[2]);
            if (level != Integer.parseInt(bookData2[2])) {

                e.setResult(NO_ITEM);
                return;
            }

            int newlevel = level + 1;
            // Merging raises the level by one, and the new level must be in the enchantment's
            // level list. For example, two level 2 books give level 3 only if 3 is listed.
            if (!data1.getLevelList().contains(newlevel)) {

                e.setResult(NO_ITEM);
                return;
            }

            int chance1 = Integer.parseInt(bookData1[3]);
            int chance2 = Integer.parseInt(bookData2[3]);
            // Integer average, rounded down. For chances 80 and 75 this gives 155 / 2 = 77, and
            // the fail chance becomes 23.
            int avgChance = (chance1 + chance2) / 2;
            int failChance = 100 - avgChance;

            Player p = (Player) inv.getViewers().get(0);
            ItemStack book = BookMaker.createABook(new APloppableEnchantment(failChance, avgChance, data1, newlevel, p));

            // The cost depends only on the new level, so a level 3 book costs 9 and prior repair
            // costs are ignored on this path.
            inv.setRepairCost(newlevel * 3);

            e.setResult(book);
            return;
        }

        // Empty vanilla enchant books are left to vanilla handling
        if(isVanillaEnchantBook(second) && !hasEnchants(second)) {

            return;
        }

        // A custom book on the right is refused when the CONFIG flag strings[18] is off; its
        // default is on.
        if(BookRightClick.isCustomEnchantBook(second) && !YamlFile.CONFIG.getBoolean(strings[18], true)) {
            e.setResult(NO_ITEM);
            return;
        }

        // A plain enchanted book on the left with a non-book on the right is refused unless
        // backwardsBooks is set.
        if(isVanillaEnchantBook(first) && !isVanillaEnchantBook(second) && !backwardsBooks) {
            e.setResult(NO_ITEM);
            return;
        }

        // Starts from the prior-work costs stored on both inputs under tag strings[4]; every later
        // step only adds to this.
        int totalCost = getRepairCost(first) + getRepairCost(second);

        ItemStack result = first.clone();
        ItemDurability firstDurability = new ItemDurability(first);
        // The repair branch runs only when the left item is damaged and the right is an item of
        // the same material rather than a book. Here getDurability acts as damage taken, since max
        // minus it is the remaining durability.
        if(firstDurability.getDurability() != 0 && !isVanillaEnchantBook(second)
                && !BookRightClick.isCustomEnchantBook(second) && first.getType() == second.getType()) {
            ItemDurability secondDurability = new ItemDurability(second);
            ItemDurability resultDurability = new ItemDurability(result);
            // Remaining durability of both items plus 12% of the maximum durability
            int durabilityGained = firstDurability.getMaxDurability() - firstDurability.getDurability()
                    + (secondDurability.getMaxDurability() - secondDurability.getDurability()
                    + resultDurability.getMaxDurability() * 12 / 100);
            // Example: max 250, left damage 100 and right damage 200 give 150 + 50 + 30 = 230
            // gained, so the new damage is 20. The repair applies only if that is below the
            // current damage, and costs 2.
            int newDurability = resultDurability.getMaxDurability() - durabilityGained;

            if (newDurability < 0) {
                newDurability = 0;
            }

            if(newDurability < resultDurability.getDurability()) {
                resultDurability.setDurability(newDurability);
                result = resultDurability.getItemStack();

                totalCost += 2;
            }
        }

        // A book of either kind on the right halves rarity again inside calculateCost.
        boolean isBook = BookRightClick.isCustomEnchantBook(second) || isVanillaEnchantBook(second);
        // Both snapshots are taken before any enchantment is added. Conflicts are checked against
        // the left item's original enchantments, not against ones added earlier in this loop.
        ItemEnchantments itemEnchants1 = new ItemEnchantments(first);
        ItemEnchantments itemEnchants2 = new ItemEnchantments(second);

        for(Map.Entry<String, Integer> e2 : itemEnchants2.getCustomEnchantments().entrySet()) {
            // Stop once the result has no free enchantment slots left
            int freeSlot = NBTapi.getFreeSlots(result);
            if(freeSlot <= 0)
                break;

            AdvancedEnchantment ae = AEnchants.matchEnchant(e2.getKey());
            // Unknown or disabled custom enchantments, and ones not applicable to the left item's
            // material, are skipped silently rather than blocking the anvil.
            if(ae == null || !ae.isEnabled())
                continue;

            if(!ae.canBeApplied(first.getType()))
                continue;

            // Checks if result enchantment conflicts with an existing custom enchantment
            boolean conflict = false;
            for(Map.Entry<String, Integer> e1 : itemEnchants1.getCustomEnchantments().entrySet()) {
                AdvancedEnchantment enchant = AEnchants.matchEnchant(e1.getKey());
                if(enchant == null || !enchant.isEnabled())
                    continue;

                // The blacklist is checked in both directions between custom enchantments, unless
                // illegalCustomCombos allows the pair.
                if(!this.illegalCustomCombos && (enchant.isBlacklisted(ae) || ae.isBlacklisted(enchant))) {
                    conflict = true;
                    break;
                }
            }

            if(conflict)
                continue;

            // Checks if result enchantment conflicts with an existing vanilla enchantment
            for(Map.Entry<Enchantment, Integer> e1 : itemEnchants1.getVanillaEnchantments().entrySet()) {
                Enchantment enchantment = e1.getKey();
                if(enchantment == null)
                    continue;

                // Against vanilla enchantments, only the incoming custom enchantment's own
                // blacklist is consulted.
                if(!this.illegalVanillaCombos && ae.isBlacklisted(enchantment)) {
                    conflict = true;
                    break;
                }
            }

            if(conflict)
                continue;

            int index1 = itemEnchants1.getCustomEnchantments().getOrDefault(ae.getPath(), 0);
            // If the left item is already at the highest level, nothing is added and no cost is
            // charged for this enchantment.
            if(index1 >= ae.getHighestLevel())
                continue;

            int foundLevel = calculateLevel(index1, itemEnchants2.getCustomEnchantments().get(ae.getPath()), ae.getHighestLevel());

            result = AEAPI.applyEnchant(ae.getPath(),
                    foundLevel,
                    result);
            result = AManager.makeItemGlow(result);

            // A group rarity of 1 stays 1, and others are doubled, then halved (minimum 1) in the
            // call below. Rarity 3 becomes 6, then 3 is passed, and on a book calculateCost makes
            // it 1.
            int rarity = ae.getGroup().getRarity();
            if(rarity != 1)
                rarity = rarity << 1;

            totalCost = calculateCost(totalCost, Math.max(1, rarity / 2), foundLevel, ae.getHighestLevel(), isBook, first);
        }

        // Both NBT tags, named by strings[9] and strings[12], are stripped from the result after
        // custom enchantments are applied.
        result = NBTapi.removeTag(strings[9], result);
        result = NBTapi.removeTag(strings[12], result);

        // Vanilla enchantments are transferred only when the right item is not a custom book.
        if(!BookRightClick.isCustomEnchantBook(second)) {
            // Find the remaining vanilla enchants to transfer, and add them to the item
            for(Map.Entry<Enchantment, Integer> e2 : itemEnchants2.getVanillaEnchantments().entrySet()) {
                Enchantment enchantment = e2.getKey();
                if(enchantment == null)
                    continue;

                // The canEnchantItem check is skipped when the left item is a plain enchanted
                // book, so books can collect any enchantment.
                if(!isVanillaEnchantBook(first) && !enchantment.canEnchantItem(first))
                    continue;

                // Checks if result enchantment conflicts with an existing vanilla enchant
                boolean conflict = false;
                for(Enchantment curEnchantment : itemEnchants1.getVanillaEnchantments().keySet()) {
                    if(curEnchantment == null)
                        continue;

                    // An enchantment equal to one already present is never a conflict, which lets
                    // equal enchantments merge into a higher level.
                    if(!this.illegalVanillaCombos &&
                            (!curEnchantment.equals(enchantment) && curEnchantment.conflictsWith(enchantment))) {
                        conflict = true;
                        break;
                    }
                }

                if(conflict)
                    continue;

                // Checks if result enchantment conflicts with an existing custom enchant
                for(Map.Entry<String, Integer> e1 : itemEnchants1.getCustomEnchantments().entrySet()) {
                    AdvancedEnchantment enchant = AEnchants.matchEnchant(e1.getKey());
                    if(enchant == null || !enchant.isEnabled())
                        continue;

                    if(!this.illegalCustomCombos && (enchant.isBlacklisted(enchantment))) {
                        conflict = true;
                        break;
                    }
                }

                if(conflict)
                    continue;

                int currentLevel = itemEnchants1.getVanillaEnchantments().getOrDefault(enchantment, 0);
                // The limit comes from the config via getMaxLevel and may exceed vanilla's
                // maximum. The unsafe and ignore-limit adds below let such levels through.
                if(currentLevel >= getMaxLevel(enchantment))
                    continue;

                int foundLevel = calculateLevel(currentLevel
                        , e2.getValue(), getMaxLevel(enchantment));

                if(isVanillaEnchantBook(result)) {
                    EnchantmentStorageMeta meta = (EnchantmentStorageMeta) result.getItemMeta();
                    meta.addStoredEnchant(enchantment, foundLevel, true);
                    result.setItemMeta(meta);
                } else {
                    result.addUnsafeEnchantment(enchantment, foundLevel);
                }

                // Maps the reflected rarity 2, 3 and 4 to weights 2, 4 and 8; any other value
                // stays 1. Note the cost cap uses vanilla getMaxLevel, not the configured limit.
                int rarity = 1;
                switch(getRarity(enchantment)) {
                    case 2: rarity = 2; break;
                    case 3: rarity = 4; break;
                    case 4: rarity = 8; break;
                }

                // Example: weight 4 halved to 2, level 5 of an enchantment with vanilla max 4, on
                // a non-book, adds 2 * 4 = 8.
                totalCost = calculateCost(totalCost, Math.max(1, rarity / 2), foundLevel, enchantment.getMaxLevel(), isBook, first);
            }
        }

        int cost = 0;
        // Rename text of only spaces clears an existing custom name for a charge of 1. Any other
        // text differing from the current name sets a color-formatted name, also for 1. The
        // variable cost therefore ends at 0 or 1.
        if(inv.getRenameText() != null && inv.getRenameText().replace(" ", "").isEmpty()) {
            if(first.getItemMeta().hasDisplayName()) {
                ++cost;
                totalCost += cost;
                ItemMeta meta = result.getItemMeta();
                meta.setDisplayName(null);
                result.setItemMeta(meta);
            }
        } else if(inv.getRenameText() != null && !inv.getRenameText().equals(first.getItemMeta().getDisplayName())) {
            ++cost;
            totalCost += cost;
            ItemMeta meta = result.getItemMeta();
            meta.setDisplayName(ColorUtils.format(inv.getRenameText()));
            result.setItemMeta(meta);
        }

        if(!AManager.isValid(result)) {

            e.setResult(NO_ITEM);
            return;
        }

        // The result and both inputs are each checked for a marker, but only while the CONFIG flag
        // strings[7] is on (default on). A matching lore line, compared ignoring case, or the
        // configured NBT tag blocks the anvil.
        for(ItemStack item : Arrays.asList(result, first, second)) {
            if(YamlFile.CONFIG.getBoolean(strings[7], true)) {
                if(item.hasItemMeta()) {
                    boolean marked = false;

                    ItemMeta meta = item.getItemMeta();
                    String loreIdentifier = YamlFile.CONFIG.getString(strings[14], strings[19]);
                    if(meta.hasLore()) {
                        for (String lore : meta.getLore()) {
                            marked |= lore.equalsIgnoreCase(loreIdentifier);
                            if(marked)
                                break;
                        }
                    }

                    String nbtIdentifier = YamlFile.CONFIG.getString(strings[0], strings[8]);
                    // An empty configured tag name disables the NBT check, leaving only the lore
                    // check.
                    if(!nbtIdentifier.isEmpty() && NBTapi.contains(nbtIdentifier, item))
                        marked = true;

                    if(marked) {
                        for(HumanEntity p1 : e.getViewers()) {
                            Long nextAllowed = lastUnmodifiableWarningMap.get(p1.getUniqueId());
                            if(nextAllowed == null || (nextAllowed != null && nextAllowed + 1000 < System.currentTimeMillis()))
                                Lang.sendMessage((Player) p1, strings[17]);

                            lastUnmodifiableWarningMap.put(p1.getUniqueId(), System.currentTimeMillis());
                        }

                        e.setResult(NO_ITEM);
                        return;
                    }
                }
            }
        }

        // Nothing charged at all, meaning no enchantment added, no repair, no rename and no stored
        // prior-work cost, gives no result.
        if(totalCost <= 0) {

            e.setResult(NO_ITEM);
            return;
        }

        if(cost == totalCost && cost > 0 && totalCost >= MAX_REPAIR_COST) {
            totalCost = MAX_REPAIR_COST - 1;
        }

        if(totalCost >= MAX_REPAIR_COST) {
            e.setResult(NO_ITEM);

            // The total is not shown; the displayed cost is set to the limit instead.
            inv.setRepairCost(MAX_REPAIR_COST);
            return;
        }


        // Takes the result's stored prior-work cost, raised to at least the right item's.
        int repairCost = MathUtils.clamp(getRepairCost(result), getRepairCost(second), Integer.MAX_VALUE);
        // Skipped only when the whole charge is the rename cost of 1. For example, a stored cost
        // of 7 otherwise becomes 15.
        if(cost != totalCost || cost == 0) { // Increase repair cost unless the item is only renamed
            repairCost = calculateIncreasedRepairCost(repairCost);
        }

        if(useRepairCost) {
            // With useRepairCost off, the result keeps whatever prior-work tag it inherited from
            // the left item.
            result = setRepairCost(result, repairCost);
        }

        e.setResult(result);
        // The displayed cost is the summed total, not the stored prior-work value written above.
        inv.setRepairCost(totalCost);
    }

    /**
     * Get the rarity of an enchantment
     */
    private int getRarity(Enchantment enchantment) {
        // Versions that don't count as new get weight 1 without reflection.
        if (!MinecraftVersion.isNew())
            return 1;
        try {
            // Reads the rarity through a chain of three reflective no-argument calls starting from
            // the CraftEnchantment handle. Any exception on the way falls back to 1.
            Object registryHandle = ClassWrapper.CRAFT_Enchantment.getClazz().cast(enchantment);
            Object enchant = registryHandle.getClass().getMethod(strings[11]).invoke(registryHandle);
            Object enchantInfo = enchant.getClass().getMethod("").invoke(enchant);
            return (Integer) enchantInfo.getClass().getMethod(strings[15]).invoke(enchantInfo);
        } catch (Exception exception) {
            return 1;
        }
    }

    /**
     * Equal levels combine to one higher; otherwise the higher level wins, and the result is
     * clamped to 0..max. Examples with max 5: 2 and 2 give 3, 1 and 3 give 3, 5 and 5 give 5.
     */
    private int calculateLevel(int first, int second, int max) {
        return MathUtils.clamp(
                first == second ? second + 1 : Math.max(second, first)
                , 0, max);
    }

    private int getRepairCost(ItemStack item) {
        return NBTapi.getInt(strings[4], item);
    }

    /**
     * Uses bit shifting to increase the repair cost of the item
     * @param repairCost Previous repair cost
     * @return Previous repair cost * 2 + 1
     */
    private int calculateIncreasedRepairCost(int repairCost) {
        // Example: 0 becomes 1, 1 becomes 3, and 7 becomes 15.
        return (repairCost << 1) + 1;
    }

    /**
     * Convenience method to set the repair cost of an item
     * @param item Item to modify
     * @param repairCost Repair cost
     * @return Modified item
     */
    public ItemStack setRepairCost(ItemStack item, int repairCost) {
        // A cost of zero removes the tag instead of storing 0.
        return repairCost == 0 ? NBTapi.removeTag(strings[4], item) : NBTapi.addNBTTag(strings[4], repairCost, item);
    }

    /**
     * Calculates the cost of applying the enchantment to the item
     * @param cost Currently recorded cost
     * @param rarity Rarity of the enchantment
     * @param level Level on new item
     * @param maxLevel Maximum level on new item
     * @return New cost
     */
    private int calculateCost(int cost, int rarity, int level, int maxLevel, boolean isBook, ItemStack result) {
        // Books halve the weight again, but never below 1.
        if(isBook)
            rarity = Math.max(1, rarity / 2);

        cost += rarity * Math.min(level, maxLevel);
        // Here the passed item is the left input. If it is a stack of more than one, the running
        // total is forced to 39, so any later addition reaches the limit of 40 and blocks the
        // result.
        if(result.getAmount() > 1)
            cost = MAX_REPAIR_COST - 1;

        return cost;
    }

    private int getMaxLevel(Enchantment enchantment) {
        // A missing enchantment gets its vanilla maximum written to the anvil config and saved.
        // init then reloads the file and refills maximumLevels, and this call returns the vanilla
        // maximum directly.
        if(!this.maximumLevels.containsKey(enchantment)) {
            YamlFile.ANVIL.set(strings[16] + enchantment.getName().toLowerCase(Locale.ROOT), enchantment.getMaxLevel());
            YamlFile.ANVIL.save();

            init();
            return enchantment.getMaxLevel();
        }

        return this.maximumLevels.get(enchantment);
    }

    private boolean isVanillaEnchantBook(ItemStack item) {
        // Custom books are excluded first, so they are never treated as plain books even though
        // their meta may also be stored-enchantment meta.
        return !BookRightClick.isCustomEnchantBook(item) && item.hasItemMeta() && item.getItemMeta() instanceof EnchantmentStorageMeta;
    }

    private boolean hasEnchants(ItemStack item) {
        if(BookRightClick.isCustomEnchantBook(item))
            return true;

        // Plain books count their stored enchantments, and other items count the enchantments
        // applied to them.
        return isVanillaEnchantBook(item) ? ((EnchantmentStorageMeta) item.getItemMeta()).hasStoredEnchants()
                : !item.getEnchantments().isEmpty();
    }

    /**
     * A snapshot of an item's enchantments. Vanilla ones are copied into a new map, using stored
     * enchantments for book meta. Custom ones come from the custom book's single enchantment or
     * from the API for any other item.
     */
    private static class ItemEnchantments {
        private final Map<Enchantment, Integer> vanillaEnchantments;
        private final Map<String, Integer> customEnchantments;

        public ItemEnchantments(ItemStack item) {
            int state0 = AnvilEvent.getState();
            if(item.getItemMeta() instanceof EnchantmentStorageMeta) {
                this.vanillaEnchantments = new HashMap<>(((EnchantmentStorageMeta) item.getItemMeta()).getStoredEnchants());
            } else {
                this.vanillaEnchantments = new HashMap<>(item.getEnchantments());
            }

            this.customEnchantments = BookRightClick.isCustomEnchantBook(item) ?
                    Collections.singletonMap(AEAPI.getBookEnchantment(item), AEAPI.getBookEnchantmentLevel(item))
                    : AEAPI.getEnchantmentsOnItem(item);
            // While the effect state keys are null, each snapshot raises the shared state counter
            // by one.
            if(AdvancedEffect.getStateKeys() == null) {
                AnvilEvent.setState(state0 + 1);
            }
        }

        public Map<Enchantment, Integer> getVanillaEnchantments() {
            return this.vanillaEnchantments;
        }

        public Map<String, Integer> getCustomEnchantments() {
            return this.customEnchantments;
        }
    }

    private static int state;

    public static void setState(int state0) {
        state = state0;
    }

    public static int getState() {
        return state;
    }

    public static int getFallbackCost() {
        // Returns 20 only while state is 0. The static initializer sets 48, and the snapshot
        // constructor only increments it, so only a setState(0) call would produce 20.
        return getState() == 0 ? 20 : 0;
    }

    /**
     * Filled once in the static initializer. Its 22 entries serve as config paths, NBT tag names,
     * message keys and reflective method names, addressed only by index.
     */
    private static final String[] strings;

    private static char[] splitChars(String src) {
        char[] array = src.toCharArray();
        // A one-character segment has its character XORed with 91 before decoding, in addition to
        // the regular per-position step.
        if(array.length<2) {
            array[0]^=91;
        }
        return array;
    }

    /**
     * Each character is XORed with the key and with one of seven values picked by its position
     * modulo 7. The array is modified in place, and the string is interned.
     */
    private static String decrypt(int key, char[] src) {
        for(int i=0,len=src.length;i<len;i++) {
            char xord = (char) (key ^ (int) src[i]);
            switch (i % 7) {
                case 0:
                    xord = (char) (xord ^ 17);
                    break;
                case 1:
                    xord = (char) (xord ^ 49);
                    break;
                case 2:
                    xord = (char) (xord ^ 88);
                    break;
                case 3:
                    xord = (char) (xord ^ 14);
                    break;
                case 4:
                    xord = (char) (xord ^ 96);
                    break;
                case 5:
                    xord = (char) (xord ^ 123);
                    break;
                default:
                    xord = (char) (xord ^ 91);
                    break;
            }
            src[i]=xord;
        }
        return new String(src).intern();
    }

    // Every segment after the first is preceded by a char holding its length
    private static int decodeSegments(String src, int step, int key, String[] stringList, int varIndex) {
        // Starts at -1 so the first increment points at index 0. After each segment, the next
        // character gives the length of the next one, and the segment starts just after it.
        // Example: a first step of 25 reads chars 0 to 24, takes the next length from char 25, and
        // continues at 26. Returns the first unused slot.
        int start = -1;
        while(true) {
            start++;
            stringList[varIndex++] = decrypt(key, splitChars(src.substring(start, start + step)));
            start += step;
            if(start >= src.length())
                return varIndex;
            step = src.charAt(start);
        }
    }

    static {
        // Runs before any instance exists, so the counter starts at 48 before any snapshot adds to
        // it.
        setState(48);

        String[] stringList = new String[22];
        int varIndex = decodeSegments("", 25, 108, stringList, 0);
        // Continues at the index returned by the first call, so both inputs fill one 22-slot
        // table, each decoded with its own key.
        decodeSegments("", 4, 127, stringList, varIndex);

        strings = stringList;
        // Assigned here, after the string table, so both exist before the constructor's init or
        // any event runs.
        lastUnmodifiableWarningMap = new HashMap<>();
        NO_ITEM = new ItemStack(Material.AIR);
    }
}
