package net.jalrobex.ae.globallisteners.listeners;

import java.util.Locale;

import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class ClearCommandEvent implements Listener {
    private static final String[] commandNames;

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHeal(PlayerCommandPreprocessEvent event) {
        String command = event.getMessage().toLowerCase(Locale.ROOT);
        boolean correctCommand = command.startsWith(commandNames[3])
                || command.startsWith(commandNames[0]);
        if (!correctCommand) {
            return;
        }
        if (CheckEnabled.isEssentials && !event.getPlayer().hasPermission(commandNames[2])) return;
        if (CheckEnabled.isCMI && !event.getPlayer().hasPermission(commandNames[4])) return;

        Player player = null;
        String[] split = command.split(" ");

        resolve:
        {
            if (split.length == 1) {
                player = event.getPlayer();
                break resolve;
            }

            if (split.length > 1 && !event.getPlayer().isOp()) return;

            if (split.length > 2 && split[1].equals("") ||
                    split[1].equals(commandNames[1])) {
                if (split.length == 3) {
                    player = Bukkit.getPlayer(split[2]);
                    break resolve;
                }
                player = event.getPlayer();
            } else {
                player = null;
            }
        }

        if (player == null) return;
        if (player.getInventory() == null) return;

        final Player playerFinal = player;

        // Unequip worn and held items for the triggers, then re-equip them a second later
        ArmorType.getArmorContents(player).forEach((slot, item) -> {
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(playerFinal, item, null, slot);
        });
        HoldItemTrigger.getHoldItemTrigger().executeCheck(player, player.getItemInHand(), null);
        HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(player, player.getInventory().getItemInOffHand(), null);

        SchedulerUtils.runTaskLater(() -> {
            if (playerFinal == null || !playerFinal.isOnline()) return;
            playerFinal.updateInventory();
            ArmorType.getArmorContents(playerFinal).forEach((slot, item) -> {
                ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(playerFinal, null, item, slot);
            });
            HoldItemTrigger.getHoldItemTrigger().executeCheck(playerFinal, null, playerFinal.getItemInHand());
            HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(playerFinal, null,
                    playerFinal.getInventory().getItemInOffHand());
        }, 20L);
    }

    // Decodes the string table from two sources, each chunk prefixed by its length
    static {
        String[] decoded = new String[5];
        int index = 0;
        String data = "GTB\u0002ED\u0019\rDXJ\u00023X\u0009[X\u0001\u000f+T\u0009EBA\u001a\"_\u001cXYV";
        int dataLength = "GTB\u0002ED\u0019\rDXJ\u00023X\u0009[X\u0001\u000f+T\u0009EBA\u001a\"_\u001cXYV".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(7, toChars(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= dataLength) break;
            chunkLength = data.charAt(offset);
        }
        data = "\u0005\u0016\u0005\u0008Ow\u0011I\u0018\u0000CMj\u001eG\u0014\u0007\u0009\u0000f\u001fO\u0014\u001b";
        dataLength = "\u0005\u0016\u0005\u0008Ow\u0011I\u0018\u0000CMj\u001eG\u0014\u0007\u0009\u0000f\u001fO\u0014\u001b".length();
        chunkLength = '\u0006';
        offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(69, toChars(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= dataLength) break;
            chunkLength = data.charAt(offset);
        }
        commandNames = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
