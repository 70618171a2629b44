/*
 * Builds and drives chest menus for browsing enchantments: a main menu of group buttons built once
 * in the constructor from the commands YAML, and paged per-group listings built by open. The
 * constructor registers the instance as a Bukkit listener, and its click and close handlers act
 * only on the inventory recorded in openInventories for that player. Items carry NBT tags
 * (group-enchantments, group-glist, go-back-glist, nextPage, previousPage, group) that the click
 * handler reads to open a group, show enchantment info, go back or turn a page. The static
 * parseVariables fills enchantment placeholders for titles, names and lore.
 */
package net.jalrobex.ae.features.usercommands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.features.enchanter.Enchanter;
import net.jalrobex.ae.features.enchanter.OpenReason;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.impl.utils.MathUtils;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.items.ItemFlagFix;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.impl.utils.text.Text;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class UserEnchantmentsHandler implements Listener {

    /**
     * Source of every setting read here; the loops below also read YamlFile.COMMANDS directly,
     * which is the same object.
     */
    private final YamlFile customCommandsYaml = YamlFile.COMMANDS;
    /**
     * Maps an inventory size to a base slot. The default go-back slot, and the slot the page
     * buttons read the open reason back from, is this value minus 2. For example, size 36 maps to
     * 31, so the slot is 29. Only sizes 18, 27, 36, 45 and 54 have entries.
     */
    private final HashMap<Integer, Integer> goBackSlots = new HashMap<>();
    /**
     * Menu this handler last opened for each player. Clicks in any other top inventory are
     * ignored, and the entry is removed when that exact inventory closes.
     */
    private final HashMap<Player, Inventory> openInventories = new HashMap<>();
    private final HashMap<Player, OpenReason> openReasons = new HashMap<>();
    /**
     * Aliases are stored lowercased with every slash removed, so "/Enchants" becomes "enchants".
     */
    private final List<String> aliases;
    /**
     * Template built once with this player's placeholders resolved. open clones it before tagging,
     * so the template itself never carries a go-back tag.
     */
    public ItemStack goBackItem;
    private Inventory enchantsSelectInventory;
    /**
     * Shared by the main menu and every group page built by open.
     */
    private int inventorySize;

    /**
     * The player is used only to resolve placeholders while building the items. The resulting main
     * menu is then handed unchanged to anyone through openMainMenu. Each construction registers
     * another listener.
     */
    public UserEnchantmentsHandler(final Player player) {
        Bukkit.getPluginManager().registerEvents(this, EffectsHandler.getInstance());

        // Keys are chest sizes, and values are the base slot for the default go-back position.
        this.goBackSlots.put(18, 13);
        this.goBackSlots.put(27, 22);
        this.goBackSlots.put(36, 31);
        this.goBackSlots.put(45, 40);
        this.goBackSlots.put(54, 49);

        // Aliases
        this.aliases = customCommandsYaml.getStringList("enchantments.aliases",
                new ArrayList<>())
                .stream()
                .map(String::toLowerCase)
                .map(s -> s.replace("/", ""))
                .collect(Collectors.toList());

        // Material and data id come from the YAML, defaulting to NETHER_STAR and 0. The name goes
        // through placeholder parsing, but the lore is set as read.
        this.goBackItem = new ItemBuilder(AManager.matchMaterial(customCommandsYaml
                .getString("enchantments.group-enchantment-inventory.go-back-item.item.type",
                        "NETHER_STAR"), 1, customCommandsYaml
                .getInt("enchantments.group-enchantment-inventory.go-back-item.item.id"
                        , 0)))
                .setName(Text.parsePapi(customCommandsYaml
                        .getString("enchantments.group-enchantment-inventory.go-back-item.name",
                                "&c&lGo Back"), player))
                .setLore(customCommandsYaml
                        .getStringList("enchantments.group-enchantment-inventory.go-back-item.lore",
                                new ArrayList<>()))
                .setCustomModelData(customCommandsYaml
                        .getInt("enchantments.group-enchantment-inventory.go-back-item.item.custom-model-data"
                                , 0))
                .toItemStack();

        // Sizes that are not a multiple of 9 fall back to 36. For example, 40 becomes 36 and 45
        // stays 45.
        this.inventorySize = customCommandsYaml.getInt("enchantments.inventory.size", 36)
                % 9 == 0 ? customCommandsYaml.getInt("enchantments.inventory.size", 36) : 36;  // 36  = default
        this.enchantsSelectInventory = Bukkit.createInventory(null,
                this.inventorySize, Text.parsePapi(ColorUtils.format(customCommandsYaml
                        .getString("enchantments.inventory.name", "&7Server Enchantments")), player));

        ItemStack fillerItem = null;
        // Each key is a slot number or "fill". A key with a group subkey becomes a group button
        // tagged with that group's name.
        for (final String key : YamlFile.COMMANDS.getKeys("enchantments.inventory.items")) {
            // Numeric slots outside 0 to size-1 are logged and skipped; for example, slot 36 in a
            // 36-slot menu is skipped. Non-numeric keys pass this check.
            if (MathUtils.isInteger(key) && (this.inventorySize <= Integer.parseInt(key)
                    || Integer.parseInt(key) < 0)) {
                Core.getInstance().getLogger().warning("Enchants item is outside of the inventory!" +
                        " (slot: " + Integer.parseInt(key) + ", size: " + this.inventorySize + ") This item won't be accessible." +
                        " To fix, go to the \"customcommands.yml\", then \"enchantments.inventory.items\" and" +
                        " edit the slots so they are inside the inventory.");
                continue;
            }

            final ItemBuilder itemStack = new ItemBuilder(AManager.matchMaterial(customCommandsYaml.
                    getString("enchantments.inventory.items." + key + ".type", "STAINED_GLASS_PANE"),
                    1, customCommandsYaml.getInt("enchantments.inventory.items." + key + ".id", 0)))
                    .setGlowing(customCommandsYaml
                            .getBoolean("enchantments.inventory.items." + key + ".force-glow", false))
                    .setName(Text.parsePapi(ColorUtils.format(customCommandsYaml
                            .getString("enchantments.inventory.items." + key + ".name", "Server Enchantments")), player))
                    .setLore(ColorUtils.format(customCommandsYaml
                            .getStringList("enchantments.inventory.items." + key + ".lore",
                                    Arrays.asList(" &7Click here to &fopen a preview&7 of all",
                                            " &7available &a<group name> &7group enchantments!"))));
            // Custom model data is applied only when the reported version number is 1140 or
            // higher.
            if (MinecraftVersion.getVersionNumber() >= 1140) {
                itemStack.setCustomModelData(customCommandsYaml
                        .getInt("enchantments.inventory.items." + key + ".custom-model-data"
                                , 0));
            }

            // The tag value is the configured group name, which onInventoryClick later resolves
            // with AdvancedGroup.matchGroup.
            if (YamlFile.COMMANDS.contains("enchantments.inventory.items." + key + ".group")) {
                final ItemStack enchantGroupItem = NBTapi.addNBTTag("group-enchantments",
                        YamlFile.COMMANDS.getString("enchantments.inventory.items." + key + ".group")
                        , itemStack.toItemStack());

                this.enchantsSelectInventory.setItem(Integer.parseInt(key),
                        enchantGroupItem);
                continue;
            }

            // The fill entry is never placed itself. Its item becomes the template for the
            // empty-slot pass below.
            if (key.equalsIgnoreCase("fill")) {
                fillerItem = itemStack.toItemStack().clone();
                continue;
            }

            this.enchantsSelectInventory.setItem(Integer.parseInt(key), itemStack.toItemStack());
        }
        // Without a fill entry, unused slots stay empty. This early return is the last step of the
        // constructor.
        if (fillerItem == null) return;
        // Runs after all configured slots are set, so only slots left empty get filler. Each slot
        // gets its own clone.
        for (int currentItem = 0; currentItem < this.enchantsSelectInventory.getSize();
             currentItem++) {
            if (this.enchantsSelectInventory.getItem(currentItem) != null)
                continue;
            this.enchantsSelectInventory.setItem(currentItem, fillerItem.clone());
        }
    }

    /**
     * Placeholders are replaced one after another. None is a substring of another (for example,
     * "%enchant%" does not occur inside "%enchant-no-color%"), so the order does not change the
     * result. %desc% is left for open to expand. Color codes are translated last, so codes inside
     * substituted values are translated too.
     */
    public static String parseVariables(String s, final AdvancedEnchantment anEnchantment) {
        String finalS = s;
        finalS = finalS.replace("%enchant%", anEnchantment.getName());
        finalS = finalS.replace("%ench-colors%", ColorUtils.format(anEnchantment.getDisplay()));
        finalS = finalS.replace("%applies%", anEnchantment.getApplies());
        finalS = finalS.replace("%applies-to%", anEnchantment.getAppliesTo());
        finalS = finalS.replace("%max-lvl%", Integer.toString(anEnchantment.getHighestLevel()));
        finalS = finalS.replace("%max-lvl-roman%", DecimalToRoman.toRoman(anEnchantment.getHighestLevel()));
        finalS = finalS.replace("%color%", anEnchantment.getGroup().getColor());
        finalS = finalS.replace("%enchant-no-color%", anEnchantment.getDisplayNoColor());
        finalS = finalS.replace("%group%", StringUtils.capitalize(anEnchantment.getGroup().getName().toLowerCase(Locale.ROOT)));
        finalS = finalS.replace("%group-color%", anEnchantment.getGroup().getColor());
        finalS = finalS.replace("%group-name%", StringUtils.capitalize(anEnchantment.getGroup().getName().toLowerCase(Locale.ROOT)));
        finalS = finalS.replace("%list-of-items-msg%", anEnchantment.getMaterialsNice());
        // The count is the size of the current list for the enchantment's group, fetched on every
        // call.
        finalS = finalS.replace("%group-enchant-count%", "" + AEnchants.getGroupList(anEnchantment.getGroup()).size());
        return ColorUtils.format(finalS);
    }

    /**
     * With a null enchantment, only color codes are translated and placeholders are left as they
     * are.
     */
    private String formatTitle(String title, final AdvancedEnchantment anEnchantment) {
        if (anEnchantment != null) {
            title = parseVariables(title, anEnchantment);
        }
        return ColorUtils.format(title);
    }

    /**
     * Pages are 1-based. Each page holds the chest size minus 9 enchantments, because the bottom
     * row is kept for filler and control buttons.
     */
    public void open(final Player player, String group, final OpenReason openReason,
                     int page) {
        // Nothing opens while the plugin is disabled.
        if (!Core.getInstance().isEnabled())
            return;
        List<AdvancedEnchantment> enchantments = AEnchants.getGroupList(
                AdvancedGroup.matchGroup(group));

        // The full enchantment list is shown under group "All" in any of these cases: the group
        // list is null; the list is empty and the group is null; the group string is empty; or the
        // group is "All".
        if (enchantments == null || enchantments.isEmpty() && group == null || group.isEmpty() || group.equals("All")) {
            enchantments = new ArrayList<>(AEnchants.getEnchantTypeList());
            group = "All";
        }
        // The newer go-back-item.enabled key wins when present; otherwise the legacy
        // enchantments.inventory.go-back-item flag is used. Both default to true.
        boolean goBack = this.customCommandsYaml.contains(
                "enchantments.group-enchantment-inventory.go-back-item.enabled") ?
                this.customCommandsYaml.getBoolean("enchantments.group-enchantment-inventory.go-back-item.enabled", true) :
                this.customCommandsYaml.getBoolean("enchantments.inventory.go-back-item", true);
        // With nothing to list, the method builds a single page with a filler bottom row, an
        // optional go-back button and a barrier item, with no paging buttons.
        if (enchantments.isEmpty()) {
            final Inventory i = Bukkit.createInventory(null, this.inventorySize,
                    Text.modify(this.customCommandsYaml.getString("enchantments.inventory.name", "&7Server Enchantments")));
            final ItemStack fillItem = new ItemBuilder(AManager.matchMaterial(this.customCommandsYaml
                    .getString("enchantments.group-enchantment-inventory.fill-item.material", "STAINED_GLASS_PANE"), 1
                    , this.customCommandsYaml
                    .getInt("enchantments.group-enchantment-inventory.fill-item.id", 15)))
                    .setName(Text.parsePapi(ColorUtils.format(this.customCommandsYaml
                            .getString("enchantments.group-enchantment-inventory.fill-item.name", " ")), player))
                    .toItemStack();
            // The bottom row is the last 9 slots; for size 36 that is slots 27 to 35. Only empty
            // slots are filled.
            for (int k = i.getSize() - 9; k < i.getSize(); ++k) {
                if (i.getItem(k) == null) {
                    i.setItem(k, fillItem);
                }
            }

            // The clone is tagged with the name of openReason, so a back click can return to where
            // the player came from.
            ItemStack goBackItem = this.goBackItem.clone();
            goBackItem = NBTapi.addNBTTag("go-back-glist", "" + openReason, goBackItem);
            if (goBack) {

                // A configured slot expression overrides the default, with %invSize% replaced
                // before calculation. For example, "%invSize%-5" on a 36-slot chest gives slot 31.
                int slot = this.goBackSlots.get(this.inventorySize).intValue() - 2;
                if (this.customCommandsYaml.contains("enchantments.group-enchantment-inventory.go-back-item.slot")) {
                    slot = (int) AManager.parseThroughCalculator(this.customCommandsYaml
                            .getString("enchantments.group-enchantment-inventory.go-back-item.slot").replace("%invSize%",
                                    "" + i.getSize()));
                }
                i.setItem(slot, goBackItem);
            }


            // The barrier always goes in slot 0, the first slot of the listing area.
            i.setItem(0, new ItemBuilder(AManager.matchMaterial("BARRIER", 1, 0))
                    .setName(Text.parsePapi(ColorUtils.format("&cNo enchants found!"), player))
                    .toItemStack());
            // Recorded before openInventory, so the close event for the player's previous menu
            // does not match this new entry and does not remove it.
            this.openInventories.put(player, i);
            player.openInventory(i);
            return;
        }
        // For a real group, the title uses its group-name from the groups file rather than the raw
        // key.
        final String groupName = group.equalsIgnoreCase("All") ? "All" :
                GroupsFile.getInstance().getString("groups." + group + ".group-name");
        final boolean displayPageNumber = this.customCommandsYaml.getBoolean("enchantments.inventory.display-page-number", true);

        // When page numbers are shown, the stack amount is page-1, clamped to at least 1: page 3
        // shows 2 and page 1 shows 1. Otherwise the amount is 1.
        final ItemStack previousPage = new ItemBuilder(AManager.matchMaterial(this.customCommandsYaml
                .getString("enchantments.group-enchantment-inventory.previous-page.material", "STAINED_GLASS_PANE")
                , (displayPageNumber) ? (page - 1 <= 0) ? 1 : page - 1 : 1, this.customCommandsYaml
                .getInt("enchantments.group-enchantment-inventory.previous-page.id", 14)))
                .setName(Text.parsePapi(ColorUtils.format(this.customCommandsYaml
                        .getString("enchantments.group-enchantment-inventory.previous-page.name", "&cPrevious Page.")), player))
                .setLore(this.customCommandsYaml
                        .getStringList("enchantments.group-enchantment-inventory.previous-page.lore",
                                new ArrayList<>()))
                .setCustomModelData(this.customCommandsYaml
                        .getInt("enchantments.group-enchantment-inventory.previous-page.custom-model-data"
                                , 0))
                .toItemStack();

        // When page numbers are shown, the stack amount is page+1; for example, page 2 shows 3.
        ItemStack nextPage = new ItemBuilder(AManager.matchMaterial(this.customCommandsYaml
                .getString("enchantments.group-enchantment-inventory.next-page.material", "STAINED_GLASS_PANE")
                , (displayPageNumber) ? page + 1 : 1, this.customCommandsYaml
                .getInt("enchantments.group-enchantment-inventory.next-page.id", 5)))
                .setName(Text.parsePapi(ColorUtils.format(this.customCommandsYaml
                        .getString("enchantments.group-enchantment-inventory.next-page.name", "&aNext Page.")), player))
                .setLore(this.customCommandsYaml
                        .getStringList("enchantments.group-enchantment-inventory.next-page.lore",
                                new ArrayList<>()))
                .setCustomModelData(this.customCommandsYaml
                        .getInt("enchantments.group-enchantment-inventory.next-page.custom-model-data"
                                , 0))
                .toItemStack();

        // Both buttons store the current page and group. The click handler adds or subtracts 1
        // from the stored page.
        nextPage = NBTapi.addNBTTag("nextPage", page, nextPage);
        nextPage = NBTapi.addNBTTag("group", group, nextPage);
        ItemStack previousPage2 = NBTapi.addNBTTag("previousPage", page, previousPage);
        previousPage2 = NBTapi.addNBTTag("group", group, previousPage2);

        // %group% is replaced first. The other placeholders then take their values from the first
        // enchantment of the whole list, not from the current page.
        final Inventory i = Bukkit.createInventory(null, this.inventorySize,
                this.formatTitle(this.customCommandsYaml
                        .getString("enchantments.group-enchantment-inventory.name", "%color%%group%&7 Enchantments")
                        .replace("%group%", groupName), enchantments.get(0)));
        final ItemStack fillItem2 = new ItemBuilder(AManager.matchMaterial(this.customCommandsYaml
                .getString("enchantments.group-enchantment-inventory.fill-item.material", "STAINED_GLASS_PANE"), 1
                , this.customCommandsYaml
                .getInt("enchantments.group-enchantment-inventory.fill-item.id", 15)))
                .setName(Text.parsePapi(ColorUtils.format(this.customCommandsYaml
                        .getString("enchantments.group-enchantment-inventory.fill-item.name", " ")), player))
                .setCustomModelData(
                        this.customCommandsYaml
                                .getInt("enchantments.group-enchantment-inventory.fill-item.custom-model-data", 0)
                )
                .toItemStack();
        // The filler goes in first, so the page and go-back buttons placed next overwrite it in
        // their slots.
        for (int j = i.getSize() - 9; j < i.getSize(); ++j) {
            if (i.getItem(j) == null) {
                i.setItem(j, fillItem2);
            }
        }

        ItemStack goBackItem = this.goBackItem.clone();
        goBackItem = NBTapi.addNBTTag("go-back-glist", "" + openReason, goBackItem);
        // Next is shown only if enchantments remain past this page. With 27 per page and 60
        // enchantments, page 2 shows it (54 < 60) and page 3 does not (81 is not below 60). The
        // default slot is size-2.
        if ((i.getSize() - 9) * page < enchantments.size()) {
            i.setItem((int) AManager.parseThroughCalculator(this.customCommandsYaml
                            .getString("enchantments.group-enchantment-inventory.next-page.slot", "%invSize%-2")
                            .replace("%invSize%", "" + i.getSize())), nextPage);
        }
        // Previous is shown only after page 1, defaulting to slot size-3.
        if (page > 1) {
            i.setItem((int) AManager.parseThroughCalculator(this.customCommandsYaml
                            .getString("enchantments.group-enchantment-inventory.previous-page.slot", "%invSize%-3")
                            .replace("%invSize%", "" + i.getSize())),
                    previousPage2);
        }

        // Same placement as the empty case. The default slot (base minus 2, for example 29 for
        // size 36) is where the page buttons read the open reason back from.
        if (goBack) {
            int slot = this.goBackSlots.get(this.inventorySize).intValue() - 2;
            if (this.customCommandsYaml.contains("enchantments.group-enchantment-inventory.go-back-item.slot")) {
                slot = (int) AManager.parseThroughCalculator(this.customCommandsYaml
                        .getString("enchantments.group-enchantment-inventory.go-back-item.slot").replace("%invSize%",
                                "" + i.getSize()));
            }
            i.setItem(slot, goBackItem);
        }

        // The slice starts at (page-1) times the chest size minus 9 and ends at range, capped at
        // the list size. For page 1 of a 36-slot chest that is 0 up to 27.
        int pageDecreased = page - 1;

        final int range = (pageDecreased + 1) * this.inventorySize - 9;

        List<AdvancedEnchantment> subList;
        // Bad indexes, for example from a page past the end or below 1, throw. The method then
        // returns without opening anything.
        try {
            subList = enchantments.subList(pageDecreased *
                            (i.getSize() - 9),
                    Math.min(range, enchantments.size()));
        } catch (Exception exc) {
            return;
        }
        // An empty slice also returns without opening an inventory.
        if (subList.isEmpty()) {
            return;
        }
        // addItem puts each book into the first empty slot. The bottom row is already full, so
        // books never land there, and books that do not fit are not added.
        for (final AdvancedEnchantment anEnchantment : subList) {
            final ItemStack enchantItem = AManager.matchMaterial(this.customCommandsYaml
                            .getString("enchantments.group-enchantment-inventory.item.type", "ENCHANTED_BOOK"), 1
                    , this.customCommandsYaml
                            .getInt("enchantments.group-enchantment-inventory.item.id", 0));
            final ItemMeta itemMeta = enchantItem.getItemMeta();
            // Force-glow adds a Depth Strider enchantment at level 1 and item flags that hide it.
            if (this.customCommandsYaml.getBoolean("enchantments.group-enchantment-inventory.item.force-glow", false)) {
                itemMeta.addEnchant(Enchantment.DEPTH_STRIDER, 1, true);
                itemMeta.addItemFlags(ItemFlagFix.hideAllAttributes());
            }
            // As in the constructor, custom model data is applied only on version number 1140 or
            // higher.
            if (MinecraftVersion.getVersionNumber() >= 1140) {
                itemMeta.setCustomModelData(this.customCommandsYaml
                        .getInt("enchantments.group-enchantment-inventory.item.custom-model-data", 0));
            }
            itemMeta.setDisplayName(parseVariables(this.customCommandsYaml
                    .getString("enchantments.group-enchantment-inventory.item.name", "&7%enchant%"), anEnchantment));
            // This is the default lore when none is configured. The %desc% in it survives
            // parseVariables and is expanded below.
            List<String> lore = Arrays.asList(" &f* &eEnchantment &7>> &r%ench-colors%",
                    " &f* &eApplies to &7>> &r%applies-to%",
                    " &f* &eMax Level &7>> &r%max-lvl-roman%",
                    " &f* &eDescription &7>> &r%desc%");
            lore = this.customCommandsYaml.getStringList("enchantments.group-enchantment-inventory.item.lore", lore)
                    .stream()
                    .map(s -> parseVariables(s, anEnchantment))
                    .collect(Collectors.toList());

            List<String> finalLore = new ArrayList<>();
            // A line containing %desc% expands into one lore line per line of the description
            // split on "\n". The first line replaces the placeholder in place; each later line
            // gets the prefix-addon text instead. For example, the description "A\nB" with the
            // defaults gives " &f* &eDescription &7>> &rA" and then " &f* &7B".
            for (String lineString : lore) {
                if (lineString.contains("%desc%")) {
                    String[] description = anEnchantment.getDescription().split("\n");
                    for (int x = 0; x < description.length; x++) {
                        String s = description[x];
                        if (x == 0) {
                            finalLore.add(lineString.replace("%desc%", s));
                            continue;
                        }

                        String prefix = parseVariables(this.customCommandsYaml.getString("enchants.group-enchantment-inventory.item.prefix-addon", " &f* &7"), anEnchantment);
                        finalLore.add(ColorUtils.format(prefix + s));
                    }
                } else {
                    finalLore.add(lineString);
                }
            }

            itemMeta.setLore(ColorUtils.format(finalLore));
            enchantItem.setItemMeta(itemMeta);

            // Tagged with the enchantment path, which the click handler passes to
            // LocalAPI.getEnchantmentFromName.
            final ItemStack itemToAdd = NBTapi.addNBTTag("group-glist", anEnchantment.getPath(), enchantItem);
            i.addItem(itemToAdd);
        }
        this.openInventories.put(player, i);
        player.openInventory(i);
    }

    /**
     * Every player gets the same shared inventory instance. The click handler recognises the main
     * menu by comparing against it.
     */
    public void openMainMenu(final Player player) {
        this.openInventories.put(player, this.enchantsSelectInventory);
        player.openInventory(this.enchantsSelectInventory);
    }

    /**
     * Clicks are routed by tag in a fixed order: main-menu group button, enchantment item,
     * go-back, next page, previous page.
     */
    @EventHandler
    public void onInventoryClick(final InventoryClickEvent inventoryClickEvent) {
        if (inventoryClickEvent.getClickedInventory() == null) {
            return;
        }
        // The cast assumes the clicker is a Player.
        final Player player = (Player) inventoryClickEvent.getWhoClicked();
        if (!this.openInventories.containsKey(player)) {
            return;
        }
        // Comparing against the current top inventory makes a stale entry for a menu the player
        // has left match nothing.
        final Inventory inventory = player.getOpenInventory().getTopInventory();
        if (!inventory.equals(this.openInventories.get(player))) {
            return;
        }
        // The click is cancelled before any item checks, so nothing can be moved anywhere in the
        // view, the player's own slots included, while a tracked menu is open.
        inventoryClickEvent.setCancelled(true);
        final ItemStack currentItem = inventoryClickEvent.getCurrentItem();
        if (currentItem == null) {
            return;
        }
        // On the main menu, only group-tagged items do anything. The inventory is closed first,
        // which removes the entry, and then open records page 1 of that group.
        if (inventory.equals(this.enchantsSelectInventory)) {
            if (!NBTapi.contains("group-enchantments", currentItem)) {
                return;
            }
            player.closeInventory();
            final AdvancedGroup group = AdvancedGroup.matchGroup(NBTapi.get("group-enchantments", currentItem));
            // If the group has no list, the menu stays closed.
            if (AEnchants.getGroupList(group) == null) {
                return;
            }
            this.open(player, group.getName(), OpenReason.CUSTOMCOMMAND, 1);
            return;
        }
        if (NBTapi.contains("group-glist", currentItem)) {
            if (YamlFile.COMMANDS == null) {
                return;
            }
            final String enchantName = NBTapi.get("group-glist", currentItem);
            // An unknown name sends the enchantment-not-found message with %enchant% set to the
            // stored name.
            final AdvancedEnchantment anEnchantment = LocalAPI.getEnchantmentFromName(enchantName);
            if (anEnchantment == null) {
                Lang.sendMessage(player, "commands.enchantment-not-found", "%enchant%;" + enchantName);
                return;
            }

            new EnchantmentInfo(player, anEnchantment).open();
            return;
        }

        if (NBTapi.contains("go-back-glist", currentItem)) {
            // The tag holds an OpenReason name: CUSTOMCOMMAND returns to the main menu, ENCHANTER
            // opens the enchanter, and any other value just closes the inventory.
            final OpenReason openReason = OpenReason.valueOf(NBTapi.get("go-back-glist", currentItem));
            switch (openReason) {
                case CUSTOMCOMMAND: {
                    this.openMainMenu(player);
                    return;
                }
                case ENCHANTER: {
                    Enchanter.openForPlayer(player);
                    return;
                }
                default: {
                    player.closeInventory();
                }
            }
            return;
        }

        // The open reason is read from the base-minus-2 slot of the current page, where the
        // default go-back button sits, so the next page keeps the same back target. The stored
        // page plus 1 becomes the new page.
        if (NBTapi.contains("nextPage", currentItem)) {
            final ItemStack openedPageItem = inventoryClickEvent.getInventory().getItem(this.goBackSlots
                    .get(inventoryClickEvent.getInventory().getSize()) - 2);
            final int nextPage = NBTapi.getInt("nextPage", currentItem);
            this.open(player, NBTapi.get("group", currentItem), getOpenReason(openedPageItem), nextPage + 1);
            return;
        }

        // Mirrors next page: the stored page minus 1 becomes the new page.
        if (NBTapi.contains("previousPage", currentItem)) {
            final ItemStack openedPageItem = inventoryClickEvent.getInventory().getItem(this.goBackSlots
                    .get(inventoryClickEvent.getInventory().getSize()) - 2);
            final int previousPage = NBTapi.getInt("previousPage", currentItem);
            this.open(player, NBTapi.get("group", currentItem), getOpenReason(openedPageItem), previousPage - 1);
        }
    }

    /**
     * The entry is removed only when the closed inventory is the recorded one. Because open
     * records a new page before opening it, switching pages keeps the player tracked.
     */
    @EventHandler
    public void onInvClose(final InventoryCloseEvent inventoryCloseEvent) {
        final Player player = (Player) inventoryCloseEvent.getPlayer();
        if (!inventoryCloseEvent.getInventory().equals(
                this.openInventories.get(player))) {
            return;
        }
        this.openInventories.remove(player);
    }

    /**
     * A null tag, the text "null" or CUSTOMCOMMAND gives CUSTOMCOMMAND, and every other value
     * gives ENCHANTER. A slot holding filler or no go-back button therefore falls back to the main
     * menu only if its tag reads as null.
     */
    private OpenReason getOpenReason(ItemStack itemStack) {
        String tag = NBTapi.get("go-back-glist", itemStack);

        if (tag == null || tag.equalsIgnoreCase("null") || tag.equalsIgnoreCase("CUSTOMCOMMAND")) {
            return OpenReason.CUSTOMCOMMAND;
        } else {
            return OpenReason.ENCHANTER;
        }
    }
}
