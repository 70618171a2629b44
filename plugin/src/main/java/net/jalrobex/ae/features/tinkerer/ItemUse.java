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

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "\u0014:\u0013q3YB\u0014q\u0015`-VW\u0003r\u0013|*R\u0003\u0002'\u0017";
        int length = "\u0014:\u0013q3YB\u0014q\u0015`-VW\u0003r\u0013|*R\u0003\u0002'\u0017".length();
        char chunkLength = '\u0014';
        int position = -1;
        outer:
        while (true) {
            int key = 108;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = ItemUse.decodeString(key, ItemUse.toKeyChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "\u000c)\u0016q Z_\nm\n\u007f2IH\u001c\u0017\u0011.\u000c\u007f7IY\u000cn\u0015{,F\u0017\u0010!\u0016~hGT\u00149";
                        length = "\u000c)\u0016q Z_\nm\n\u007f2IH\u001c\u0017\u0011.\u000c\u007f7IY\u000cn\u0015{,F\u0017\u0010!\u0016~hGT\u00149".length();
                        chunkLength = '\u000f';
                        position = -1;
                        break;
                }
                key = 115;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        int amount;
        try {
            if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
                if (!event.getAction().equals(Action.RIGHT_CLICK_AIR)) return;
            }
            if (event.getItem() == null) return;
        } catch (NumberFormatException exception) {
            throw ItemUse.forwardException(exception);
        }
        ItemStack itemStack = event.getItem();
        try {
            if (itemStack.getType().equals(Material.AIR)) {
                return;
            }
        } catch (NumberFormatException exception) {
            throw ItemUse.forwardException(exception);
        }
        try {
            if (!itemStack.hasItemMeta()) return;
        } catch (NumberFormatException exception) {
            throw ItemUse.forwardException(exception);
        }
        Player player = event.getPlayer();
        try {
            if (!NBTapi.contains(strings[2], itemStack)) {
                return;
            }
        } catch (NumberFormatException exception) {
            throw ItemUse.forwardException(exception);
        }
        try {
            event.setCancelled(true);
            event.setUseItemInHand(Event.Result.DENY);
        } catch (NumberFormatException exception) {
            throw ItemUse.forwardException(exception);
        }
        try {
            if (MinecraftVersion.getVersionNumber() >= 190
                    && event.getHand() != null && event.getHand().equals(EquipmentSlot.OFF_HAND)) {
                Lang.sendMessage(player, strings[3]);
                return;
            }
        } catch (NumberFormatException exception) {
            throw ItemUse.forwardException(exception);
        }
        try {
            amount = Integer.parseInt(NBTapi.get(strings[2], itemStack));
        } catch (NumberFormatException exception) {
            return;
        }
        reward:
        {
            if (YamlFile.TINKERER.getString(strings[0]).equalsIgnoreCase(strings[1])) {
                ExperienceManager experienceManager = new ExperienceManager(player);
                try {
                    experienceManager.setTotalExperience(experienceManager.getTotalExperience() + amount);
                    break reward;
                } catch (NumberFormatException exception) {
                    throw ItemUse.forwardException(exception);
                }
            }
            try {
                Core.getEconomy().depositPlayer(player, amount);
            } catch (NumberFormatException exception) {
                throw ItemUse.forwardException(exception);
            }
        }
        try {
            if (itemStack.getAmount() > 1) {
                itemStack.setAmount(itemStack.getAmount() - 1);
                player.setItemInHand(itemStack);
                return;
            }
        } catch (NumberFormatException exception) {
            throw ItemUse.forwardException(exception);
        }
        try {
            player.setItemInHand(new ItemStack(Material.AIR));
        } catch (NumberFormatException exception) {
            throw ItemUse.forwardException(exception);
        }
    }

    private static NumberFormatException forwardException(NumberFormatException exception) {
        return exception;
    }

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length >= 2) return chars;
        chars[0] = (char) (chars[0] ^ 73);
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
