package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ReviveEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Splits the packed string table into length-prefixed parts and decodes each one
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(59, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public ReviveEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[0], STRINGS[2], STRINGS[1]);
    }

    @Override
    public boolean executeEffect(final ExecutionTask task, LivingEntity player, String[] args) {
        final EntityDamageEvent event = (EntityDamageEvent) task.getBuilder().getEvent();
        final Location lastLocation = event.getEntity().getLocation().clone();
        new BukkitRunnable () {
            @Override
            public void run() {
                task.getDamageHandler().revive(event.getEntity(), lastLocation);
            }
        }.runTask(EffectsHandler.getInstance());

        return true;
    }

    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x6a;
        }
        return charArray;
    }
}
