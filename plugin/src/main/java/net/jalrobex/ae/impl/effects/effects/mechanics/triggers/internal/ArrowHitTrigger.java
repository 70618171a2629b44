package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.ProjectileHitEvent;

public class ArrowHitTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    public ArrowHitTrigger() {
        super(STRINGS[6]);
        setDescription(STRINGS[5]);
    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onHit(ProjectileHitEvent event) {
        if (!(event.getEntity().getShooter() instanceof LivingEntity)) {
            return;
        }

        LivingEntity shooter = (LivingEntity) event.getEntity().getShooter();

        LivingEntity victim = event.getHitEntity() instanceof LivingEntity ? (LivingEntity) event.getHitEntity() : null;

        if (victim == null && event.getHitBlock() == null) return;
        Location location = victim != null ? victim.getLocation() : (event.getHitBlock() != null ? event.getHitBlock().getLocation() : event.getEntity().getLocation());

        for (StackItem wrapper : GetAllRollItems.getMainItems(shooter)) {
            ActionExecutionBuilder builder = executionBuilder()
                    .setAttacker(shooter)
                    .processVariables(new String[]{
                            STRINGS[1] + ((location.getX() + 0.5) + ":" + (location.getY() + 0.5) + ":" + (location.getZ() + 0.5)), STRINGS[0] + (location.getX() + 0.5), STRINGS[2] + (location.getY() + 0.5), STRINGS[4] + (location.getZ() + 0.5),
                            STRINGS[3] + (event.getHitBlock() != null ? event.getHitBlock().getType().name() : STRINGS[7])
                    })
                    .setVictim(victim)
                    .setAttackerMain(true)
                    .setStackItem(wrapper)
                    .setEvent(event)
                    .setBlock(event.getHitBlock())
                    .setItemType(wrapper.getRollItemType())
                    .setItem(wrapper.getItem());
            builder.buildAndExecute();
        }
    }

    static {
        // Two passes over packed data; every chunk after the first starts with its own length
        String[] decoded = new String[8];
        int count = 0;
        String data = "BM{\u0017r:\u000e\u001f\n,\u0011BM{\u0017r:\u000e\u000b@t\u0019e8A\u0009\n,\nBM{\u0017r:\u000e\u001e\n,\rBM{\u0017r:\u000e\u0013Vg\u001d4j\nBM{\u0017r:\u000e\u001d\n,00Gr\u001610@GNe\n~&\u000e\u001e@bXb9A\u0013\u000f\u007f\u0011e\"\u000e\u0006A7\u001d\u007f%G\u0013V7\u0017cqOGM{\u0017r:";
        int dataLength = data.length();
        int chunkLength = '\n';
        int offset = -1;

        outer:
        while (true) {
            int key = 95;
            ++offset;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;

            while (true) {
                String text = decodeString(key, toXorChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = text;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "\u0013Hp\u0002s;S\u001bN\u0003\u0013Sp";
                        dataLength = data.length();
                        chunkLength = '\u0009';
                        offset = -1;
                        break;
                }

                key = 106;
                ++offset;
                chunk = data.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 113;
        }
        return chars;
    }

    private static String decodeString(int initialKey, char[] chars) {
        int len = chars.length;
        int i = 0;
        char[] buffer = chars;
        int key = initialKey;
        for (; len > i; i++) {
            char nextChar = buffer[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 113;
            }
            buffer[i] = (char) (nextChar ^ (key ^ mask));
        }

        return new String(buffer).intern();
    }
}
