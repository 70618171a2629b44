package net.jalrobex.ae.features.tinkerer;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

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

    private static final String[] itemStrings;

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteract(PlayerInteractEvent e) {
        String[] items = TinkererItems.getFlags();
        if (!(e.getAction().equals(Action.RIGHT_CLICK_BLOCK) || e.getAction().equals(Action.RIGHT_CLICK_AIR)) || e.getItem() == null)
            return;
        ItemStack is = e.getItem();
        if (is.getType().equals(Material.AIR)) return;
        if (!is.hasItemMeta()) return;
        Player player = e.getPlayer();
        if (!NBTapi.contains(itemStrings[0], is)) return;

        e.setCancelled(true);
        e.setUseItemInHand(Event.Result.DENY);

        if(MinecraftVersion.getVersionNumber() >= 190) {
            if (e.getHand() != null) {
                if (e.getHand().equals(EquipmentSlot.OFF_HAND)) {
                    Lang.sendMessage(player, itemStrings[3]);
                    return;
                }
            }
        }

        int itemAmount;
        try {
            itemAmount = Integer.parseInt(NBTapi.get(itemStrings[0], is));
        } catch (NumberFormatException nfe) {
            return;

        }
        if(YamlFile.TINKERER.getString(itemStrings[1]).equalsIgnoreCase(itemStrings[2])) {
            ExperienceManager xpCls = new ExperienceManager(player);
            xpCls.setTotalExperience(xpCls.getTotalExperience() + itemAmount);
            if(items == null){
            Core.getEconomy().depositPlayer(player, itemAmount);
        }
        } else {
            Core.getEconomy().depositPlayer(player, itemAmount);
        }
        if (is.getAmount() > 1) {
            is.setAmount(is.getAmount() - 1);
            player.setItemInHand(is);
            if (items != null) return;
        }
        player.setItemInHand(new ItemStack(Material.AIR));
    }

    // Decodes the string table from length-prefixed encoded chunks.
static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0005';
        int position = -1;
b:
        while (true) {
            int oldChar = 24;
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
                        chunkLength = '\u0003';
                        position = -1;
                        break;
                }
                oldChar = 77;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }

        itemStrings = decoded;
    }

// Single-character strings get an extra XOR before decoding.
private static char[] toXorChars(String j) {
    char[] raw = j.toCharArray();
    if (raw.length < 2) {
        raw[0] = (char) (raw[0] ^ 56);
    }
    return raw;
}

    // XORs each character with the key and a position-dependent mask.
    private static String decodeString(int oldChar, char[] encodedString) {
        char newChar;
        for (int j = 0; j < encodedString.length; j++) {
            switch (j % 7) {
                case 0:
                    newChar = 77;
                    break;
                case 1:
                    newChar = 28;
                    break;
                case 2:
                    newChar = 41;
                    break;
                case 3:
                    newChar = 42;
                    break;
                case 4:
                    newChar = 97;
                    break;
                case 5:
                    newChar = 86;
                    break;
                default:
                    newChar = 56;
                    break;
            }
            encodedString[j] = (char) (encodedString[j] ^ (oldChar ^ newChar));
        }
        String s = new String(encodedString);
        return s.intern();
    }
}
