package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.economy.AdvancedEconomy;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class StealMoneyEffect extends AdvancedEffect {

    public StealMoneyEffect(JavaPlugin plugin) {
        super(plugin,
                decodedStrings[0],
                decodedStrings[1],
                decodedStrings[2]);

    }



    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity ent, String[] args) {
        int amount = AManager.parseInt(args[0]);
        if (!(ent instanceof Player) || !(getOtherEntity(ent, executionTask) instanceof Player)) return false;
        Player target = (Player) getOtherEntity(ent, executionTask);
        Player p = (Player) ent;

        AdvancedEconomy ae = EffectsHandler.getEconomyHandler().getEcon(decodedStrings[3]);
        int itrBal = (int) ae.getBalance(target);

        if (itrBal == 0)
            return false;

        if (itrBal < amount) {
            ae.chargeUser(target, itrBal);
            ae.giveUser(p, itrBal);
        } else {
            ae.chargeUser(target, amount);
            ae.giveUser(p, amount);
        }

        return true;
    }

    private static final String[] decodedStrings;

    // Decodes two packed string tables with different keys; each chunk after the first is prefixed by its length
    static {
        String[] strings = new String[4];
        int index = 0;
        String packed = "=kF\u0016/\u001fp!qF\u000e :^h2C-R\u0000Zzw\u00052R\u0003\u001fw?\u0006`R\u001aWf%C0Q\u000fFf%";
        int length = packed.length();
        int chunkLength = '\u000b';
        int position = -1;
        while (true) {
            position++;
            strings[index++] = decodeString(45, prepareChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        packed = "\u007f)\u0004Tm]2c3\u0004L\u001b>>a2\u0014[u<\u0005z<\u0014Yu";
        length = packed.length();
        chunkLength = '\u0014';
        position = -1;
        while (true) {
            position++;
            strings[index++] = decodeString(111, prepareChars(packed.substring(position, position + chunkLength)));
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
            inputChars[0] ^= 16;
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
                    j = 'C';
                    break;
                case 1:
                    j = 18;
                    break;
                case 2:
                    j = '.';
                    break;
                case 3:
                    j = 'z';
                    break;
                case 4:
                    j = 'N';
                    break;
                case 5:
                    j = 'm';
                    break;
                default:
                    j = 16;
            }
            inputChars[i] = (char) (inputChar ^ magicNumber ^ j);
            i++;
        }
        return new String(inputChars).intern();
    }
}
