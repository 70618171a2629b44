package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Objects;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class RepairEffect extends AdvancedEffect {

    public RepairEffect(final JavaPlugin plugin) {
        super(plugin, strings[2], strings[0], strings[1]);
    }

    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity target, final String[] args) {
        if (target.isDead()) {
            return true;
        }
        if (!target.isValid()) {
            return true;
        }

        if (Objects.equals(task.getBuilder().getItem().getType(), Material.TRIDENT)) {
            return true;
        }

        final ItemDurability itemDurability = new ItemDurability(task.getBuilder().getItem());
        itemDurability.repairItem();
        task.getBuilder().setItem(itemDurability.getItemStack());

        updateItem(target, itemDurability.getItemStack(), task.getBuilder().getItemType());

        return true;
    }

    private static final String[] strings;

    // Decodes the encoded string table into its parts
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            String part = decode(18, toChars(encoded.substring(offset, offset + partLength)));
            decoded[count++] = part;
            if ((offset += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
