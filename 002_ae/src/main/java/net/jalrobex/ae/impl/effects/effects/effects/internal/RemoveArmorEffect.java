/*
 * Removes the armor piece named by the first argument from a living entity and puts air in that
 * slot. It then reports the change to the armor-wear trigger and hands the removed item back. The
 * static block builds three names for the superclass constructor by cutting a length-prefixed
 * string into parts and passing each through prepareChars and decode. The slot is emptied before
 * the trigger update, so the trigger receives the removed item as the old piece and air as the new
 * one. A valid removed item is then given to a player, or dropped at the location of any other
 * entity.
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

    /**
     * Three names, filled once by the static block and passed to the superclass constructor in
     * their stored order.
     */
    private static final String[] removeArmorNames;

    static {
        // Each part is prefixed by its length, except the first one
        String[] names = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\f';
        int position = -1;
        while (true) {
            // Starting at -1 makes the first part begin at index 0. On later rounds this step
            // skips the length character that was read at the end of the previous round.
            position++;
            String name = decode(69, prepareChars(encoded.substring(position, position + partLength)));
            names[index++] = name;
            if ((position += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        removeArmorNames = names;
    }


    public RemoveArmorEffect(JavaPlugin plugin) {
        super(plugin, removeArmorNames[0], removeArmorNames[1], removeArmorNames[2]);
        // Declares argument 0 as an ArmorType, which is the value executeEffect parses from
        // args[0].
        addArgument(0, ArmorType.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        // The argument is upper-cased first, so "helmet" matches HELMET. A name that is not an
        // ArmorType constant makes Enum.valueOf throw IllegalArgumentException.
        ArmorType armorType = ArmorType.valueOf(args[0].toUpperCase());
        String flowToken = SmeltEffect.flowToken();
        EntityEquipment entityEquipment = livingEntity.getEquipment();
        ItemStack toDrop = null;
        switch (armorType) {
            case HELMET:
                toDrop = entityEquipment.getHelmet();
                entityEquipment.setHelmet(new ItemStack(Material.AIR));
                break;
            case CHESTPLATE:
                toDrop = entityEquipment.getChestplate();
                entityEquipment.setChestplate(new ItemStack(Material.AIR));
                break;
            case LEGGINGS:
                toDrop = entityEquipment.getLeggings();
                entityEquipment.setLeggings(new ItemStack(Material.AIR));
                break;
            case BOOTS:
                toDrop = entityEquipment.getBoots();
                entityEquipment.setBoots(new ItemStack(Material.AIR));
                break;
        }

        // Update worn armor
        ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(livingEntity, toDrop, new ItemStack(Material.AIR), armorType);

        if(ASManager.isValid(toDrop)) {
            if(livingEntity instanceof Player) {
                ASManager.giveItem((Player)livingEntity, toDrop);
                if (flowToken == null) {
                    return true;
                }
            }
            ASManager.dropItem(livingEntity.getLocation(), toDrop);
        }
        return true;
    }

    /**
     * Parts shorter than two characters get an extra XOR on their first character before decode
     * runs.
     */
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where the mask is chosen by index modulo 7, then
     * interns the result so equal names share one String instance.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
