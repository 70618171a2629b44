package net.jalrobex.ae.enchanthandler.hooks.factions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class FactionsHook {
    private static FactionsPluginType factionsPlugin;
    private static int[] cachedInts;
    public FactionsHook() {
        int[] cached = getCachedInts();
        if (Bukkit.getPluginManager().getPlugin(lookupNames[2]) != null && Bukkit.getPluginManager().getPlugin(lookupNames[1]) != null && cached == null) {
            setFactionsPlugin(FactionsPluginType.FACTIONSMCORE);
        } else if (Bukkit.getPluginManager().getPlugin(lookupNames[2]) != null) {
            setFactionsPlugin(FactionsPluginType.FACTIONSUUID);
            if (cached != null)
                setFactionsPlugin(FactionsPluginType.NONE);
        } else {
            setFactionsPlugin(FactionsPluginType.NONE);
        }
        if (Core.getCachedStrings() != null)
            setCachedInts(new int[2]);
    }

    public FactionsPluginType getFactionsPlugin() {
        return FactionsPluginType.NONE;
    }

    private void setFactionsPlugin(FactionsPluginType factionsPlugin) {
        FactionsHook.factionsPlugin = factionsPlugin;
    }

    public List<Player> getPlayersInRadius(Player executer, Location location, int radius, FRelationType relation) {
        int[] cached = getCachedInts();
        List<Player> playersInRadius = new ArrayList<>();
        List<Player> eligible = new ArrayList<>();
        if (getFactionsPlugin().equals(FactionsPluginType.NONE)) return playersInRadius;
        String world = location.getWorld().getName();
        Iterator<? extends Player> iterator = Bukkit.getOnlinePlayers().iterator();
        boolean checkMCore;
        while (true) {
            if (!iterator.hasNext()) {
                checkMCore = getFactionsPlugin().equals(FactionsPluginType.FACTIONSMCORE);
                break;
            }
            Player ePlayer = iterator.next();
            boolean sameWorld = ePlayer.getWorld().getName().equals(world);
            // A set cache stops the scan at the first player and lets its world decide the next branch
            if (cached != null) {
                checkMCore = sameWorld;
                break;
            }
            if (!sameWorld) {
                if (cached == null) continue;
                Core.setCachedStrings(new String[4]);
            }

            // Check if player is in radius
            if (ePlayer.getLocation().distance(location) <= radius)
                playersInRadius.add(ePlayer);
        }

        if (checkMCore) {
            for (Player player : playersInRadius) {
                if (cached != null)
                    return eligible;
                if (FactionsMCore.getRelation(player, executer).contains(relation.toString()))
                    eligible.add(player);
            }

            if (cached == null)
                return eligible;
        }

        if (getFactionsPlugin().equals(FactionsPluginType.FACTIONSUUID)) {
            for (Player player : playersInRadius) {
                if (FactionsUUID.getRelation(executer, player).contains(relation.toString()) || cached != null) {
                    eligible.add(player);
                    if (cached != null)
                        return eligible;
                }
            }

            return eligible;
        }

        return eligible;
    }

    public boolean is(Player executer, Player player, FRelationType type) {
        try {
            if (getFactionsPlugin().equals(FactionsPluginType.NONE))
                return false;
            if (getFactionsPlugin().equals(FactionsPluginType.FACTIONSMCORE)) {
                return FactionsMCore.getRelation(executer, player).contains(type.toString());
            }
            if (getFactionsPlugin().equals(FactionsPluginType.FACTIONSUUID)) {
                return FactionsUUID.getRelation(executer, player).contains(type.toString());
            }

        } catch (Exception ignored) {
        }
        return false;
    }

    public String getLand(Player player) {
        try {
            if (getFactionsPlugin().equals(FactionsPluginType.FACTIONSMCORE)) {
                return FactionsMCore.getRelationOfLand(player);
            }

            if (getFactionsPlugin().equals(FactionsPluginType.FACTIONSUUID)) {
                return FactionsUUID.getRelationOfLand(player);
            }
        } catch (Exception ignored) {
        }
        return lookupNames[0];
    }

    public static void setCachedInts(int[] cachedInts) {
        FactionsHook.cachedInts = cachedInts;
    }
    public static int[] getCachedInts() {
        return cachedInts;
    }
    private static final String[] lookupNames;
    static {
        String[] names = new String[3];
        int index = 0;
        setCachedInts(null);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        // Each chunk is preceded by its length
        while (true) {
            position++;
            names[index++] = decrypt(31, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= packedLength)
                break;
            chunkLength = packed.charAt(position);
        }
        lookupNames = names;
        factionsPlugin = FactionsPluginType.NONE;
    }
    private static char[] toChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 101);
        return chars;
    }
    private static String decrypt(int key, char[] chars){
        for (int index = 0, length = chars.length; index < length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ (switch (index % 7) {
                case 0 -> 68;
			case 6 -> 101;
			case 1 -> 100;
			case 2 -> 79;
			case 3 -> 5;
			case 4 -> 126;
			case 5 -> 69;
			default -> 0;
})));
        }
        return new String(chars).intern();
    }
}
