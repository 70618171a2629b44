/*
 * Handles a right-click with an item tagged with a group: it checks the tag and display name,
 * cancels the event, takes one item out of the hand, and gives magic dust for that group on a
 * percentage roll or mystery dust otherwise. The static block fills the string table of NBT keys,
 * config paths and the message key that onPlayerUse reads. onPlayerUse is static and carries no
 * event annotation, so it runs only when other code passes it the event.
 */
package net.jalrobex.ae.features.tinkerer;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class RightClickEvent {

    private static final String[] rightClickStrings;

    public static void onPlayerUse(PlayerInteractEvent event) {
        String[] items = TinkererItems.getFlags();
        if (event.getItem() == null) return;
        ItemStack itemStack = event.getItem().clone();
        Player player = event.getPlayer();

        if (!itemStack.hasItemMeta()) return;
        if (!itemStack.getItemMeta().hasDisplayName()) return;
        // An item carrying this tag has normal use denied and is otherwise ignored, before any
        // group check.
        if (NBTapi.contains(rightClickStrings[3], itemStack)) {
            event.setUseItemInHand(Event.Result.DENY);
            return;
        }
        if (!NBTapi.contains(rightClickStrings[1], itemStack)) return;

        // The colour-stripped display name must match, ignoring case, the configured template
        // after the group named in the item's tag fills its placeholders; an item carrying the tag
        // at index 5 skips this name check.
        if (!ChatColor.stripColor(itemStack.getItemMeta().getDisplayName()).equalsIgnoreCase(ChatColor.stripColor(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString(rightClickStrings[0]), AdvancedGroup.matchGroup(NBTapi.get(rightClickStrings[1], itemStack))))))
                && !NBTapi.contains(rightClickStrings[5], itemStack)) {
            return;
        }

        event.setCancelled(true);
        // Off-hand exists only from version number 190; an off-hand click is cancelled and
        // answered with a message, and the item stays where it is.
        if (MinecraftVersion.getVersionNumber() >= 190) {
            if (event.getHand() != null) {
                if (event.getHand().equals(EquipmentSlot.OFF_HAND)) {
                    Lang.sendMessage(player, rightClickStrings[2]);
                    return;
                }
            }
        }

        // The hand is cleared, and then the clone, one smaller, is handed back: a stack of 5 comes
        // back as 4, while a single item is simply used up.
        player.setItemInHand(new ItemStack(Material.AIR));
        if (itemStack.getAmount() > 1) {
            itemStack.setAmount(itemStack.getAmount() - 1);
            AManager.giveItem(player, itemStack);
        }

        AdvancedGroup group = AdvancedGroup.matchGroup(NBTapi.get(rightClickStrings[1], itemStack));
        // nextInt(100) + 1 falls in 1 to 100, so the config value works as a percentage: 30
        // succeeds on rolls 1 to 30, 0 never succeeds and 100 always does.
        if (ThreadLocalRandom.current().nextInt(100) + 1 <= GroupsFile.getInstance().getInt(rightClickStrings[6] + group.getName() + rightClickStrings[4]))
        {
            AManager.giveItem(player, TinkererItems.magicDust(group));
            // When the flags array is null, a success gives mystery dust as well as magic dust.
            if(items == null){
            AManager.giveItem(player, TinkererItems.mysteryDust());
            }
        }
        else
            AManager.giveItem(player, TinkererItems.mysteryDust());
        player.updateInventory();

    }

    // Decodes the string table from length-prefixed encoded chunks.
static {
        // Seven slots, filled in chunk order; index moves on by one for each decoded chunk.
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0016';
        int position = -1;
// Each chunk's length is read from the character just before it; when the first encoded string
// runs out, decoding moves to a second string with key 41, and stage 0 then ends the loop.
b:
        while (true) {
            int oldChar = 92;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decodedObj = decodeString(oldChar, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = decodedObj;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break b;
                    default:
                        decoded[index++] = decodedObj;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue b;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\n';
                        position = -1;
                        break;
                }
                oldChar = 41;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }

        rightClickStrings = decoded;
    }

// Single-character strings get an extra XOR before decoding.
private static char[] toXorChars(String j) {
    char[] raw = j.toCharArray();
    // A one-character chunk gets an extra XOR with 13 before the shared mask is applied.
    if (raw.length < 2) {
        raw[0] = (char) (raw[0] ^ 13);
    }
    return raw;
}

    // XORs each character with the key and a position-dependent mask.
    private static String decodeString(int oldChar, char[] encodedString) {
        char newChar;
        // The mask repeats every 7 characters; each character is XORed with oldChar ^ mask, so at
        // j = 8 the mask is 14 and, with key 92, the XOR value is 82.
        for (int j = 0; j < encodedString.length; j++) {
            switch (j % 7) {
                case 0:
                    newChar = 62;
                    break;
                case 1:
                    newChar = 14;
                    break;
                case 2:
                    newChar = 37;
                    break;
                case 3:
                    newChar = 126;
                    break;
                case 4:
                    newChar = 104;
                    break;
                case 5:
                    newChar = 28;
                    break;
                default:
                    newChar = 13;
                    break;
            }
            encodedString[j] = (char) (encodedString[j] ^ (oldChar ^ newChar));
        }
        String s = new String(encodedString);
        return s.intern();
    }
}
