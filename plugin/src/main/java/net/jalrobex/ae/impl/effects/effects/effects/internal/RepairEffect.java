package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Objects;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class RepairEffect extends AdvancedEffect {
    public RepairEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, strings[1], strings[2], strings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (entity.isDead() || !entity.isValid()) {
            return true;
        }
        if (Objects.equals(task.getBuilder().getItem().getType(), Material.TRIDENT))
            return true;
        ItemDurability durability = new ItemDurability(task.getBuilder().getItem());
        durability.repairItem();
        task.getBuilder().setItem(durability.getItemStack());
        this.updateItem(entity, durability.getItemStack(), task.getBuilder().getItemType());
        return true;
    }
    // decodes the packed string table
    static {
        String[] s = new String[3];
        int retCounter = 0;
        String a = "$m\u0006SMDg_5\u000bSmdG\u007f\u0015\u0001h|qK";
        int aLen = a.length();
        int stringSize = '\u0002';
        int c = -1;
        while (true) {
            c++;
            String decrypted = a.substring(c, c + stringSize);
            String value = process(91, toChars(decrypted));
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
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    private static String process(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 60;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
