// Stand-in for Bukkit's org.bukkit.entity.HumanEntity: a named living entity with a player inventory, an ender chest,
// a game mode, the inventory view it has open (its own, type CRAFTING, when none is) and the item on its cursor.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends LivingEntity implements CommandSender, InventoryHolder {
    private final String name;
    private final PlayerInventory inventory;
    private final Inventory enderChest = new Inventory(null, 27);
    private GameMode gameMode = GameMode.SURVIVAL;
    private final InventoryView ownView;
    private InventoryView openView;
    private ItemStack cursor;
    private boolean blocking;

    protected HumanEntity(String name, Location location) {
        super(location, EntityType.PLAYER);
        this.name = name;
        this.inventory = new PlayerInventory(this);
        this.equipment = inventory;
        this.ownView = new InventoryView(new Inventory(null, InventoryType.CRAFTING), this);
    }

    @Override
    public String getName() { return name; }
    public PlayerInventory getInventory() { return inventory; }
    public Inventory getEnderChest() { return enderChest; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { this.gameMode = mode; }

    /** Whether the player is holding up a shield (set by the host). */
    public boolean isBlocking() { return blocking; }

    /** Host: the player raises (true) or lowers a shield. */
    public void setBlocking(boolean blocking) { this.blocking = blocking; }

    /** Opens the inventory unless an InventoryOpenEvent listener cancels it; null then. */
    public InventoryView openInventory(Inventory top) {
        if (openView != null) closeInventory();
        InventoryView view = new InventoryView(top, this);
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        openView = view;
        return view;
    }

    /** Opens a crafting table (its 3x3 grid and result: 10 slots); the location is not checked here. */
    public InventoryView openWorkbench(Location location, boolean force) {
        return openInventory(new Inventory(null, InventoryType.WORKBENCH));
    }

    /** The inventory view open now, or null when only the player's own inventory is. */
    public InventoryView getOpenView() { return openView; }

    /** The view open now: the opened one, else the player's own inventory (type CRAFTING). */
    public InventoryView getOpenInventory() { return openView != null ? openView : ownView; }

    /** The item on the cursor (air when none). */
    public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }
    public void setItemOnCursor(ItemStack item) { this.cursor = item; }

    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        openView = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
    }

    @Deprecated
    public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }

    @Deprecated
    public void setItemInHand(ItemStack item) { inventory.setItemInMainHand(item); }
}
