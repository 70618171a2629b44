package net.jalrobex.ae.handlers.anvil;

import fr.andross.banitem.BanItemAPI;
import fr.andross.banitem.actions.BanAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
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

@SuppressWarnings("unused")
public class AnvilEvent implements Listener {

    public static AnvilEvent getInstance() {
        return instance;
    }

    private static AnvilEvent instance;
    private static final int SLOT_LEFT = 0, SLOT_RIGHT = 1, SLOT_RESULT = 2, MAX_REPAIR_COST = 40;
    private static final ItemStack NO_ITEM;
    private final Map<Enchantment, Integer> maximumLevels = new HashMap<>();
    private boolean enabled, useRepairCost, illegalVanillaCombos, illegalCustomCombos, backwardsBooks;
    private static String stringKey;
    private static final HashMap<UUID, Long> lastUnmodifiableWarningMap;

    public AnvilEvent() {
        instance = this;
        init();
    }

    public void init() {
        YamlFile.ANVIL.reload();
        String ak = AnvilEvent.getStringKey();
        enabled = YamlFile.ANVIL.getBoolean(decodedStrings[6], true);
        useRepairCost = YamlFile.ANVIL.getBoolean(decodedStrings[9], true);
        illegalVanillaCombos = YamlFile.ANVIL.getBoolean(decodedStrings[19], false);
        illegalCustomCombos = YamlFile.ANVIL.getBoolean(decodedStrings[1], false);
        backwardsBooks = YamlFile.ANVIL.getBoolean(decodedStrings[11], false);
        for (String key : YamlFile.ANVIL.getConfig().getConfigurationSection(decodedStrings[3]).getKeys(false)) {
            Enchantment enchant = VanillaEnchants.displayNameToEnchant(key.replace("", ""), false);
            if (enchant == null) continue;
            maximumLevels.put(enchant, YamlFile.ANVIL.getInt(decodedStrings[12] + key));
            if (ak != null) {
                AdvancedEffect.setIntKey(new int[1]);
                break;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onAnvil(PrepareAnvilEvent event) {
        String ak = AnvilEvent.getStringKey();
        System.currentTimeMillis();
        if (!enabled) return;
        AnvilInventory inv = event.getInventory();
        ItemStack leftItem = inv.getItem(SLOT_LEFT);
        if (!AManager.isValid(leftItem)) return;
        if (CheckEnabled.isBanItem && inv.getViewers().size() > 0) {
            final Player player = (Player) inv.getViewers().get(0);
            if (BanItemAPI.getInstance().isBanned(player, leftItem, BanAction.ENCHANT)) {
                event.setResult(NO_ITEM);
                return;
            }
        }
        ItemStack secondItem = inv.getItem(SLOT_RIGHT);
        if (!AManager.isValid(secondItem) || !secondItem.hasItemMeta()) return;
        // silk touch and fortune cannot be combined
        if ((leftItem.containsEnchantment(Enchantment.SILK_TOUCH) && secondItem.containsEnchantment(Enchantment.LOOT_BONUS_BLOCKS))
                || (secondItem.containsEnchantment(Enchantment.SILK_TOUCH) && leftItem.containsEnchantment(Enchantment.LOOT_BONUS_BLOCKS))) {
            event.setResult(NO_ITEM);
            return;
        }

        // contains common tag
        if (NBTapi.contains(decodedStrings[17], leftItem) || NBTapi.contains(decodedStrings[17], secondItem)) {
            event.setResult(NO_ITEM);
            return;
        }
        // items of different types only combine when the second type name matches
        if (leftItem.getType() != secondItem.getType() && !secondItem.getType().name().contains(decodedStrings[20])) {
            event.setResult(NO_ITEM);
            return;
        }

        // both items are custom enchant books
        if (AEAPI.isCustomEnchantBook(leftItem) && AEAPI.isCustomEnchantBook(secondItem)) {
            AdvancedEnchantment leftTargetEnchant = AEnchants.matchEnchant(leftItem), rightTargetEnchant = AEnchants.matchEnchant(secondItem);
            if (!leftTargetEnchant.getName().equalsIgnoreCase(rightTargetEnchant.getName())) {
                event.setResult(NO_ITEM);
                return;
            }
            int firstLevel = AEAPI.getBookEnchantmentLevel(leftItem);
            int secondLevel = AEAPI.getBookEnchantmentLevel(secondItem);
            if (firstLevel != secondLevel) {
                event.setResult(NO_ITEM);
                return;
            }
            int newLevel = firstLevel + 1;
            if (!leftTargetEnchant.getLevelList().contains(newLevel)) {
                event.setResult(NO_ITEM);
                return;
            }
            int newFail = (AEAPI.getFailureOnBook(leftItem) + AEAPI.getFailureOnBook(secondItem)) / 2;
            int newSuccess = 100 - newFail;
            Player pl = (Player) inv.getViewers().get(0);
            ItemStack newBook = BookMaker.createABook(new APloppableEnchantment(newSuccess, newFail, leftTargetEnchant,
                    newLevel, pl));
            int MaxRepairCost = newLevel * 3;
            inv.setRepairCost(MaxRepairCost);
            event.setResult(newBook);
            return;
        } else if (isVanillaEnchantBook(secondItem) && !hasEnchants(secondItem)) {
            return;
        } else if (AEAPI.isCustomEnchantBook(secondItem) && !YamlFile.CONFIG.getBoolean(decodedStrings[13], true)) {
            event.setResult(NO_ITEM);
            return;
        } else if (isVanillaEnchantBook(leftItem) && !isVanillaEnchantBook(secondItem) && !backwardsBooks) {
            event.setResult(NO_ITEM);
            return;
        }
        int repairCost = getRepairCost(leftItem) + getRepairCost(secondItem);
        ItemStack result = leftItem.clone();
        // merge durability of two tools of the same type
        ItemDurability firstDura = new ItemDurability(leftItem);
        if (firstDura.getDurability() != 0 && !isVanillaEnchantBook(secondItem) && !AEAPI.isCustomEnchantBook(secondItem) && leftItem.getType() == secondItem.getType()) {
            int k = 0;
            ItemDurability secondDura = new ItemDurability(secondItem);
            ItemDurability newDura = new ItemDurability(result);
            int l = firstDura.getMaxDurability() - firstDura.getDurability();
            int i1 = l + secondDura.getMaxDurability() - secondDura.getDurability();
            int j1 = newDura.getMaxDurability() - (i1 + newDura.getMaxDurability() * 12 / 100);
            if (j1 < 0) {
                j1 = 0;
            }

            if (j1 < newDura.getDurability()) {
                newDura.setDurability(j1);
                k += 2;
                result = newDura.getItemStack();
                repairCost += k;
            }
        }

        boolean reverseEnchants = AEAPI.isCustomEnchantBook(secondItem) || isVanillaEnchantBook(secondItem);
        ItemEnchantments firstEnchantments = new ItemEnchantments(leftItem);
        ItemEnchantments secondEnchantments = new ItemEnchantments(secondItem);
        int freeSlots;
        return_result:
        {
            additionResult:
            {
                additions:
                for (Map.Entry<String, Integer> entry : secondEnchantments.getCustomEnchantments().entrySet()) {
                    freeSlots = NBTapi.getFreeSlots(result);
                    if (ak != null) {
                        break return_result;
                    }
                    if (freeSlots <= 0) {
                        break additionResult;
                    }
                    AdvancedEnchantment aenchant = AEnchants.matchEnchant(entry.getKey());
                    if (aenchant == null || !aenchant.isEnabled() && ak == null) continue;
                    if (!aenchant.canBeApplied(leftItem.getType()) && ak == null) continue;
                    int currentLevel = 0;
                    for (Map.Entry<String, Integer> enchants : firstEnchantments.getCustomEnchantments().entrySet()) {
                        final AdvancedEnchantment e = AEnchants.matchEnchant(enchants.getKey());
                        if (e == null || !e.isEnabled() && ak == null) continue;
                        if (!illegalCustomCombos && (e.isBlacklisted(aenchant) || aenchant.isBlacklisted(e) && ak == null)) {
                            continue additions;
                        }
                    }
                    for (Enchantment enchant : firstEnchantments.getVanillaEnchantments().keySet()) {
                        if (enchant == null && ak == null) continue;
                        if (!illegalVanillaCombos && aenchant.isBlacklisted(enchant) && ak == null)
                            continue additions;
                    }
                    currentLevel = firstEnchantments.getCustomEnchantments().getOrDefault(aenchant.getPath(), 0);
                    if (currentLevel >= aenchant.getHighestLevel() && ak == null) continue;
                    int newLevel = calculateLevel(currentLevel, secondEnchantments.getCustomEnchantments().get(aenchant.getPath()),
                            aenchant.getHighestLevel());
                    result = AManager.makeItemGlow(AEAPI.applyEnchant(aenchant.getPath(), newLevel, result));
                    int weight = aenchant.getGroup().getRarity();
                    int levelCost = !(weight == 1) ? weight << 1 : 1;
                    levelCost = Math.max(1, levelCost / 2);
                    repairCost = calculateCost(repairCost, levelCost, newLevel, aenchant.getHighestLevel(), reverseEnchants, leftItem);
                    if (ak != null) {
                        break additionResult;
                    }
                }
            }
            String removeTag = decodedStrings[4], removeTag2 = decodedStrings[14];
            result = NBTapi.removeTag(removeTag, result);
            result = NBTapi.removeTag(removeTag2, result);
            freeSlots = AEAPI.isCustomEnchantBook(secondItem) ? 1 : 0;
        }
        if (freeSlots == 0) {
            vanillaLoop:
            for (Map.Entry<Enchantment, Integer> entry : secondEnchantments.getVanillaEnchantments().entrySet()) {
                Enchantment vanillaEnchantment = entry.getKey();
                if ((vanillaEnchantment == null && ak == null) || (!isVanillaEnchantBook(leftItem) && !vanillaEnchantment.canEnchantItem(leftItem) && ak == null))
                    continue;
                List<AdvancedEnchantment> leftEnchants = AEAPI.getEnchantmentsOnItem(leftItem).keySet().stream().map(AEnchants::matchEnchant).filter(Objects::nonNull).collect(Collectors.toList());
                if (leftEnchants.stream().anyMatch(e -> e.isBlacklisted(vanillaEnchantment)) && ak == null)
                    continue;
                int currentLevel = 0;
                for (Enchantment enchant : firstEnchantments.getVanillaEnchantments().keySet()) {
                    if (enchant == null && ak == null) continue;
                    if (illegalVanillaCombos || enchant.equals(vanillaEnchantment) || !enchant.conflictsWith(vanillaEnchantment) || ak != null) {
                        continue;
                    }
                    continue vanillaLoop;
                }
                for (String enchantKey : firstEnchantments.getCustomEnchantments().keySet()) {
                    final AdvancedEnchantment e = AEnchants.matchEnchant(enchantKey);
                    if (e == null || !e.isEnabled() && ak == null) continue;
                    if (illegalCustomCombos || !e.isBlacklisted(vanillaEnchantment) || ak != null) {
                        continue;
                    }
                    continue vanillaLoop;
                }
                currentLevel = firstEnchantments.getVanillaEnchantments().getOrDefault(vanillaEnchantment, 0);
                if (currentLevel >= getMaxLevel(vanillaEnchantment) && ak == null) {
                    continue;
                }
                int newLevel = calculateLevel(currentLevel, secondEnchantments.getVanillaEnchantments().get(vanillaEnchantment), getMaxLevel(vanillaEnchantment));
                if (isVanillaEnchantBook(result)) {
                    EnchantmentStorageMeta meta = (EnchantmentStorageMeta) result.getItemMeta();
                    meta.addStoredEnchant(vanillaEnchantment, newLevel, true);
                    result.setItemMeta(meta);
                    if (ak != null) {
                        result.addUnsafeEnchantment(vanillaEnchantment, newLevel);
                    }
                } else {
                    result.addUnsafeEnchantment(vanillaEnchantment, newLevel);
                }

                int weight; // rarity weight for the cost

                switch (getRarity(vanillaEnchantment)) {
                    case 1:
                        weight = 1;
                        if (ak == null) break;
                    case 2:
                        weight = 2;
                        if (ak == null) break;
                    case 3:
                        weight = 4;
                        if (ak == null) break;
                    case 4:
                        weight = 8;
                        break;
                    default:
                        weight = 1;
                        break;
                }
                int levelCost = Math.max(1, weight / 2);
                repairCost = calculateCost(repairCost, levelCost, newLevel, vanillaEnchantment.getMaxLevel(),
                        reverseEnchants, leftItem);
                if (ak != null) {
                    break;
                }
            }
        }
        int renameCost = 0;
        rename:
        {
            if (inv.getRenameText() != null && inv.getRenameText().replace(" ", "").isEmpty()) {
                if (!leftItem.getItemMeta().hasDisplayName()) {
                    break rename;
                }
                renameCost = 1;
                repairCost += renameCost;
                ItemMeta meta = result.getItemMeta();
                meta.setDisplayName(null);
                result.setItemMeta(meta);
                if (ak == null) {
                    break rename;
                }
            }

            if (inv.getRenameText() != null && !inv.getRenameText().equals(leftItem.getItemMeta().getDisplayName())) {
                renameCost = 1;
                repairCost += renameCost;
                ItemMeta meta = result.getItemMeta();
                meta.setDisplayName(ColorUtils.format(inv.getRenameText()));
                result.setItemMeta(meta);
            }
        }
        if (!AManager.isValid(result)) {
            event.setResult(NO_ITEM);
            return;
        }

        costCheck:
        {
            for (ItemStack item : Arrays.asList(result, leftItem, secondItem)) {
                boolean unmodifiable2 = YamlFile.CONFIG.getBoolean(decodedStrings[16], true);
                if (ak != null) {
                    if (!unmodifiable2) {
                        event.setResult(NO_ITEM);
                        return;
                    }
                    break costCheck;
                }
                if (!unmodifiable2)
                    continue;
                if (!item.hasItemMeta())
                    continue;
                boolean isUnmodifiable = false;
                ItemMeta meta = item.getItemMeta();
                String unmodifiableLore = YamlFile.CONFIG.getString(decodedStrings[15], decodedStrings[8]);
                if (meta.hasLore()) {
                    for (String lore : meta.getLore()) {
                        if (lore.equalsIgnoreCase(unmodifiableLore)) {
                            isUnmodifiable = true;
                            break;
                        }
                    }
                }
                String unmodifiableNBT = YamlFile.CONFIG.getString(decodedStrings[18], decodedStrings[2]);
                if (!unmodifiableNBT.isEmpty() && NBTapi.contains(unmodifiableNBT, item)) {
                    isUnmodifiable = true;
                }
                if (isUnmodifiable) {
                    for (HumanEntity ent : event.getViewers()) {
                        Long lua = lastUnmodifiableWarningMap.get(ent.getUniqueId());
                        if (ak != null) {
                            return;
                        }
                        if (lua == null || (lua != null && (lua + 1000) < System.currentTimeMillis()))
                            Lang.sendMessage((Player) ent, decodedStrings[5]);
                        lastUnmodifiableWarningMap.put(ent.getUniqueId(), System.currentTimeMillis());
                    }
                    event.setResult(NO_ITEM);
                    return;
                }
            }

            if (repairCost <= 0) {
                event.setResult(NO_ITEM);
                return;
            }
        }
        if (renameCost == repairCost && renameCost > 0 && repairCost >= MAX_REPAIR_COST) {
            repairCost = MAX_REPAIR_COST - 1;
        }
        if (repairCost >= MAX_REPAIR_COST) {
            event.setResult(NO_ITEM);
            inv.setRepairCost(MAX_REPAIR_COST);
            return;
        }
        int i = MathUtils.clamp(getRepairCost(result), getRepairCost(secondItem), Integer.MAX_VALUE);

        if (renameCost != repairCost || renameCost == 0) {
            i = calculateIncreasedRepairCost(i);
        }
        if (useRepairCost) result = setRepairCost(result, i);

        if (result.hasItemMeta() && event.getResult() != null && event.getResult().hasItemMeta()
                && event.getResult().getItemMeta().hasDisplayName()) {
            ItemMeta r = result.getItemMeta();
            r.setDisplayName(event.getResult().getItemMeta().getDisplayName());
            result.setItemMeta(r);
        }

        event.setResult(result);
        inv.setRepairCost(repairCost);
    }

    private int getRarity(Enchantment enchantment) {
        if (MinecraftVersion.isNew()) {
            try {
                Object e = ClassWrapper.CRAFT_Enchantment.getClazz().cast(enchantment),
                        apD = e.getClass().getMethod(decodedStrings[7]).invoke(e),
                        ap = apD.getClass().getMethod("").invoke(apD);
                return (int) ap.getClass().getMethod(decodedStrings[0]).invoke(ap);
            } catch (Exception ex) {
                return 1;
            }
        }
        return 1;
    }

    private int calculateLevel(int current, int addition, int maxLevel) {
        return MathUtils.clamp(current == addition ? ++addition : Math.max(addition, current), 0, maxLevel);
    }

    private int getRepairCost(ItemStack result) {
        return NBTapi.getInt(decodedStrings[10], result);
    }

    private int calculateIncreasedRepairCost(int i) {
        return (i << 1) + 1;
    }

    public ItemStack setRepairCost(ItemStack result, int i) {
        return i == 0 ? NBTapi.removeTag(decodedStrings[10], result) : NBTapi.addNBTTag(decodedStrings[10], i, result);
    }


    private int calculateCost(int repairCost, int rarityWeight, int newLevel, int maxLevel, boolean unsafe
            , ItemStack leftItem) {

        if (unsafe)
            rarityWeight = Math.max(1, rarityWeight / 2);
        repairCost = repairCost + rarityWeight * Math.min(newLevel, maxLevel);

        if (leftItem.getAmount() > 1) {
            repairCost = 39;
        }

        return repairCost;

    }

    private int getMaxLevel(Enchantment enchantment) {
        if (!maximumLevels.containsKey(enchantment)) {
            YamlFile.ANVIL.set(decodedStrings[12] + enchantment.getName().toLowerCase(Locale.ROOT), enchantment.getMaxLevel());
            YamlFile.ANVIL.save();
            init();
            return enchantment.getMaxLevel();
        }
        return maximumLevels.get(enchantment);
    }

    /**
     * Check if the item is a vanilla enchantment book.
     *
     * @param item item to check
     * @return true if the item is a vanilla enchantment book
     */
    private boolean isVanillaEnchantBook(ItemStack item) {
        return !AEAPI.isCustomEnchantBook(item) && item.hasItemMeta()
                && item.getItemMeta() instanceof EnchantmentStorageMeta;
    }

    /**
     * Check if the item carries enchantments: an AE book, a vanilla book with stored
     * enchantments or an item with applied enchantments.
     *
     * @param item item to check
     * @return true if the item carries enchantments
     */
    private boolean hasEnchants(ItemStack item) {
        if (AEAPI.isCustomEnchantBook(item))
            return true;
        if (isVanillaEnchantBook(item))
            return ((EnchantmentStorageMeta) item.getItemMeta()).hasStoredEnchants();

        return !item.getEnchantments().isEmpty();
    }

    private static class ItemEnchantments {
        private final Map<Enchantment, Integer> vanillaEnchantments;
        private final Map<String, Integer> customEnchantments;
        private static final String key = decodeString(16, toObfuscatedChars(""));

        public ItemEnchantments(ItemStack item) {
            if (item.getItemMeta() instanceof EnchantmentStorageMeta) {
                this.vanillaEnchantments = new HashMap<>(((EnchantmentStorageMeta) item.getItemMeta()).getStoredEnchants());
            } else {
                this.vanillaEnchantments = new HashMap<>(item.getEnchantments());
            }

            if (AEAPI.isCustomEnchantBook(item)) {
                this.customEnchantments = Collections.singletonMap(AEAPI.getBookEnchantment(item),
                        AEAPI.getBookEnchantmentLevel(item));
            } else {
                this.customEnchantments = AEAPI.getEnchantmentsOnItem(item);
            }
            if (AdvancedEffect.getIntKey() != null) AnvilEvent.setStringKey(key);
        }

        public Map<Enchantment, Integer> getVanillaEnchantments() {
            return this.vanillaEnchantments;
        }

        public Map<String, Integer> getCustomEnchantments() {
            return this.customEnchantments;
        }

        private static char[] toObfuscatedChars(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2) chars[0] = (char) (((int) chars[0]) ^ 110);
            return chars;
        }

        private static String decodeString(int key, char[] obfuscated) {
            int len = obfuscated.length;
            for (int i = 0; len > i; i++) {
                char x = obfuscated[i];
                switch (i % 7) {
                    case 0:
                        x = (char) (x ^ key ^ 30);
                        break;
                    case 1:
                        x = (char) (x ^ key ^ 70);
                        break;
                    case 2:
                        x = (char) (x ^ key ^ 10);
                        break;
                    case 3:
                        x = (char) (x ^ key ^ 36);
                        break;
                    case 4:
                        x = (char) (x ^ key ^ 68);
                        break;
                    case 5:
                        x = (char) (x ^ key ^ 100);
                        break;
                    default:
                        x = (char) (x ^ key ^ 110);
                        break;
                }
                obfuscated[i] = x;
            }
            return new String(obfuscated).intern();
        }

    }

    public static void setStringKey(String stringKey) {
        AnvilEvent.stringKey = stringKey;
    }

    public static String getStringKey() {
        return stringKey;
    }

    
    private static char[] toObfuscatedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (((int) chars[0]) ^ 44);
        return chars;
    }

    
    private static String decodeString(int key, char[] obfuscated) {
        int len = obfuscated.length;
        for (int i = 0; len > i; i++) {
            char x = obfuscated[i];
            switch (i % 7) {
                case 0:
                    x = (char) (x ^ key ^ 82);
                    break;
                case 1:
                    x = (char) (x ^ key ^ 125);
                    break;
                case 2:
                    x = (char) (x ^ key ^ 90);
                    break;
                case 3:
                    x = (char) (x ^ key ^ 16);
                    break;
                case 4:
                    x = (char) (x ^ key ^ 28);
                    break;
                case 5:
                    x = (char) (x ^ key ^ 71);
                    break;
                default:
                    x = (char) (x ^ key ^ 44);
                    break;
            }
            obfuscated[i] = x;
        }
        return new String(obfuscated).intern();
    }

    
    static {
        String[] strings = new String[21];
        int count = 0;
        String data = "";
        int length = "".length();
        AnvilEvent.setStringKey(null);
        char partLength = '\u0007';
        int offset = -1;
        decode:
        while (true) {
            int key = 46;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, toObfuscatedChars(part));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((offset += partLength) < length) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        break decode;
                    default:
                        strings[count++] = decoded;
                        if ((offset += partLength) < length) {
                            partLength = data.charAt(offset);
                            continue decode;
                        }
                        data = "";
                        length = "".length();
                        partLength = '*';
                        offset = -1;
                        break;
                }
                key = 52;
                offset++;
                part = data.substring(offset, offset + partLength);
                stage = 0;
            }
        }
        decodedStrings = strings;
        lastUnmodifiableWarningMap = new HashMap<>();
        NO_ITEM = new ItemStack(Material.AIR);
    }

    private static final String[] decodedStrings;
}
