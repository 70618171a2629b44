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

public class WithdrawSouls extends BukkitCommand {

    private final boolean isEnabled = true;

    public WithdrawSouls(String name) {
        super(name);
        this.description = decryptedStrings[6];
        this.usageMessage = "" + name;
        this.setAliases(YamlFile.CONFIG.getStringList(decryptedStrings[9] + name + decryptedStrings[2], Collections.singletonList(decryptedStrings[0])));
    }

    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String s, String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage("In-game only.");
            return true;
        }
        Player p = ((Player) commandSender);
        if (args.length == 0) {
            Lang.sendMessage(p, decryptedStrings[8]);
            return true;
        } else if (!MathUtils.isInteger(args[0])) {
            Lang.sendMessage(commandSender, decryptedStrings[4], decryptedStrings[1] + args[0]);
            return true;
        }
        int desireSouls = Integer.parseInt(args[0].replaceAll(decryptedStrings[7], ""));
        if (desireSouls <= 0) {
            Lang.sendMessage(p, decryptedStrings[3]);
            return true;
        }
        ItemStack itemInHand = new ItemInHand(p).get();
        if (!AManager.isValid(itemInHand)) {
            Lang.sendMessage(p, decryptedStrings[5]);
            return true;
        }
        int souls = SoulsAPI.getSoulsOnItem(itemInHand);
        if (souls <= 0) {
            Lang.sendMessage(p, decryptedStrings[5]);
            return true;
        }
        desireSouls = (int) Math.min(desireSouls, souls);
        ItemStack newItem = SoulsAPI.useSouls(itemInHand, desireSouls);
        p.setItemInHand(newItem);

        ItemStack soulGem = SoulGem.getGem(desireSouls);
        AManager.giveItem(p, soulGem);
        return true;
    }

    // A single-character chunk gets an extra XOR before decoding
    private static char[] toCharArrayXor(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 12);
        }

        return chars;
    }

    // XORs every character with the seed and a position-dependent key
    private static String decodeString(int seed, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            chars[position] ^= seed ^ switch (position % 7) {
                case 0 -> 106;
                case 1 -> 115;
                case 2 -> 40;
                case 3 -> 11;
                case 4 -> 31;
                case 5 -> 60;
                default -> 12;
            };
        }

        return new String(chars).intern();
    }

    private static final String[] decryptedStrings;
    static {
        String[] strings = new String[10];
        int index = 0;
        String encryptedString = "";
        int divisor = "".length();
        char length = '\u0006';
        int arrayIndex = -1;

        outer:
        while (true) {
            int seed = 91;
            ++arrayIndex;
            String chunk = encryptedString.substring(arrayIndex, arrayIndex + length);
            int check = -1;

            while (true) {
                String decrypted = decodeString(seed, toCharArrayXor(chunk));
                switch (check) {
                    case 0:
                        strings[index++] = decrypted;
                        arrayIndex += length;
                        if (arrayIndex < divisor) {
                            length = encryptedString.charAt(arrayIndex);
                            break;
                        }

                        decryptedStrings = strings;
                        break outer;
                    default:
                        strings[index++] = decrypted;
                        arrayIndex += length;
                        if (arrayIndex < divisor) {
                            length = encryptedString.charAt(arrayIndex);
                            continue outer;
                        }

                        encryptedString = "";
                        divisor = "".length();
                        length = '$';
                        arrayIndex = -1;
                        break;
                }
                seed = 72;
                ++arrayIndex;
                chunk = encryptedString.substring(arrayIndex, arrayIndex + length);
                check = 0;
            }
        }
    }
}
