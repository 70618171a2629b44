package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ExplodeEffect extends AdvancedEffect {
    private static final String[] strings;

    public ExplodeEffect(JavaPlugin plugin) {
        super(plugin,
                strings[1],
                strings[2],
                strings[0]);
        addArgument(0, Float.class);
        addArgument(1, Boolean.class);
        addArgument(2, Boolean.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        return executeEffect(task, target.getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location loc, String[] args) {

        World world = loc.getWorld();
        float f = Float.parseFloat(args[0]);
        boolean broke = Boolean.parseBoolean(args[1]);
        boolean arson = Boolean.parseBoolean(args[2]);
        world.createExplosion(loc.getX(), loc.getY(), loc.getZ(), f, broke, arson);

        return true;
    }

    // Decodes the class's encoded string constants.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "\u0001(\u001cj\r\u001c9~L\u001fo\u0018\u001dB~L\u000et\u0007\u00197\u001b2\u0000i\u0001\u0013\\0\u00029Cm>\u001d(\u0003)\u0018xd:\r\"\u0009\u00066*\u0009!_*G.+\u0019z\u0007\u0001(\u001cj\r\u001c9\u0013\u0007\u0002)G6=\\%\u001elC:(\u0010+\u0003%I,";
        int length = "\u0001(\u001cj\r\u001c9~L\u001fo\u0018\u001dB~L\u000et\u0007\u00197\u001b2\u0000i\u0001\u0013\\0\u00029Cm>\u001d(\u0003)\u0018xd:\r\"\u0009\u00066*\u0009!_*G.+\u0019z\u0007\u0001(\u001cj\r\u001c9\u0013\u0007\u0002)G6=\\%\u001elC:(\u0010+\u0003%I,".length();
        char chunkLength = '\u0039';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(20, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 80;
                    break;
                }
                case 1: {
                    mask = 100;
                    break;
                }
                case 2: {
                    mask = 88;
                    break;
                }
                case 3: {
                    mask = 50;
                    break;
                }
                case 4: {
                    mask = 86;
                    break;
                }
                case 5: {
                    mask = 76;
                    break;
                }
                default: {
                    mask = 104;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
