package net.jalrobex.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AlchemistTradeEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private static final String nullMessage = decryptString(57, prepareChars("\\VTc,\u0015\u0009l[\u0011+9\u0014HfQ\u00111=\u0014\u001ddJ\u001f"));
    private ItemStack result;

    public AlchemistTradeEvent(Player player, ItemStack resultOfTrade){
        this.player=player;
        this.result=resultOfTrade;

    }

    /**
     * Creates the event without a result
     * @param player the player who made the trade
     * @deprecated Use {@link #AlchemistTradeEvent(Player, ItemStack)} instead
     */
    @Deprecated
    public AlchemistTradeEvent(Player player){
        this.player=player;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return handlers;
    }

    /**
     *
     * @return player who made the trade
     */
    public Player getPlayer(){
        return player;
    }


    /**
     * Gets the result of the trade
     * @return the resulting item from the trade
     */
    public @Nullable ItemStack getResult(){
        if(result == null) throw new NullPointerException(nullMessage);
        return result;
    }

    // Flips the first char of a single-char input before decoding
    private static char[] prepareChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] ^= 0x51;
        }
        return cArray;
    }

    // XOR-decodes the chars with the given key and a 7-entry rotating key
    private static String decryptString(int n, char[] cArray) {
        int n2 = cArray.length;
        for (int n6 = 0; n6 < n2; ++n6) {
            int n5;
            switch (n6 % 7) {
                case 0:
                    n5 = 49;
                    break;
                case 1:
                    n5 = 7;
                    break;
                case 2:
                    n5 = 8;
                    break;
                case 3:
                    n5 = 122;
                    break;
                case 4:
                    n5 = 97;
                    break;
                case 5:
                    n5 = 94;
                    break;
                default:
                    n5 = 81;
                    break;
            }
            cArray[n6] = (char) (cArray[n6] ^ (n ^ n5));
        }
        return new String(cArray).intern();
    }
}
