package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class DisableKnockbackEffect extends AdvancedEffect {

    private final HashMap<UUID, Long> entityMap = new HashMap<>();

    // Decoded string table used by the constructor
    private static final String[] effectStrings;

    static {
        String[] strArr = new String[3];
        int index = 0;
        String str = "eKU1\u0015nF~IH?\u0014iA`AM2rvi\u0000$\u0002wIg&\u00046PdDv&\u0016%Mn\u0001vg\u001b>Ld\u0001ih\u001f4Ia@amP1Mq\u0001c&\u0007?KoD\n\u0004g<L\u0003k@jQ8";
        int encodedLength = str.length();
        int chunkLength = '\u0011';
        int position = -1;
        while (true) {
            position++;
            strArr[index] = decode(72, toXorChars(str.substring(position, position + chunkLength)));
            index++;
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = str.charAt(position);
            } else {
                break;
            }
        }
        effectStrings = strArr;
    }

    public DisableKnockbackEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[0], effectStrings[1], effectStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        int ticks = AManager.parseInt(strings[0]);
        entityMap.put(livingEntity.getUniqueId(), System.currentTimeMillis() + (ticks * 50L));
        return true;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof LivingEntity)) return;
        LivingEntity entity = (LivingEntity) event.getEntity();
        if (!entityMap.containsKey(entity.getUniqueId())) return;
        long timeLeft = entityMap.get(entity.getUniqueId()) - System.currentTimeMillis();

        if (timeLeft <= 0) {
            entityMap.remove(entity.getUniqueId());
            return;
        }

        SchedulerUtils.runTaskLater(() -> {
            entity.setVelocity(new Vector(0, 0, 0));
        });
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 'K');
        }
        return charArray;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int keyCopy = key;
        int index = 0;
        while (true) {
            int currentLength = length;
            char[] currentBuffer = buffer;
            int currentKey = keyCopy;
            if (currentLength > index) {
                buffer = currentBuffer;
                keyCopy = currentKey;
                length = currentLength;
                buffer[index] = (char) (buffer[index] ^ (keyCopy ^ ((index % 7 == 0 ? (char) 'i' : index % 7 == 1 ? 'J' : index % 7 == 2 ? (char) 'N' : index % 7 == 3 ? '8' : index % 7 == 4 ? 31 : index % 7 == 5 ? (char) 'j' : 'K'))));
                index++;
            } else {
                return new String(currentBuffer).intern();
            }
        }
    }
}
