package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ActionbarEffect extends AdvancedEffect {

    private static final String[] effectNames;

    static {
        String[] names = new String[3];
        int count = 0;
        String encoded = "\u001c'-0?s#m|)j'yh\u0018\u0016\u001aWbvo\u001f_\u0014Wbum\u0019\u0016\u0016\\1dm\u000cS[M-7x\u0003S[M#ek\u000eB\nx\u0001CE$x${\u0003E";
        int length = "\u001c'-0?s#m|)j'yh\u0018\u0016\u001aWbvo\u001f_\u0014Wbum\u0019\u0016\u0016\\1dm\u000cS[M-7x\u0003S[M#ek\u000eB\nx\u0001CE$x${\u0003E".length();
        char partLength = '\u0009';
        int offset = -1;
        // Decoding the packed effect names, each part prefixed by its length
        while (true) {
            offset++;
            String name = decrypt(14, toChars(encoded.substring(offset, offset + partLength)));
            names[count++] = name;
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        effectNames = names;
    }

    public ActionbarEffect(JavaPlugin plugin) {
        super(plugin, effectNames[2], effectNames[1], effectNames[0]);

        // Adding arguments
        addArgument(0, String.class);

    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] arguments) {
        if (!(livingEntity instanceof Player))
            return true;
        AManager.sendActionBar(Text.modify(String.join(":", arguments)), (Player) livingEntity);
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
