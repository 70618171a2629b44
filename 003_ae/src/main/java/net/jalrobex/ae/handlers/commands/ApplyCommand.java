/*
 * Replays the worn-armor effects for a player. For each armor slot, it reruns the wear trigger and
 * the set-equip handling as if the same item had just been dragged into place, then messages that
 * player. A player who runs the command is rate-limited per UUID, using a cooldown in seconds from
 * config (default 20), and their own armor is processed first. Other senders, and players when the
 * cached flags are null, fall through to argument handling. That handling reports usage when there
 * are no arguments, can process every online player, or targets one named online player. Texts and
 * config keys come from the static string table.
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
    
    public ApplyCommand(String command) {
        super(command);
        this.description = strings[2];
        this.usageMessage = "" + command;
        this.setAliases(YamlFile.CONFIG.getStringList(strings[7] + command + strings[11], Collections.singletonList(strings[8])));
    }
    
    /**
     * Holds one timestamp per player UUID for this command instance. Entries are only written by
     * hasCooldown.
     */
    private final HashMap<UUID, Long> lastUseMap = new HashMap<>();
    
    /**
     * Returns the whole seconds left, truncated. With cooldown 20, a last use 5,500 ms ago gives
     * 20,000 − 5,500 = 14,500 ms, so it returns 14. The current time is recorded only when no
     * cooldown is running, so repeated attempts during a cooldown do not extend it.
     */
    private int hasCooldown(UUID uuid, long cooldown) {
        cooldown = cooldown * 1000L;
        Long lastUse = this.lastUseMap.get(uuid);
        if (lastUse != null && lastUse != 0) {
            long timeLeft = (lastUse + cooldown) - System.currentTimeMillis();
            if (timeLeft > 0)
                return (int)(timeLeft / 1000);
        }
        this.lastUseMap.put(uuid, System.currentTimeMillis());
        return 0;
    }
    
    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        // Read once per call. When this is non-null, a player sender stops right after their own
        // armor is reapplied, and the all-players branch stops after its message. When it is null,
        // execution continues into the following argument checks.
        int[] flags = IntArrayCache.getFlags();
        if (sender instanceof Player) {
            Player p = (Player)sender;
            UUID uuid = p.getUniqueId();
            // A nonzero result means the player is still cooling down. The remaining seconds are
            // formatted into the message, and no armor is touched.
            long cooldown = this.hasCooldown(uuid, YamlFile.CONFIG.getInt(strings[5], 20));
            if (cooldown != 0) {
                Lang.sendMessage(p, strings[12], strings[6] + AManager.formatNumber(cooldown));
                return true;
            }
            reapplyArmor(p);
            if (flags != null) {
                return true;
            }
        }
        if (args.length == 0) {
            Lang.sendMessage(sender, strings[1]);
            return true;
        }
        // When the first argument passes this check, every online player's armor is reapplied.
        // Each of those players also receives the reapplied message.
        if (args[0].equalsIgnoreCase("")) {
            Bukkit.getOnlinePlayers().forEach(p -> reapplyArmor(p));
            Lang.sendMessage(sender, strings[0]);
            if (flags != null) {
                return true;
            }
        }
        // Bukkit.getPlayer can return null for an unknown name, so both null and offline are
        // answered with the same not-found message.
        Player p = Bukkit.getPlayer(args[0]);
        if (p == null || !p.isOnline()) {
            Lang.sendMessage(sender, strings[4]);
            return true;
        }
        reapplyArmor(p);
        Lang.sendMessage(sender, strings[10], strings[3] + p.getName());
    
        return true;
    }
    
    
    /**
     * The same item is passed as both old and new, so the trigger and set handler see an equip
     * that changes nothing. DRAG is given as the equip method. The confirmation goes to the player
     * whose armor was processed, whoever ran the command.
     */
    private void reapplyArmor(Player p) {
        ArmorType.getArmorContents(p).forEach((type, itemStack) -> {
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, itemStack, itemStack, type);
            SetEquipEvent.handle(p, itemStack, type, new ArmorEquipEvent(p, ArmorEquipEvent.EquipMethod.DRAG, type, itemStack, itemStack));
        });
        
        Lang.sendMessage(p, strings[9]);
        return;
    }
    
    
    
    private final static String[] strings;
    
    // Decodes the packed string table: chunks are length-prefixed and decoded with a per-part key
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = ' ';
        int index = -1;
        outer:
        while (true) {
            // Same two-source layout as the other commands. Chunks of the first source use key
            // 108, and chunks of the second source use key 101. The initial length is a space char
            // (32), and exactly 13 entries must be produced to fit the array.
            int key = 108;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < dataLength) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < dataLength) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\b';
                        index = -1;
                        break;
                }
                key = 101;
                index++;
                chunk = data.substring(index, index + chunkLength);
                stage = 0;
            }
        }
        
        strings = decoded;
    }
    
    private static char[] prepareChars(String s) {
        char[] tempCharArray = s.toCharArray();
        
        int len = tempCharArray.length;
        // Single-char chunks are XORed with 0x69 first.
        if (len < 2) tempCharArray[0] ^= 0x69;
        return tempCharArray;
    }
    
    private static String decodeString(int grn0, char[] tempCharArray) {
        int len = tempCharArray.length;
        int grn = grn0;
        for (int idx = 0; len > idx; idx++)
            tempCharArray[idx] = (char) (tempCharArray[idx] ^ grn ^ (idx % 7 == 0 ? 0x8 : idx % 7 == 1 ? 0x65 : idx % 7 == 2 ? 0x75 : idx % 7 == 3 ? 0x2c : idx % 7 == 4 ? 0x4b : idx % 7 == 5 ? 0x67 : 0x69));
        return new String(tempCharArray).intern();
    }
}
