/*
 * Catches chat commands that match configured prefixes and opens an armor set menu built from the
 * sets preview configuration. A matching command opens the "gui" layout, where each slot names its
 * own set. previewSet first records the chosen set for the player, then opens the
 * "previewArmorSet" layout, where every slot uses that one set. openMenu fills slots from the
 * configured item entries. It records the built inventory per player, and the close handler
 * removes that entry. The state is held in static fields, so all listener instances share it.
 */
package net.jalrobex.ae.features.setsPreview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.enums.SetPiece;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.features.weapons.AdvancedWeapon;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SetsPreviewCommand implements Listener {

    /**
     * Loaded on the first command only and reused after that, so later changes to the configured
     * list are not read.
     */
    private static List<String> commmands;
    @Getter
    private static final Map<UUID, Inventory> inventoryMap = new HashMap<>();

    /**
     * Set by previewSet and read by openMenu in preview mode. Nothing in this class ever removes
     * an entry.
     */
    private static final HashMap<UUID, String> previewing = new HashMap<>();

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        // The message is lowercased before the prefix match, so matching ignores the case the
        // player typed.
        String message = e.getMessage().toLowerCase(Locale.ROOT);

        if (commmands == null) {
            commmands = YamlFile.ASETS_PREVIEW.getStringList("commands", Arrays.asList("/armorsets", "/previewsets"));
        }

        if (!commmands.stream().anyMatch(command -> message.startsWith(command) || message.equalsIgnoreCase(command))) return;

        // Cancelling stops the server from handling the command any further.
        e.setCancelled(true);

        openMenu(e.getPlayer(), true);

    }

    public static void previewSet(Player player, String setName) {
        previewing.put(player.getUniqueId(), setName);
        openMenu(player, false);
    }

    public static void openMenu(Player player, boolean gui) {
        // Chooses the configuration prefix shared by every per-slot key that follows.
        String path = gui ? "gui" : "previewArmorSet";

        // The menu is created with a SetSpecificPreviewInvHolder holder. Its size defaults to 27
        // and its title to an empty string.
        Inventory inv = Bukkit.createInventory(new SetSpecificPreviewClick.SetSpecificPreviewInvHolder(),
                YamlFile.ASETS_PREVIEW.getInt(gui ? "gui.size" : "previewArmorSet.size", 27),
                YamlFile.ASETS_PREVIEW.getString(gui ? "gui.name" : "previewArmorSet.name", "")
        );

        // Each key is a slot spec: either a single index such as "13" or a range such as "10-13".
        for (String slot : YamlFile.ASETS_PREVIEW.getConfig().getConfigurationSection(gui ? "gui.items" : "previewArmorSet.items").getKeys(false)) {
            String itemPath = path + ".items." + slot + ".";
            // In gui mode each slot names its own set. In preview mode every slot uses the set
            // recorded for this player.
            String setName = gui ? YamlFile.ASETS_PREVIEW.getString(itemPath + "armorSet", "") : previewing.get(player.getUniqueId());
            // A null or empty name gives no set. The placeholders then become empty, and typed
            // items abort the menu.
            ArmorSet set = setName == null || setName.isEmpty() ? null : Core.getSetsManager().getSet(setName);
            ItemStack item = null;

            if (YamlFile.ASETS_PREVIEW.getConfig().contains(itemPath + "material")) {
                item = AManager.matchMaterial(YamlFile.ASETS_PREVIEW.getString(itemPath + "material", ""), 1, YamlFile.ASETS_PREVIEW.getInt(itemPath + "damage", 0));
                ItemMeta meta = item.getItemMeta();

                String armorSetName = set != null ? set.getSetName() : "";
                // The material is lowercased and then capitalized; for example, "DIAMOND" is shown
                // as "Diamond".
                String armorSetMaterial = set != null ? StringUtils.capitalize(set.getMaterial().toLowerCase(Locale.ROOT)) : "";
                meta.setDisplayName(YamlFile.ASETS_PREVIEW.getString(itemPath + "name", "")
                        .replaceAll("%armor set name%", armorSetName)
                        .replaceAll("%armor set material%", armorSetMaterial)
                );

                List<String> lore = new ArrayList<>();
                for (String s : YamlFile.ASETS_PREVIEW.getStringList(itemPath + "lore", null)) {
                    lore.add(
                            s.
                            replaceAll("%armor set name%", armorSetName)
                            .replaceAll("%armor set material%", armorSetMaterial)
                    );
                }
                meta.setLore(lore);

                item.setItemMeta(meta);

                if (setName != null) {
                    // In gui mode an empty set name is not null, so the tag is still added with an
                    // empty value.
                    item = NBTapi.addNBTTag("armorSet", setName, item);
                }
            }

            // A typed item replaces the material item for the set piece types. GO_BACK instead
            // tags the material item, so that item needs a material entry.
            if (YamlFile.ASETS_PREVIEW.getConfig().contains(itemPath + "itemType")) {
                String type = YamlFile.ASETS_PREVIEW.getConfig().getString(itemPath + "itemType");
                // Every type except GO_BACK needs a resolved set. Without one, the player gets a
                // message and the method returns before the inventory is recorded or opened.
                if (set == null && !type.equalsIgnoreCase("GO_BACK")) {
                    Lang.sendMessage(player, "sets.commands.invalid-set");
                    return;
                }
                switch (type) {
                    case "SET_HELMET" -> item = set.getItem(SetPiece.HELMET);
                    case "SET_CHESTPLATE" -> item = set.getItem(SetPiece.CHESTPLATE);
                    case "SET_LEGGINGS" -> item = set.getItem(SetPiece.LEGGINGS);
                    case "SET_BOOTS" -> item = set.getItem(SetPiece.BOOTS);
                    case "SET_WEAPON" -> {
                        // If no weapon requires this set, the slot keeps the material item, or
                        // stays empty when there is none.
                        AdvancedWeapon weapon = Core.getWeaponHandler().getRequiresSet(setName);
                        if (weapon != null) item = weapon.getItem();
                    }
                    case "GO_BACK" -> item = NBTapi.addNBTTag("goBack", "true", item);
                    // An unknown type ends the whole method, so the menu is never opened.
                    default -> { return; }
                }
            }

            // A slot with neither a material nor a resolved typed item is skipped.
            if (item == null) continue;

            String[] split = slot.split("-");

            if (split.length == 1) {
                inv.setItem(Integer.parseInt(slot), item);
            } else {
                // The end of a range is exclusive, so "10-13" fills slots 10, 11 and 12. Slots
                // already filled by earlier keys are kept, and each slot gets its own clone.
                for (int i = Integer.parseInt(split[0]); i < Integer.parseInt(split[1]); i++) {
                    if (inv.getItem(i) != null) continue;

                    inv.setItem(i, item.clone());
                }
            }

        }

        // The entry is stored before opening so that the close handler can match this inventory.
        inventoryMap.put(player.getUniqueId(), inv);
        player.openInventory(inv);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        Player player = (Player) e.getPlayer();

        // The entry is removed only when the closed inventory is the one recorded for this player.
        if (!e.getInventory().equals(inventoryMap.get(player.getUniqueId()))) return;

        inventoryMap.remove(player.getUniqueId());
    }

}
