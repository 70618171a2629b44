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

    private static final String[] removeRandomArmorNames;

    static {
        // Each part is prefixed by its length, except the first one
        String[] names = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            String name = decode(14, prepareChars(encoded.substring(position, position + partLength)));
            names[index++] = name;
            if ((position += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        removeRandomArmorNames = names;
    }

    public RemoveRandomArmorEffect(JavaPlugin plugin) {
        super(plugin, removeRandomArmorNames[1], removeRandomArmorNames[2], removeRandomArmorNames[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        String flowToken = SmeltEffect.flowToken();
        double rand = ThreadLocalRandom.current().nextDouble();
        EntityEquipment equip = livingEntity.getEquipment();
        ItemStack toDrop;

        select: {
            if (rand <= 0.25) {
                toDrop = equip.getHelmet();
                equip.setHelmet(new ItemStack(Material.AIR));
                if (flowToken == null) {
                    break select;
                }
            }
            if (rand <= 0.5) {
                toDrop = equip.getChestplate();
                equip.setChestplate(new ItemStack(Material.AIR));
                if (flowToken == null) {
                    break select;
                }
            }
            if (rand <= 0.75) {
                toDrop = equip.getLeggings();
                equip.setLeggings(new ItemStack(Material.AIR));
                if (flowToken == null) {
                    break select;
                }
            }
            toDrop = equip.getBoots();
            equip.setBoots(new ItemStack(Material.AIR));
        }

        // Update worn armor
        if(toDrop != null)
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(livingEntity, toDrop, new ItemStack(Material.AIR), ArmorType.matchType(toDrop));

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

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
