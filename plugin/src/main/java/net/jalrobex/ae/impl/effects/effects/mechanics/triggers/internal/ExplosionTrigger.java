package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;

public class ExplosionTrigger extends AdvancedTrigger {

    private static final String[] strings;

    public ExplosionTrigger() {
        super(strings[0]);
        setDescription(strings[1]);
    }

    @EventHandler(priority= EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent event) {
        if (event.getCause() == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION || event.getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) {
            if (!(event.getEntity() instanceof LivingEntity)) return;
            LivingEntity le = (LivingEntity) event.getEntity();

            for (StackItem stack : GetAllRollItems.getMainItems(le)) {
                executionBuilder()
                        .setVictim(le)
                        .setAttackerMain(false)
                        .setEvent(event)
                        .setItemType(stack.getRollItemType())
                        .setItem(stack.getItem())
                        .buildAndExecute();
            }
        }
    }

    private static char[] prepareKey(String key) {
        final char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 120;
        }
        return chars;
    }

    private static String decrypt(int keyA, char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int keyB;
            switch (i % 7) {
                case 0: {
                    keyB = 125;
                    break;
                }

                case 1: {
                    keyB = 88;
                    break;
                }

                case 2: {
                    keyB = 111;
                    break;
                }

                case 3: {
                    keyB = 29;
                    break;
                }

                case 4: {
                    keyB = 29;
                    break;
                }

                case 5: {
                    keyB = 92;
                    break;
                }

                default: {
                    keyB = 120;
                    break;
                }
            }
            chars[i] ^= keyA ^ keyB;
        }

        return new String(chars).intern();
    }

    // Decodes the string table from a length-prefixed encoded block
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "F~A/,qOLh&TNt\rC[iv\u0006e\u0002\u0008G&gG|\u0002\u0004G&eT~\u000eCCh#Ci\u0013\u000fMujI\u007f";
        int length = encoded.length();
        char c = '\u0009';
        int pos = -1;
        while (true) {
            pos++;
            String value = decrypt(126, prepareKey(encoded.substring(pos, pos + c)));
            decoded[index++] = value;
            if ((pos += c) >= length) {
                break;
            }
            c = encoded.charAt(pos);
        }
        strings = decoded;
    }
}
