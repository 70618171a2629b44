/*
 * Adds souls to the builder's item, with the amount parsed from args[0]. Invalid items end the
 * effect at once. Otherwise a SoulUseEvent is fired, and a listener that cancels it or marks it
 * custom also stops the change. The equipment write is deferred through SchedulerUtils.runTask
 * rather than done inline. Every path returns true.
 */
package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import java.util.Objects;

import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class AddSoulsEffect extends AdvancedEffect {
    /**
     * Three strings are decoded at class load and passed to the superclass in their stored order.
     */
    private final static String[] effectArgs;

    // Unpacks the length-prefixed encoded effect strings
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // This is the first part's length; each following length is the character right after the
        // previous part.
        char partLength = '\t';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(114, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        effectArgs = decoded;
    }


    public AddSoulsEffect(JavaPlugin plugin) {
        super(plugin, effectArgs[0], effectArgs[1], effectArgs[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] args) {
        ItemStack item = task.getBuilder().getItem();
        // args must hold at least one entry, because index 0 is read without a check.
        int addAmt = ASManager.parseInt(args[0]);

        // Returning true here means a missing or invalid item does not count as a failed effect.
        if(!ASManager.isValid(item)) return true;
        // RemoveSoulsEffect passes whether enough souls exist, but adding always passes true.
        SoulUseEvent event = new SoulUseEvent(item, livingEntity, addAmt, true);
        Bukkit.getPluginManager().callEvent(event);
        if(event.isCancelled() || event.isCustom()) return true;

        // item and addAmt are captured now, while the slot is read from the builder only when the
        // task runs; requireNonNull throws if the entity has no equipment at that point.
        SchedulerUtils.runTask(()
                -> Objects.requireNonNull(livingEntity.getEquipment()).setItem(task.getBuilder().getItemType().getSlot(), SoulsAPI.addSouls(item, addAmt)));
        return true;
    }

    /**
     * Only a single-character part is XORed here; longer parts are left for decode alone.
     */
    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    /**
     * The per-position mask cycles through seven values, and each one is combined with the key
     * before the XOR.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
