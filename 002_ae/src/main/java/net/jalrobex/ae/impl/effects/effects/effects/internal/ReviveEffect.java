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

    private static final String[] reviveNames;

    static {
        // Each part is prefixed by its length, except the first one
        String[] names = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0006';
        int position = -1;
        while (true) {
            position++;
            String name = decode(8, prepareChars(encoded.substring(position, position + partLength)));
            names[index++] = name;
            if ((position += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        reviveNames = names;
    }

    public ReviveEffect(JavaPlugin plugin) {
        super(plugin, reviveNames[0], reviveNames[1], reviveNames[2]);
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        EntityDamageEvent event = (EntityDamageEvent) executionTask.getBuilder().getEvent();
        Location lastLocation = event.getEntity().getLocation().clone();
        new BukkitRunnable() {
            @Override
            public void run() {
                executionTask.getDamageHandler().revive(event.getEntity(), lastLocation);
            }
        }.runTask((EffectsHandler.getInstance()));
        return true;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
