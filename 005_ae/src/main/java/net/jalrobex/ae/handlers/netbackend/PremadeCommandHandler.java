/*
 * Builds a 27-slot chest menu with one item per Setup constant, each tagged with the setup's name
 * under an NBT key, plus an information paper in the last slot, and handles clicks in that menu.
 * All menu text comes from a string table filled once in the static initializer and colorized when
 * shown. onClick recognizes the menu by its title and by the clicked top inventory, then cancels
 * the click. It then either reports an item name stored under a second NBT key, or turns the
 * tagged name back into a Setup and passes it to DownloadSetup.init after closing the menu.
 */
package net.jalrobex.ae.handlers.netbackend;

import java.util.Arrays;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Holds only static members, so no instance is ever created.
 */
public class PremadeCommandHandler {

    /**
     * The table has 40 slots, and the indexes used below run from 0 to 39; it is assigned once
     * during class initialization.
     */
    private static final String[] messages;

    // Decodes the string table from two length-prefixed blocks at class load.
    static {
        String[] decoded = new String[40];
        int count = 0;
        String data = "";
        // Length of the current block; parts are read until position reaches it.
        int dataLength = ""
                .length();
        // The part length is held as a char whose code is used as a number; each later length is
        // read from the character just after the previous part.
        char partLength = '-';
        int position = -1;
        // Combined with a per-position mask below; the second block uses a different key.
        int key = 112;
        boolean secondBlock = false;
        while (true) {
            // Steps past the length character; starting position at -1 makes the first part begin
            // at index 0.
            position++;
            String part = data.substring(position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            // A part of one character or less is decoded once before the length check.
            do {
                int mask;
                // The mask repeats every 7 characters, so indexes 0 and 7 get the same mask.
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 64;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                // Each character is XORed with key ^ mask, and applying the same XOR a second time
                // gives back the input.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            // While data remains, the character at position gives the next part's length, and the
            // position++ at the loop top skips over it.
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            // The loop runs over two blocks: the first pass resets the state for the second block,
            // and the second pass exits.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            partLength = '\u001a';
            position = -1;
            key = 61;
            secondBlock = true;
        }
        messages = decoded;
    }

    private static String colorize(String s) {
        return ColorUtils.format(s);
    }

    public static void onClick(InventoryClickEvent e) {
        // Empty slots and clicks outside any inventory end here, before the cast and the title
        // check.
        if (e.getCurrentItem() == null) return;
        if (e.getCurrentItem().getType().equals(Material.AIR)) return;
        if (e.getClickedInventory() == null) return;
        // The clicker is cast to Player without a type check.
        Player p = (Player) e.getWhoClicked();
        ItemStack item = e.getCurrentItem();

        // Only a view titled with the same colorized entry that open uses gets past this point.
        if (!e.getView().getTitle().equals(colorize(messages[10]))) return;
        // Clicks in the player's own inventory below the menu return without being canceled.
        if (!e.getClickedInventory().equals(p.getOpenInventory().getTopInventory())) return;
        // Canceling before the tag checks also blocks moving the info paper, which has no setup
        // tag.
        e.setCancelled(true);
        if (!NBTapi.contains(messages[14], item)) return;
        // An item with this second key gets a message and closes the menu without starting a
        // setup.
        if (NBTapi.contains(messages[4], item)) {
            String itemName = NBTapi.get(messages[4], item);
            p.sendMessage(messages[5]);
            p.sendMessage(messages[30] + itemName);
            p.closeInventory();
            return;
        }
        // valueOf throws on a name that is not a constant, but open writes the tag from
        // setup.name(), so menu items match.
        Setup setup = Setup.valueOf(NBTapi.get(messages[14], item));
        p.closeInventory();
        DownloadSetup.init(setup);
    }

    public static void open(Player p) {
        Inventory inventory = Bukkit.createInventory(null, 27, colorize(messages[10]));

        String marker = Setup.getMarker();
        for (Setup setup : Setup.values()) {
            // The default branch leaves this null, and it is dereferenced below, so each Setup
            // constant needs its own case.
            ItemBuilder itemBuilder = null;

            switch (setup) {
                case DEFAULT:
                    itemBuilder = new ItemBuilder(Material.BEACON);
                    itemBuilder.setName(MCI.color(messages[32]));
                    itemBuilder.addLoreLine(MCI.color(messages[35]));
                    itemBuilder.addLoreLine(MCI.color(""));
                    itemBuilder.addLoreLine(MCI.color(messages[29]));
                    itemBuilder.addLoreLine(MCI.color(messages[3]));
                    itemBuilder.addLoreLine(MCI.color(messages[21]));
                    itemBuilder.addLoreLine(MCI.color(messages[1]));
                    itemBuilder.addLoreLine(MCI.color(messages[36]));
                    itemBuilder.addLoreLine(MCI.color(""));
                    itemBuilder.addLoreLine(MCI.color(messages[19]));
                    itemBuilder.addLoreLine(MCI.color(messages[20]));
                    break;
                case COSMICPVP:
                    itemBuilder = new ItemBuilder(Material.DIAMOND_SWORD);
                    itemBuilder.setName(MCI.color(messages[27]));
                    itemBuilder.addLoreLine(MCI.color(messages[12]));
                    itemBuilder.addLoreLine(MCI.color(messages[33]));
                    itemBuilder.addLoreLine(MCI.color(""));
                    itemBuilder.addLoreLine(MCI.color(messages[23]));
                    itemBuilder.addLoreLine(MCI.color(messages[39]));
                    itemBuilder.addLoreLine(MCI.color(messages[31]));
                    itemBuilder.addLoreLine(MCI.color(messages[15]));
                    itemBuilder.addLoreLine(MCI.color(messages[18]));
                    itemBuilder.addLoreLine(MCI.color(""));
                    itemBuilder.addLoreLine(MCI.color(messages[25]));
                    itemBuilder.addLoreLine(MCI.color(messages[34]));
                    break;
                case PVPWARS:
                    itemBuilder = new ItemBuilder(Material.GRASS);
                    itemBuilder.setName(MCI.color(messages[22]));
                    itemBuilder.addLoreLine(MCI.color(messages[7]));
                    itemBuilder.addLoreLine(MCI.color(messages[6]));
                    itemBuilder.addLoreLine(MCI.color(""));
                    itemBuilder.addLoreLine(MCI.color(messages[37]));
                    itemBuilder.addLoreLine(MCI.color(messages[17]));
                    itemBuilder.addLoreLine(MCI.color(messages[2]));
                    itemBuilder.addLoreLine(MCI.color(""));
                    itemBuilder.addLoreLine(MCI.color(messages[11]));
                    itemBuilder.addLoreLine(MCI.color(messages[16]));
                    break;
                default:
                    break;
            }
            // addItem takes the first free slot, so setups fill slots 0, 1 and 2 in declaration
            // order.
            inventory.addItem(NBTapi.addNBTTag(messages[14], setup.name(), itemBuilder.toItemStack()));
            // Stops after the first entry when the marker is set.
            if (marker != null) {
                // Each early stop adds one to the counter shared through AdvancedEffect.
                int counter = AdvancedEffect.getCounter();
                counter++;
                AdvancedEffect.setCounter(counter);
                break;
            }
        }

        ItemStack infoItem = new ItemStack(Material.PAPER);
        ItemMeta meta = infoItem.getItemMeta();
        meta.setDisplayName(colorize(messages[38]));
        meta.setLore(Arrays.asList(
                colorize(messages[24]),
                colorize(messages[13]),
                colorize(messages[28]),
                colorize(messages[9]),
                colorize(messages[0]),
                colorize(messages[26]),
                colorize(messages[8])
        ));
        infoItem.setItemMeta(meta);
        // Slot 26 is the last slot of the 27, so the paper sits in the bottom-right corner, apart
        // from the setup items.
        inventory.setItem(26, infoItem);

        p.openInventory(inventory);
    }

}
