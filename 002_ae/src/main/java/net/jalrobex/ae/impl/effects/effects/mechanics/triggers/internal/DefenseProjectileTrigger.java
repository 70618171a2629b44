/*
 * Responds when a player's projectile damages a living entity, and runs this trigger's effects
 * once for each main item of the entity that was hit. The handler filters the event in stages: the
 * shooter, the victim, the cause and any skip metadata are checked first, then the launching item
 * is resolved from arrow metadata or from TridentShootHandler, and then that item's type and the
 * projectile's propelled flag are checked. Only after these checks is the victim's combo raised,
 * and then an execution is built for each main item. Names, descriptions and metadata keys come
 * from the strings table, which the static block builds once through prepareKey and decrypt.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.impl.effects.effects.effects.utils.TridentShootHandler;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class DefenseProjectileTrigger extends AdvancedTrigger {

    /**
     * Labels, a description and metadata keys, filled by the static initializer; the code reads
     * indexes 0 to 10, so all 11 slots must be filled.
     */
    private static final String[] strings;

    public DefenseProjectileTrigger() {
        // strings[6] is the name passed to AdvancedTrigger and strings[1] is the description;
        // combo support is enabled because the handler calls addCombo.
        super(strings[6]);
        setDescription(strings[1]);
        this.setComboEnabled(true);
    }

    /**
     * HIGHEST priority with ignoreCancelled means this runs after lower-priority listeners and
     * never sees events they have cancelled.
     */
    @EventHandler(priority= EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Projectile)) return;
        final Projectile bowProjectile = (Projectile) event.getDamager();
        if (!(bowProjectile.getShooter() instanceof Player)) return;
        if (!(event.getEntity() instanceof LivingEntity)) return;
        // A victim that carries metadata under strings[4] is left out completely.
        if (event.getEntity().hasMetadata(strings[4])) {
            return;
        }

        // Thorns damage is not treated as a projectile hit and triggers nothing.
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) {
            return;
        }

        Player p = (Player) bowProjectile.getShooter();

        ItemStack bow;
        if (bowProjectile instanceof Arrow) {
            // An arrow counts only if it carries metadata under the effects key plus strings[3].
            // The first value of that metadata is cast to RollItemType, and its slot chooses which
            // item in the shooter's equipment is taken as the launcher.
            if (!bowProjectile.hasMetadata(EffectsHandler.getKey() + strings[3])) return;
            RollItemType arrowType = (RollItemType) bowProjectile.getMetadata(EffectsHandler.getKey() + strings[3]).get(0).value();
            bow = p.getEquipment().getItem(arrowType.getSlot());
        } else {
            // Any projectile that is not an arrow counts only as a trident on a new server
            // version; its item is looked up by the shooter's UUID, and a null result ends
            // handling.
            if (!MinecraftVersion.isNew() || !(bowProjectile instanceof Trident)) return;
            bow = TridentShootHandler.getItem(p.getUniqueId());
            if (bow == null) return;
        }


        // A bow always passes. Otherwise a new version with a version number of at least 1140
        // accepts a trident or crossbow, and the empty branch means accept. For example, a
        // crossbow on version number 1130 returns here.
        if (bow.getType() != Material.BOW) {
            if (!MinecraftVersion.isNew()) return;
            if ((bow.getType() == Material.TRIDENT || bow.getType() == Material.CROSSBOW) && MinecraftVersion.getVersionNumber() >= 1140) {

            } else {
                return;
            }
        }

        // Missing propelled metadata lets the hit through; only metadata that is present and false
        // stops it.
        if (bowProjectile.hasMetadata(EffectsHandler.getKey() + strings[7])) {
            boolean propelled = bowProjectile.getMetadata(EffectsHandler.getKey() + strings[7]).get(0).asBoolean();
            if (!propelled) return;
        }

        LivingEntity hitEntity = (LivingEntity) event.getEntity();
        // When the cause name matches strings[9] (ignoring case), a victim with strings[10]
        // metadata is skipped.
        if (event.getCause().name().equalsIgnoreCase(strings[9])) {
            if (hitEntity.hasMetadata(strings[10])) {
                return;
            }
        }
        // A blocking player whose final damage is zero or less blocked the hit fully, so nothing
        // fires.
        if (hitEntity instanceof Player) {
            if (((Player) hitEntity).isBlocking()) {
                if ((event.getFinalDamage() <= 0)) return;
            }
        }

        // Compares the projectile's Y with the victim's feet. A projectile at 65.6 hitting an
        // entity at 64.0 gives 1.6, so fromAbove is true; at 65.2 the difference is 1.2, so it is
        // false.
        double projectileHeight = bowProjectile.getLocation().getY();
        double playerHeight = hitEntity.getLocation().getY();
        boolean fromAbove = (projectileHeight - playerHeight) > 1.45;


        // The combo rises once per hit, before the loop, even when the victim has no main items.
        addCombo(hitEntity.getUniqueId());
        for (StackItem stack : GetAllRollItems.getMainItems(hitEntity)) {
            // The victim's items are the main side, with the shooter as attacker. The variables
            // are strings[5] followed by fromAbove, and strings[0] followed by strings[8] for
            // arrows or strings[2] for tridents.
            executionBuilder()
                    .setAttacker(p)
                    .setVictim(hitEntity)
                    .processVariables(strings[5] + fromAbove ,strings[0]+(bowProjectile instanceof Arrow ? strings[8] : strings[2]))
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setItemType(stack.getRollItemType())
                    .setItem(stack.getItem())
                    .buildAndExecute();
        }

    }

    /**
     * Works on a fresh char array; only a one-character input has its character XORed with 103,
     * and longer inputs are returned unchanged.
     */
    private static char[] prepareKey(String key) {
        final char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 103;
        }
        return chars;
    }

    /**
     * XORs each character in place with keyA ^ keyB, where keyB cycles through seven constants by
     * i % 7. Position 8, for example, gives 8 % 7 = 1, so keyB is 63. The result is interned.
     */
    private static String decrypt(int keyA, char[] chars) {

        for (int i = 0; chars.length > i; i++) {
            int keyB;
            switch (i % 7) {
                case 0: {
                    keyB = 45;
                    break;
                }

                case 1: {
                    keyB = 63;
                    break;
                }

                case 2: {
                    keyB = 28;
                    break;
                }

                case 3: {
                    keyB = 59;
                    break;
                }

                case 4: {
                    keyB = 72;
                    break;
                }

                case 5: {
                    keyB = 98;
                    break;
                }

                default: {
                    keyB = 103;
                    break;
                }
            }
            chars[i] ^= keyA ^ keyB;
        }

        return new String(chars).intern();
    }

    // Decodes the string table from two length-prefixed encoded blocks
    static {
        String[] decoded = new String[11];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char c = 18;
        // pos starts at -1 because each read first steps past a length character. With c = 18, the
        // first read takes characters 0 to 17, pos becomes 18, the character there becomes the
        // next length, and the next read starts at 19.
        int pos = -1;
        outer: while (true) {
            int keyA = 55;
            pos++;
            String s = encoded.substring(pos, pos + c);
            int section = -1;
            while (true) {
                String value = decrypt(keyA, prepareKey(s));
                // Section -1 is the first block, read with keyA 55; while input remains it
                // restarts the outer loop. When the block is used up it moves to the second block
                // with length 6, pos -1 and keyA 60. Section 0 keeps reading that block and, at
                // its end, publishes the table and leaves both loops.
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
                        c = 6;
                        pos = -1;
                        break;
                    }
                }

                keyA = 60;
                pos++;
                s = encoded.substring(pos, pos + c);
                section = 0;
            }
        }
    }
}
