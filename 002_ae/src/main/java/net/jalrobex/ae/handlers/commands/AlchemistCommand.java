/*
 * Defines a command that opens the alchemist inventory for the player who runs it, with its
 * aliases read from the config. Non-player senders get a fixed message, and when the config turns
 * on a permission check, players without the configured node get a language message instead. Every
 * text and config key comes from the lookup table, which the static initializer fills when the
 * class loads, before any constructor call.
 */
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

    public AlchemistCommand(String command) {
        super(command);
        super.description = lookup(4);
        super.usageMessage = ""+command;
        // The alias key is built around the command name, so each command reads its own list, and
        // a missing key yields one default alias.
        super.setAliases(YamlFile.CONFIG.getStringList(lookup(2)+command+ lookup(5), Collections.singletonList(lookup(8))));
    }

    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String commandLabel, String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage(lookup(0));
            return true;
        }
        Player player = (Player) commandSender;

        // Defaults to false, so without the setting any player can open the inventory.
        if (YamlFile.CONFIG.getBoolean(lookup(1), false)) {
            if (!player.hasPermission(YamlFile.CONFIG.getString(lookup(6), lookup(3)))) {
                Lang.sendMessage(player, lookup(7));
                return true;
            }
        }

        AlchemistInventory.open(player);
        return true;
    }

	private static final String[] lookupStrings;
	// Decodes the lookup strings; a second table is read once the first one is used up.
	static {
		String[] decrypted = new String[9];
		int decryptedIndex = 0;
		String encrypted = "";
		int encryptedLength = "".length();
		char chunkLength = '\r';
		int curKey = -1;
		segments:
		while (true) {
			int num = 59;
			curKey++;
			String curString = encrypted.substring(curKey, curKey + chunkLength);
			int curMode = -1;
			while (true) {
				String tempString = decryptString(num, prepareChars(curString));
				switch (curMode) {
					case 0:
						decrypted[decryptedIndex++] = tempString;
						if ((curKey += chunkLength) < encryptedLength) {
							chunkLength = encrypted.charAt(curKey);
							break;
						}
						lookupStrings = decrypted;
						break segments;
					default:
						decrypted[decryptedIndex++] = tempString;
						// The character just past a chunk gives the next chunk's length, and the
						// cursor steps past it before the next substring.
						if ((curKey += chunkLength) < encryptedLength) {
							chunkLength = encrypted.charAt(curKey);
							continue segments;
						}
						// Switches to the second table, with the cursor reset to -1 so the next
						// increment lands on index 0.
						encrypted = "";
						encryptedLength = "".length();
						chunkLength = '\u0016';
						curKey = -1;
						break;
				}
				// Second-table chunks are decoded with 126 in place of 59.
				num = 126;
				curKey++;
				curString = encrypted.substring(curKey, curKey + chunkLength);
				curMode = 0;
			}
		}
	}

	private static String lookup(int offset) {
		return lookupStrings[offset];
	}

	private static char[] prepareChars(String s) {
		char[] sc = s.toCharArray();
		if (sc.length < 2) sc[0] ^= 108;
		return sc;
	}

	private static String decryptString(int num, char[] sArray) {
		int length = sArray.length;
		int multi = num;
		for (int i = 0; i < length; i++) {
			int xorKey;

			// The key repeats every 7 positions, with position 6 falling to the default; with num
			// 59, position 0 XORs each character by 59 ^ 43 = 16.
			switch (i % 7) {
				case 0: {
					xorKey = 43;
					break;
				}
				case 1: {
					xorKey = 65;
					break;
				}
				case 2: {
					xorKey = 43;
					break;
				}
				case 4: {
					xorKey = 66;
					break;
				}
				case 5: {
					xorKey = 49;
					break;
				}
				default: {
					xorKey = 108;
					break;
				}

				case 3:
					xorKey = 57;
					break;
			}

			sArray[i] = (char) (sArray[i] ^ (multi ^ xorKey));
		}
		return new String(sArray).intern();
	}
}
