/*
 * Takes one armor piece off a living entity and either gives it back or drops it. The argument
 * names an ArmorType. The matching slot's item is read and the slot is set to air, then
 * ArmorWearTrigger is told about the change from that item to air. A valid removed item goes to a
 * player through ASManager.giveItem; for a non-player it is dropped at the entity's location. The
 * names passed to the constructor come from a table built in the static initializer.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveArmorEffect extends AdvancedEffect {

    private static final String[] effectStrings;

    public RemoveArmorEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[2], effectStrings[0], effectStrings[1]);
        // Declares the argument as an ArmorType; executeEffect upper-cases it before lookup, so
        // "helmet" and "HELMET" both match.
        addArgument(0, ArmorType.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity target, String[] arguments) {
        // A name that matches no constant makes valueOf throw IllegalArgumentException, which this
        // method does not catch.
        ArmorType armorType = ArmorType.valueOf(arguments[0].toUpperCase());

        EntityEquipment equipment = target.getEquipment();
        AdvancedEffect[] allEffects = ApplyPotionEffect.getEffects();
        // Stays null if no case matches, and is then passed to updateWornArmor as the old item.
        ItemStack item = null;
        switch (armorType) {
            case HELMET: {
                // Each case reads the item before overwriting the slot, so the removed piece can
                // still be returned or dropped afterwards.
                item = equipment.getHelmet();
                equipment.setHelmet(new ItemStack(Material.AIR));
                break;
            }
            case CHESTPLATE: {
                item = equipment.getChestplate();
                equipment.setChestplate(new ItemStack(Material.AIR));
                break;
            }
            case LEGGINGS: {
                item = equipment.getLeggings();
                equipment.setLeggings(new ItemStack(Material.AIR));
                break;
            }
            case BOOTS: {
                item = equipment.getBoots();
                equipment.setBoots(new ItemStack(Material.AIR));
                break;
            }
            default:
                break;
        }
        // Runs for every armor type, even when the slot was already empty, so the trigger always
        // sees the new contents as air.
        ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(target, item, new ItemStack(Material.AIR), armorType);
        // Only items that ASManager.isValid accepts are given back or dropped.
        if (ASManager.isValid(item)) {
            if (target instanceof Player) {
                ASManager.giveItem((Player) target, item);
                if (allEffects != null) return true;
            }
            // Non-player targets always reach this drop.
            ASManager.dropItem(target.getLocation(), item);
        }
        return true;
    }

    // Decodes the encoded name table; each chunk is prefixed by its length
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u001d';
        int position = -1;
        while (true) {
            position++;
            // The first chunk uses the initial chunkLength; each later chunk's length is read from
            // the char just before it.
            String value = decodeString(50, prepareChars(encoded.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        effectStrings = decoded;
    }

    private static String decodeString(int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 36;
                    break;
            }
            // Each char is XORed with key ^ mask, where the mask cycles through seven values by
            // index, and the result is interned.
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }

    private static char[] prepareChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= '$';
        }
        return charArray;
    }
}
