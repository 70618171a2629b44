package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Objects;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class RepairEffect extends AdvancedEffect {

    private static final String[] repairNames;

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
            String name = decode(109, prepareChars(encoded.substring(position, position + partLength)));
            names[index++] = name;
            if ((position += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        repairNames = names;
    }

    public RepairEffect(JavaPlugin plugin) {
        super(plugin, repairNames[1], repairNames[2], repairNames[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        if(!livingEntity.isDead() && livingEntity.isValid()) {
            if (Objects.equals(executionTask.getBuilder().getItem().getType(), Material.TRIDENT)) return true;

            ItemDurability itemDurability = new ItemDurability(executionTask.getBuilder().getItem());
            itemDurability.repairItem();
            executionTask.getBuilder().setItem(itemDurability.getItemStack());
            updateItem(livingEntity, itemDurability.getItemStack(), executionTask.getBuilder().getItemType());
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
                    mask = 56;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 10;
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
