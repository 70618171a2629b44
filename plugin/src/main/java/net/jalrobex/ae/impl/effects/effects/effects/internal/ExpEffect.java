package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ExpEffect extends AdvancedEffect {
    private static final String[] strings;

    public ExpEffect(JavaPlugin plugin) {
        super(plugin,
                strings[1],
                strings[0],
                strings[2]);

        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        return executeEffect(task, target.getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location loc, String[] args) {
        final int maxExp = (int) Double.parseDouble(args[0]);

        if (task.getBuilder().getItem() != null && task.getBuilder().getItem().containsEnchantment(Enchantment.SILK_TOUCH)) {
            return true;
        }

        ExperienceOrb ent = loc.getWorld().spawn(loc, ExperienceOrb.class);
        ent.setExperience(maxExp);

        return true;
    }

    // Decodes the class's encoded string constants.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "m#\u001akS\u0009VY4\u0007r\u0016\u0002MLq\u001ai\u0011\u001f\u0003l\u0009%\u000bl\u0009%!O:oe\u00040%";
        int length = "m#\u001akS\u0009VY4\u0007r\u0016\u0002MLq\u001ai\u0011\u001f\u0003l\u0009%\u000bl\u0009%!O:oe\u00040%".length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(103, toChars(encoded.substring(offset, offset + chunkLength)));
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
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 78;
                    break;
                }
                case 1: {
                    mask = 54;
                    break;
                }
                case 2: {
                    mask = 18;
                    break;
                }
                case 3: {
                    mask = 124;
                    break;
                }
                case 4: {
                    mask = 20;
                    break;
                }
                case 5: {
                    mask = 11;
                    break;
                }
                default: {
                    mask = 73;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
