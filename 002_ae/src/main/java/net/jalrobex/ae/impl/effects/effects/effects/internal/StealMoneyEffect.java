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

    public StealMoneyEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[0], strings[3]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        int amount = ASManager.parseInt(strings[0]);
        if (!(livingEntity instanceof Player) || !(getOtherEntity(livingEntity, executionTask) instanceof Player)) return false;
        Player target = (Player) getOtherEntity(livingEntity, executionTask);
        Player player = (Player) livingEntity;

        AdvancedEconomy econ = EffectsHandler.getEconomyHandler().getEcon(StealMoneyEffect.strings[1]);
        int playerBalance = (int) econ.getBalance(target);
        if (playerBalance == 0) return false;
        if (playerBalance < amount) {
            econ.chargeUser(target, playerBalance);
            econ.giveUser(player, playerBalance);
        }else{
            econ.chargeUser(target, amount);
            econ.giveUser(player, amount);
        }
        return true;
    }

    private static final String[] strings;

    static {
        // Two encoded blocks of length-prefixed chunks, each with its own key
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\'';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(122, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        encoded = "";
        length = "".length();
        chunkLength = '\u000b';
        offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(18, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
