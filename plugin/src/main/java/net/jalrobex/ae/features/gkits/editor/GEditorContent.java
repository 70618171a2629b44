/*
 * Builds and opens a 36-slot chest view listing the contents of one GKit so a player can pick
 * items to remove. Slots 0–26 hold the items returned by GKitBuilder.build. The bottom row holds
 * filler glass, items named "Save Kit" and "Cancel Progress", and a help paper. Once the view is
 * open it is stored in GListeners.inventoryMap under the player's UUID, and GListeners only
 * handles clicks in a view registered this way. Its click handler recognises the view by the
 * "GContent: " title prefix.
 */
package net.jalrobex.ae.features.gkits.editor;

import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.features.gkits.GKitBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GEditorContent {
    /**
     * Bottom-row slots that get the blank-named filler; 28, 29 and 34 are left out because the two
     * buttons and the help paper go there.
     */
    private final static List<Integer> slotsBlack = Arrays.asList(27, 30, 31, 32, 33, 35);
    private final Player player;
    private final String kit;

    public GEditorContent(Player player, String kit) {
        this.kit = kit;
        this.player = player;
    }

    public void openInventory() {
        Inventory inventory = Bukkit.createInventory(null, 36, "§eGContent:§6 " + kit);

        ItemStack blackGlass = new ItemStack(Material.GLASS, 1, (short) 15);
        ItemMeta blackGlassMeta = blackGlass.getItemMeta();
        blackGlassMeta.setDisplayName(" ");
        blackGlass.setItemMeta(blackGlassMeta);
        for (Integer littleOne : slotsBlack) {
            inventory.setItem(littleOne, blackGlass);
        }

        ItemStack greenGlass = new ItemStack(Material.GLASS, 1, (short) 5);
        ItemMeta greenGlassMeta = greenGlass.getItemMeta();
        greenGlassMeta.setDisplayName("§aSave Kit");
        greenGlass.setItemMeta(greenGlassMeta);

        ItemStack redGlass = new ItemStack(Material.GLASS, 1, (short) 14);
        ItemMeta redGlassMeta = redGlass.getItemMeta();
        redGlassMeta.setDisplayName("§cCancel Progress");
        redGlass.setItemMeta(redGlassMeta);

        ItemStack what = new ItemStack(Material.PAPER);
        ItemMeta whatMeta = what.getItemMeta();
        whatMeta.setDisplayName("§eWhat is this?");
        whatMeta.setLore(Arrays.asList("", "§e➥ §7Click a selected item to open", "   §7a prompt where you can choose to", "   §7keep or remove item from GKit."));
        what.setItemMeta(whatMeta);
        inventory.setItem(34, what);

        inventory.setItem(28, greenGlass);
        inventory.setItem(29, redGlass);

        ItemStack[] items = GKitBuilder.build(kit, null);
        // Slot i shows items[i], capped at 27 so kit items never overwrite the bottom row;
        // GListeners later uses the clicked slot number as an index into the kit's item keys.
        for (int i = 0; i < Math.min(items.length, 27); i++) {
            inventory.setItem(i, items[i]);
        }

        player.openInventory(inventory);
        // Registering only after opening means the close event Bukkit fires for the player's
        // previous view still matches the old map entry, so that entry and any pending removeItem
        // slot are cleared before this inventory is recorded.
        GListeners.inventoryMap.put(player.getUniqueId(), inventory);
    }
}
