/*
 * Applies an enchantment to the item held by the task's builder: args[0] names the enchantment and
 * args[1] gives its level. A name that resolves to a vanilla enchantment is written straight onto
 * the item meta. Then the shared value from RemoveSoulsEffect decides what follows. When it is
 * non-null, the item goes to updateItem and the effect ends. When it is null, the inherited flag
 * is toggled and control falls through to the AEAPI lookup. Names AEAPI does not recognise make
 * the effect return false.
 */
package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.VanillaEnchants;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class AddEnchantEffect extends AdvancedEffect {
    /**
     * Three strings are decoded once at class load, and the constructor hands them to the
     * superclass in the order 1, 0, 2.
     */
    private final static String[] effectArgs;

    // Unpacks the length-prefixed encoded effect strings
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // This is the length of the first part; each later part's length is read from the
        // character that follows the previous part.
        char partLength = '\u0013';
        int pos = -1;
        while (true) {
            pos++;
            // pos starts at -1 and is incremented here, so the first substring begins at 0, and
            // each later one begins just past its length character.
            decoded[count++] = decode(91, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        effectArgs = decoded;
    }


    public AddEnchantEffect(JavaPlugin plugin) {
        super(plugin, effectArgs[1], effectArgs[0], effectArgs[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] args) {
        String souldValue = RemoveSoulsEffect.getStoredValue();
        ItemStack item = task.getBuilder().getItem();
        // Indices 0 and 1 are read unconditionally, so args needs at least two entries.
        String ench = args[0];
        int lvl = ASManager.parseInt(args[1], 1);
        /*
            Get enchantment from vanilla
         */
        Enchantment vanillaEnchant = VanillaEnchants.displayNameToEnchant(ench);        
        if(vanillaEnchant != null) {
            ItemMeta meta = item.getItemMeta();
            // The true argument lets the level go past the enchantment's normal maximum.
            meta.addEnchant(vanillaEnchant, lvl, true);
            // Meta changes reach the item only once the meta is set back on it.
            item.setItemMeta(meta);

            // When the value is null, the flag flips and execution continues below, so a vanilla
            // name that AEAPI also recognises gets applied a second time through applyEnchant.
            if(souldValue != null) {
                updateItem(livingEntity, item, task.getBuilder().getItemType());
                return true;
            } else setFlag(!getFlag());
        }

        if(!AEAPI.isAnEnchantment(ench)) return false;

        // applyEnchant returns an item, which replaces the local reference before it is passed to
        // updateItem.
        item = AEAPI.applyEnchant(ench, lvl, item);
        updateItem(livingEntity, item, task.getBuilder().getItemType());
        return true;
    }

    /**
     * Only a single-character part has its character XORed with a fixed value; longer parts come
     * back unchanged.
     */
    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1c;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with a mask chosen by position modulo 7; for
     * example, index 9 gives 9 % 7 = 2, so that character is XORed with 91 ^ 30.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
