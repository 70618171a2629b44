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
    private final HashMap<UUID, Long> lastUseMap = new HashMap<>();
    
    
    public ApplyCommand(String name) {
        super(name);
    
        this.description = lookupStrings[1];
        this.usageMessage = name + "";
        this.setAliases(YamlFile.CONFIG.getStringList(lookupStrings[2] + name+lookupStrings[3], Collections.singletonList(lookupStrings[0])));
    }
    
    private int hasCooldown(UUID uuid, long seconds) {
        long cooldown = seconds * 1000;
        Long lastUse = lastUseMap.get(uuid);
        if (lastUse == null || lastUse == 0) {
        } else {
            long timeNow = System.currentTimeMillis();
            long time = lastUse + cooldown;
    
            long remaining = time - timeNow;
            if (remaining > 0) {
                return (int) (remaining / 1000);
            }
        }
        lastUseMap.put(uuid, System.currentTimeMillis());
        return 0;
    }
    
    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        boolean mc = MCI.isFlagSet();
        
        if (sender instanceof Player) {
            UUID uuid = ((Player) sender).getUniqueId();
            long hasCd = hasCooldown(uuid, YamlFile.CONFIG.getInt(lookupStrings[11], 20));
            if (hasCd != 0) {
                Lang.sendMessage((Player) sender, lookupStrings[4], lookupStrings[10]+ AManager.formatNumber(hasCd));
                return true;
            }
            
            reapplyArmor((Player) sender);
            if (!mc) return true;
        }
        
        if (args.length == 0) {
            Lang.sendMessage(sender, lookupStrings[12]);
            return true;
        }
        if (args[0].equalsIgnoreCase("")) {
            Bukkit.getOnlinePlayers().forEach(this::reapplyArmor);
            Lang.sendMessage(sender, lookupStrings[6]);
            if (!mc) return true;
        }
        
        
        Player player = Bukkit.getPlayer(args[0]);
        if (player == null || !player.isOnline()) {
            Lang.sendMessage(sender, lookupStrings[7]);
            return true;
        }
        
        reapplyArmor(player);
        Lang.sendMessage(sender, lookupStrings[5], lookupStrings[8] + player.getName());
        return true;
    }

    private void reapplyArmor(Player p) {
        ArmorType.getArmorContents(p).forEach((type, item) -> {
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, item, item, type);
            SetEquipEvent.handle(p, item, type, new ArmorEquipEvent(p, ArmorEquipEvent.EquipMethod.DRAG, type, item, item));
        });
        Lang.sendMessage(p, lookupStrings[9]);
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String[] lookupStrings;
    // Decodes the encrypted string table in chunks, switching key and data source after the first pass
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0007';
        int offset = -1;
        outer:
        while (true) {
            int key = 107;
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
                        chunkLength = '\u0017';
                        offset = -1;
                        break;
                }
                key = 91;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }
}
