/*
 * Moves souls from the item a player holds into a new soul gem. The static block fills the
 * messages array at class load; the constructor reads aliases from config, falling back to a
 * single default. execute checks that an amount was given, is an integer and is positive, then
 * requires a valid held item that carries souls. It lowers the request to what the item holds,
 * replaces the held item with the result of SoulsAPI.useSouls, and gives the player a gem of that
 * amount.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Collections;

import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("NullableProblems")
public class WithdrawSouls extends BukkitCommand {
    private final boolean isEnabled = true;
    private static final String[] messages;

    // Decodes the message table from its packed form
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '$';
        int pos = -1;
        // The first chunk is read with key 97. Once the first source ends, the loop switches to a
        // second source and reads it with key 70 until it is exhausted.
        outer:
        while (true) {
            int key = 97;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '#';
                        pos = -1;
                        break;
                }
                key = 70;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
    }

    public WithdrawSouls(String command) {
        super(command);
        this.description = messages[4];

        this.usageMessage = "" + command;
        // The alias path is messages[7] + command + messages[5], with a one-item default of
        // messages[6].
        this.setAliases(YamlFile.CONFIG.getStringList(messages[7] + command + messages[5], Collections.singletonList(messages[6])));
    }

    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String label, String[] strings) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage("In-game only.");
            return true;
        }
        Player p = ((Player) commandSender);
        if (strings.length == 0) {
            Lang.sendMessage(p, messages[0]);
            return true;
        }
        // The raw argument is checked with MathUtils.isInteger before parsing. The failure message
        // carries the argument after the messages[9] prefix.
        if (!MathUtils.isInteger(strings[0])) {
            Lang.sendMessage(commandSender, messages[2], messages[9] + strings[0]);
            return true;
        }
        // replaceAll treats messages[3] as a regex, and every match is stripped before
        // Integer.parseInt.
        int souls = Integer.parseInt(strings[0].replaceAll(messages[3], ""));
        // Zero and negative amounts are rejected before the held item is inspected.
        if (souls <= 0) {
            Lang.sendMessage(p, messages[1]);
            return true;
        }
        ItemStack item = new ItemInHand(p).get();
        // An invalid item and an item with no souls both send messages[8].
        if (!AManager.isValid(item)) {
            Lang.sendMessage(p, messages[8]);
            return true;
        }
        int amount = SoulsAPI.getSoulsOnItem(item);
        if (amount <= 0) {
            Lang.sendMessage(p, messages[8]);
            return true;
        }
        // Clamps the request to what is available. For example, asking for 500 while the item
        // holds 120 sets souls to 120, and the gem is then made for 120.
        if (amount < souls) {
            souls = amount;
        }
        // The held item is replaced with the item useSouls returns before the gem is created. The
        // gem uses the clamped amount.
        p.setItemInHand(SoulsAPI.useSouls(item, souls));
        ItemStack gem = SoulGem.getGem(souls);
        AManager.giveItem(p, gem);
        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A single-char chunk is XORed with 0x4b before decode; longer ones pass through
        // unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, cycling the mask by index % 7. Index 12 gives 12 % 7 = 5 and
     * so uses 117. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
