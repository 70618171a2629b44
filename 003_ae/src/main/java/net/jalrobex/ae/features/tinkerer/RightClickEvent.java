/*
 * Handles a right-click with a named item that carries a group tag (strings[5]). It acts only when
 * the stripped display name matches the configured name template for that group, or when a
 * strings[3] tag skips that check; then it cancels the event, consumes one item and rolls for a
 * reward. The roll compares 1–100 with a per-group percentage from the groups file. Success gives
 * magic dust for the group and failure gives mystery dust; a non-null TinkererItems.flowFlag()
 * adds mystery dust on success too. Items tagged with strings[0] only have their use denied.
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

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class RightClickEvent {
    public static void onPlayerUse(PlayerInteractEvent event) {
        final String flag = TinkererItems.flowFlag();
        if (event.getItem() == null) {
            return;
        }
        // Works on a clone so that lowering its amount below does not change the stack in the
        // player's hand, which is replaced separately.
        ItemStack item = event.getItem().clone();
        Player player = event.getPlayer();
        if (!item.hasItemMeta()) {
            return;
        }
        if (!item.getItemMeta().hasDisplayName()) {
            return;
        }
        if (NBTapi.contains(RightClickEvent.strings[0], item)) {
            // This check runs before the group checks, so such an item is blocked even if it also
            // carries the group tag.
            event.setUseItemInHand(Event.Result.DENY);
            return;
        }
        if (!NBTapi.contains(RightClickEvent.strings[5], item)) {
            return;
        }
        String itemName = ColorUtils.stripColor(item.getItemMeta().getDisplayName());
        // The expected name is the config template at strings[4] with its placeholders filled by
        // GroupsFile for the tagged group, then colour-formatted and stripped, so both sides
        // compare as plain text with case ignored.
        String nameShould = ColorUtils.stripColor(ColorUtils.format(GroupsFile.getInstance()
                .replace(YamlFile.CONFIG.getString(RightClickEvent.strings[4]),
                        AdvancedGroup.matchGroup(NBTapi.get(RightClickEvent.strings[5], item)))));
        if (!itemName.equalsIgnoreCase(nameShould) && !NBTapi.contains(RightClickEvent.strings[3], item)) {
            return;
        }

        event.setCancelled(true);
        if (MinecraftVersion.getVersionNumber() >= 190) {
            // The event is already cancelled here, so refusing the off-hand consumes nothing and
            // only sends the message.
            if (event.getHand() == EquipmentSlot.OFF_HAND) {
                Lang.sendMessage(player, RightClickEvent.strings[6]);
                return;
            }
        }
        // Empties the hand, then hands back the rest of the stack: a stack of 3 leaves the hand
        // empty and gives back the clone set to 2, so exactly one is consumed.
        player.setItemInHand(new ItemStack(Material.AIR));
        if (item.getAmount() > 1) {
            item.setAmount(item.getAmount() - 1);
            AManager.giveItem(player, item);
        }
        AdvancedGroup group = AdvancedGroup.matchGroup(NBTapi.get(RightClickEvent.strings[5], item));
        // The roll runs from 1 to 100 inclusive, so a percentage of 30 succeeds on rolls 1–30, 0
        // never succeeds and 100 always does.
        int random = ThreadLocalRandom.current().nextInt(100) + 1;
        // The config key is strings[1] + group name + strings[2].
        int percentRequired = GroupsFile.getInstance().getInt(RightClickEvent.strings[1] + group.getName() + RightClickEvent.strings[2]);
        if (random <= percentRequired) {
            AManager.giveItem(player, TinkererItems.magicDust(group));
            if (flag != null) {
                AManager.giveItem(player, TinkererItems.mysteryDust());
            }
        } else {
            AManager.giveItem(player, TinkererItems.mysteryDust());
        }
        player.updateInventory();
    }

    private static final String[] strings;

    // Decodes the class's string table at load time.
    static {
        final String[] array = new String[7];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\t';
        int position = -1;
        outer:
        while (true) {
            int key = 71;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                final String value = decodeString(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        array[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        array[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\t';
                        position = -1;
                        break;
                }
                key = 116;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        strings = array;
    }

    /**
     * A single-char input gets one extra XOR with 0x6f before decodeString applies its own.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, where the mask cycles through seven values by index; for
     * example, key 71 at index 0 gives 71 ^ 42 = 109. The result is interned.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
