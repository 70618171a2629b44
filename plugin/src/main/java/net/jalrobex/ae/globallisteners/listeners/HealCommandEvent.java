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

public class HealCommandEvent implements Listener {

    private static final String[] commandStrings;

    static {
        // Both packed blobs hold length-prefixed encoded chunks
        String[] table = new String[9];
        int index = unpack(table, 0, "\u00107F[(9u\u001e;A\u0011e5t\u0016;]\u0019\u0016)\\\u0010%\"q\u00126\\[(:}\u0012(F\u001b=3v\u00075]\u000c\u0006\\9C\u0010*$\u0003\\9F\u000f\u0016)\\\u0010%\"q\u00126\\[#3y\u001f\u0010\u00107F[(9u\u001e;A\u0011e>}\u00126\u0017\u00107F[(9u\u001e;A\u0011e>}\u00126\u0001\u001a?>}\u0001)", '\u0011', 63);
        unpack(table, index, "\u000fa\u0019Gt\u0018Cd\u0015\u0008{j&Mh\u0012B6f'Eh\u000e\u0008wq#E{\u000f", '\u0005', 108);
        commandStrings = table;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHeal(PlayerCommandPreprocessEvent e) {

        String command = e.getMessage().toLowerCase(Locale.ROOT);
        if (!command.startsWith(commandStrings[7])) {
            return;
        }
        if (CheckEnabled.isEssentials)
            if (!e.getPlayer().hasPermission(commandStrings[4]))
                return;
        if (CheckEnabled.isCMI)
            if (!e.getPlayer().hasPermission(commandStrings[5]))
                return;
        String[] arr = command.split(" ");
        if (CheckEnabled.isCMI)
            if (arr.length > 1)
                if (!e.getPlayer().hasPermission(commandStrings[6]))
                    return;
        Player p = arr.length > 1 ? Bukkit.getPlayer(arr[1]) : e.getPlayer();
        if (p == null) {
            return;
        }
        SchedulerUtils.runTaskLater(() -> {
            ArmorType.getArmorContents(p).forEach((armorType, itemStack) -> {
                // Update armor-wear (Required for unequipping)
                ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, itemStack, null, armorType);
                ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, null, itemStack, armorType);
            });
            // Hold-item trigger
            HoldItemTrigger.getHoldItemTrigger().executeCheck(p, null, p.getItemInHand());
            HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p, null, p.getInventory().getItemInOffHand());
        });
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onClear(PlayerCommandPreprocessEvent e) {

        String command = e.getMessage().toLowerCase(Locale.ROOT);
        if (!(command.startsWith(commandStrings[2]) || command.startsWith(commandStrings[3]))) {
            return;
        }

        if (CheckEnabled.isEssentials)
            if (!e.getPlayer().hasPermission(commandStrings[1]))
                return;


        if (CheckEnabled.isCMI)
            if (!e.getPlayer().hasPermission(commandStrings[0]))
                return;
        String[] arr = command.split(" ");
        if (CheckEnabled.isCMI)
            if (arr.length > 1)
                if (!e.getPlayer().hasPermission(commandStrings[8]))
                    return;
        Player p = arr.length > 1 ? Bukkit.getPlayer(arr[1]) : e.getPlayer();
        if (p == null) {
            return;
        }
        SchedulerUtils.runTaskLater(() -> {
            ArmorType.getArmorContents(p).forEach((armorType, itemStack) -> {
                // Update armor-wear (Required for unequipping)
                ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, itemStack, null, armorType);
                ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, null, itemStack, armorType);
            });
            // Hold-item trigger
            HoldItemTrigger.getHoldItemTrigger().executeCheck(p, null, p.getItemInHand());
            HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p, null, p.getInventory().getItemInOffHand());
        });
    }

    private static int unpack(String[] target, int index, String packed, int firstLength, int key) {
        int length = packed.length();
        int chunk = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            target[index++] = decodeString(key, toXorCharArray(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                return index;
            }
            // the next chunk's length is stored in front of it
            chunk = packed.charAt(pos);
        }
    }

    private static char[] toXorCharArray(String s) {
        char[] values = s.toCharArray();
        if (values.length < 2) {
            values[0] ^= 39;
        }
        return values;
    }

    private static String decodeString(int key, char[] values) {
        for (int i = 0, length = values.length; i < length; i++) {
            char c = values[i];
            int k;
            switch (i % 7) {
                case 0:
                    k = 76;
                    break;
                case 1:
                    k = 101;
                    break;
                case 2:
                    k = 16;
                    break;
                case 3:
                    k = 74;
                    break;
                case 4:
                    k = 116;
                    break;
                case 5:
                    k = 105;
                    break;
                default:
                    k = 39;
                    break;
            }
            k ^= key;
            values[i] = (char) (c ^ k);
        }

        return new String(values).intern();
    }
}
