package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class FireballEffect extends AdvancedEffect {
    private static final String[] strings;

    public FireballEffect(JavaPlugin plugin) {
        super(plugin,
                strings[1],
                strings[0],
                strings[2]);

    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        return executeEffect(task, target.getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location loc, String[] args) {
        Fireball fireball =
                (Fireball) loc.getWorld().spawnEntity(loc, EntityType.FIREBALL);
        fireball.setIsIncendiary(false);
        fireball.setYield(0);

        Vector start = new Vector(loc.getX(), loc.getY(), loc.getZ());
        Vector end = new Vector(fireball.getLocation().getX(), fireball.getLocation().getY(), fireball.getLocation().getZ());

        if (AManager.isExcessVelocity(start.clone().subtract(end))) return false;
        fireball.setVelocity(start.clone().subtract(end));
        fireball.teleport(fireball.getLocation());

        try {
            fireball.setVelocity(start.clone().subtract(end));
        } catch (Exception ignored) {
        }
        fireball.setYield(0F);

        return true;
    }

    // Decodes the class's encoded string constants.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "\u0016$^{=\u000c6e*Xf,N6) \u0008\u0003\u0005cQ\u000bm\u001b\u0009\u0008\u0003\u0005cQ\u000bm\u001b\u0009";
        int length = "\u0016$^{=\u000c6e*Xf,N6) \u0008\u0003\u0005cQ\u000bm\u001b\u0009\u0008\u0003\u0005cQ\u000bm\u001b\u0009".length();
        char chunkLength = '\u0010';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(60, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 121;
                    break;
                }
                case 1: {
                    mask = 112;
                    break;
                }
                case 2: {
                    mask = 13;
                    break;
                }
                case 3: {
                    mask = 40;
                    break;
                }
                case 4: {
                    mask = 117;
                    break;
                }
                case 5: {
                    mask = 16;
                    break;
                }
                default: {
                    mask = 107;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
