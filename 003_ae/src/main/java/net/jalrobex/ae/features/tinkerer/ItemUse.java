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
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        final String flag = TinkererItems.flowFlag();
        if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && !event.getAction().equals(Action.RIGHT_CLICK_AIR)) {
            return;
        }
        if (event.getItem() == null) {
            return;
        }
        ItemStack item = event.getItem();
        if (item.getType().equals(Material.AIR)) {
            return;
        }

        if (!item.hasItemMeta()) {
            return;
        }
        Player player = event.getPlayer();

        if (!NBTapi.contains(ItemUse.strings[0], item)) {
            return;
        }

        event.setCancelled(true);
        event.setUseItemInHand(Event.Result.DENY);
        if (MinecraftVersion.getVersionNumber() >= 190) {
            if (event.getHand() != null && event.getHand().equals(EquipmentSlot.OFF_HAND)) {
                Lang.sendMessage(player, ItemUse.strings[3]);
                return;
            }
        }
        int amount = 0;
        try {
            amount = Integer.parseInt(NBTapi.get(ItemUse.strings[0], item));
        } catch (NumberFormatException ex) {
            return;
        }
        if (YamlFile.TINKERER.getString(ItemUse.strings[1]).equalsIgnoreCase(ItemUse.strings[2])) {
            final ExperienceManager experienceManager = new ExperienceManager(player);
            experienceManager.setTotalExperience(experienceManager.getTotalExperience() + amount);
            if (flag != null) {
                Core.getEconomy().depositPlayer(player, amount);
            }
        } else {
            Core.getEconomy().depositPlayer(player, amount);
        }
        if (item.getAmount() > 1) {
            item.setAmount(item.getAmount() - 1);
            player.setItemInHand(item);
            if (flag == null) {
                return;
            }
        }
        player.setItemInHand(new ItemStack(Material.AIR));
    }

    private static final String[] strings;

    // Decodes the class's string table at load time.
    static {
        final String[] array = new String[4];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        outer:
        while (true) {
            int key = 33;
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
                        chunkLength = '\u0003';
                        position = -1;
                        break;
                }
                key = 18;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        strings = array;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 63;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
