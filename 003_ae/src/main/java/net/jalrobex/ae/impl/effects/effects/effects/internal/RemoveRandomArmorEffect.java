/*
 * Strips one armor piece from the target, picked by a random roll, and hands it back as an item.
 * executeEffect draws a number in [0, 1), clears the matching slot by setting it to air, and keeps
 * the removed stack. A non-null removed stack is reported to ArmorWearTrigger as a change to air,
 * so its wear tracking sees the piece come off. A valid stack then goes into a player's inventory,
 * or is dropped at the target's location for other entities. No arguments are registered, and the
 * superclass names come from a static table decoded at class load.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.concurrent.ThreadLocalRandom;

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

public class RemoveRandomArmorEffect extends AdvancedEffect {

    public RemoveRandomArmorEffect(final JavaPlugin plugin) {
        // The three table entries go to the superclass in the order 0, 1, 2.
        super(plugin, strings[0], strings[1], strings[2]);

    }

    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity target, final String[] args) {
        // A roll in [0, 1) chooses the slot: at most 0.25 gives the helmet, 0.5 the chestplate,
        // 0.75 the leggings, and anything higher the boots.
        final double chance = ThreadLocalRandom.current().nextDouble();

        final AdvancedEffect[] effects = ApplyPotionEffect.getEffects();
        final EntityEquipment equipment = target.getEquipment();
        ItemStack oldItemStack;
        armorSlot:
        {
            // Slots are tested in order, so the first threshold the roll meets wins; a roll of 0.4
            // fails 0.25 and passes 0.5, taking the chestplate.
            if (chance <= 0.25) {
                oldItemStack = equipment.getHelmet();
                // The slot is set to an air stack after the old item is read, so oldItemStack
                // keeps the piece that was worn.
                equipment.setHelmet(new ItemStack(Material.AIR));
                if (effects != null) {
                    break armorSlot;
                }
            }
            if (chance <= 0.5) {
                oldItemStack = equipment.getChestplate();
                equipment.setChestplate(new ItemStack(Material.AIR));
                if (effects != null) {
                    break armorSlot;
                }
            }
            if (chance <= 0.75) {
                oldItemStack = equipment.getLeggings();
                equipment.setLeggings(new ItemStack(Material.AIR));
                if (effects != null) {
                    break armorSlot;
                }
            }
            // Rolls above 0.75 reach this branch and take the boots.
            oldItemStack = equipment.getBoots();
            equipment.setBoots(new ItemStack(Material.AIR));
        }

        // An empty slot can return null, so the trigger is only told when there was a stack to
        // replace.
        if (oldItemStack != null) {
            // ArmorType.matchType works out the slot category from the removed item, and the new
            // item is passed as air.
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(target, oldItemStack, new ItemStack(Material.AIR), ArmorType.matchType(oldItemStack));
        }

        // Only a stack that ASManager.isValid accepts is handed back or dropped.
        if (ASManager.isValid(oldItemStack)) {
            if (target instanceof Player) {
                ASManager.giveItem((Player) target, oldItemStack);
                if (effects != null) {
                    // With effects non-null, the method returns after giving the item, so a
                    // player's piece is not dropped as well.
                    return true;
                }
            }
            // Non-player targets have the piece dropped at their current location.
            ASManager.dropItem(target.getLocation(), oldItemStack);
        }

        return true;
    }

    /**
     * Names passed to the superclass, assigned once by the static block below.
     */
    private static final String[] strings;

    // Decodes the encoded string table into its parts
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0013';
        int offset = -1;
        while (true) {
            offset++;
            // Each part is decoded with key 105 after toChars.
            String part = decode(105, toChars(encoded.substring(offset, offset + partLength)));
            decoded[count++] = part;
            if ((offset += partLength) >= encodedLength) {
                break;
            }
            // The character right after each part gives the next part's length.
            partLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // A one-character part gets an extra XOR before decode.
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, with the mask picked by index % 7, and interns the
     * result.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 80;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
