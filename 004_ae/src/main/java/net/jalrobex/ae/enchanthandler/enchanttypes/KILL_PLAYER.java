/*
 * Runs KILL_PLAYER enchantment effects when a living entity lands a hit that will bring a player's
 * health to zero or below. The handler predicts the kill from the damage event, using current
 * health minus final damage, instead of waiting for a death event. A blocked hit that deals no
 * damage does not count, and neither does a victim holding the material named by v[0]. On a kill
 * the victim's combos end and the sets manager fires. Then each of the killer's main items has its
 * effects read by EnchantsReader and run through ProcessEnchantment.
 */
package net.jalrobex.ae.enchanthandler.enchanttypes;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEnchantmentType;
import net.jalrobex.ae.enchanthandler.ProcessEnchantment;
import net.jalrobex.ae.enchanthandler.effects.Combo;
import net.jalrobex.ae.enchanthandler.effectsreader.Effect;
import net.jalrobex.ae.enchanthandler.effectsreader.EnchantsReader;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.GetAllRollItems;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.StackItem;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class KILL_PLAYER implements Listener {

    /**
     * v[1] is a metadata key that exempts a player, and v[0] is compared, ignoring case, with the
     * material names of the victim's held items.
     */
    private static final String[] v;



    // v is unpacked from length-prefixed segments
    static {
        // This uses the same segment scheme as KILL_MOB, but with a single block, salt 47 and room
        // for two strings.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0010';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decodeString(47, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) break;
            partLength = packed.charAt(pos);
        }
        v = decoded;
    }




    /**
     * The later static block assigns this; only the handler reads it, and it runs after class
     * initialization.
     */
    private static final AEnchantmentType aeType;

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerDeath(EntityDamageByEntityEvent event) {

        // when unset, processing stops after the first effect
        boolean continueAll = HELD.continueFlag();

        if (!(event.getEntity() instanceof Player)) return;

        if (event.getEntity().hasMetadata(v[1]))
            return;

        // Only direct hits pass here; a projectile damager is not a LivingEntity, so the method
        // returns.
        if (!(event.getDamager() instanceof LivingEntity)) return;

        LivingEntity damager = (LivingEntity) event.getDamager();
        Player killed = (Player) event.getEntity();

        // For example, 6.0 health and 6.0 final damage leave 0, which counts as a kill.
        boolean ded = killed.getHealth() - event.getFinalDamage() <= 0;
        if (!ded) return;

        if (killed instanceof Player && killed.isBlocking() && event.getFinalDamage() <= 0) return;
        // Both hands are checked only at or above version number 1130, using the main-hand and
        // off-hand equipment queries.
        if (MinecraftVersion.getVersionNumber() >= 1130) {
            ItemStack itemInMainHand = killed.getEquipment().getItemInMainHand();
            ItemStack itemInOffHand = killed.getEquipment().getItemInOffHand();
            if (((itemInMainHand.getType().name().equalsIgnoreCase(v[0])) || itemInOffHand.getType().name().equalsIgnoreCase(v[0]))) return;
        }

        // The victim's own combos end before any effects run.
        Combo.endCombos(killed.getUniqueId());
        Core.getSetsManager().triggerEvent(damager, aeType, event, killed, true, "");
        for (StackItem i : GetAllRollItems.getMainItems(damager)) {

            // Unlike KILL_MOB, no extra variables are passed to the reader.
            EnchantsReader reader = new EnchantsReader(i.i, event, aeType, damager, killed, i.rit, damager);

            for (Effect de:reader.get()) {
                ProcessEnchantment p = new ProcessEnchantment(aeType, event, de, reader.getAllEffects(), i.i, i.rit,
                        damager, killed, true);

                p.init();
                if (!continueAll) break;
            }

            // When the flag is unset, only the first item from getMainItems is read.
            if (!continueAll) break;
        }
    }

    static {
        aeType = AEnchantmentType.KILL_PLAYER;
    }

    /**
     * A one-char segment is XORed with 112 here.
     */
    private static char[] toChars(String x)
    {
        char[] chars = x.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 112;
        }
        return chars;
    }

    /**
     * This matches KILL_MOB's decoder but has its own seven key values: each char is XORed with
     * salt ^ k and the result is interned.
     */
    private static String decodeString(int salt,char[] chars) {
        int i = 0;
        for (int length = chars.length, j = salt; i < length; ++i) {
            int k = '\b';
            switch (i % 7) {
                case 0: {
                    k = 'U';
                    break;
                }
                case 1: {
                    k = 'R';
                    break;
                }
                case 2: {
                    k = '5';
                    break;
                }
                case 3: {
                    k = '\f';
                    break;
                }
                case 4: {
                    k = 'w';
                    break;
                }
                case 5: {
                    k = 't';
                    break;
                }
                default: {
                    k = 'p';
                    break;
                }
            }
            final char c = (char) k;
            chars[i] ^= (char)(j ^ c);
        }
        return new String(chars).intern();
    }

}
