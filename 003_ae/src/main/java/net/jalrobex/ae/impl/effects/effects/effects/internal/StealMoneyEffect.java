package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.economy.AdvancedEconomy;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class StealMoneyEffect extends AdvancedEffect {
    private static final String[] decodedStrings;

    static {
        // Decodes two encoded tables of length-prefixed segments, each with its own key
        String[] strings = new String[4];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char segmentLength = '\u000b';
        int position = -1;
        outer:
        while (true) {
            int key = 12;
            String segment = encoded.substring(++position, position + segmentLength);
            int phase = -1;
            while (true) {
                String decoded = StealMoneyEffect.decode(key, StealMoneyEffect.toChars(segment));
                switch (phase) {
                    case 0: {
                        strings[index++] = decoded;
                        if ((position += segmentLength) < length) {
                            segmentLength = encoded.charAt(position);
                            break;
                        }
                        decodedStrings = strings;
                        break outer;
                    }
                    default: {
                        strings[index++] = decoded;
                        if ((position += segmentLength) < length) {
                            segmentLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        segmentLength = '\'';
                        position = -1;
                        break;
                    }
                }
                key = 3;
                segment = encoded.substring(++position, position + segmentLength);
                phase = 0;
            }
        }
    }

    public StealMoneyEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[1], decodedStrings[2], decodedStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        int amount = ASManager.parseInt(args[0]);
        if (!(livingEntity instanceof Player) || !(this.getOtherEntity(livingEntity, executionTask) instanceof Player)) {
            return false;
        }
        Player victim = (Player)this.getOtherEntity(livingEntity, executionTask);
        Player player = (Player)livingEntity;
        AdvancedEconomy advancedEconomy = EffectsHandler.getEconomyHandler().getEcon(decodedStrings[3]);
        int balance = (int)advancedEconomy.getBalance(victim);
        if (balance == 0) {
            return false;
        }
        if (balance < amount) {
            advancedEconomy.chargeUser(victim, balance);
            advancedEconomy.giveUser(player, balance);
        } else {
            advancedEconomy.chargeUser(victim, amount);
            advancedEconomy.giveUser(player, amount);
        }
        return true;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char)(chars[first] ^ 0xE);
        }
        return chars;
    }

    // XORs every char with the key and a rotating seven-value mask
    private static String decode(int key, char[] chars) {
        char[] result = chars;
        int length = chars.length;
        int mask = key;
        int index = 0;
        while (length > index) {
            result[index] = (char)(result[index] ^ mask ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? 14 : 24) : 94) : 68) : 47) : 91) : 120));
            ++index;
        }
        return new String(result).intern();
    }
}
