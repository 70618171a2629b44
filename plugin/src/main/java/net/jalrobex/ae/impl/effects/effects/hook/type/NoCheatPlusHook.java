package net.jalrobex.ae.impl.effects.effects.hook.type;

import fr.neatmonster.nocheatplus.hooks.NCPExemptionManager;

import java.util.logging.Logger;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.hook.AntiCheatHook;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class NoCheatPlusHook implements AntiCheatHook {

    @Override
    public boolean isPresent() {
        return Bukkit.getPluginManager().getPlugin(strings[0]) != null;
    }

    @Override
    public boolean isRunning() {
        return Bukkit.getPluginManager().isPluginEnabled(strings[0]);
    }

    @Override
    public void register() {
        if (!this.isPresent()) {
            return;
        }
        if (!this.isRunning()) {
            return;
        }
        AManager.getInstance().getLogger().info(strings[3]);
        EffectsHandler.getAntiCheatHooks().put(strings[0], this);
    }

    @Override
    public boolean exemptDebug(@NotNull Player player) {
        Logger logger = AManager.getInstance().getLogger();
        logger.info(strings[1] + player.getName() + strings[2]);
        return this.exempt(player);
    }

    @Override
    public boolean exempt(@NotNull Player player) {

        if (!this.isRunning()) {
            return false;
        }

        NCPExemptionManager.exemptPermanently(player);
        return true;
    }

    @Override
    public void nonExempt(@NotNull Player player) {
        NCPExemptionManager.unexempt(player);
    }

    @Override
    public AntiCheatHook getHook() {
        return this;
    }

    private static final String[] strings;

    // Decodes the length-prefixed chunks of the encoded data into the string table.
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "kKNH,\u001cauHxS\u0011`\\hM9\u0009|KC-P%\u001cl@V-";
        int length = "kKNH,\u001cauHxS\u0011`\\hM9\u0009|KC-P%\u001cl@V-".length();
        char chunkLength = '\u000b';
        int position = -1;
        outer: while (true) {
            int key = 16;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toCharsForDecode(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "$c^n\u0005|zkFDd\u0009(dhp_/\u0017LjCj\r8\u0014mkXnH\u0012[GmI`\u001c\u000cXqv";
                        length = "$c^n\u0005|zkFDd\u0009(dhp_/\u0017LjCj\r8\u0014mkXnH\u0012[GmI`\u001c\u000cXqv".length();
                        chunkLength = '\u0012';
                        position = -1;
                        break;
                }
                key = 49;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toCharsForDecode(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String decodeString(int n, char[] cArray) {
        int n3 = cArray.length;
        for (int n2 = 0; n3 > n2; ++n2) {
            int mask;
            switch (n2 % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 5;
                    break;
            }
            cArray[n2] = (char) (cArray[n2] ^ (n ^ mask));
        }
        return new String(cArray).intern();
    }
}
