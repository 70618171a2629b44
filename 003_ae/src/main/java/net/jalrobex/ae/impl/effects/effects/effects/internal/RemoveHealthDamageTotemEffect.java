/*
 * Deals a fixed amount of armor-ignoring damage to a target, but lets a player survive a lethal
 * amount by spending a Totem of Undying held in either hand. executeEffect always lands a 0.01 hit
 * through the handler's regular damage call first, then parses the integer argument. Non-players
 * take the armor-ignoring damage directly. For a player, a non-lethal amount is dealt as is; a
 * lethal one checks the off hand before the main hand, and when TotemUndying.playEffect returns
 * true one totem is used up and no further damage is dealt. The three names given to the
 * superclass come from the static table, which is filled at class load before any constructor can
 * read it.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.handlers.DamageHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.TotemUndying;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveHealthDamageTotemEffect extends AdvancedEffect {
    public RemoveHealthDamageTotemEffect(final JavaPlugin plugin) {
        // The three table entries go to the superclass in the order 2, 0, 1.
        super(plugin, strings[2], strings[0], strings[1]);

        // Declares argument 0 as an Integer; executeEffect reads it from args[0].
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity target, final String[] args) {
        DamageHandler damageHandler = task.getDamageHandler();
        // This small hit runs on every path, so the target takes it even when a totem later
        // cancels the main damage.
        damageHandler.damage(target, getOtherEntity(target, task), 0.01);
        final int damageAmount = ASManager.parseInt(args[0]);
        if (!(target instanceof Player)) {
            damageHandler.damageIgnoringArmor(target, target, getOtherEntity(target, task), damageAmount);
            return true;
        }

        // Written as a negation, so landing exactly on zero counts as lethal: health 6 with
        // argument 6 gives 0 and takes the totem path, while argument 5 leaves 1 and falls to the
        // plain damage branch.
        if (!(target.getHealth() - damageAmount > 0D)) {
            EntityEquipment equipment = target.getEquipment();
            // A player without equipment returns here with no damage beyond the 0.01 hit.
            if (equipment == null) {
                return true;
            }
            // The off hand is checked first, so a player holding totems in both hands only ever
            // has the off-hand one tried.
            if (equipment.getItemInOffHand().getType() == Material.TOTEM_OF_UNDYING) {
                if (new TotemUndying().playEffect(target, EquipmentSlot.OFF_HAND, 900, 800, 100, true)) {
                    // Takes one totem from the stack, for example 1 down to 0, and skips the
                    // armor-ignoring damage.
                    equipment.getItemInOffHand().setAmount(equipment.getItemInOffHand().getAmount() - 1);
                } else {
                    // When the totem effect reports false, the full damage lands anyway.
                    damageHandler.damageIgnoringArmor(target, target, getOtherEntity(target, task), damageAmount);
                }
            } else if (equipment.getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING) {
                if (new TotemUndying().playEffect(target, EquipmentSlot.HAND, 900, 800, 100, true)) {
                    equipment.getItemInMainHand().setAmount(equipment.getItemInMainHand().getAmount() - 1);
                } else {
                    damageHandler.damageIgnoringArmor(target, target, getOtherEntity(target, task), damageAmount);
                }
            } else {
                damageHandler.damageIgnoringArmor(target, target, getOtherEntity(target, task), damageAmount);
            }
        } else {
            damageHandler.damageIgnoringArmor(target, target, getOtherEntity(target, task), damageAmount);
        }
        // Every path that reaches the end reports success.
        return true;
    }

    /**
     * Names passed to the superclass, assigned once by the static block below.
     */
    private static final String[] strings;

    // Decodes the encoded string table into its parts
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = 'O';
        int offset = -1;
        while (true) {
            offset++;
            // Each part is cut from the table and run through toChars and then decode with this
            // class's key.
            String part = decode(74, toChars(encoded.substring(offset, offset + partLength)));
            decoded[count++] = part;
            if ((offset += partLength) >= encodedLength) {
                break;
            }
            // The character right after each part gives the length of the next part.
            partLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // A part of one character gets an extra XOR with a fixed value before the main decode.
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    /**
     * XORs every character with key ^ mask, where the mask cycles through seven values by index %
     * 7; the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
