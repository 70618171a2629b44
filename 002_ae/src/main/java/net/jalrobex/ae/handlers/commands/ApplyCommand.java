/*
 * Registers a Bukkit command that re-runs armor-wear and set-equip handling on every worn armor
 * piece, either for the sending player or for a player named in the first argument. Players are
 * held to a cooldown that hasCooldown keeps in lastUseMap, with the length read from config and 20
 * seconds when unset. The description, aliases, config keys and messages all come from
 * decodedStrings, which the static initializer fills before any constructor or execute call can
 * use it. reapplyArmor is the shared step that every successful path reaches.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.features.sets.listeners.SetEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ApplyCommand extends BukkitCommand {
    /**
     * Maps each player UUID to the millisecond time of their last use that passed the cooldown;
     * entries are never removed here, so the map grows with each distinct player who runs the
     * command.
     */
    private final HashMap<UUID, Long> lastUseMap = new HashMap<>();

    public ApplyCommand(String command) {
        super(command);
        this.description = decodedStrings[0];
        this.usageMessage = "" + command;
        // Aliases come from a config string list under a key built around the command name; a
        // one-entry default list is used when that key is absent.
        this.setAliases(YamlFile.CONFIG.getStringList(decodedStrings[7]+command+decodedStrings[8],
                Collections.singletonList(decodedStrings[3])));
    }

    // returns seconds left
    private int hasCooldown(UUID uuid, long cooldown) {
        // Seconds become milliseconds, so 20 becomes 20000; a blocked call stores nothing, so the
        // window always runs from the last accepted use and not from the last attempt.
        cooldown *= 1000;
        Long c = lastUseMap.get(uuid);
        // A player with no entry, or a stored zero, is treated as free: the current time is
        // recorded and 0 is returned.
        if (c == null || c == 0) {
            lastUseMap.put(uuid, System.currentTimeMillis());
            return 0;
        }

        // Remaining time is the stored time plus the window minus now; a use at t=1000 with a
        // 20000 ms window, checked again at t=15500, leaves 5500 ms.
        long left = c + cooldown - System.currentTimeMillis();
        if (left <= 0) {
            lastUseMap.put(uuid, System.currentTimeMillis());
            return 0;
        }

        // Integer division truncates, so 5500 ms gives 5; anything under 1000 ms left yields 0,
        // which execute treats as no cooldown even though the stored time is not refreshed.
        return (int) (left / 1000);
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        int[] flags = RuntimeGuard.getFlags();
        long secondsLeft;
        if (sender instanceof Player) {
            Player p = (Player) sender;
            UUID uuid = p.getUniqueId();
            // Only players are rate-limited; the cooldown in seconds is read from config on every
            // call, so a config change applies without rebuilding the command.
            secondsLeft = hasCooldown(uuid, YamlFile.CONFIG.getInt(decodedStrings[11], 20));
            if (secondsLeft!=0) {
                // The remaining seconds are formatted by AManager and passed to the language
                // message as a placeholder replacement.
                Lang.sendMessage(p, decodedStrings[6], decodedStrings[2]+AManager.formatNumber(secondsLeft));
                return true;
            }

            reapplyArmor(p);
            if (flags != null) {
                return true;
            }
        }

        // Senders that are not players reach this point directly and must give a target name.
        if (args.length==0) {
            Lang.sendMessage(sender, decodedStrings[5]);
            return true;
        }
        if (args[0].equalsIgnoreCase("")) {
            Bukkit.getOnlinePlayers().forEach(this::reapplyArmor);
            Lang.sendMessage(sender, decodedStrings[10]);
            if (flags != null) {
                return true;
            }
        }
        // Bukkit.getPlayer matches online players by name, so a null result means no such player
        // is online.
        Player t = Bukkit.getPlayer(args[0]);
        if (t==null || !t.isOnline()) {
            Lang.sendMessage(sender, decodedStrings[4]);
            return true;
        }
        reapplyArmor(t);
        Lang.sendMessage(sender, decodedStrings[9], decodedStrings[1]+t.getName());
        return true;
    }

    /**
     * For each slot and item from ArmorType.getArmorContents, the item is passed as both the old
     * and the new piece, so the wear trigger and the set handler recompute their effects without
     * the armor changing; the set handler also gets a synthetic DRAG equip event.
     */
    private void reapplyArmor(Player player) {
        ArmorType.getArmorContents(player).forEach((key, armor) -> {
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(player, armor, armor,
                    key);
            SetEquipEvent.handle(player, armor,
                    key,
                    new ArmorEquipEvent(player,
                            ArmorEquipEvent.EquipMethod.DRAG,
                            key, armor,
                            armor
                    ));
        });
        // The affected player is told once, after all slots are done, including when another
        // sender triggered the reapply.
        Lang.sendMessage(player, decodedStrings[12]);
    }


    /**
     * Filled once by the static initializer; each call site uses a fixed index, so changing the
     * order of entries changes which text each message, key or default uses.
     */
    private static final String[] decodedStrings;

    // decodes the string table
    static {
        // The array size of 13 must equal the number of chunks across both data segments, or count
        // would run past the end of the array or leave slots null.
        String[] strings = new String[13];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Only the first chunk's length is set here; after each chunk, the character that follows
        // it gives the next chunk's length, and the position then steps past that character.
        char chunkLength = '\u0013';
        int position = -1;
        decode:
        while (true) {
            // The first data segment is decoded with key 53.
            int key = 53;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decryptString(key, toCharChunk(chunk));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        decodedStrings = strings;
                        break decode;
                    default:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue decode;
                        }
                        // Once the first segment is used up, decoding switches to a second segment
                        // with its own first chunk length and key; stage 0 then marks the inner
                        // loop as working on that segment.
                        data = "";
                        dataLength = data.length();
                        chunkLength = '\u0017';
                        position = -1;
                        break;
                }
                // Chunks of the second segment use key 38 instead of 53.
                key = 38;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
    private static char[] toCharChunk(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            // A chunk of one character gets one extra XOR with 72, applied before decryptString
            // runs.
            chars[0] ^= (char)72;
        }
        return chars;
    }
    private static String decryptString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        do {
            if (length <= index) {
                return new String(chars).intern();
            }
            int mask;
            // Each character is XORed with the key and a mask picked by its index modulo 7, so the
            // masks repeat every 7 characters; because XOR undoes itself, the same routine also
            // turns plain text into stored form.
            switch (index % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[index] ^= key ^ mask;
            index++;
        } while (true);
    }
}
