package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.factions.FactionsPluginHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class FactionsCheck implements ProtectionType {

    private static final String[] texts;

    // Decodes two packed string tables; each chunk is preceded by its length.
    static {
        String[] decoded = new String[5];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\b';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decode(92, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        packed = "";
        length = "".length();
        chunkLength = '\u0007';
        position = -1;
        while (true) {
            position++;
            decoded[index++] = decode(30, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        texts = decoded;
    }

    @Override
    public String getName() {
        return texts[0];
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask data) {
        FactionsPluginHook hook = (FactionsPluginHook) HooksHandler.getHook(HookPlugin.FACTIONS);
        int checkCode = WorldGuardCheck.computeCheckCode();
        if (!hook.isEnabled()) {
            return true;
        }
        String recordedFaction = hook.getRelationOfLand(player);
        boolean hasAccess = recordedFaction.equalsIgnoreCase(texts[1]) ||
                recordedFaction.equalsIgnoreCase(texts[2]) ||
                recordedFaction.equalsIgnoreCase(texts[3]) ||
                recordedFaction.equalsIgnoreCase(texts[4]);
        if (checkCode == 0) AdvancedEffect.setGuardState(new int[2]);
        return hasAccess;
    }

    @Override
    public boolean canAttack(Player attacker, Player victim, ExecutionTask data) {
        return true;
    }


    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 100);
        return chars;
    }

    private static String decode(int key, char[] s) {
        for (int i = 0, l = s.length; i < l; ++i) {
            switch (i % 7) {
                case 0:
                    s[i] = (char) (s[i] ^ key ^ (int) 'f');
                    break;
                case 1:
                    s[i] = (char) (s[i] ^ key ^ (int) 6);
                    break;
                case 2:
                    s[i] = (char) (s[i] ^ key ^ (int) 55);
                    break;
                case 3:
                    s[i] = (char) (s[i] ^ key ^ (int) 49);
                    break;
                case 4:
                    s[i] = (char) (s[i] ^ key ^ (int) 'S');
                    break;
                case 5:
                    s[i] = (char) (s[i] ^ key ^ (int) 63);
                    break;
                default:
                    s[i] = (char) (s[i] ^ key ^ (int) 'd');
                    break;
            }
        }
        return (new String(s)).intern();
    }
}
