/*
 * Moves souls from the item in a player's hand into a soul gem. Execute validates the amount
 * argument and reads the soul count on the held item through SoulsAPI. It caps the request at that
 * count, replaces the held item with the result of SoulsAPI.useSouls, and gives the player a gem
 * from SoulGem for the amount withdrawn. The static block fills messages at class load, and its
 * entries serve as config keys, Lang message ids and placeholder prefixes.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Collections;

import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class WithdrawSouls extends BukkitCommand {
    /**
     * Final and always true, so the check in execute never returns early.
     */
    private final boolean isEnabled = true;
    private static final String[] messages;

    // Splits the packed literals into length-prefixed chunks and decodes each one
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk; later lengths come from the char after each chunk.
        char chunkLength = '\u0015';
        int pos = -1;
        outer:
        while (true) {
            // Key for the first packed string; the second string is decoded with the key set
            // further down.
            int key = 8;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                // Stage -1 is the first packed string and stage 0 the second; running out of the
                // second stores the table and leaves both loops.
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '#';
                        pos = -1;
                        break;
                }
                key = 99;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public WithdrawSouls(String command) {
        super(command);
        this.description = messages[9];
        this.usageMessage = "" + command;
        // The alias list is read from a config key built around the command name, defaulting to
        // the single alias messages[6].
        this.setAliases(YamlFile.CONFIG.getStringList(messages[1] + command + messages[7], Collections.singletonList(messages[6])));
    }

    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("In-game only.");
            return true;
        }
        Player p = (Player)sender;
        if (!this.isEnabled) {
            return true;
        }

        String amountString;
        if (args.length == 0) {
            Lang.sendMessage(p, messages[3]);
            return true;
        }

        // isInteger tests the raw argument, while the parse below first removes matches of
        // messages[2], which replaceAll treats as a regular expression.
        if (!MathUtils.isInteger(amountString = args[0])) {
            Lang.sendMessage(sender, messages[0], messages[5] + args[0]);
            return true;
        }

        int amount = Integer.parseInt(amountString.replaceAll(messages[2], ""));
        // Zero and negative amounts are rejected before the held item is touched.
        if (amount <= 0) {
            Lang.sendMessage(p, messages[4]);
            return true;
        }

        ItemStack item = new ItemInHand(p).get();
        // An invalid item and an item with no souls both get the same message, messages[8].
        if (!AManager.isValid(item)) {
            Lang.sendMessage(p, messages[8]);
            return true;
        }

        int souls = SoulsAPI.getSoulsOnItem(item);
        if (souls <= 0) {
            Lang.sendMessage(p, messages[8]);
            return true;
        }

        // Requests above the stored count are capped rather than refused: with 30 souls on the
        // item and an argument of 50, 30 are withdrawn and the gem is built for 30.
        if (souls < amount) {
            amount = souls;
        }

        // The held item is replaced by the one useSouls returns before the gem is given, so the
        // hand reflects the reduced count.
        p.setItemInHand(SoulsAPI.useSouls(item, amount));
        ItemStack soulGem = SoulGem.getGem(amount);
        AManager.giveItem(p, soulGem);
        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only single-char chunks get this extra XOR.
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    // XORs every char with the key and a position-dependent salt
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 76;
                    break;
                case 1:
                    salt = 66;
                    break;
                case 2:
                    salt = 60;
                    break;
                case 3:
                    salt = 104;
                    break;
                case 4:
                    salt = 74;
                    break;
                case 5:
                    salt = 4;
                    break;
                default:
                    salt = 106;
                    break;
            }
            // The mask is key ^ salt. For example, at index 0 (salt 76), key 8 gives a mask of 68
            // and key 99 gives 47.
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
