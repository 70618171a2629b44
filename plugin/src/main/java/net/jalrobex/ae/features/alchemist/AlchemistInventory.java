/*
 * Holds a shared alchemist GUI template and opens a separate copy of it for each player. The
 * constructor reads the title, size and slot positions from the alchemist config and builds the
 * template and the confirm item. It must run before open, which relies on those static fields.
 * open rebuilds the player-specific preview and explanation items and can fill every slot with a
 * tagged filler item. It then clears the two input slots, places the preview and explanation
 * items, plays a sound, and opens a clone stored per UUID so that isAlchemistInventory can
 * recognise it.
 */
package net.jalrobex.ae.features.alchemist;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import net.jalrobex.ae.impl.utils.items.ConfigItemCreator;
import net.jalrobex.ae.impl.utils.text.Text;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AlchemistInventory implements Listener {

    /**
     * Prefix of the config sections that describe each GUI item.
     */
    private static final String path = "inventory.items.";
    /**
     * Holds the last copy opened by each player; open replaces the entry, and nothing in this
     * class removes it.
     */
    private static final Map<UUID, Inventory> inventoryMap = new HashMap<>();
    @Getter
    private static Inventory alchemistInventory;
    @Getter
    public static String inventoryTitle;
    @Getter
    public static ItemStack previewItem, explanationItem, confirmItem;
    @Getter
    public static ItemStack fillerItem;
    @Getter
    public static int playerFirstItemSlot, playerSecondItemSlot;
    @Getter
    public static int previewItemSlot, explanationItemSlot, confirmItemSlot;

    public AlchemistInventory() {

        // The title falls back to "Alchemist" when inventory.name is missing.
        inventoryTitle = Text.modify(YamlFile.ALCHEMIST.getString("inventory.name") == null ? "Alchemist" : YamlFile.ALCHEMIST.getString("inventory.name"));
        // The configured size is used only if it is a multiple of 9, otherwise 27; for example, 30
        // becomes 27.
        alchemistInventory = Bukkit.createInventory(new AlchemistInvHolder(),
                AManager.isMultipleOf(YamlFile.ALCHEMIST.getInt("inventory.size", 9*3), 9)
                        ? YamlFile.ALCHEMIST.getInt("inventory.size")
                        : 9*3,
                inventoryTitle);

        // The confirm item is built once, without a player, when the class is constructed.
        confirmItem = build("confirm-item", null).clone();

        playerFirstItemSlot = YamlFile.ALCHEMIST.getInt("general.settings.other-items-slot.first-item-slot");
        playerSecondItemSlot = YamlFile.ALCHEMIST.getInt("general.settings.other-items-slot.second-item-slot");
        previewItemSlot = YamlFile.ALCHEMIST.getInt(path + "preview-item.slot");
        explanationItemSlot = YamlFile.ALCHEMIST.getInt(path + "explanation-item.slot");
        confirmItemSlot = YamlFile.ALCHEMIST.getInt(path + "confirm-item.slot");
    }

    public static void open(Player player) {

        previewItem = build("preview-item", player);
        explanationItem = build("explanation-item", player);

        if (YamlFile.ALCHEMIST.getBoolean(path + "filler-item.enabled")) {
            fillerItem = build("filler-item", player);

            // The filler goes into every slot first, so the setItem calls below overwrite the
            // slots they need.
            for (int i = 0; i < getAlchemistInventory().getSize(); i++) {
                // The filler and preview items carry the tag alchemistInventory=true, but the
                // explanation item does not.
                getAlchemistInventory().setItem(i, NBTapi.addNBTTag("alchemistInventory", "true", getFillerItem()));
            }
        }
        // Both input slots are set to air, since the filler loop may have covered them.
        getAlchemistInventory().setItem(getPlayerFirstItemSlot(), new ItemStack(Material.AIR));
        getAlchemistInventory().setItem(getPlayerSecondItemSlot(), new ItemStack(Material.AIR));
        getAlchemistInventory().setItem(getPreviewItemSlot(), NBTapi.addNBTTag("alchemistInventory", "true", getPreviewItem()));
        getAlchemistInventory().setItem(getExplanationItemSlot(), getExplanationItem());

        PlayAESound.playSound(YamlFile.ALCHEMIST.getString("inventory.open-sound", "BLOCK_CHEST_OPEN"), player);

        // The template is shared, so each player gets a clone, and the template keeps whatever
        // this call placed in it.
        Inventory inventory = AManager.cloneInventory(getAlchemistInventory(), getInventoryTitle());
        player.openInventory(inventory);
        inventoryMap.put(player.getUniqueId(), inventory);
    }

    public static boolean isAlchemistInventory(@NotNull InventoryView i) {
        Player player = (Player) i.getPlayer();
        // Compares the view's top inventory with the copy stored for that player.
        return i.getTopInventory().equals(inventoryMap.get(player.getUniqueId()));
    }

    public static ItemStack build(String name, @Nullable Player player) {
        // Builds the item from the inventory.items.<name> section and passes the player through
        // for per-player content.
        return ConfigItemCreator.fromConfigSection(YamlFile.ALCHEMIST.getConfig(), path + name, null, null, player);
    }

    /**
     * Marker holder that tags the alchemist template; its getInventory returns null.
     */
    private static class AlchemistInvHolder implements InventoryHolder {
        @NotNull
        @Override
        public Inventory getInventory() {
            return null;
        }
    }
}
