/*
 * Randomly rearranges the items in a player's nine hotbar slots. executeEffect first copies and
 * clears each occupied slot while building a pool of the slot numbers 0 to 8 as strings. It then
 * gives each copied item a random slot drawn from that pool without replacement. Any entity that
 * is not a Player makes it return false. The constructor's strings are built by the static helpers
 * at class load.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ShuffleHotbarEffect extends AdvancedEffect {
    private static final String[] effectStrings = decodeStrings();

    public ShuffleHotbarEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[2], effectStrings[0], effectStrings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask effectInfo, LivingEntity main, String[] args) {
        if (!(main instanceof Player)) return false;
        Player player = (Player) main;
        List<String> used = new ArrayList<>();
        List<ItemStack> items = new ArrayList<>();
        // Every slot number 0 to 8 enters the pool, empty ones included, so items can land in
        // slots that were empty before.
        for (int i = 0; i < 9; i++) {
            used.add(i+"");
            if(player.getInventory().getItem(i) != null) {
                // A clone is stored because the slot is overwritten with air on the next line.
                items.add(player.getInventory().getItem(i).clone());
                player.getInventory().setItem(i, new ItemStack(Material.AIR));
            }
        }
        for (ItemStack stack : items) {
            if(stack == null) continue;
            // Draws from the remaining pool, so with 3 items the draws come from 9, then 8, then 7
            // slots and no two items share a slot.
            int slot = ASManager.parseInt(used.get(ThreadLocalRandom.current().nextInt(used.size())));
            // The list holds Strings, so this calls remove(Object) and deletes the matching value
            // rather than the element at that index.
            used.remove(slot+"");
            player.getInventory().setItem(slot, stack);
        }
        return true;
    }

    // Decodes the encoded constant strings handed to the super constructor.
    private static String[] decodeStrings() {
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = 23;
        String[] results = new String[3];
        int index = 0;
        int offset = -1;
        while (true) {
            offset++;
            // Chunks are decoded with key 11; each following char sets the next chunk's length,
            // beginning at 23.
            results[index++] = decode(11, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        return results;
    }

    private static char[] toChars(String value) {
        char[] value2 = value.toCharArray();
        if (value2.length < 2) {
            char c = value2[0];
            // A one-char chunk is XORed with 94 before decode; others pass through.
            value2[0] = (char) (c ^ 94);
            return value2;
        }
        return value2;
    }

    private static String decode(int key, char[] data) {
        char[] data2 = data;
        int offset = 0;
        int key2 = key;
        for (int i = data.length; i > offset; ++offset, key2 = key, data2 = data) {
            char[] chars = data2;
            int idx = offset;
            // Each char is XORed in place with 11 combined with keyAt's value for its position,
            // then the string is interned.
            chars[idx] = (char) (chars[idx] ^ (key2 ^ keyAt(offset)));
        }
        return new String(data).intern();
    }

    private static int keyAt(int offset) {
        // The seven values repeat, so position 14 uses the value for 14 % 7 = 0.
        switch (offset % 7) {
            case 0:
                return 49;
            case 1:
                return 44;
            case 2:
                return 48;
            case 3:
                return 116;
            case 4:
                return 69;
            case 5:
                return 29;
            default:
                return 94;
        }
    }
}
