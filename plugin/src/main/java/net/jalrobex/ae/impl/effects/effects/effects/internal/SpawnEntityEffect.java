package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.EntitySpawnUtils;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SpawnEntityEffect extends AdvancedEffect {
    public SpawnEntityEffect(JavaPlugin plugin) {
        super(plugin,
                decodedStrings[0],
                decodedStrings[2],
                decodedStrings[1]);
        addArgument(0, EntityType.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity ent, String[] args) {
        EntityType type = EntityType.fromName(args[0]);
        if (type == null) {
            return false;
        }

        EntitySpawnUtils.spawnEntity(getPlugin(), ent.getWorld(), ent.getLocation(), type);
        return true;
    }
    @Override
    public boolean executeEffect(ExecutionTask executionTask, Location loc, String[] args) {
        EntityType type = EntityType.fromName(args[0]);
        if (type == null) {
            return false;
        }

        EntitySpawnUtils.spawnEntity(getPlugin(), loc.getWorld(), loc, type);
        return true;
    }

    private static final String[] decodedStrings;

    // Decodes the packed string table; each chunk after the first is prefixed by its length
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "\u0013A*KfL\u0003\u000eE\"Hq\u0015\u0013A*KfL\u0003\u000eE\"Hq)z\u0005_?U|Jx\u001d\u0013a\nkF3'.1\u000er\\z291\nh\u0008g.%1\u001f}Zt#4";
        int length = packed.length();
        int chunkLength = '\u000c';
        int position = -1;
        while (true) {
            position++;
            strings[index++] = decodeString(27, prepareChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        decodedStrings = strings;
    }

    private static char[] prepareChars(String input) {
        char[] inputChars = input.toCharArray();
        if (inputChars.length < 2) {
            inputChars[0] ^= ']';
        }
        return inputChars;
    }

    private static String decodeString(int magicNumber, char[] inputChars) {
        int i = 0;
        int chars = inputChars.length;

        while (chars > i) {
            char inputChar = inputChars[i];
            int j = i % 7;
            switch (j) {
                case 0:
                    j = '[';
                    break;
                case 1:
                    j = '\n';
                    break;
                case 2:
                    j = 'p';
                    break;
                case 3:
                    j = 7;
                    break;
                case 4:
                    j = '3';
                    break;
                case 5:
                    j = '\b';
                    break;
                default:
                    j = ']';
            }
            inputChars[i] = (char) (inputChar ^ magicNumber ^ j);
            i++;
        }
        return new String(inputChars).intern();
    }
}
