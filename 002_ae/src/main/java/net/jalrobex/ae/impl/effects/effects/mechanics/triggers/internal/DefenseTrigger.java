/*
 * Runs the defender's item effects when a player entity directly damages a living entity other
 * than an armor stand and the hit leaves it alive. The defender's combo is reset on every such
 * hit, and only after that do the cause, metadata and blocking checks decide whether effects run.
 * Each of the defender's main items gets one execution, with the player as attacker. Name,
 * description and keys come from a five-entry table built by the static block.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class DefenseTrigger extends AdvancedTrigger {

    /**
     * Indexes 0 to 4 are read, matching the five decoded entries.
     */
    private static final String[] strings;

    public DefenseTrigger() {
        // Combo support is enabled because the handler calls resetCombo for the defender.
        super(strings[3]);
        setDescription(strings[2]);
        this.setComboEnabled(true);
    }

    @EventHandler(priority= EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitPlayer(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity)) return;
        // Armor stands are living entities in Bukkit, so they are excluded explicitly.
        if (event.getEntity() instanceof ArmorStand) return;
        if (event.getEntity().hasMetadata(strings[1])) {
            return;
        }
        // Only a Player as the direct damager counts; a projectile shot by a player has the
        // projectile as damager and is ignored here.
        if (!(event.getDamager() instanceof Player)) return;
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) {
            return;
        }

        LivingEntity defender = (LivingEntity) event.getEntity();
        Player attacker = (Player) event.getDamager();

        // Lethal hits are skipped. With 6.0 health and 6.0 final damage the result is 0, so the
        // handler returns; with 7.0 health it goes on.
        if (defender.getHealth()-event.getFinalDamage() <= 0) {
            return;
        }

        // The reset comes before the later checks, so a hit skipped below still clears the
        // defender's combo.
        resetCombo(defender.getUniqueId());

        // A cause whose name matches strings[4], against a defender with strings[0] metadata,
        // triggers nothing.
        if (event.getCause().name().equalsIgnoreCase(strings[4])) {
            if (defender.hasMetadata(strings[0])) {
                return;
            }
        }
        // A fully blocked hit on a blocking player, with final damage of zero or less, triggers
        // nothing.
        if (defender instanceof Player) {
            if (((Player) defender).isBlocking()) {
                if ((event.getFinalDamage() <= 0)) return;
            }
        }

        // The defender's items are the main side, so setAttackerMain is false.
        for (StackItem stack : GetAllRollItems.getMainItems(defender)) {
            executionBuilder()
                    .setAttacker(attacker)
                    .setVictim(defender)
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setItemType(stack.getRollItemType())
                    .setItem(stack.getItem())
                    .buildAndExecute();
        }

    }

    /**
     * Only a one-character input is XORed with 25; longer inputs are copied unchanged.
     */
    private static char[] prepareKey(String key) {
        final char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 25;
        }
        return chars;
    }

    /**
     * Each character is XORed with keyA ^ keyB, where keyB cycles through seven constants; index 9
     * uses 9 % 7 = 2, so keyB is 47.
     */
    private static String decrypt(int keyA, char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            int keyB;
            switch (i % 7) {
                case 0: {
                    keyB = 41;
                    break;
                }

                case 1: {
                    keyB = 101;
                    break;
                }

                case 2: {
                    keyB = 47;
                    break;
                }

                case 3: {
                    keyB = 56;
                    break;
                }

                case 4: {
                    keyB = 38;
                    break;
                }

                case 5: {
                    keyB = 51;
                    break;
                }

                default: {
                    keyB = 25;
                    break;
                }
            }
            chars[i] ^= keyA ^ keyB;
        }

        return new String(chars).intern();
    }

    // Decodes the string table from two length-prefixed encoded blocks
    static {
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char c = 13;
        int pos = -1;
        // The first block starts with length 13 and is read with keyA 72; the second block starts
        // with length 7 and is read with keyA 27.
        outer: while (true) {
            int keyA = 72;
            pos++;
            String s = encoded.substring(pos, pos + c);
            int section = -1;
            while (true) {
                String value = decrypt(keyA, prepareKey(s));
                switch (section) {
                    case 0: {
                        decoded[index++] = value;
                        if ((pos += c) < length) {
                            c = encoded.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    }

                    default: {
                        decoded[index++] = value;
                        if ((pos += c) < length) {
                            c = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = encoded.length();
                        c = 7;
                        pos = -1;
                        break;
                    }
                }

                keyA = 27;
                pos++;
                s = encoded.substring(pos, pos + c);
                section = 0;
            }
        }
    }
}
