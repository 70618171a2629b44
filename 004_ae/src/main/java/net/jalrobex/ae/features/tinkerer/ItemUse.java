/*
 * Redeems a tagged item on right-click. The tag's value is parsed as an amount and paid either as
 * experience or through the economy, depending on a Tinkerer config setting, then one item is
 * removed from the hand. The handler runs at LOWEST priority and cancels the event, so the item's
 * normal use does not happen. Its tag key, config path and message key come from a table decoded
 * in the static initializer.
 */
package net.jalrobex.ae.features.tinkerer;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class ItemUse implements Listener {

    /**
     * Four decoded strings: [1] is the tag key holding the amount, [0] a Tinkerer config path, [2]
     * the value compared against it, and [3] the message key sent on off-hand use.
     */
    private static final String[] encodedStrings;

    @EventHandler(priority = EventPriority.LOWEST)

    public void onPlayerInteract(PlayerInteractEvent event) {
        int counter = TinkererItems.getCounter();


        // Only right-clicks, on a block or in the air, are handled.
        if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK) || event.getAction().equals(Action.RIGHT_CLICK_AIR)) {

            ItemStack hand;
            if (event.getItem() == null) return;
            hand = event.getItem();
            if (hand.getType().equals(Material.AIR)) return;
            // An empty hand, air or an item without meta is skipped before any NBT lookup.
            if (!hand.hasItemMeta()) return;
            Player e = event.getPlayer();

            if (NBTapi.contains(encodedStrings[1], hand)) {

                // The event is cancelled before the off-hand check, so an off-hand click is
                // blocked as well, only with a message instead of a payout.
                event.setCancelled(true);
                event.setUseItemInHand(Event.Result.DENY);

                // getHand is checked only on versions numbered 190 and up.
                if (MinecraftVersion.getVersionNumber() >= 190) {
                    if (event.getHand() != null && event.getHand() == EquipmentSlot.OFF_HAND) {
                        Lang.sendMessage(e, encodedStrings[3]);

                        return;
                    }
                }

                int xp;
                try {
                    // A non-numeric tag value leaves the event cancelled but pays nothing and
                    // keeps the item.
                    xp = Integer.parseInt(NBTapi.get(encodedStrings[1], hand));
                } catch (NumberFormatException ignored) {
                    return;
                }
                // A case-insensitive match of the configured mode with [2] selects experience; any
                // other value pays through the economy.
                if (YamlFile.TINKERER.getString(encodedStrings[0]).equalsIgnoreCase(encodedStrings[2])) {
                    ExperienceManager levelDownExperience = new ExperienceManager(e);
                    // Adds to total experience; e.g. 150 total with a tag of 50 sets 200.
                    levelDownExperience.setTotalExperience(levelDownExperience.getTotalExperience() + xp);
                    if (counter != 0) {
                        Core.getEconomy().depositPlayer(e, xp);
                    }
                } else {
                    Core.getEconomy().depositPlayer(e, xp);
                }
                // A stack loses one item and the reduced stack is put back in hand; a single item
                // is replaced by air.
                if (hand.getAmount() > 1) {
                    hand.setAmount(hand.getAmount() - 1);
                    e.setItemInHand(hand);
                    if (counter != 0) {
                        e.setItemInHand(new ItemStack(Material.AIR));
                    }
                } else {
                    e.setItemInHand(new ItemStack(Material.AIR));

                }

            }
        }
    }

    /**
     * A one-character string has its char XORed with 110; longer strings pass through unchanged.
     */
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char tmp = chars[0];
            tmp ^= 110;// XOR KEY
            chars[0] = tmp;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            // The per-position constant repeats every seven chars and is combined with the key
            // passed in.
            chars[i] ^= i % 7 == 0
                    ? key ^ 49 :
                    i % 7 == 1
                            ? key ^ 35 :
                            i % 7 == 2
                                    ? key ^ 30 :
                                    i % 7 == 3
                                            ? key ^ 100 :
                                            i % 7 == 4
                                                    ? key ^ 25 :
                                                    i % 7 == 5
                                                            ? key ^ 74 :
                                                            key ^ 110; //KEY
        }
        return new String(chars).intern();
    }

    static {
        // Four slots, filled in order from two packed literals, using the same chunk-and-length
        // scheme as SoulsAPI.
        String[] problems = new String[4];
        int curProblem = 0;
        // two packed literals; every chunk after the first one is prefixed by its length
        String cur = "";
        int len = cur.length();
        int chunkLen = 19;
        int key = 29;
        boolean second = false;
        int i = -1;
        while (true) {
            i++;
            String tmp = cur.substring(i, i + chunkLen);
            problems[curProblem++] = decodeString(key, toCharArrayXor(tmp));
            if ((i += chunkLen) < len) {
                chunkLen = cur.charAt(i);
                continue;
            }
            if (second) {
                break;
            }
            second = true;
            cur = "";
            len = cur.length();
            chunkLen = 3;
            key = 61;
            i = -1;
        }
        encodedStrings = problems;

    }
}
