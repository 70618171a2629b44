package net.jalrobex.ae.impl.effects.armorutils;

import lombok.Getter;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a player puts on, takes off or swaps a piece of armour (before the change when it comes from an
 * action that can be cancelled). Either piece is null when the slot is or becomes empty.
 */
@Getter
public class ArmorEquipEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    private final EquipMethod method;
    private final ArmorType type;
    private final ItemStack oldArmorPiece;
    private final ItemStack newArmorPiece;
    /** whether listeners may tell the player about it (set equip messages) */
    private final boolean sendMessage;
    private boolean cancelled;

    public ArmorEquipEvent(Player player, EquipMethod method, ArmorType type, ItemStack oldArmorPiece,
                           ItemStack newArmorPiece) {
        this(player, method, type, oldArmorPiece, newArmorPiece, true);
    }

    public ArmorEquipEvent(Player player, EquipMethod method, ArmorType type, ItemStack oldArmorPiece,
                           ItemStack newArmorPiece, boolean sendMessage) {
        super(player);
        this.method = method;
        this.type = type;
        this.oldArmorPiece = oldArmorPiece;
        this.newArmorPiece = newArmorPiece;
        this.sendMessage = sendMessage;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * How the piece changed.
     */
    public enum EquipMethod {
        /** shift-click between the inventory and an armour slot */
        SHIFT_CLICK,
        /** an item dragged onto an armour slot */
        DRAG,
        /** a piece picked from or put on an armour slot with the cursor (or dropped from it) */
        PICK_DROP,
        /** right-click with the piece in hand */
        HOTBAR,
        /** a number key pressed over an armour slot */
        HOTBAR_SWAP,
        /** put on by a dispenser */
        DISPENSER,
        /** the piece broke */
        BROKE,
        /** the wearer died */
        DEATH,
        /** by a command or by code (re-apply, effects) */
        COMMAND
    }
}
