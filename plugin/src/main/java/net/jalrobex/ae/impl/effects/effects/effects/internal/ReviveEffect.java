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
    public ReviveEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, strings[1], strings[2], strings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        EntityDamageEvent event = (EntityDamageEvent) task.getBuilder().getEvent();
        Location lastLoc = event.getEntity().getLocation().clone();
        new BukkitRunnable() {
            @Override
            public void run() {
                task.getDamageHandler().revive(event.getEntity(), lastLoc);
            }
        }.runTask(EffectsHandler.getInstance());

        return true;
    }
    // decodes the packed string table
    static {
        String[] s = new String[3];
        int retCounter = 0;
        String a = "ZT\u0006-t<dN\u001c\u0018-T\u001cDn<p_X\u0004^l<b\u001b\u0011\u0005K8=z\u0016_\r";
        int aLen = a.length();
        int stringSize = '\u0002';
        int c = -1;
        while (true) {
            c++;
            String decrypted = a.substring(c, c + stringSize);
            String value = process(40, toChars(decrypted));
            s[retCounter++] = value;
            if ((c += stringSize) >= aLen) {
                break;
            }
            stringSize = a.charAt(c);
        }
        strings = s;
    }
    private static final String[] strings;

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    private static String process(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
