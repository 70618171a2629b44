package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveRandomArmorEffect extends AdvancedEffect {
    public RemoveRandomArmorEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, strings[1], strings[0], strings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        double rn = ThreadLocalRandom.current().nextDouble();
        ItemStack armor;
        EntityEquipment inventory = entity.getEquipment();
        pick:
        {
            if (rn <= 0.25) {
                armor = inventory.getHelmet();
                inventory.setHelmet(new ItemStack(Material.AIR));
                break pick;
            }
            if (rn <= 0.5) {
                armor = inventory.getChestplate();
                inventory.setChestplate(new ItemStack(Material.AIR));
                break pick;
            }
            if (rn <= 0.75) {
                armor = inventory.getLeggings();
                inventory.setLeggings(new ItemStack(Material.AIR));
                break pick;
            }
            armor = inventory.getBoots();
            inventory.setBoots(new ItemStack(Material.AIR));
        }
        if (armor != null) {
            ArmorType armorType = ArmorType.matchType(armor);
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(entity, armor, new ItemStack(Material.AIR), armorType);
        }

        if (AManager.isValid(armor)) {
            if (entity instanceof Player player) {
                AManager.giveItem(player, armor);
                return true;
            }
            AManager.dropItem(entity.getLocation(), armor);
        }
        return true;
    }

    // decodes the packed string table
    static {
        String[] s = new String[3];
        int retCounter = 0;
        String a = "*\u0012.\u001ckV2X\u0005\"\u001dy\\,X\u00161\u001erF3X\u0007*\u0016~V\u0013*2\u000e<Kv\u001e*6\r7R~\u001e9%\u000e<O\u0002]\u0012";
        int aLen = a.length();
        int stringSize = '\u001b';
        int c = -1;
        while (true) {
            c++;
            String decrypted = a.substring(c, c + stringSize);
            String value = process(83, toChars(decrypted));
            s[retCounter++] = value;
            if ((c += stringSize) >= aLen) {
                break;
            }
            stringSize = a.charAt(c);
        }
        strings = s;
    }

    private static final String[] strings;

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String process(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
