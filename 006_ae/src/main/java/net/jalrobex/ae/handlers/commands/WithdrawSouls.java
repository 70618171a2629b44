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

    private static final String[] STRINGS;

    // Builds the string table from two encoded data blocks.
    static {
        String[] decoded = new String[10];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        outer:
        while (true) {
            int key = 17;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 88;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public WithdrawSouls(String s) {
        super(s);
        description = STRINGS[9];
        usageMessage = "" + s;
        setAliases(YamlFile.CONFIG.getStringList(STRINGS[5] + s + STRINGS[1], Collections.singletonList(STRINGS[0])));
    }

    @Override
    public boolean execute(@NotNull CommandSender c, @NotNull String s, String[] splitArgs) {
        if (!(c instanceof Player)) {
            c.sendMessage("In-game only.");
            return true;
        }
        final Player player = (Player) c;
        if  (splitArgs.length == 0) {
			Lang.sendMessage(player, STRINGS[2]);
          return true;
        }
        if  (!(MathUtils.isInteger(splitArgs[0]))) {
			Lang.sendMessage(c, STRINGS[6], STRINGS[7] + splitArgs[0]);
          return true;
        }
        int amount = Integer.parseInt(splitArgs[0].replaceAll(STRINGS[8], ""));
        if  (amount <= 0) {
			Lang.sendMessage(player, STRINGS[4]);
          return true;
        }
        ItemStack item = new ItemInHand(player).get();
        if  (!AManager.isValid(item)) {
			Lang.sendMessage(player, STRINGS[3]);
          return true;
        }
        int currentSouls;
        if  ((currentSouls = SoulsAPI.getSoulsOnItem(item)) <= 0) {
			Lang.sendMessage(player, STRINGS[3]);
          return true;
        }
        if  (currentSouls < amount) amount = currentSouls;
        player.setItemInHand(SoulsAPI.useSouls(item, amount));
        ItemStack gem = SoulGem.getGem(amount);
        AManager.giveItem(player, gem);
        return true;
    }

    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
