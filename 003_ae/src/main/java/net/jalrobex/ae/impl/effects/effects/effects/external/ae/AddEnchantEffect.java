/*
 * Adds an enchantment at a chosen level to the item held by an execution task's builder, then
 * writes the changed item back onto the wearer through updateItem. The first argument is tried
 * first as a vanilla enchantment display name and set straight on the item meta. Custom names go
 * to AEAPI. So do vanilla names when RemoveSoulsEffect's shared int array is null, in which case
 * the vanilla enchant is set first. The constructor hands the superclass three strings from a
 * static table built once when the class loads.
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

    public AddEnchantEffect(JavaPlugin instance){
        super(instance, decodedStrings[1], decodedStrings[2], decodedStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity wearer, String[] values) {
        ItemStack item = executionTask.getBuilder().getItem();
        String enchantmentString = values[0];
        int[] cachedInts = RemoveSoulsEffect.getCachedInts();
        // The second argument gives the level, with 1 passed to ASManager.parseInt as the fallback
        // value.
        int enchantmentLevel = ASManager.parseInt(values[1], 1);


        Enchantment vanillaEnchantment;
        if((vanillaEnchantment = VanillaEnchants.displayNameToEnchant(enchantmentString)) != null) {
            ItemMeta itemMeta = item.getItemMeta();
            // The true flag lifts Bukkit's level limit, so a level such as 10 on an enchantment
            // whose normal maximum is 5 is still stored.
            itemMeta.addEnchant(vanillaEnchantment, enchantmentLevel, true);
            // getItemMeta hands back a copy, so the edited meta has to be set back on the item or
            // the enchantment is lost.
            item.setItemMeta(itemMeta);
            if (cachedInts != null) {
                updateItem(wearer, item, executionTask.getBuilder().getItemType());
                return true;
            }
            // When the shared int array is null, AdvancedEffect's string array is replaced with
            // five nulls and control falls through to the AEAPI path, with the vanilla enchant
            // already on the meta.
            AdvancedEffect.setCachedStrings(new String[5]);
        }

        // Returns false when AEAPI does not recognise the name.
        if(!AEAPI.isAnEnchantment(enchantmentString)) return false;
        // AEAPI returns the stack to use, so the local reference is replaced rather than assumed
        // changed in place.
        item = AEAPI.applyEnchant(enchantmentString, enchantmentLevel, item);
        updateItem(wearer, item, executionTask.getBuilder().getItemType());
        return true;
    }



    // Decodes the obfuscated string table passed to the constructor.
    private static final String[] decodedStrings = decodeStrings();

    /**
     * Returns the chunk as a char array; only a one-character chunk has that character XORed with
     * 57 here, while longer chunks pass through unchanged to decode.
     */
    private static char[] toChars(String encodedString) {
        char[] characters = encodedString.toCharArray();
        if (characters.length < 2) {
            characters[0] = (char) (characters[0] ^ 57);
        }

        return characters;
    }

    /**
     * XORs each character in place with key XOR a value picked by the position modulo 7, so the
     * pattern repeats every seven characters: with key 27, positions 1 and 8 both use 27 ^ 35. The
     * result is interned so equal strings share one instance.
     */
    private static String decode(int key, char[] characters) {
        int length = characters.length;
        char[] decoded = characters;
        int mask = key;
        for (int idx = 0; length > idx; ++idx) {
            char[] current = decoded;
            int currentMask = mask;
            int position = idx;
            int lookup;

            switch (idx % 7) {
                case 1:
                    lookup = 35;
                    break;
                case 2:
                    lookup = 16;
                    break;
                case 3:
                    lookup = 74;
                    break;
                case 4:
                    lookup = 64;
                    break;
                case 5:
                    lookup = 75;
                    break;
                case 6:
                    lookup = 57;
                    break;
                default:
                    lookup = 23;
            }

            current[position] = (char) (current[position] ^ (currentMask ^ lookup));
        }

        return new String(decoded).intern();
    }

    /**
     * Reads the encoded text chunk by chunk: the first chunk is 20 characters, and each later
     * chunk's length is the character just after the previous chunk, which the index++ at the loop
     * top then skips. Each chunk is decoded with key 27 into the next slot of a three-slot array,
     * and the loop stops once the index reaches the text's end.
     */
    private static String[] decodeStrings() {
        String[] values = new String[3];
        int valueIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0014';
        int index = -1;

        while (true) {
            index++;
            values[valueIndex++] = decode(27, toChars(encoded.substring(index, index + chunkLength)));

            if ((index += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }

        return values;
    }
}
