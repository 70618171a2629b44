/*
 * Takes a number of souls from the item in an execution task's builder and writes the reduced item
 * back to the wearer. The item's soul count is read once and compared with the request. That
 * comparison goes into a SoulUseEvent, and after listeners have seen it, souls are spent only if
 * the event was neither cancelled nor marked custom and the item holds enough. The class also
 * holds a static int array that the enchantment effects in this package read and replace.
 */
package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import lombok.Getter;
import lombok.Setter;

import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveSoulsEffect extends AdvancedEffect {
    /**
     * Lombok makes static getCachedInts and setCachedInts. AddEnchantEffect only finishes on its
     * vanilla path while the array is non-null, and RemoveEnchantEffect replaces it with three
     * zeros when AdvancedEffect's string array is null.
     */
    @Getter @Setter
    private static int[] cachedInts = new int[3];

    public RemoveSoulsEffect(JavaPlugin instance){
        super(instance, decodedStrings[2], decodedStrings[0], decodedStrings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity wearer, String[] args) {
        ItemStack item = executionTask.getBuilder().getItem();
        // The requested amount comes from the first argument, parsed without a fallback.
        int souls = ASManager.parseInt(args[0]);
        // An item ASManager rejects ends the effect with true and no change.
        if(! ASManager.isValid(item)) return true;

        int soulsOnItem;
        // The count is stored as it is compared, so it is read only once: 3 souls on the item and
        // 5 requested gives false, while a request of 0 always gives true.
        SoulUseEvent soulUseEvent = new SoulUseEvent(item, wearer, souls, (soulsOnItem = SoulsAPI.getSoulsOnItem(item)) >= souls);
        Bukkit.getPluginManager().callEvent(soulUseEvent);
        // Cancelled or custom-marked events leave the item as it is.
        if(soulUseEvent.isCancelled() || soulUseEvent.isCustom()) return true;

        // With too few souls, for example 3 against 5, the effect still returns true but spends
        // nothing.
        if(soulsOnItem < souls) return true;

        // SoulsAPI returns the reduced stack, which updateItem places in the builder's slot.
        updateItem(wearer, SoulsAPI.useSouls(item, souls), executionTask.getBuilder().getItemType());
        return true;
    }



    // Decodes the obfuscated string table passed to the constructor.
    private static final String[] decodedStrings = decodeStrings();

    /**
     * Only a one-character chunk is changed here, by XOR with 114.
     */
    private static char[] toChars(String encodedString) {
        char[] characters = encodedString.toCharArray();
        if (characters.length < 2) {
            characters[0] = (char) (characters[0] ^ 114);
        }

        return characters;
    }

    /**
     * Each character is XORed in place with key XOR a value that cycles every seven positions, and
     * the result is interned.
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
                    lookup = 10;
                    break;
                case 2:
                    lookup = 76;
                    break;
                case 3:
                    lookup = 45;
                    break;
                case 4:
                    lookup = 95;
                    break;
                case 5:
                    lookup = 6;
                    break;
                case 6:
                    lookup = 114;
                    break;
                default:
                    lookup = 19;
            }

            current[position] = (char) (current[position] ^ (currentMask ^ lookup));
        }

        return new String(decoded).intern();
    }

    /**
     * The first chunk is 22 characters; each later length is the character after the previous
     * chunk, and chunks are decoded with key 94 into three slots until the index reaches the end.
     */
    private static String[] decodeStrings() {
        String[] values = new String[3];
        int valueIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0016';
        int index = -1;

        while (true) {
            index++;
            values[valueIndex++] = decode(94, toChars(encoded.substring(index, index + chunkLength)));

            if ((index += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }

        return values;
    }
}
