/*
 * Runs a command string either as the server console or as a given player, first replacing every
 * occurrence of a placeholder with that player's name. The placeholder is built once, at class
 * load, by an XOR routine over a character array.
 */
package net.jalrobex.ae.enchanthandler.effects;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Command {
    private static final String playerPlaceholder = decodeString(100, toCharsForDecode(""));

    public static void forConsole(String command, Player player) {
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace(playerPlaceholder, player.getName()));
    }

    /**
     * This works like forConsole, but the player is the sender, so the command runs with that
     * player's own permissions.
     */
    public static void forPlayer(String command, Player player) {
        Bukkit.dispatchCommand(player, command.replace(playerPlaceholder, player.getName()));
    }

    private static char[] toCharsForDecode(String s) {
        char[] charArray = s.toCharArray();
        if (charArray.length < 2) charArray[0] = (char) (charArray[0] ^ 125);
        return charArray;
    }

    private static String decodeString(int key, char[] arr) {
        for (int i = 0; i < arr.length; i++) {
            // Each character is XORed with the key combined with one of seven constants, chosen by
            // its index modulo 7.
            arr[i] = (char) (arr[i] ^ (key ^ switch (i % 7) {
                case 0:
                    yield 83;
                case 1:
                    yield 21;
                case 2:
                    yield 66;
                case 3:
                    yield 72;
                case 4:
                    yield 79;
                case 5:
                    yield 83;
                default:
                    yield 125;
            }));
        }
        return new String(arr).intern();
    }
}
