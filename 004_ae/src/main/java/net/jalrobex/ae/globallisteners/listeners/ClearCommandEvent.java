package net.jalrobex.ae.globallisteners.listeners;

import java.util.Locale;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchanttypes.EFFECT_STATIC;
import net.jalrobex.ae.enchanthandler.enchanttypes.HELD;
import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;
import net.jalrobex.ae.utils.ArmorType;
import net.jalrobex.ae.utils.SchedulerUtils;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class ClearCommandEvent implements Listener {
    private static final String[] commands;

    // Decodes the two packed string tables: each chunk is preceded by its length
    static {
        String[] decode = new String[5];
        int i = 0;
        String memory = "";
        int b = memory.length();
        char c = '\u0002';
        int i3 = -1;
        while (true) {
            String arrs = memory.substring(++i3, i3 += c);
            decode[i++] = ClearCommandEvent.decodeString(9, ClearCommandEvent.toXorChars(arrs));
            if (i3 >= b) break;
            c = memory.charAt(i3);
        }
        memory = "";
        b = memory.length();
        c = '\u0011';
        i3 = -1;
        while (true) {
            String arrs = memory.substring(++i3, i3 += c);
            decode[i++] = ClearCommandEvent.decodeString(73, ClearCommandEvent.toXorChars(arrs));
            if (i3 >= b) break;
            c = memory.charAt(i3);
        }

        commands = decode;
    }


    private static char[] toXorChars(String arr) {
        char[] x = arr.toCharArray();
        if (x.length < 2) x[0] ^= (char) 16;
        return x;
    }

    private static String decodeString(int x, char[] decode) {
        int key;
        char c;
        int l = decode.length;

        int i = 0;
        while (l > i) {
            c = decode[i];
            switch (i % 7) {
                case 5:
                    key = 95;
                    break;
                case 4:
                    key = 14;
                    break;
                case 3:
                    key = 21;
                    break;
                case 2:
                    key = 115;
                    break;
                case 1:
                    key = 59;
                    break;
                case 0:
                    key = 52;
                    break;
                default:
                    key = 16;
                    break;
            }
            decode[i] = (char) (c ^ (x ^ key));
            i++;
        }
        return new String(decode).intern();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHeal(PlayerCommandPreprocessEvent e) {
        Core[] cores = GrindstoneListener.getCores();
        String msg = e.getMessage().toLowerCase(Locale.ROOT);
        if(msg.startsWith(commands[2]) || msg.startsWith(commands[4])) {
            if(CheckEnabled.isEssentials) {
                if (!e.getPlayer().hasPermission(commands[1])) return;
            }
            if(CheckEnabled.isCMI) {
                if (!e.getPlayer().hasPermission(commands[3])) return;
            }

            String[] args = msg.split(" ");
            Player target;
            if(args.length == 1 && cores != null) target = e.getPlayer();
            else {
                if(args.length > 1 && !e.getPlayer().isOp())
                    return;
                if((args.length > 2 && args[1].equals("")) || args[1].equals(commands[0])) {
                    if(args.length == 3 && cores != null)
                        target = Bukkit.getPlayer(args[2]);
                    else
                        target = cores != null ? e.getPlayer() : null;
                } else {
                    target = null;
                }
            }

            if (target == null || target.getInventory() == null) return;

            final Player p = target;

            ArmorType.getArmorContents(p).forEach((armorType, itemStack) ->
                    EFFECT_STATIC.updateWornArmor(p, itemStack, null, armorType) );

            HELD.executeCheck(p, p.getItemInHand(), null);

            if(MinecraftVersion.getVersionNumber() >= 190) {
                HELD.executeOffhandCheck(p, p.getInventory().getItemInOffHand(), null);
            }

            SchedulerUtils.runTaskLater(() -> {
                if(p != null && p.isOnline()) {
                    p.updateInventory();
                    ArmorType.getArmorContents(p).forEach((armorType, itemStack) -> EFFECT_STATIC.updateWornArmor(p, null, itemStack, armorType) );
                    HELD.executeCheck(p, null, p.getItemInHand());
                    if(MinecraftVersion.getVersionNumber() >= 190) {
                        HELD.executeOffhandCheck(p, null, p.getInventory().getItemInOffHand());
                    }
                }
            }, 20L);
        }
    }

}
