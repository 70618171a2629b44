/*
 * Hands an item to a player or, through the location overload, drops it into the world at that
 * spot. Both paths build the stack the same way: args[0] goes to ASManager.matchMaterial and an
 * optional args[1] sets the amount.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class GiveItemEffect extends AdvancedEffect {

    public GiveItemEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[0], decodedStrings[2], decodedStrings[1]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity victim, String[] args) {
        // With one argument the amount is 1. A second argument such as "5" gives 5 after
        // ASManager.parseInt, which also receives 1 as its second parameter.
        int amount = (args.length > 1) ? ASManager.parseInt(args[1], 1) : 1;

        ItemStack item = ASManager.matchMaterial(args[0], amount, 0);

        // Because of the cast to Player, this form works only for players, and other entities
        // throw ClassCastException.
        ASManager.giveItem((Player) victim, item);

        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        int amount = (args.length > 1) ? ASManager.parseInt(args[1], 1) : 1;

        ItemStack item = ASManager.matchMaterial(args[0], amount, 0);

        // Here the stack lands as a dropped item in the location's world rather than in an
        // inventory.
        location.getWorld().dropItem(location, item);

        return true;
    }

    private static final String[] decodedStrings;

    // Unpacks the length-prefixed encoded strings used by the constructor.
    static {
        // The three decoded values fill the array in slot order, and the constructor reads them as
        // 0, 2, 1.
        String[] strings = new String[3];
        int index = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            String decoded = decode(9, toKeyedChars(packed.substring(offset, offset + chunkLength)));
            strings[index++] = decoded;
            if ((offset += chunkLength) >= length) {
                break;
            }
            // After each chunk, the char that follows it gives the next chunk's length, and the
            // loop ends once the offset reaches the packed length.
            chunkLength = packed.charAt(offset);
        }
        decodedStrings = strings;
    }

    private static String decode(int key, char[] data) {
        int length = data.length;
        // Each char is XORed with the key and with a mask chosen by its position modulo 7, so the
        // same seven masks repeat along the string.
        for (int i = 0; length > i; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 69;
                    break;
            }
            data[i] ^= key ^ mask;
        }
        return new String(data).intern();
    }

    private static char[] toKeyedChars(String value) {
        char[] arrayOfChar = value.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] ^= 0x45;
        return arrayOfChar;
    }

}
