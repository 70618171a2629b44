/*
 * Reapplies the effects of worn armor for the calling player, for every online player, or for one
 * player named in the first argument. For a player sender, execute first enforces a per-player
 * cooldown through hasCooldown and lastUseMap. It then reapplies that player's armor and stops,
 * unless CommandReloader.getValue() returned null. With a null value it falls through to argument
 * handling. reapplyArmor passes each armor slot to EFFECT_STATIC.updateWornArmor and to
 * SetEquipEvent.handle, and the two steps run in that order. Messages, config keys and aliases are
 * taken by index from decodedStrings, which is filled once in the static initializer.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.enchanthandler.enchanttypes.EFFECT_STATIC;
import net.jalrobex.ae.features.sets.listeners.SetEquipEvent;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ArmorEquipEvent;
import net.jalrobex.ae.utils.ArmorType;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/***
 * Custom apply command class. Reapplies worn armor effects.
 */
public class ApplyCommand extends BukkitCommand {

    // Map to store the last use of the command for each player
    private final HashMap<UUID, Long> lastUseMap = new HashMap<>();


    public ApplyCommand(String commandName) {
        super(commandName);
        this.description = decodedStrings[8];

        this.usageMessage = "" + commandName;
        this.setAliases(YamlFile.CONFIG.getStringList(decodedStrings[12] + commandName + decodedStrings[10], Collections.singletonList(decodedStrings[11])));
    }

    /**
     * Returns the whole seconds still left, or 0 after recording the current time as the new last
     * use. With a 20-second cooldown and a last use 5,500 ms ago: finalTime = 20,000 − 5,500 =
     * 14,500, so it returns 14 and the stored time is left unchanged.
     */
    private int hasCooldown(UUID uuid, long seconds) {
        long milisecond = seconds * 1000;
        Long cooldownTime = (Long) this.lastUseMap.get(uuid);
        // A missing entry means the player has never used the command. A stored 0 is treated the
        // same way, so both start a fresh cooldown.
        if (cooldownTime != null && cooldownTime != 0) {
            long finalTime = cooldownTime + milisecond - System.currentTimeMillis();
            if (finalTime > 0) return (int) (finalTime / 1000);
        }
        this.lastUseMap.put(uuid, System.currentTimeMillis());
        return 0;
    }

    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String s, String[] strings) {

        String value = CommandReloader.getValue();

        if (commandSender instanceof Player) {
            Player player = (Player)commandSender;
            UUID uuid = player.getUniqueId();

            // The cooldown length in seconds comes from config and defaults to 20. The int result
            // widens to the long parameter.
            long onCooldown = this.hasCooldown(uuid,
                    YamlFile.CONFIG.getInt(decodedStrings[0], 20));
            if (onCooldown != 0) {
                // The remaining seconds are formatted by AManager.formatNumber and appended to a
                // prefix from the string table. The combined text goes to Lang as an extra
                // argument.
                Lang.sendMessage(player, decodedStrings[9], decodedStrings[2] + AManager.formatNumber(onCooldown));
                return true;
            }

            reapplyArmor(player);
            // Only a null value lets a player sender continue into the argument handling below.
            // The player's own armor has already been reapplied by that point.
            if (value != null) return true;
        }
        // This point is reached by a non-player sender, or by a player when the value is null.
        // With no argument, only the usage-style message is sent.
        if (strings.length == 0) {
            Lang.sendMessage(commandSender, decodedStrings[4]);
            return true;
        }

        // When the first argument matches this literal (case ignored), armor is reapplied for
        // every online player and the sender is told. Unless value is non-null, execution
        // continues to the single-player lookup below.
        if (strings[0].equalsIgnoreCase("")) {
            //reapply armor for all online players
            Bukkit.getOnlinePlayers().forEach(this::reapplyArmor);
            Lang.sendMessage(commandSender, decodedStrings[1]);
            if (value != null) return true;
        }
        // The lookup by name can return null. A player who is found but offline is rejected in the
        // same way.
        Player p = Bukkit.getPlayer(strings[0]);
        if (p == null || !p.isOnline()) {
            Lang.sendMessage(commandSender, decodedStrings[3]);
            return true;
        }
        reapplyArmor(p);
        // The confirmation text appends the target's name to a table prefix.
        Lang.sendMessage(commandSender, decodedStrings[6], decodedStrings[7] + p.getName());
        return true;
    }

    /**
     * The same ItemStack is passed as both the old and the new item, so each slot is processed as
     * if that piece were put on again. The synthetic ArmorEquipEvent uses EquipMethod.DRAG. Each
     * affected player also gets their own message. During the all-players branch, every online
     * player receives it.
     */
    private void reapplyArmor(Player player) {
        ArmorType.getArmorContents(player).forEach((armorType, itemStack) -> {
            EFFECT_STATIC.updateWornArmor(player, itemStack, itemStack, armorType);
            // call sets event
            SetEquipEvent.handle(player, itemStack, armorType, new ArmorEquipEvent(player,
                    ArmorEquipEvent.EquipMethod.DRAG, armorType, itemStack, itemStack));

        });
        Lang.sendMessage(player, decodedStrings[5]);

    }








    /**
     * Only a single-char input is altered: its char is XORed with 114. A zero-length input makes
     * the write to index 0 throw.
     */
    private static char[] toCharArray(String deobfuscation) {
        char[] dataArray = deobfuscation.toCharArray();
        if (dataArray.length < 2)
            dataArray[0] = (char)((int)dataArray[0] ^ 114);
        return dataArray;
    }

    // XORs every char with the key and a mask that repeats every seven chars
    private static String decode(int key, char[] chars) {
        // Each char is XORed with the fixed key and with a value chosen by index % 7. For example,
        // index 4 uses 113 and index 13 (13 % 7 = 6) falls to the default 114.
        int length = chars.length;
        int index = 0;
        int mask = key;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ mask ^ switch (index % 7) {
                case 0 -> 22;
                case 1 -> 50;
                case 2 -> 61;
                case 3 -> 6;
                case 4 -> 113;
                case 5 -> 119;
                default -> 114;
            });
            index++;
        }
        return new String(chars).intern();
    }

    /**
     * Thirteen slots, read by fixed position in the constructor, execute and reapplyArmor.
     */
    private static final String[] decodedStrings;
    // Splits the encoded data into length-prefixed chunks and decodes each one
    static {
        // The first source is read with key 23 and a first chunk length of 23. The char right
        // after each chunk sets the next chunk's length. When that source runs out, the second
        // source is read from its start with key 85, a first length of 7 and state 0. The array is
        // published once that source's end is reached. At most thirteen chunks fit in decoded.
        int count = 0;
        String[] decoded = new String[13];
        int index = -1;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 23;

        outer:
        while(true) {
            int key = 23;
            String chunk = encoded.substring(++index, index + chunkLength);
        int state = -1;

            while(true) {
                int previousState = state;
                String value = decode(key, toCharArray(chunk));
                switch (state) {
                    case 0 -> {
                        decoded[count++] = value;
                        if ((index = index + chunkLength) >= encodedLength) {
                            decodedStrings = decoded;
                            break outer;
                        }

                        chunkLength = encoded.charAt(index);
                    }
                    default -> {
                        decoded[count++] = value;
                        if ((index = index + chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }

                        encoded = "";
                        encodedLength = encoded.length();
                        chunkLength = 7;
                        index = -1;
                    }
                }
                key = 85;
                chunk = encoded.substring(++index, index + chunkLength);
                state = 0;
            }
        }
    }
}
