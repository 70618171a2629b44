/*
 * Handles a player dropping a plugin item held on the cursor onto an item in their own inventory.
 * onClicks clones both stacks and skips clicks in the top inventory. It then tests the cursor's
 * NBT tags in a fixed order: randomization scroll, black scroll, soul tracker, magic dust and
 * white scroll, and finally custom enchantment book application. Most branches first fire an
 * ItemApplyEvent, EnchantApplyEvent or EnchantDestroyItemEvent that other listeners may cancel,
 * then write the result back with setCurrentItem and use up one cursor item. canTake guards
 * actions that hand items back to the inventory, and playBookApplication plays the configured
 * success or failure cosmetics.
 */
package net.jalrobex.ae.globallisteners.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.xml.crypto.NoSuchMechanismException;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.EnchantApplyEvent;
import net.jalrobex.ae.api.EnchantDestroyItemEvent;
import net.jalrobex.ae.api.ItemApplyEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.impl.utils.VanillaEnchants;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.items.item.BlackScroll;
import net.jalrobex.ae.items.item.RandomizationScroll;
import net.jalrobex.ae.items.item.WhiteScroll;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Registered as a Bukkit listener. Its one field carries the requirement-check result through a
 * single book application.
 */
public class ClickListener implements Listener {


    /**
     * Reset to false at the start of each book application and set true by any conflict, supersede
     * or missing-requirement check. It is read once before deciding whether to abort. As an
     * instance field it keeps its last value until the next application resets it.
     */
    private boolean requirementFailed = false;

    /**
     * Sends two fixed chat lines. Called after a scroll, tracker, dust or book action succeeds
     * while the player is in creative mode.
     */
    private void creativeWarn(Player p) {

        // Creative book taking
        p.sendMessage("§cWarning. Creative mode does not function properly with scrolls. This is due to how creative works with minecraft and servers.");
        p.sendMessage("§cThis issue not possible to be fixed and will not be resolved.");
    }

    /**
     * Returns true at the first null entry in getContents, meaning at least one free slot exists;
     * a full inventory returns false. Callers use it before actions that may push a book or a
     * leftover stack into the inventory through AManager.giveItem.
     */
    public static boolean canTake(Player p) {
        boolean canMove = false;

        for (ItemStack i : p.getInventory().getContents()) {
            if (i == null) {
                canMove = true;
                break;
            }
        }
        return canMove;
    }

    /**
     * HIGHEST priority with ignoreCancelled means this runs after lower-priority listeners and is
     * skipped entirely if one of them already cancelled the click.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onClicks(InventoryClickEvent e) {
        // Exits early when no item was clicked or the cursor stack has no meta, since every plugin
        // item checked below is recognised by data on a meta-bearing stack.
        if (e.getCurrentItem() == null || !e.getCursor().hasItemMeta()) {
            return;
        }

        // Clones are edited throughout, so the live slot and cursor change only where results are
        // written back through setCurrentItem, setCursor or setItemOnCursor.
        ItemStack cursor = e.getCursor().clone();
        ItemStack clicked = e.getCurrentItem().clone();
        if (cursor.getType() == Material.AIR || clicked.getType() == Material.AIR) { // Clicking on blank slot
            return;
        }

        if (!cursor.hasItemMeta()) {
            return;
        }
        // Clicks inside the top inventory of the open view, such as a chest, are ignored, so only
        // items in the player's own inventory are modified.
        if (e.getClickedInventory().equals(e.getWhoClicked().getOpenInventory().getTopInventory())) {
            return;
        }

        String name = ColorUtils.stripColor(cursor.getItemMeta().hasDisplayName() ? cursor.getItemMeta().getDisplayName() : "");
        Player p = (Player) e.getWhoClicked();

        // Magic dust also carries a groupType tag, so a randomization scroll is told apart by its
        // display name. The name must equal the configured randomization-scroll name with the
        // group substituted, with both sides compared after color codes are stripped.
        if (NBTapi.contains("groupType", cursor)) {
            AdvancedGroup group = AdvancedGroup.matchGroup(NBTapi.get("groupType", cursor));
            if (ColorUtils.stripColor(cursor.getItemMeta().getDisplayName()).equals(
                    ColorUtils.stripColor(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString("items.randomization-scroll.name"), group))))) {
                // Only a single custom enchantment book qualifies. A stack of books is refused
                // with a message before the click is cancelled, so vanilla stacking still happens
                // for it.
                if (!AEAPI.isCustomEnchantBook(clicked)) { // Clicked item not an enchantment book
                    return;
                }
                if (clicked.getAmount() > 1) {
                    Lang.sendMessage(p, "items.randomization-scroll.single-items-only");
                    return;
                }
                e.setCancelled(true);
                AdvancedEnchantment enchant = AEnchants.matchEnchant(clicked);

                // With limit-applying-per-group on (default true), the book's enchant group must
                // equal the scroll's group, or the scroll is refused and stays on the cursor.
                if (!enchant.getGroup().equals(group) && GroupsFile.getInstance().getBoolean("settings.randomization-scrolls.limit-applying-per-group", true)) {
                    Lang.sendMessage(p, "items.randomization-scroll.cannot-apply");
                    p.updateInventory();
                    e.setCursor(e.getCursor());
                    return;
                }

                RandomizationScroll rScroll = Core.getItemLoader().getItem(RandomizationScroll.class);

                // Listeners can veto through ItemApplyEvent. The click was cancelled above, so a
                // vetoed event leaves both items where they were.
                ItemApplyEvent ev = new ItemApplyEvent(p, clicked, e.getSlot(), rScroll, cursor);
                Bukkit.getPluginManager().callEvent(ev);
                if (ev.isCancelled()) {
                    return;
                }
                // The cursor is emptied and any extra scrolls go to the inventory: 3 scrolls on
                // the cursor leave 2 given back through giveItem.
                p.setItemOnCursor(null);

                if (cursor.getAmount() > 1) {
                    cursor.setAmount(cursor.getAmount() - 1);
                    AManager.giveItem(p, cursor);
                }

                int level = AEAPI.getBookEnchantmentLevel(clicked);

                // The book keeps its enchant and level; only the two chances are re-rolled.
                // data[1] goes into the success position and data[0] into the failure position,
                // matching the (success, failure) order used for magic dust below.
                int[] data = RandomChances.generateAlwaysRandom();

                ItemStack book = BookMaker.createABook(new APloppableEnchantment(data[1], data[0], enchant, level, p));
                e.setCurrentItem(book);
                return;
            }
        }

        // Black scroll: removes one random enchant from an applicable item and returns it as a
        // book. This is why a free slot is needed, since the book is given to the inventory.
        if (NBTapi.contains("blackscroll", cursor)) {
            if (!Core.canApplyTo(clicked.getType(), clicked)) { // if you can't apply the blackscroll.
                return;
            }
            if (!canTake(p)) {
                Lang.sendMessage(p, "items.black-scroll.full-inventory");
                return;
            }
            List<String> allEnchants = NBTapi.getEnchantments(clicked);
            if (allEnchants.isEmpty()) {
                Lang.sendMessage(p, "items.black-scroll.no-enchants");
                return;
            }
            e.setCancelled(true);
            // Chooses uniformly among the item's custom enchants: with 3 enchants, nextInt(3)
            // yields index 0, 1 or 2. The level is read before removal because it is needed for
            // the extracted book.
            String chosen = allEnchants.get(ThreadLocalRandom.current().nextInt(allEnchants.size()));
            int chosenLevel = NBTapi.getLevel(chosen, clicked);

            AdvancedEnchantment aE;
            // A name that matchEnchant cannot resolve raises NoSuchMechanismException, which is
            // turned into the invalid-enchant message. The click is already cancelled, so the
            // scroll stays on the cursor.
            try {
                aE = AEnchants.matchEnchant(chosen);
            } catch (NoSuchMechanismException ex) {
                Lang.sendMessage(p, "items.black-scroll.invalid-enchant");
                return;
            }
            // Enchants flagged non-removable block the scroll and keep it on the cursor.
            if (!aE.isRemovable()) {
                Lang.sendMessage(p, "items.black-scroll.cannot-remove", "%enchant%;"+aE.getName());
                return;
            }

            BlackScroll bScroll = Core.getItemLoader().getItem(BlackScroll.class);

            ItemApplyEvent ev = new ItemApplyEvent(p, clicked, e.getSlot(), bScroll, cursor);
            Bukkit.getPluginManager().callEvent(ev);
            if (ev.isCancelled()) {
                return;
            }
            // Unlike the randomization scroll, leftover black scrolls go back onto the cursor
            // instead of into the inventory.
            p.setItemOnCursor(null);

            if (cursor.getAmount() > 1) {
                cursor.setAmount(cursor.getAmount() - 1);
                p.setItemOnCursor(null);
                p.setItemOnCursor(cursor);
            }

            // In the player's own inventory view, raw slots 5 to 8 are the armor slots and 45 is
            // the offhand. For the held, offhand and armor cases the triggers are told that the
            // old stack left and the stripped stack arrived, so effects tied to the removed
            // enchant are updated.
            int click = e.getRawSlot();
            int slot = e.getSlot();

            ItemStack newStack;
            if (click != 5 && click != 6 && click != 7 && click != 8) {
                // getSlot is the inventory index, which matches the hotbar index for the held
                // item.
                if (p.getInventory().getHeldItemSlot() == slot) {
                    HoldItemTrigger.getHoldItemTrigger().executeCheck(p, clicked, null);
                    newStack = NBTapi.removeEnchantment(chosen, clicked);
                    HoldItemTrigger.getHoldItemTrigger().executeCheck(p, null, newStack);
                } else if (MinecraftVersion.getVersionNumber() >= 190 && click == 45) {
                    HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p, clicked, null);
                    newStack = NBTapi.removeEnchantment(chosen, clicked);
                    HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p, null, newStack);
                } else {
                    newStack = NBTapi.removeEnchantment(chosen, clicked);
                }
            } else {
                ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, clicked, null, ArmorType.fromSlot(click));
                newStack = NBTapi.removeEnchantment(chosen, clicked);
                ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, null, newStack, ArmorType.fromSlot(click));
            }

            if (allEnchants.size() == 1) {
                e.getCurrentItem().setType(Material.AIR); // Item has no more enchants, so we destroy it
            }

            e.setCurrentItem(newStack);

            // Chances for the extracted book come from the scroll's success tag. For example,
            // success 60 gives 60 success and 40 destroy; with no tag they are 0 and 100.
            int success = NBTapi.contains("success", cursor) ? Integer.parseInt(NBTapi.get("success", cursor)) : 0;
            int[] data = {
                    success, 100 - success
            };

            ItemStack book = BookMaker.createABook(new APloppableEnchantment(data[0], data[1], AEnchants.matchEnchant(chosen), chosenLevel, p));
            AManager.giveItem(p, book);
            if (p.getGameMode() == GameMode.CREATIVE) {
                // Creative inventory book taking
                creativeWarn(p);
            }
            return;
        }

        // Soul tracker: enables souls on one non-stacked applicable item when souls are enabled
        // globally.
        if (NBTapi.contains("soultracker", cursor)) {
            if (!Core.canApplyTo(clicked.getType(), clicked)) { // if you can't apply soul tracker
                return;
            }
            if (!SoulsAPI.isSoulsEnabled()) {
                Lang.sendMessage(p, "items.soul-tracker.disabled");
                return;
            }
            if (clicked.getAmount() > 1) {
                Lang.sendMessage(p, "items.soul-tracker.non-stacked-only");
                return;
            }
            e.setCancelled(true);

            // An item that is already tracked returns after the cancel, so the tracker stays on
            // the cursor and nothing is used up.
            if (NBTapi.contains("souls-enabled", clicked)) {
                return;
            }

            p.setItemOnCursor(null);
            // The slot is cleared before enableSouls builds the tracked copy from the clone, and
            // that copy is then written back into the same slot.
            e.setCurrentItem(new ItemStack(Material.AIR));
            ItemStack soulItem = SoulsAPI.enableSouls(clicked);
            e.setCurrentItem(soulItem);

            if (p.getGameMode() == GameMode.CREATIVE) {
                // Creative inventory book taking
                creativeWarn(p);
            }

            // Extra trackers are returned through giveItem rather than left on the cursor.
            if (cursor.getAmount() > 1) {
                cursor.setAmount(cursor.getAmount() - 1);
                AManager.giveItem(p, cursor);
            }

            Lang.sendMessage(p, "items.soul-tracker.apply-successful");
        }

        // Magic dust: the "magic" tag holds the success percentage it adds to a custom enchant
        // book, capped at 100 before use.
        if (NBTapi.contains("magic", cursor)) {
            if (!canTake(p)) {
                Lang.sendMessage(p, "items.magic-dust.full-inventory");
                return;
            }
            if (!AEAPI.isCustomEnchantBook(clicked)) {
                return;
            }
            e.setCancelled(true);
            if (clicked.getAmount() > 1) {
                Lang.sendMessage(p, "items.magic-dust.single-items-only");
                return;
            }

            AdvancedEnchantment enchant = AEnchants.matchEnchant(clicked);

            if (enchant == null) return;

            // The dust's group tag is compared by name with the book's group. When the group name
            // cannot be matched, no message is sent but the dust is still refused.
            String groupForMagicDust = NBTapi.get("groupType", cursor);
            if (!enchant.getGroup().getName().equals(groupForMagicDust) && GroupsFile.getInstance().getBoolean("settings.magic-dust.limit-applying-per-group", true)) {
                AdvancedGroup group = AdvancedGroup.matchGroup(groupForMagicDust);
                if (group != null) {
                    Lang.sendMessageOrDefault(p, "items.magic-dust.incorrect-group",
                            "&cThis book does not belong to the &4%group%&c group!",
                            "%group%;" + groupForMagicDust, "%group-color%;" + group.getColor());
                }
                return;
            }

            int level = AEAPI.getBookEnchantmentLevel(clicked);

            int fail = AEAPI.getFailureOnBook(clicked);
            int success = AEAPI.getSuccessOnBook(clicked);
            int packageSuccess = Integer.parseInt(NBTapi.get("magic", cursor));
            packageSuccess = Math.min(100, packageSuccess);

            // A book already at 100 or more success is left alone. The click was cancelled, so the
            // dust stays on the cursor.
            if (success >= 100) { // Book has 100% chance, not much you can add to this.
                return;
            }

            // Worked example: a book at 40 success and 30 destroy with dust 25 becomes 65 success.
            // With m_lowerDestroyWithDust on, destroy drops to 5. Dust 80 on that book caps
            // success at 100, and destroy floors at 0.
            int newSuccess = Math.min(success + packageSuccess, 100);

            if (Values.m_lowerDestroyWithDust) { // Dust lowers the destroy chance by the same amount
                fail = Math.max(fail - packageSuccess, 0);
            }

            // One dust is used up; the rest of the stack is put back on the cursor.
            p.setItemOnCursor(null);

            if (cursor.getAmount() > 1) {
                cursor.setAmount(cursor.getAmount() - 1);
                p.setItemOnCursor(cursor);
            }

            ItemStack newResult = BookMaker.createABook(new APloppableEnchantment(newSuccess, fail, enchant, level, p));
            e.setCurrentItem(newResult);
            if (p.getGameMode() == GameMode.CREATIVE) {
                // Creative inventory book taking
                creativeWarn(p);
            }
            p.updateInventory();
            return;
        }

        // White scroll: adds the protective lore line to an applicable item that is not
        // blacklisted by material name, not a book, right-click book or "worth"-tagged item, and
        // not itself named like a white scroll.
        if (NBTapi.contains("whitescroll-item", cursor)) {
            if (!Core.canApplyTo(clicked.getType(), clicked)) { // if you can't apply whitescroll
                return;
            }
            for (String mat : Values.whitescrollBlacklist) {
                if (clicked.getType() == Material.valueOf(mat)) {
                    return;
                }
            }
            if (!canTake(p)) {
                Lang.sendMessage(p, "items.white-scroll.full-inventory");
                return;
            }
            if (RightClickBook.isRightClickBook(clicked) || AEAPI.isCustomEnchantBook(clicked) || NBTapi.contains("worth", clicked)) {
                return;
            }
            if (clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName() && clicked.getItemMeta().getDisplayName().equalsIgnoreCase(Core.getWhiteScrollName())) {
                return;
            }
            // meta starts empty so that items with no meta or no lore still get a list to add to.
            List<String> meta = new ArrayList<>();

            if (clicked.getItemMeta() != null) {
                meta = clicked.getItemMeta().hasLore() ? clicked.getItemMeta().getLore() : new ArrayList<>();
            }

            String lore = YamlFile.CONFIG.getString("white-scroll.lore-display");
            lore = ColorUtils.stripColor(lore);
            String finalLore = lore;
            // Protection is detected by comparing each lore line with the configured text after
            // color stripping, ignoring case. An item already protected is not given a second
            // line.
            if (meta.stream().map(ColorUtils::stripColor).anyMatch(e1 -> e1.equalsIgnoreCase(finalLore))) {
                return;
            }
            WhiteScroll whiteScroll = Core.getItemLoader().getItem(WhiteScroll.class);

            ItemApplyEvent ev = new ItemApplyEvent(p, clicked, e.getSlot(), whiteScroll, cursor);
            Bukkit.getPluginManager().callEvent(ev);
            if (ev.isCancelled()) {
                return;
            }

            // The configured line is added exactly as read, without ColorUtils.format; later
            // detection strips colors, so either form matches.
            meta.add(YamlFile.CONFIG.getString("white-scroll.lore-display"));
            ItemMeta newMeta = clicked.getItemMeta();
            newMeta.setLore(meta);
            clicked.setItemMeta(newMeta);
            e.setCurrentItem(clicked);
            // The cancel comes after the slot is written, and only once the event passed. Refusals
            // above leave the click uncancelled.
            e.setCancelled(true);
            p.setItemOnCursor(null);

            if (cursor.getAmount() > 1) {
                cursor.setAmount(cursor.getAmount() - 1);
                e.setCursor(cursor);
            }

            Lang.sendMessage(p, "items.white-scroll.apply-successful");
            if (p.getGameMode() == GameMode.CREATIVE) {
                // Creative inventory book taking
                creativeWarn(p);
            }
            return;
        }

        // Everything below is drag-and-drop book application, which the config can switch off
        // (default on).
        if (!YamlFile.CONFIG.getBoolean("enchantment-book.drag-drop-application", true)) return;

        // Application logic
        if (!AEAPI.isCustomEnchantBook(cursor)) return;
        // A free slot is required because a failed roll may give the remaining books back through
        // giveItem.
        if (!canTake(p)) {
            Lang.sendMessage(p, "enchanter.full-inventory");
            return;
        }

        AdvancedEnchantment enchant = AEnchants.matchEnchant(cursor);
        int level = AEAPI.getBookEnchantmentLevel(cursor);
        int failure = AEAPI.getFailureOnBook(cursor);
        int successChance = AEAPI.getSuccessOnBook(cursor);

        // An unknown enchant is only logged. The click is not cancelled, so vanilla handling
        // continues.
        if (enchant == null || clicked.getType() == null) { // Book holds an unknown enchantment
            Core.getInstance().getLogger().info(p.getName() + " tried to apply an invalid enchant: " + AEAPI.getBookEnchantment(cursor));
            return;
        }

        // Wrong-material books are refused with a message, and the click is left uncancelled.
        if (!enchant.canBeApplied(clicked.getType())) { // Is the item able to be applied to? (i.e. no swords on boots)
            Lang.sendMessage(p, "applying.wrong-material", "%enchant%;" + enchant.getPath());
            return;
        }

        // Combining path for an item that already has this enchant. With max level 5 and item
        // level 3: a level 3 book raises the item to 4, a level 4 book sets it to 4 when upgrades
        // are allowed, and a level 2 book is cancelled.
        if (AEAPI.hasCustomEnchant(enchant.getPath(), clicked)) {
            int maxLevel = enchant.getHighestLevel();
            int oldLevel = NBTapi.getLevel(enchant.getPath(), clicked);

            if (oldLevel == maxLevel) { // Highest level possible, abort
                return;
            }

            if (!YamlFile.CONFIG.getBoolean("combining.enabled", true)) { // No combining enabled, abort
                Lang.sendMessage(p, "applying.already-applied");
                return;
            }

            if (oldLevel != level && !YamlFile.CONFIG.getBoolean("combining.chances.upgrade", true)) { // Different level than present on item, abort
                e.setCancelled(true);
                return;
            }

            if (level < oldLevel) { // can't set lower level on item. abort
                e.setCancelled(true);
                return;
            }

            if (oldLevel == level) {
                if ((oldLevel + 1) > enchant.getHighestLevel()) { // Highest level possible, abort
                    Lang.sendMessage(p, "combining.already-applied");
                    return;
                }
            }

            {
                // use-chances defaults to false, and then combining always succeeds. When it is
                // on, the roll nextInt(100)+1 lies in 1 to 100: success 70 fails on rolls 71 to
                // 100, which is 30 of 100.
                if (YamlFile.CONFIG.getBoolean("combining.chances.use-chances", false) && successChance < ThreadLocalRandom.current().nextInt(100) + 1) { // chance failed
                    e.setCancelled(true);
                    // Here the live cursor is edited, not the clone, so exactly one book is used
                    // up on failure.
                    if (p.getItemOnCursor().getAmount() > 1) {
                        p.getItemOnCursor().setAmount(p.getItemOnCursor().getAmount() - 1);
                    } else {
                        p.setItemOnCursor(null);
                    }
                    Lang.sendMessage(p, "combining.failure");

                    // With break-item on, a failed combine destroys the item unless it carries the
                    // white scroll line. In that case only that line is removed and the item is
                    // kept.
                    if (YamlFile.CONFIG.getBoolean("combining.chances.break-item", false)) {

                        // Start destroy logic. If combining.chances.break-item == true
                        EnchantDestroyItemEvent ev5 = new EnchantDestroyItemEvent(enchant, clicked, level, p, cursor);
                        Bukkit.getPluginManager().callEvent(ev5);
                        if (ev5.isCancelled()) {
                            return;
                        }

                        String loreDisplay = ColorUtils.format(YamlFile.CONFIG.getString("white-scroll.lore-display"));
                        String stripped = ColorUtils.stripColor(loreDisplay);
                        // Did the player have whitescroll protection?
                        if (clicked.hasItemMeta()) {
                            if (!clicked.getItemMeta().hasLore()) {
                                e.setCurrentItem(new ItemStack(Material.AIR)); // Destroy the item
                                p.updateInventory();
                                return;
                            } else if (clicked.getItemMeta().getLore().stream().map(ColorUtils::stripColor).anyMatch(e12 -> e12.equalsIgnoreCase(stripped))) {
                                // They did have whitescroll protection. Save the item.
                                List<String> setLore = new ArrayList<>();
                                for (String s : clicked.getItemMeta().getLore()) {
                                    if (!ColorUtils.stripColor(s).contains(ColorUtils.stripColor(loreDisplay))) {
                                        setLore.add(s);
                                    }
                                }
                                ItemMeta setMeta = clicked.getItemMeta();
                                setMeta.setLore(setLore);
                                clicked.setItemMeta(setMeta);
                                e.setCurrentItem(clicked);
                                return;
                            } else {
                                // They did not have whitescroll protection. Destroy the item
                                e.setCurrentItem(new ItemStack(Material.AIR));
                                p.updateInventory();
                                return;
                            }
                        } else {
                            // They did not have whitescroll protection. Destroy the item
                            e.setCurrentItem(new ItemStack(Material.AIR));
                            p.updateInventory();
                            return;
                        }
                        // End destroy logic. If combining.chances.break-item == true

                    }
                } else { // chance SUCCESS
                    EnchantApplyEvent ev3 = new EnchantApplyEvent(p, clicked, e.getSlot(), enchant, level, e.getCursor(), true, false);
                    Bukkit.getPluginManager().callEvent(ev3);
                    if (ev3.isCancelled()) {
                        return;
                    }

                    String message;
                    int finLevel = level;
                    // An equal-level book raises the level by one. A higher-level book replaces
                    // the current level only when upgrades are enabled; anything else sends a
                    // fallback message.
                    if (oldLevel == level) {
                        oldLevel++;
                        finLevel = oldLevel;
                        message = "combining.success";
                    } else if (oldLevel < finLevel && YamlFile.CONFIG.getBoolean("combining.chances.upgrade", true)) {
                        message = "combining.success";
                    } else {
                        Lang.sendMessage(p, "combining.something-went-wrong");
                        return;
                    }
                    e.setCancelled(true);
                    if (p.getItemOnCursor().getAmount() > 1) {
                        p.getItemOnCursor().setAmount(p.getItemOnCursor().getAmount() - 1);
                    } else {
                        p.setItemOnCursor(null);
                    }
                    // The existing entry is removed before applying finLevel, so the item holds
                    // this enchant only once, at the new level.
                    clicked = NBTapi.removeEnchantment(enchant.getPath(), clicked);
                    e.setCurrentItem(AEAPI.applyEnchant(enchant.getPath(), finLevel, clicked, false));

                    Lang.sendMessage(p, message, "%enchant%;" + enchant.getName(), "%level%;" + DecimalToRoman.toRoman(finLevel));
                    return;
                }
            }
            return;
        }

        // Enchantment requirements and conflicts
        // Start application logic

        e.setCancelled(true);
        // Cancelling here stops vanilla from swapping the book and the item for every outcome
        // below.
        requirementFailed = false; // set to fail when found

        // An item is locked when any lore line equals the configured lore ignoring case but not
        // colors, or when it carries the configured external NBT tag. An empty tag name skips the
        // tag check.
        if (YamlFile.CONFIG.getBoolean("enchantLimitation.enabled", true)) {
            if (clicked.hasItemMeta()) {
                boolean canBeModified = true;
                ItemMeta meta = clicked.getItemMeta();

                String lore = YamlFile.CONFIG.getString("enchantLimitation.lore", "&c&lUnmodifiable");
                if (meta.hasLore()) {
                    for (String s : meta.getLore()) {
                        if (s.equalsIgnoreCase(lore)) {
                            canBeModified = false; // If item is unmodifiable by ANYONE. STOP.
                            break;
                        }
                    }
                }
                String NBTTag = YamlFile.CONFIG.getString("enchantLimitation.NBT-tag", "unmodifiable");
                if (!NBTTag.isEmpty()) {
                    if (NBTapi.containsExternal(NBTTag, clicked)) {
                        canBeModified = false;
                    }
                }
                if (!canBeModified) {
                    Lang.sendMessage(p, "enchant-limitations.cannot-be-modified");
                    return;
                }

            }
        }


        // Custom enchant names and lowercased vanilla enchant names go into one list, so blacklist
        // and requirement names are matched in lowercase.
        List<String> applied = NBTapi.getEnchantments(clicked);
        Map<Enchantment, Integer> itemVanillaEnchants = clicked.getEnchantments();
        for (Enchantment en : itemVanillaEnchants.keySet()) { // Putting vanilla enchants into array
            applied.add(en.getName().toLowerCase(Locale.ROOT));
        }

        // Every conflicting entry sends its own message, so an item with two conflicts produces
        // two messages before the flag stops application.
        for (String s : enchant.getBlacklistedEnchants()) { // items already having enchants that aren't allowed together.
            s = s.toLowerCase(Locale.ROOT);
            if (applied.contains(s)) {
                e.setCancelled(true); // cancel click to avoid glitchy thing
                String lastName;
                if (LocalAPI.isVanillaEnchant(s)) {
                    lastName = VanillaEnchants.displayNameToEnchant(s).getName();
                } else {
                    lastName = AEnchants.matchEnchant(s).getName();
                }
                Lang.sendMessage(p, "applying.not-applicable-with", "%enchant%;" + enchant.getName(),
                        "%enchant1%;" + enchant.getName(), "%enchant2%;" + lastName);
                requirementFailed = true;
            }
        }

        // If an enchant already on the item lists this one among those it removes, the item holds
        // a superseding enchant and application fails without a message.
        for (String enchantment : applied) {
            AdvancedEnchantment aE = AEnchants.matchEnchant(enchantment);
            if (aE != null) {
                if (aE.getRemovedEnchants().contains(enchant.getPath())) { // We have found an enchant that supersedes.
                    requirementFailed = true;
                    break;
                }
            }

        }

        // When the enchant has requirements and the item has no enchants at all, the flag is set
        // at once. The loop below still runs and sends the messages.
        if (!enchant.getRequiredEnchants().isEmpty()) {
            if (applied.isEmpty()) { // Has to be an easy check, since no enchants on item.
                requirementFailed = true;
            }
        }

        // Each requirement is looked up as a custom enchant first and then as a vanilla one. A
        // minimum of 0 accepts any level; requiring X at 3 while the item has X at 2 fails.
        for (Map.Entry<String, Integer> entry : enchant.getRequiredEnchants().entrySet()) {
            // checking for required enchants here

            String enchantRequired = entry.getKey();
            int minLevel = entry.getValue();
            // A null requirement name ends the handler with the click already cancelled and
            // nothing applied.
            if (enchantRequired == null) {
                return;
            }
            int enchantLevel = NBTapi.getLevel(enchantRequired, clicked);
            // custom enchantment

            if (enchantLevel == 0 && VanillaEnchants.displayNameToEnchant(enchantRequired, false) != null) { // Check if it's a vanilla enchantment
                enchantLevel = clicked.getEnchantmentLevel(VanillaEnchants.displayNameToEnchant(enchantRequired));
            }
            if (enchantLevel == 0 || (minLevel > 0 && enchantLevel < minLevel)) { // If none matched (levels or enchants) set to fail
                String requiredName;
                if (LocalAPI.isVanillaEnchant(enchantRequired)) {
                    requiredName = VanillaEnchants.displayNameToEnchant(enchantRequired).getName();
                } else {
                    requiredName = AEnchants.matchEnchant(enchantRequired).getName();
                }
                Lang.sendMessage(p, "applying.requires-enchant", "%enchant%;" + enchant.getName(),
                        "%enchant1%;" + enchant.getName(), "%enchant2%;" + requiredName);
                requirementFailed = true;
            }

        }

        if (requirementFailed) { // Requirements for application not have been fulfilled.
            playBookApplication(p, false);
            return;
        }
        boolean applyAndReplace = false; // default false

        Map<String, Integer> removedEnchants = new HashMap<>();

        // Superseded enchants are stripped before application, and their levels are kept by name
        // so a white-scroll save can restore them. A removal that throws is skipped and not
        // recorded.
        for (String enchantToRemove : enchant.getRemovedEnchants()) { // Iterate through enchants that will be superseded

            int levelOfRemoved = NBTapi.getLevel(enchantToRemove, clicked); // getting the level of enchant to remove

            try {
                clicked = NBTapi.removeEnchantment(enchantToRemove, clicked); // removing enchant on item
            } catch (Exception e12) {
                continue;
            }

            removedEnchants.put(enchantToRemove, levelOfRemoved);
        }


        // enchant slots
        if (YamlFile.CONFIG.getBoolean("slots.enabled", true)) {
            // The slot limit is checked only when nothing was superseded, since replacing an
            // enchant takes no new slot. applyAndReplace stays false in this method.
            if (removedEnchants.isEmpty() && !applyAndReplace) {
                int slotsLeft = NBTapi.getFreeSlots(clicked);


                String permissionNode = "ae.limit.";
                int permissionSlots = 0;
                int appliedEnchants = NBTapi.getEnchantments(clicked).size();

                if (!p.isOp()) { // don't bother to check if player is OP
                    // Permission limits are searched from ae.limit.30 down, so the highest granted
                    // number wins. With ae.limit.5 and 3 enchants, 2 slots remain; with 6 enchants
                    // the limit is reached. Operators skip this and use the item's own free slots.
                    for (int i = 30; i > 0; i--) {
                        if (p.hasPermission(permissionNode + i)) {
                            permissionSlots = i;
                            break;
                        }
                    }
                }

                if (permissionSlots != 0) {
                    if (permissionSlots < appliedEnchants) {
                        e.setCancelled(true);
                        Lang.sendMessage(p, "slots.limit-reached");
                        return;
                    }
                    // use permission nodes slot limit
                    slotsLeft = permissionSlots - appliedEnchants;
                }

                if (slotsLeft == 0) {
                    e.setCancelled(true);
                    Lang.sendMessage(p, "slots.limit-reached");
                    p.updateInventory();
                    playBookApplication(p, false);
                    return;
                }
            }
        }

        // A stacked target item pre-cancels the event before it is called, so application aborts
        // unless a listener clears the cancel.
        EnchantApplyEvent ev2 = new EnchantApplyEvent(p, clicked, e.getSlot(), enchant, level, e.getCursor(), !enchant.getRemovedEnchants().isEmpty(), false);
        if (clicked.getAmount() > 1) {
            ev2.setCancelled(true);
        }
        Bukkit.getPluginManager().callEvent(ev2);
        if (ev2.isCancelled()) {
            playBookApplication(p, false);
            return;
        }

        ItemStack[] beforeApply = p.getInventory().getArmorContents();

        // APPLICATION LOGIC STARTS HERE


        if (successChance < ThreadLocalRandom.current().nextInt(100) + 1) {                //calculates success percent [1-100]
            if (ThreadLocalRandom.current().nextInt(100) + 1 <= failure || YamlFile.CONFIG.getBoolean("chances.destroy-if-fail.enabled", false)) {
                // Book has destroy chance
                if (YamlFile.CONFIG.getBoolean("destroy.enabled", true)) {
                    // Destroy logic
                    cursor.setAmount(cursor.getAmount() - 1);
                    p.setItemOnCursor(cursor);
                    Lang.sendMessage(p, "destroy.book-failed", "%enchant%;" + enchant.getPath());
                    // With destroy-item on, the item itself is destroyed after
                    // EnchantDestroyItemEvent passes. An item with a white scroll is saved
                    // instead: when white-scroll.delete is on, the superseded enchants are
                    // restored and the scroll line is removed.
                    if (YamlFile.CONFIG.getBoolean("destroy.destroy-item", false)) {
                        String loreToCheck = YamlFile.CONFIG.getString("white-scroll.lore-display");
                        if (clicked.hasItemMeta()) {
                            if (!clicked.getItemMeta().hasLore()) {
                                // Destroy logic
                                EnchantDestroyItemEvent ev5 = new EnchantDestroyItemEvent(enchant, clicked, level, p, cursor);
                                Bukkit.getPluginManager().callEvent(ev5);
                                if (ev5.isCancelled()) {
                                    return;
                                }

                                e.setCurrentItem(new ItemStack(Material.AIR));
                                p.updateInventory();
                            } else if (AEAPI.hasWhiteScroll(clicked)) {
                                if (YamlFile.CONFIG.getBoolean("white-scroll.delete", true)) {
                                    // Restore the removed enchants and take the white scroll off
                                    for (Map.Entry<String, Integer> entry : removedEnchants.entrySet()) {
                                        clicked = AEAPI.applyEnchant(entry.getKey(), entry.getValue(), clicked);
                                    }

                                    List<String> whitelist = new ArrayList<>();
                                    for (String s1 : clicked.getItemMeta().getLore()) {
                                        if (!ColorUtils.stripColor(s1).equalsIgnoreCase(ColorUtils.stripColor(loreToCheck))) {
                                            whitelist.add(s1);
                                        }
                                    }
                                    ItemMeta updated = clicked.getItemMeta();
                                    updated.setLore(whitelist);
                                    clicked.setItemMeta(updated);
                                    e.setCurrentItem(clicked);
                                    Lang.sendMessage(p, "items.white-scroll.item-saved");


                                }

                            } else {
                                // Destroy logic
                                EnchantDestroyItemEvent ev5 = new EnchantDestroyItemEvent(enchant, clicked, level, p, cursor);
                                Bukkit.getPluginManager().callEvent(ev5);
                                if (ev5.isCancelled()) {
                                    return;
                                }

                                e.setCurrentItem(new ItemStack(Material.AIR));
                                p.updateInventory();
                            }
                        } else {
                            // Destroy logic
                            EnchantDestroyItemEvent ev5 = new EnchantDestroyItemEvent(enchant, clicked, level, p, cursor);
                            Bukkit.getPluginManager().callEvent(ev5);
                            if (ev5.isCancelled()) {
                                return;
                            }

                            e.setCurrentItem(new ItemStack(Material.AIR));
                            p.updateInventory();
                        }

                        ItemStack[] afterApply = p.getInventory().getArmorContents();

                        for (int i = 0; i < 4; i++) {
                            if (beforeApply[i] != null && !beforeApply[i].equals(afterApply[i])) {
                            }
                        }

                    }
                    playBookApplication(p, false);
                    return;
                } else {
                    e.setCurrentItem(AEAPI.applyEnchant(enchant.getPath(), level, applyAndReplace, true, clicked));
                }
            } else {
                // A plain failure without destruction clears the cursor and returns the other
                // books to the inventory, which is why canTake was checked earlier.
                Lang.sendMessage(p, "chances.book-failed");
                e.setCursor(new ItemStack(Material.AIR));
                if (cursor.getAmount() > 1) {
                    cursor.setAmount(cursor.getAmount() - 1);
                    AManager.giveItem(p, cursor);
                }
                playBookApplication(p, false);
                return;
            }
        } else {
            // Success applies the book at its level with replace off. The enchants removed earlier
            // stay removed, as the new enchant supersedes them.
            e.setCurrentItem(AEAPI.applyEnchant(enchant.getPath(), level, applyAndReplace, true, clicked));
        }

        playBookApplication(p, true);
        // The cursor is cleared and then set to the remaining books, if any, so one book is used
        // up.
        p.setItemOnCursor(null);
        if (cursor.getAmount() > 1) {
            cursor.setAmount(cursor.getAmount() - 1);
            e.setCursor(cursor);
        }

        ItemStack[] afterApply = p.getInventory().getArmorContents();

        for (int i = 0; i < 4; i++) {
            if (beforeApply[i] != null && !beforeApply[i].equals(afterApply[i])) {
            }
        }

        // The success message names the enchant by path rather than display name, as the destroy
        // message does.
        Lang.sendMessage(p, "applying.applied", "%enchant%;" + enchant.getPath());
        if (p.getGameMode() == GameMode.CREATIVE) {
            // Creative inventory book taking
            creativeWarn(p);
        }
    }

    /**
     * Particle and sound names are read from config keys for the applied or failed case. Both
     * cases share the same default names when a key is missing.
     */
    private static void playBookApplication(Player p, boolean applied) {
        if (applied) {
            AManager.playEffect(YamlFile.CONFIG.getString("applying.cosmetics.applied.particle", "VILLAGER_HAPPY"), 1, 10, p.getLocation());
            PlayAESound.playSound(YamlFile.CONFIG.getString("applying.cosmetics.applied.sound", "ENTITY_PLAYER_LEVELUP"), p);
        } else {
            AManager.playEffect(YamlFile.CONFIG.getString("applying.cosmetics.failed.particle", "VILLAGER_HAPPY"), 1, 10, p.getLocation());
            PlayAESound.playSound(YamlFile.CONFIG.getString("applying.cosmetics.failed.sound", "ENTITY_PLAYER_LEVELUP"), p);
        }
    }

}
