package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SubtitleEffect extends AdvancedEffect {

    public SubtitleEffect(JavaPlugin plugin) {
        super(plugin, strings[4], strings[5], strings[2]);
        addArgument(0, String.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
        String subtitle = Text.modify(String.join("", args));
        Server server = Bukkit.getServer();
        ConsoleCommandSender consoleSender = Bukkit.getServer().getConsoleSender();
        server.dispatchCommand(consoleSender,
                strings[3] + livingEntity.getName() + strings[1] + subtitle + strings[0]
        );
        return true;
    }

    private static final String[] strings;

    static {
        // Two encoded blocks of length-prefixed chunks, each with its own key
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(92, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        encoded = "";
        length = "".length();
        chunkLength = '\b';
        offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(73, toChars(encoded.substring(offset, offset + chunkLength)));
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
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
