/*
 * A Bukkit event carrying a player and the item produced by an alchemist trade. Listeners read the
 * item through getResult. The one static HandlerList is returned by both getHandlers and
 * getHandlerList, which is how Bukkit registers listeners for this event type.
 */
package net.jalrobex.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AlchemistTradeEvent extends Event {
    private final Player player;
    private ItemStack result;
    /**
     * Text of the NullPointerException thrown by getResult; it is set once in the static
     * initializer.
     */
    private static final String nullMessage;
    private static final HandlerList handlers;

    public AlchemistTradeEvent(Player player, ItemStack itemStack) {
        this.player = player;
        this.result = itemStack;
    }

    /**
     * Leaves result null, so any later call to getResult on such an event throws.
     */
    @Deprecated
    public AlchemistTradeEvent(Player player) {
        this.player = player;
    }

    @NotNull
    public HandlerList getHandlers() {
        return handlers;
    }

    public Player getPlayer() {
        return this.player;
    }

    @Nullable
    public ItemStack getResult() {
        // An unset result is reported by throwing with nullMessage, not by returning null.
        if (this.result == null) {
            throw new NullPointerException(nullMessage);
        }
        return this.result;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    // Decodes the message used when no result is set
    static {
        char[] chars = "".toCharArray();
        int[] mask = {125, 74, 96, 15, 104, 53, 10};
        int index = 0;
        do {
            chars[index] = (char)(chars[index] ^ (52 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        nullMessage = new String(chars).intern();
        handlers = new HandlerList();
    }
}
