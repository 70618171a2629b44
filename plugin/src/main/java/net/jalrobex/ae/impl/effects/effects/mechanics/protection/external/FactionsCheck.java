package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.factions.FactionsPluginHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class FactionsCheck
implements ProtectionType {
    private static final String[] lookupStrings;

    static {
        // Decodes the length-prefixed chunks of the two encoded blocks into the lookup table.
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "v\u001e=Z\u001f\u001aEC\ng6\u0012j3'eu,\r\u0006}:\u0013l3'";
        int encodedLength = "v\u001e=Z\u001f\u001aEC\ng6\u0012j3'eu,\r\u0006}:\u0013l3'".length();
        char chunkLength = '\u0008';
        int offset = -1;
        block0: while (true) {
            int key = 6;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = FactionsCheck.decryptString(key, FactionsCheck.toChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        lookupStrings = decoded;
                        break block0;
                    }
                    default: {
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue block0;
                        }
                        encoded = "a#\u0002g\u0007n*\u001bj4$w";
                        encodedLength = "a#\u0002g\u0007n*\u001bj4$w".length();
                        chunkLength = '\u0004';
                        offset = -1;
                        break;
                    }
                }
                key = 22;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    @Override
    public String getName() {
        return FactionsCheck.lookupStrings[0];
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask executionTask) {
        FactionsPluginHook factionsHook = (FactionsPluginHook)HooksHandler.getHook(HookPlugin.FACTIONS);
        if (!factionsHook.isEnabled()) {
            return true;
        }
        String relation = factionsHook.getRelationOfLand(player);
        return relation.equalsIgnoreCase(FactionsCheck.lookupStrings[1]) || relation.equalsIgnoreCase(FactionsCheck.lookupStrings[3]) || relation.equalsIgnoreCase(FactionsCheck.lookupStrings[2]) || relation.equalsIgnoreCase(FactionsCheck.lookupStrings[4]);
    }

    @Override
    public boolean canAttack(Player player, Player target, ExecutionTask executionTask) {
        return true;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int index = 0;
            chars[index] = (char)(chars[index] ^ 0x2D);
        }
        return chars;
    }

    // Decodes an obfuscated string with a position-dependent XOR mask combined with the key.
    private static String decryptString(int key, char[] chars) {
        int length = chars.length;
        int seed = key;
        int index = 0;
        char[] buffer = chars;
        while (length > index) {
            char[] target = buffer;
            int currentKey = seed;
            int position = index;
            char original = target[position];
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 54;
                    break;
                }
                case 1: {
                    mask = 121;
                    break;
                }
                case 2: {
                    mask = 88;
                    break;
                }
                case 3: {
                    mask = 40;
                    break;
                }
                case 4: {
                    mask = 112;
                    break;
                }
                case 5: {
                    mask = 115;
                    break;
                }
                default: {
                    mask = 45;
                }
            }
            target[position] = (char)(original ^ (currentKey ^ mask));
            ++index;
        }
        return new String(buffer).intern();
    }
}
