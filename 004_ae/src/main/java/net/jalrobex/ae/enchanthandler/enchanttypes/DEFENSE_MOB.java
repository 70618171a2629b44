/*
 * Handles direct damage that a non-player living entity deals to a living entity the hit will not
 * kill. It ends the victim's combos, fires the sets event, then walks the victim's main items,
 * reading each item's effects for this type and running them through ProcessEnchantment. The flag
 * read first sets the loop's shape: when false, every effect of every item runs but armor held in
 * hand is skipped; when true, hand armor is kept but at most the first effect of the first listed
 * item runs.
 */
package net.jalrobex.ae.enchanthandler.enchanttypes;

import java.util.Iterator;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEnchantmentType;
import net.jalrobex.ae.enchanthandler.ProcessEnchantment;
import net.jalrobex.ae.enchanthandler.effects.Combo;
import net.jalrobex.ae.enchanthandler.effectsreader.Effect;
import net.jalrobex.ae.enchanthandler.effectsreader.EnchantsReader;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.GetAllRollItems;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.RollItemType;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.StackItem;
import net.jalrobex.ae.utils.ArmorType;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class DEFENSE_MOB implements Listener {


    private static final AEnchantmentType aeType = AEnchantmentType.DEFENSE_MOB;

    public DEFENSE_MOB() {}
    /**
     * Computed once at class load; a victim carrying metadata under this key is ignored by the
     * handler.
     */
    private static final String lookupKey = decode(109, unmask(""));

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitPlayer(EntityDamageByEntityEvent en) {
        // Read once per event so the skip and both breaks below all see the same value.
        boolean b = HELD.altControlFlag();

        if (!(en.getEntity() instanceof LivingEntity))
            return;

        if (en.getEntity().hasMetadata(lookupKey))
            return;

        if (!(en.getDamager() instanceof LivingEntity))
            return;

        // Players are excluded, leaving only non-player living entities as damagers.
        if (en.getDamager() instanceof Player)
            return;


        LivingEntity player = (LivingEntity) en.getDamager();
        LivingEntity en2 = (LivingEntity) en.getEntity();

        // Hits whose final damage would bring health to zero or below are dropped; e.g. 4 health
        // and 4 final damage returns here.
        if (en2.getHealth() - en.getFinalDamage() <= 0)
            return;

        if (en2 instanceof Player) {
            // A blocking player who takes no final damage gets no defensive effects.
            final boolean isTrue = ((Player) en2).isBlocking() && en.getFinalDamage() <= 0;
            if (isTrue) {
                return;
            }
        }

        Combo.endCombos(en2.getUniqueId());
        Core.getSetsManager().triggerEvent(player, aeType, en, en2, false, "");
        List<StackItem> items = GetAllRollItems.getMainItems(en2);

        for (StackItem item : items) {

            // Armor found in the hand slot is passed over unless the flag is set.
            if (item.rit.equals(RollItemType.HAND) && ArmorType.matchType(item.i) != null) {
                if(!b) {
                    continue;
                }
            }

            EnchantsReader ea = new EnchantsReader(item.i, en, aeType, player, en2, item.rit, en2);
            Iterator efs = ea.get().iterator();


            while (efs.hasNext()) {
                Effect ef = (Effect) efs.next();
                new ProcessEnchantment(aeType, en, ef, ea.getAllEffects(), item.i, item.rit, player, en2, false).init();
                // With the flag set only the first effect of this item runs.
                if(b) {
                    break;
                }
            }
            // The outer loop also stops after the first item, even when that item had no effects.
            if(b) {
                break;
            }
        }
    }

    /**
     * XORs the first char with 0xb only when the input has fewer than two characters; longer input
     * comes back unchanged.
     */
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 11;
                    break;
            }
            // Each char is XORed with key ^ mask, the mask cycling through seven values by
            // position; for key 109 at position 0 that is 109 ^ 106 = 7.
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
