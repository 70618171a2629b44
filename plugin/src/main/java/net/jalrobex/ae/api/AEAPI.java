package net.jalrobex.ae.api;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.features.gkits.GInventory;
import net.jalrobex.ae.features.gkits.GKitBuilder;
import net.jalrobex.ae.features.gkits.Gapi;
import net.jalrobex.ae.features.gkits.Gpreview;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.features.orbs.OrbApply;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.KeepOnDeathEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.items.item.TransmogScroll;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's public static API: custom enchantments on items, enchantment books and groups.
 * Enchantments live in the item's NBT (see {@link NBTapi}) and show as lore lines; books carry the
 * keys {@code ae_book}, {@code ae_book_level}, {@code ae_book_success} and {@code ae_book_failure}
 * written by {@link net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker}.
 */
public final class AEAPI {

    private static final String BOOK = "ae_book";
    private static final String BOOK_LEVEL = "ae_book_level";
    private static final String BOOK_SUCCESS = "ae_book_success";
    private static final String BOOK_FAILURE = "ae_book_failure";
    /** Older books: one string "tag;enchantment;level;destroy;success". */
    private static final String LEGACY_BOOK = "book";
    private static final String SOUL_GEM = "soulGemCount";

    private AEAPI() {
    }

    /** Adds the enchantment at the level, taking a slot if it is new on the item, with its lore. */
    public static boolean isAnEnchantment(String enchantment) {
        return AEnchants.matchEnchant(enchantment) != null;
    }

    public static ItemStack removeEnchantment(ItemStack item, String enchantment) {
        return NBTapi.removeEnchantment(enchantment, item);
    }

    public static ItemStack applyEnchant(String enchantmentName, int level, ItemStack itemStack) {
        return applyEnchant(enchantmentName, level, false, true, itemStack);
    }

    /** Adds the enchantment with its lore; {@code skipSlots} leaves the item's used slots unchanged. */
    public static ItemStack applyEnchant(String enchantmentName, int level, ItemStack itemStack, boolean skipSlots) {
        return applyEnchant(enchantmentName, level, skipSlots, true, itemStack);
    }

    /**
     * Puts the enchantment at the level on the item. An enchantment already on the item is replaced
     * (its old lore goes, no slot is taken); a new one takes a slot unless {@code skipSlots}.
     *
     * @throws NullPointerException when no enchantment has that name
     */
    public static ItemStack applyEnchant(String enchantmentName, int level, boolean skipSlots, boolean applyLore,
                                         ItemStack itemStack) {
        AdvancedEnchantment enchant = Objects.requireNonNull(AEnchants.matchEnchant(enchantmentName),
                "Unknown enchantment " + enchantmentName);
        if (!AManager.isValid(itemStack)) return itemStack;

        ItemStack item = itemStack;
        if (NBTapi.hasEnchantment(enchant.getPath(), item)) {
            item = NBTapi.removeEnchantment(enchant.getPath(), item, false);
        } else if (!skipSlots) {
            item = NBTapi.takenSlots(item);
        }
        item = NBTapi.addEnchantment(enchant.getPath(), level, item);

        if (applyLore) {
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
                lore.addAll(enchantLinesEnd(lore, item, enchant.getPath()), getEnchantLore(enchant.getPath(), level));
                meta.setLore(lore);
                item.setItemMeta(meta);
            }
            if (Values.m_organizeEnchants) item = organizeEnchants(item);
        }
        return item;
    }

    /** The lore lines an enchantment shows at a level: its display name, and its description when enabled. */
    public static List<String> getEnchantLore(String enchantment, int level) {
        List<String> lines = new ArrayList<>();
        AdvancedEnchantment enchant = AEnchants.matchEnchant(enchantment);
        if (enchant == null) return lines;

        lines.add(ColorUtils.format(enchant.getDisplay(level)));
        String description = enchant.getLevelDescriptionOrFallback(level);
        if (Values.m_loreDescription && Values.m_loreDescriptionText != null && description != null) {
            lines.add(ColorUtils.format(Values.m_loreDescriptionText.replace("%description%", description)));
        }
        return lines;
    }

    /**
     * Moves the enchantments' lore lines to the top of the lore, sorted by group rarity: rarest first, or
     * commonest first when {@code settings.organize-enchants.mode} is 1.
     */
    public static ItemStack organizeEnchants(ItemStack item) {
        if (!AManager.isValid(item) || !item.hasItemMeta() || !item.getItemMeta().hasLore()) return item;
        Map<String, Integer> enchants = NBTapi.getEnchantmentsMap(item);

        Comparator<String> byRarity = Comparator.comparingInt(AEAPI::rarity);
        if (Values.m_organizeMode != 1) byRarity = byRarity.reversed();
        List<String> order = new ArrayList<>(enchants.keySet());
        order.sort(byRarity.thenComparing(Comparator.naturalOrder()));

        ItemMeta meta = item.getItemMeta();
        List<String> rest = new ArrayList<>(meta.getLore());
        List<String> top = new ArrayList<>();
        for (String enchant : order) {
            for (String line : getEnchantLore(enchant, enchants.get(enchant))) {
                int index = indexOfStripped(rest, line);
                if (index < 0) continue;
                top.add(rest.remove(index));
            }
        }
        top.addAll(rest);
        meta.setLore(top);
        item.setItemMeta(meta);
        return item;
    }

    public static boolean isCustomEnchantBook(ItemStack item) {
        if (!AManager.isValid(item)) return false;
        return NBTapi.contains(BOOK, item) || legacyBook(item) != null;
    }

    /** The group of a mystery book (see {@link net.jalrobex.ae.features.enchanter.RightClickBook}). */
    public static String getEnchantGroupFromRightClickableBook(ItemStack item) {
        return NBTapi.get("bookGroup", item);
    }

    /** The enchantment a book holds, or null when the item is no enchantment book. */
    public static String getBookEnchantment(ItemStack item) {
        if (!AManager.isValid(item)) return null;
        if (NBTapi.contains(BOOK, item)) return NBTapi.get(BOOK, item);
        String[] legacy = legacyBook(item);
        return legacy == null ? null : legacy[1];
    }

    public static int getBookEnchantmentLevel(ItemStack item) {
        return bookValue(item, BOOK_LEVEL, 2);
    }

    /** The book's destroy chance, in percent. */
    public static int getFailureOnBook(ItemStack item) {
        return bookValue(item, BOOK_FAILURE, 3);
    }

    /** The book's success chance, in percent. */
    public static int getSuccessOnBook(ItemStack item) {
        return bookValue(item, BOOK_SUCCESS, 4);
    }

    /** The group names of groups.yml, in file order (index = rarity). */
    public static List<String> getGroups() {
        return new ArrayList<>(GroupsFile.getInstance().getKeys("groups"));
    }

    /** @return the custom enchantments on the item, by name, with their levels */
    public static HashMap<String, Integer> getEnchantmentsOnItem(ItemStack item) {
        return NBTapi.getEnchantmentsMap(item);
    }

    public static boolean hasCustomEnchant(String enchantment, ItemStack item) {
        return AManager.isValid(item) && NBTapi.hasEnchantment(enchantment, item);
    }

    /** The names of the god kits. */
    public static Set<String> getGKits() {
        return YamlFile.GKITS.getKeys("kits");
    }

    /**
     * Gives the kit's items to the player.
     *
     * @param mulitpleOpen whether the kit's cooldown is ignored (and not started)
     * @return false when there is no such kit or the player must wait for it
     */
    public static boolean openGKitForPlayer(Player p, String kitName, boolean mulitpleOpen) {
        if (!Gapi.isAKit(kitName) || (!mulitpleOpen && !Gapi.canUse(p, kitName))) return false;
        if (!mulitpleOpen) Gapi.addDelay(p, kitName);
        AManager.giveItem(p, GKitBuilder.build(kitName, p));
        return true;
    }

    public static void openGKitPreview(String fileName, Player p) {
        Gpreview.openPreviewForPlayer(p, fileName);
    }

    public static void openGKitInventory(Player player) {
        GInventory.openForPlayer(player);
    }

    /** The enchantment slots of the item in all: those its enchantments take and those still free. */
    public static int getTotalSlots(ItemStack item) {
        return NBTapi.getEnchantments(item).size() + NBTapi.getFreeSlots(item);
    }

    /** Gives the item that many enchantment slots in all (see {@link #getTotalSlots}). */
    public static ItemStack setTotalSlots(ItemStack item, int slots) {
        int taken = YamlFile.CONFIG.getInt("slots.max", 5) - (slots - NBTapi.getEnchantments(item).size());
        return NBTapi.addNBTTag("slots", taken, item);
    }

    /** Whether the item carries the white scroll lore line ({@code white-scroll.lore-display}). */
    public static boolean hasWhiteScroll(ItemStack item) {
        if (!AManager.isValid(item) || !item.hasItemMeta() || !item.getItemMeta().hasLore()) return false;
        String display = YamlFile.CONFIG.getString("white-scroll.lore-display", "&f&lPROTECTED");
        return indexOfStripped(item.getItemMeta().getLore(), display) >= 0;
    }

    // The rest of the API that IAEAPI declares

    public static boolean hasWhitescroll(ItemStack item) {
        return hasWhiteScroll(item);
    }

    /** Puts the white scroll's lore line on the item (see {@link #hasWhiteScroll}). */
    public static ItemStack applyWhitescroll(ItemStack item) {
        if (!AManager.isValid(item) || hasWhiteScroll(item)) return item;
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
        lore.add(ColorUtils.format(whiteScrollLine()));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack removeWhitescroll(ItemStack item) {
        if (!hasWhiteScroll(item)) return item;
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>(meta.getLore());
        lore.remove(indexOfStripped(lore, whiteScrollLine()));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /** The item without the holy white scroll's tag and lore line. */
    public static ItemStack removeHolyWhiteScroll(ItemStack item) {
        return KeepOnDeathEffect.removeHolyWhiteScroll(item);
    }

    public static AdvancedEnchantment getEnchantmentInstance(String enchantment) {
        return AEnchants.matchEnchant(enchantment);
    }

    public static List<String> getAllEnchantments() {
        return AEnchants.getEnchants();
    }

    /** The enchantments of the group (by its name in groups.yml). */
    public static List<String> getEnchantmentsByGroup(String group) {
        return AEnchants.getEnchantTypeList().stream().filter(e -> group.equalsIgnoreCase(e.getGroupName()))
                .map(AdvancedEnchantment::getPath).toList();
    }

    /** The group of the enchantment, or null when there is no such enchantment. */
    public static String getGroup(String enchantment) {
        AdvancedEnchantment enchant = AEnchants.matchEnchant(enchantment);
        return enchant == null ? null : enchant.getGroupName();
    }

    /** The group of the enchantment that a book holds, or null. */
    public static String getEnchantGroupFromBook(ItemStack item) {
        String enchantment = getBookEnchantment(item);
        return enchantment == null ? null : getGroup(enchantment);
    }

    public static int getHighestEnchantmentLevel(String enchantment) {
        AdvancedEnchantment enchant = AEnchants.matchEnchant(enchantment);
        return enchant == null ? 0 : enchant.getHighestLevel();
    }

    /** The level of the enchantment on the item, 0 when it does not have it. */
    public static int getEnchantLevel(String enchantment, ItemStack item) {
        return hasCustomEnchant(enchantment, item) ? NBTapi.getLevel(enchantment, item) : 0;
    }

    /** The effect lines of the enchantment's level. */
    public static List<String> getEffects(String enchantment, int level) {
        AdvancedEnchantment enchant = AEnchants.matchEnchant(enchantment);
        return enchant == null ? new ArrayList<>() : enchant.getEffects(level);
    }

    /** The materials the enchantment goes on. */
    public static List<String> getMaterialsForEnchantment(String enchantment) {
        AdvancedEnchantment enchant = AEnchants.matchEnchant(enchantment);
        return enchant == null ? new ArrayList<>() : new ArrayList<>(enchant.getMaterialNames());
    }

    public static boolean isApplicable(Material material, String enchantment) {
        AdvancedEnchantment enchant = AEnchants.matchEnchant(enchantment);
        return enchant != null && enchant.canBeApplied(material);
    }

    /** Orders two enchantments by the rarity of their groups (the order of groups.yml). */
    public static int compareRarity(String enchantment, String otherEnchantment) {
        return Integer.compare(rarity(enchantment), rarity(otherEnchantment));
    }

    /** Whether the lore line is the display line of some enchantment at some level. */
    public static boolean isEnchantLine(String lore) {
        return AEnchants.getEnchantTypeList().stream().anyMatch(e -> e.getLevelList().stream()
                .anyMatch(level -> indexOfStripped(List.of(lore), e.getDisplay(level)) == 0));
    }

    /** Whether the lore line is the description line that some enchantment shows under its name. */
    public static boolean isDescriptionLine(String lore) {
        return AEnchants.getEnchantTypeList().stream().anyMatch(e -> e.getLevelList().stream()
                .anyMatch(level -> getEnchantLore(e.getPath(), level).stream().skip(1)
                        .anyMatch(line -> indexOfStripped(List.of(lore), line) == 0)));
    }

    /** A book of the enchantment at the level, with the success and destroy chances, in percent. */
    public static ItemStack createEnchantmentBook(String enchantment, int level, int success, int destroy,
                                                  @Nullable Player player) {
        return BookMaker.createABook(new APloppableEnchantment(success, destroy,
                AEnchants.matchEnchant(enchantment), level, player));
    }

    /** A mystery book of the group: right-clicked, it opens into a book of one of the group's enchantments. */
    public static ItemStack getRightClickBook(String group) {
        return RightClickBook.create(AdvancedGroup.matchGroup(group));
    }

    /** Sorts the item's enchantment lines and shows their count in its name, as a transmog scroll does. */
    public static ItemStack applyTransmogScroll(ItemStack item) {
        return TransmogScroll.applyTransmog(item, true);
    }

    public static boolean isASoulGem(ItemStack item) {
        return AManager.isValid(item) && NBTapi.contains(SOUL_GEM, item);
    }

    public static int getSoulsOnGem(ItemStack item) {
        return isASoulGem(item) ? AManager.parseInt(NBTapi.get(SOUL_GEM, item)) : 0;
    }

    public static ItemStack getSoulGem(int amount) {
        return SoulGem.getGem(amount);
    }

    /** Skips the next activation of the trigger (enchantment type) for the entity. */
    public static void skipEnchantActivation(UUID entity, String enchantmentType) {
        ActionExecution.skipActivation(entity, enchantmentType);
    }

    /** Gives the item the orb's number of enchantment slots in all, with the orb's lore line. */
    public static ItemStack applyOrb(ItemStack item, int maxSlots) {
        return OrbApply.applyOrb(item, maxSlots);
    }

    /**
     * Adds an enchanter payment: a price "NAME:amount" in the enchanter menu calls the static method
     * {@code boolean method(Player, int amount)}, which takes the payment when the player can pay.
     */
    public static void registerEnchanterPayment(String name, Method paymentMethod) {
        PaymentHandler.registerPayment(name, paymentMethod, false);
    }

    /**
     * Adds an effect that enchantments name in their effect lines; it runs through the effects engine.
     *
     * @return false when an effect of that name exists already
     */
    public static boolean registerEffect(Plugin plugin, String effectName, CustomEffect customEffect) {
        JavaPlugin owner = (JavaPlugin) plugin;
        return EffectsHandler.getEffectStorage().register(owner, new AdvancedEffect(owner, effectName.toUpperCase(Locale.ROOT),
                "Added by " + plugin.getName(), effectName.toUpperCase(Locale.ROOT)) {
            @Override
            public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
                EffectActivationEvent event = task.getActivation();
                boolean ran = customEffect.onEffectActivation(event);
                task.getBuilder().setItem(event.getItemStack());
                return ran;
            }
        });
    }

    private static String whiteScrollLine() {
        return YamlFile.CONFIG.getString("white-scroll.lore-display", "&f&lPROTECTED");
    }

    private static int bookValue(ItemStack item, String key, int legacyIndex) {
        if (!AManager.isValid(item)) return 0;
        if (NBTapi.contains(key, item)) return NBTapi.getInt(key, item);
        String[] legacy = legacyBook(item);
        return legacy == null ? 0 : AManager.parseInt(legacy[legacyIndex]);
    }

    private static String[] legacyBook(ItemStack item) {
        if (!NBTapi.contains(LEGACY_BOOK, item)) return null;
        String[] args = NBTapi.get(LEGACY_BOOK, item).split(";");
        return args.length < 5 ? null : args;
    }

    private static int rarity(String enchantment) {
        AdvancedEnchantment enchant = AEnchants.matchEnchant(enchantment);
        return enchant == null || enchant.getGroup() == null ? -1 : enchant.getGroup().getRarity();
    }

    /** The index just after the last lore line of another enchantment on the item (0 when there is none). */
    private static int enchantLinesEnd(List<String> lore, ItemStack item, String except) {
        int end = 0;
        for (Map.Entry<String, Integer> entry : NBTapi.getEnchantmentsMap(item).entrySet()) {
            if (entry.getKey().equals(except)) continue;
            for (String line : getEnchantLore(entry.getKey(), entry.getValue())) {
                int index = indexOfStripped(lore, line);
                if (index >= end) end = index + 1;
            }
        }
        return end;
    }

    /** The index of the first line equal to {@code line} once both are coloured and stripped, or -1. */
    private static int indexOfStripped(List<String> lines, String line) {
        String wanted = ColorUtils.stripColor(ColorUtils.format(line));
        for (int i = 0; i < lines.size(); i++) {
            if (ColorUtils.stripColor(ColorUtils.format(lines.get(i))).equals(wanted)) return i;
        }
        return -1;
    }
}
