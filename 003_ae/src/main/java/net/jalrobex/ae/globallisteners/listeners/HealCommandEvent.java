package net.jalrobex.ae.globallisteners.listeners;

import java.util.Locale;

import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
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
        int index = unpack(table, 0, "", 17, 63);
        unpack(table, index, "", 5, 108);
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

        String[] table = GrindstoneListener.getStringTable();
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
        ArmorType.getArmorContents(p).forEach((armorType, itemStack) -> {
            // Update armor-wear (Required for unequipping)
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, itemStack, null, armorType);
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, null, itemStack, armorType);
        });
        // Hold-item trigger
        HoldItemTrigger.getHoldItemTrigger().executeCheck(p, null, p.getItemInHand());
        HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p, null, p.getInventory().getItemInOffHand());

        if (AdvancedEffect.getCheckTable() == null) {
            GrindstoneListener.setStringTable(new String[5]);
        }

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
