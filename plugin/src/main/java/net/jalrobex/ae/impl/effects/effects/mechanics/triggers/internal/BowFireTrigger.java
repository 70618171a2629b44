package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;

public class BowFireTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    public BowFireTrigger() {
        super(STRINGS[0]);
        setDescription(STRINGS[1]);
    }

    @EventHandler(
            priority = EventPriority.HIGHEST,
            ignoreCancelled = true
    )
    public void onShoot(EntityShootBowEvent event) {
        LivingEntity shooter = event.getEntity();
        if (event.getForce() < 0.5F) {
            return;
        }

        executionBuilder()
                .setAttacker(shooter)
                .setAttackerMain(true)
                .setEvent(event)
                .setItemType(RollItemType.getFromEquipment(event.getHand()))
                .setItem(event.getBow()).buildAndExecute();
    }

    static {
        // Packed data; every chunk after the first starts with its own length
        String[] decoded = new String[2];
        int count = 0;
        String data = "\u007f,~%,lXx\u0013j\u000bL\u0014J\\eHCO\u0013\u0018@*\\CK\u0015\u001d";
        int dataLength = data.length();

        int chunkLength = '\u0008';
        int offset = -1;
        while (true) {
            ++offset;
            decoded[count++] = decodeString(46, toXorChars(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        STRINGS = decoded;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 36;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;

        int index = 0;
        char[] buffer = chars;
        for (int currentKey = key; length > index; ++index) {
            int mask;
            char c = buffer[index];
            switch (index % 7) {
                case 0: {
                    mask = 19;
                    break;
                }
                case 1: {
                    mask = 77;
                    break;
                }
                case 2: {
                    mask = 7;
                    break;
                }
                case 3: {
                    mask = 84;
                    break;
                }
                case 4: {
                    mask = 68;
                    break;
                }
                case 5: {
                    mask = 11;
                    break;
                }
                default: {
                    mask = 36;
                }
            }
            chars[index] = (char) (c ^ currentKey ^ mask);
        }
        return new String(buffer).intern();
    }
}
