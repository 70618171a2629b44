package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportBehindEffect extends AdvancedEffect {
    private static final String[] decodedStrings;

    static {
        // Splits the encoded table into length-prefixed segments and decodes each one
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u000f';
        int position = -1;
        do {
            strings[index++] = TeleportBehindEffect.decode(53, TeleportBehindEffect.toChars(encoded.substring(++position, position + segmentLength)));
            if ((position += segmentLength) >= length) {
                break;
            }
            segmentLength = encoded.charAt(position);
        } while (true);
        decodedStrings = strings;
    }

    public TeleportBehindEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[0], decodedStrings[2], decodedStrings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        AdvancedEffect[] effects = ApplyPotionEffect.getEffectArray();
        Location location = this.getOtherEntity(livingEntity, executionTask).getLocation();
        AdvancedEffect[] effectsCopy = effects;
        // Point one block behind the target, based on its yaw
        float yaw = location.getYaw() + 90.0f;
        if (yaw < 0.0f) {
            yaw += 360.0f;
        }
        double cos = Math.cos(Math.toRadians(yaw));
        double sin = Math.sin(Math.toRadians(yaw));
        Location behind = new Location(location.getWorld(), location.getX() - cos, location.getY(), location.getZ() - sin, location.getYaw(), location.getPitch());
        if (!ASManager.isAir(behind.getBlock())) {
            return true;
        }
        livingEntity.teleport(behind, PlayerTeleportEvent.TeleportCause.UNKNOWN);
        if (effectsCopy == null) {
            AdvancedEffect.setStrings(new String[4]);
        }
        return true;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char)(chars[first] ^ 0x71);
        }
        return chars;
    }

    // XORs every char with the key and a rotating seven-value mask
    private static String decode(int key, char[] chars) {
        char[] result = chars;
        int length = chars.length;
        int mask = key;
        int index = 0;
        while (length > index) {
            result[index] = (char)(result[index] ^ mask ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? 113 : 50) : 112) : 67) : 3) : 92) : 110));
            ++index;
        }
        return new String(result).intern();
    }
}
