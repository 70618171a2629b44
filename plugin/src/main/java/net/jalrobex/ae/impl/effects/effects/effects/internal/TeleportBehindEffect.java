package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportBehindEffect extends AdvancedEffect {

    public TeleportBehindEffect(JavaPlugin plugin) {
        super(plugin, strings[0], strings[1], strings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
        Location loc = getOtherEntity(entity, task).getLocation();
        float p = 90;
        float playerPitch = loc.getYaw() + p;
        if (playerPitch < 0) playerPitch += 360;
        double x_new = Math.cos(Math.toRadians(playerPitch));
        double z_new = Math.sin(Math.toRadians(playerPitch));
        // opposite of yaw is the direction
        Location newLocation = new Location(loc.getWorld(), loc.getX() - x_new, loc.getY(), loc.getZ() - z_new, loc.getYaw(), loc.getPitch());
        if (!AManager.isAir(newLocation.getBlock())) return true;
        entity.teleport(newLocation, PlayerTeleportEvent.TeleportCause.UNKNOWN);
        return true;
    }

    private static final String[] strings;

    // unpacks the encoded string table
    static {
        String[] values = new String[3];
        int n = 0;
        String s = "\rE\u0012{\n)&\r_\u001c{\u0012/:\u001d \re2[*\u0009\u0006- <[2\u000f\u001a= *V?F\u001b-h;Lz\u0003\u001a-i*G\u000f\rE\u0012{\n)&\r_\u001c{\u0012/:\u001d";
        int n2 = s.length();
        char c2 = '\u000f';
        int n3 = -1;
        while (true) {
            n3++;
            values[n++] = TeleportBehindEffect.decodeString(121, TeleportBehindEffect.toXorChars(s.substring(n3, n3 + c2)));
            if ((n3 += c2) >= n2) {
                break;
            }
            c2 = s.charAt(n3);
        }
        strings = values;
    }

    private static char[] toXorChars(String a) {
        char[] chars = a.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) ((int) chars[0] ^ 13);
        }
        return chars;
    }

    private static String decodeString(int hash, char[] chars) {
        for (int j = 0, charsLength = chars.length; j < charsLength; j++) {
            char aChar = chars[j];
            char c = aChar;
            chars[j] = (char) (c ^ (hash ^ (j % 7 == 0 ? 32 : (j % 7 == 1 ? 121 : (j % 7 == 2 ? 39 : (j % 7 == 3 ? 71 : (j % 7 == 4 ? 35 : (j % 7 == 5 ? 31 : 13))))))));
        }
        return new String(chars).intern();
    }
}
