package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class FireballEffect extends AdvancedEffect {

    public FireballEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[1], decodedStrings[2], decodedStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity victim, String[] args) {
        return executeEffect(task, victim.getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        Fireball fireball = (Fireball) location.getWorld().spawnEntity(location, EntityType.FIREBALL);
        fireball.setIsIncendiary(false);
        fireball.setYield(0.0F);
        org.bukkit.util.Vector target = new org.bukkit.util.Vector(location.getX(), location.getY(), location.getZ());
        org.bukkit.util.Vector fireballVector = new org.bukkit.util.Vector(fireball.getLocation().getX(), fireball.getLocation().getY(), fireball.getLocation().getZ());
        if (ASManager.isExcessVelocity(target.clone().subtract(fireballVector)))
            return false;
        fireball.setVelocity(target.clone().subtract(fireballVector));
        fireball.teleport(fireball.getLocation());
        try {
            fireball.setVelocity(target.clone().subtract(fireballVector));
        } catch (Exception exception) {
        }

        fireball.setYield(0.0F);

        return true;
    }

    private static final String[] decodedStrings;

    // Unpacks the length-prefixed encoded strings used by the constructor.
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            String decoded = decode(75, toKeyedChars(packed.substring(offset, offset + chunkLength)));
            strings[index++] = decoded;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        decodedStrings = strings;
    }

    private static String decode(int key, char[] data) {
        int length = data.length;
        for (int i = 0; length > i; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 19;
                    break;
            }
            data[i] ^= key ^ mask;
        }
        return new String(data).intern();
    }

    private static char[] toKeyedChars(String value) {
        char[] arrayOfChar = value.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] ^= 0x13;
        return arrayOfChar;
    }

}
