package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ExperienceManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class StealExpEffect extends AdvancedEffect {
    public StealExpEffect(JavaPlugin plugin) {
        super(plugin,
                decodedStrings[2],
                decodedStrings[0],
                decodedStrings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity ent, String[] args) {
        int amount = AManager.parseInt(args[0]);
        if (!(ent instanceof Player) || !(getOtherEntity(ent, executionTask) instanceof Player)) return false;
        Player target = (Player) getOtherEntity(ent, executionTask);
        Player p = (Player) ent;
        ExperienceManager targetManager = new ExperienceManager(target);

        if (targetManager.getTotalExperience() < amount) {
            amount = targetManager.getTotalExperience();
        }
        ExperienceManager playerManager = new ExperienceManager(p);
        playerManager.setTotalExperience(playerManager.getTotalExperience() + amount);
        targetManager.setTotalExperience(targetManager.getTotalExperience() - amount);

        return true;
    }

    private static final String[] decodedStrings;

    // Decodes the packed string table; each chunk after the first is prefixed by its length
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "^0\u001a1Y\u0005\"zq\u0017&\u0016\rz~9\u0014t\u0016\u00142o#Q1\u0017\u00143~(Q \u0016@#e$\u0012Y\u00054\u00155?\u001fR\u0001Kh8-\u0015_\u001f%j\u0009Y\u00054\u00155?\u001fR\u0001";
        int length = packed.length();
        int chunkLength = '\u0025';
        int position = -1;
        while (true) {
            position++;
            strings[index++] = decodeString(34, prepareChars(packed.substring(position, position + chunkLength)));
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
            inputChars[0] ^= 'x';
        }
        return inputChars;
    }

    private static String decodeString(int magicNumber, char[] inputChars) {
        int i = 0;
        int chars = inputChars.length;

        while (chars > i) {
            char inputChar = inputChars[i];
            byte j = (byte) (i % 7);
            switch (j) {
                case 0:
                    j = '(';
                    break;
                case 1:
                    j = 's';
                    break;
                case 2:
                    j = 'S';
                    break;
                case 3:
                    j = 'v';
                    break;
                case 4:
                    j = '[';
                    break;
                case 5:
                    j = 'B';
                    break;
                default:
                    j = 'x';
            }
            inputChars[i] = (char) (inputChar ^ magicNumber ^ j);
            i++;
        }
        return new String(inputChars).intern();
    }
}
