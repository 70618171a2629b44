package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ParticleEffect extends AdvancedEffect {

    public ParticleEffect(JavaPlugin plugin) {
        super(plugin,
                lookupStrings[0], lookupStrings[1], lookupStrings[2]
        );
        addArgument(0, Particle.class);
        addArgument(1, Integer.class);
        addArgument(2, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] values) {
        executeEffect(task, entity.getLocation(), values);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] values) {
        String particleName = values[0];

        int amount = AManager.parseInt(values[1]);
        float v = Float.parseFloat(values[2]);
        AManager.playEffect(particleName, (int) v, amount, location);
        return true;
    }

    private static final String[] lookupStrings;
    // Decodes the packed table: each chunk is preceded by its length character.
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = " \u0008\n&%!)5\u001c#99\u0005\u0002\u0011E\u0000(*\u0006\u0005\u0001\u0009\u0015:x\u0013\u0018B\u0009\u001f*9\u0006\u0005\r\u000b\u001fU,bN<#7$\u0000\u001b>)\\_L\u0008\u0015=9,1Nsd=*$65\u001df";
        int length = " \u0008\n&%!)5\u001c#99\u0005\u0002\u0011E\u0000(*\u0006\u0005\u0001\u0009\u0015:x\u0013\u0018B\u0009\u001f*9\u0006\u0005\r\u000b\u001fU,bN<#7$\u0000\u001b>)\\_L\u0008\u0015=9,1Nsd=*$65\u001df"
                .length();
        char chunkLength = '\u0008';
        int position = -1;
        while (true) {
            position++;
            String decoded = decodeString(92, prepareChars(encoded.substring(position, position + chunkLength)));
            strings[index++] = decoded;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        lookupStrings = strings;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        return new String(chars).intern();
    }
}
