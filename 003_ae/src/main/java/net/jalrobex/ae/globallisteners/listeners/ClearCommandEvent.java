package net.jalrobex.ae.globallisteners.listeners;

import java.util.Locale;

import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.utils.SchedulerUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class ClearCommandEvent implements Listener {
    private static final String[] messages;

    static {
        // Unpacks the two encoded message tables
        final String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        table:
        while (true) {
            int key = 109;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                final String value = decode(key, toChars(chunk));
                if (stage == 0) {
                    decoded[count++] = value;
                    if ((pos += chunkLength) >= packedLength) {
                        break table;
                    }
                    chunkLength = packed.charAt(pos);
                } else {
                    decoded[count++] = value;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue table;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u0019';
                    pos = -1;
                }
                key = 55;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHeal(final PlayerCommandPreprocessEvent e) {
        final String[] flowKey = GrindstoneListener.getStringTable();
        final String command = e.getMessage().toLowerCase(Locale.ROOT);
        if (!command.startsWith(ClearCommandEvent.messages[1]) && !command.startsWith(ClearCommandEvent.messages[0])) {
            return;
        }
        if (CheckEnabled.isEssentials && !e.getPlayer().hasPermission(ClearCommandEvent.messages[3])) {
            return;
        }
        if (CheckEnabled.isCMI && !e.getPlayer().hasPermission(ClearCommandEvent.messages[4])) {
            return;
        }
        final String[] parts = command.split(" ");
        Player p;
        resolve:
        {
            if (parts.length == 1) {
                p = e.getPlayer();
                if (flowKey != null) {
                    break resolve;
                }
            }
            if (parts.length > 1 && !e.getPlayer().isOp()) {
                return;
            }
            if ((parts.length > 2 && parts[1].equals("")) || parts[1].equals(ClearCommandEvent.messages[2])) {
                if (parts.length == 3) {
                    p = Bukkit.getPlayer(parts[2]);
                    if (flowKey != null) {
                        break resolve;
                    }
                }
                p = e.getPlayer();
                if (flowKey == null) {
                    p = null;
                }
            } else {
                p = null;
            }
        }
        if (p == null || p.getInventory() == null) {
            return;
        }
        final Player finalP = p;
        ArmorType.getArmorContents(p).forEach((t, i) -> ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(finalP, i, null, t));
        HoldItemTrigger.getHoldItemTrigger().executeCheck(p, p.getItemInHand(), null);
        HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p, p.getInventory().getItemInOffHand(), null);
        final Player finalP2 = p;
        SchedulerUtils.runTaskLater(() -> {
            if (finalP2 != null && finalP2.isOnline()) {
                finalP2.updateInventory();
                ArmorType.getArmorContents(finalP2).forEach((t, i) -> ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(finalP2, null, i, t));
                HoldItemTrigger.getHoldItemTrigger().executeCheck(finalP2, null, finalP2.getItemInHand());
                HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(finalP2, null, finalP2.getInventory().getItemInOffHand());
            }
        }, 20L);
    }

    private static char[] toChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decode(final int key, final char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            final int mask;
            switch (j % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
