package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportBehindEffect extends AdvancedEffect {

    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u000f';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(9, unmask(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public TeleportBehindEffect(JavaPlugin plugin) {
        super(plugin, strings[0], strings[1], strings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity caster, String[] settings) {

        LivingEntity otherEntity = getOtherEntity(caster, task);

        String marker = SmeltEffect.currentMarker();

        Location targetLocation = otherEntity.getLocation();

        float yaw = targetLocation.getYaw() + 90;
        if (yaw < 0) yaw += 360;

        double x = Math.cos(Math.toRadians(yaw));
        double z = Math.sin(Math.toRadians(yaw));

        targetLocation = new Location(targetLocation.getWorld(),
                targetLocation.getX() - x, // X
                targetLocation.getY(), // Y
                targetLocation.getZ() - z, // Z
                targetLocation.getYaw(), // YAW
                targetLocation.getPitch() // PITCH
        );

        if (!ASManager.isAir(targetLocation.getBlock())) return true;

        caster.teleport(targetLocation, PlayerTeleportEvent.TeleportCause.UNKNOWN);

        if (marker != null) AdvancedEffect.setMarkerFlag(!AdvancedEffect.isMarkerFlag());

        return true;
    }

    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
