package net.jalrobex.ae.handlers.commands;

import java.util.Collections;

import net.jalrobex.ae.features.alchemist.AlchemistInventory;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class AlchemistCommand extends BukkitCommand {

    private static final String[] lookupStrings;

    // Decodes the encrypted string table in chunks, switching key and data source after the first pass
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\r';
        int offset = -1;
        outer:
        while (true) {
            int key = 40;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decrypt(key, prepare(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0006';
                        offset = -1;
                        break;
                }
                key = 103;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public AlchemistCommand(String name) {
        super(name);

        this.description = lookupStrings[4];
        this.usageMessage = name + "";
        this.setAliases(YamlFile.CONFIG.getStringList(lookupStrings[8] + name+lookupStrings[5], Collections.singletonList(lookupStrings[7])));

    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {

        if (!(sender instanceof Player)) {
            sender.sendMessage(lookupStrings[0]);
            return true;
        }

        Player p = (Player) sender;
        if (YamlFile.CONFIG.getBoolean(lookupStrings[1], false)) {
            if (!p.hasPermission(YamlFile.CONFIG.getString(lookupStrings[2], lookupStrings[3]))) {
                Lang.sendMessage(p, lookupStrings[6]);
                return true;
            }
        }

        AlchemistInventory.open(p);

        return true;
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
