package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class DoHarmEffect   extends AdvancedEffect {
    private static final String[] encodedStrings;

    public DoHarmEffect(JavaPlugin plugin) {
        super(plugin, encodedStrings[1], encodedStrings[2], encodedStrings[0]);
        this.addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] args) {
        String flowFlag = SmeltEffect.getFlowFlag();
        if (this.getOtherEntity(livingEntity, task) != null) {
            task.getDamageHandler().damage(livingEntity, this.getOtherEntity(livingEntity, task), -ASManager.parseInt(args[0]));
            if (flowFlag == null) {
                return true;
            }
        }
        task.getDamageHandler().damage(livingEntity, -ASManager.parseInt(args[0]));
        return true;
    }


    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0xf);
        }
        return chars;
    }


    private static String decodeString(int key, char[] arr) {
        for (int i = 0, len = arr.length; i < len; ++i) {
            arr[i] = (char)(arr[i] ^ key ^ switch (i % 7) {
                case 0 -> 27;
                case 1 -> 78;
                case 2 -> 53;
                case 3 -> 102;
                case 4 -> 59;
                case 5 -> 98;
                default -> 15;
            });
        }
        return new String(arr).intern();
    }
    static {
        String[] decoded = new String[3];
        int idx = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        // Decode each chunk; every chunk after the first is prefixed by its length
        while (true) {
            pos++;
            decoded[idx++] = decodeString(32, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        encodedStrings = decoded;
    }

}
