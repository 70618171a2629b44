/*
 * When the heroic handler's isPvpDurabilityDamage flag is set, each uncancelled damage event on a
 * player wears down every equipped armor piece that carries the heroic tag. The wear scales with
 * the event damage and can drop by one through Unbreaking.
 */
package net.jalrobex.ae.features.heroic;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.ArmorType;
import net.jalrobex.ae.utils.ItemDurability;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class HeroicArmorDamageEvent implements Listener {

    /**
     * Decoded once at class load and used as the tag that marks heroic armor.
     */
    private static final String nbtKey = decode(53, toChars(""));

    @EventHandler(ignoreCancelled = true)
    public void onArmorDamage(EntityDamageEvent e) {
        if(!(e.getEntity() instanceof Player)) return;
        if(!Core.getHeroicHandler().isPvpDurabilityDamage()) return;

        
        Player player = (Player) e.getEntity();
        
        Map<ArmorType, ItemStack> items = ArmorType.getArmorContents(player);
        // Pieces without the tag are skipped and keep vanilla handling only.
        items.forEach(((armorType, itemStack) -> {
            if(!NBTapi.contains(nbtKey, itemStack)) return;

            int level = itemStack.getEnchantmentLevel(Enchantment.DURABILITY);
            // with Unbreaking there is a chance to take one point less damage
            int reduction = level != 0 && ThreadLocalRandom.current().nextInt(100) + 1 <= 60+40/(level+1) ? 1 : 0;
            // For example, 25 damage gives 2.5+1=3.5, truncated to 3, or 2 after a reduction; 4
            // damage with a reduction gives 0.4, which becomes 0.
            int damage = (int)(e.getDamage()/10d+1d-reduction);

            ItemDurability durability = new ItemDurability(itemStack);
            durability.damageItem((short)damage);
            // The durability result is written back into the same slot so the change shows on the
            // worn item.
            ArmorType.setArmorItem(player, durability.getItemStack(), armorType);

        }));

    }

    /**
     * A one-char input is XORed with 0x59 before decoding.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, cycling seven masks by position, and returns the interned
     * string.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
