/*
 * Adds a number of souls to the item in an execution task's builder and puts the result back on
 * the wearer. A SoulUseEvent is fired first; if a listener cancels it or marks it custom, the item
 * is left alone. Otherwise SoulsAPI builds the new item, updateItem places it, and the stack is
 * read back from the wearer's equipment slot into the builder, so later steps see what is really
 * equipped. The constructor's three strings come from a static table built when the class loads.
 */
package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class AddSoulsEffect extends AdvancedEffect {
    public AddSoulsEffect(JavaPlugin instance){
        super(instance, decodedStrings[1], decodedStrings[0], decodedStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity wearer, String[] args) {
        ItemStack item = executionTask.getBuilder().getItem();
        // The soul count comes from the first argument, parsed without a fallback value.
        int souls = ASManager.parseInt(args[0]);
        // An item that ASManager rejects ends the effect with true and no change.
        if(! ASManager.isValid(item)) return true;

        // The last argument is always true when adding, whereas RemoveSoulsEffect passes whether
        // the item holds enough souls.
        SoulUseEvent soulUseEvent = new SoulUseEvent(item, wearer, souls, true);
        Bukkit.getPluginManager().callEvent(soulUseEvent);
        // A custom-marked event also stops the change, leaving the soul handling to whoever marked
        // it.
        if(soulUseEvent.isCancelled() || soulUseEvent.isCustom()) return true;

        updateItem(wearer, SoulsAPI.addSouls(item, souls), executionTask.getBuilder().getItemType());
        // The builder is pointed at the stack now in the wearer's slot instead of the local one,
        // so effects that run after this one work on the updated item.
        item = wearer.getEquipment().getItem(executionTask.getBuilder().getItemType().getSlot());
        executionTask.getBuilder().setItem(item);
        return true;
    }



    // Decodes the obfuscated string table passed to the constructor.
    private static final String[] decodedStrings = decodeStrings();

    /**
     * Only a one-character chunk is altered here, by XOR with 68; longer chunks are left for
     * decode.
     */
    private static char[] toChars(String encodedString) {
        char[] characters = encodedString.toCharArray();
        if (characters.length < 2) {
            characters[0] = (char) (characters[0] ^ 68);
        }

        return characters;
    }

    /**
     * Each character is XORed in place with key XOR a per-position value that cycles every seven
     * characters; the interned result lets equal strings share one instance.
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
                    lookup = 12;
                    break;
                case 2:
                    lookup = 115;
                    break;
                case 3:
                    lookup = 34;
                    break;
                case 4:
                    lookup = 85;
                    break;
                case 5:
                    lookup = 2;
                    break;
                case 6:
                    lookup = 68;
                    break;
                default:
                    lookup = 19;
            }

            current[position] = (char) (current[position] ^ (currentMask ^ lookup));
        }

        return new String(decoded).intern();
    }

    /**
     * The first chunk is 17 characters; each later chunk's length is the character after the
     * previous chunk. Each chunk is decoded with key 111 into the next of three slots until the
     * index passes the text's end.
     */
    private static String[] decodeStrings() {
        String[] values = new String[3];
        int valueIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0011';
        int index = -1;

        while (true) {
            index++;
            values[valueIndex++] = decode(111, toChars(encoded.substring(index, index + chunkLength)));

            if ((index += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }

        return values;
    }
}
