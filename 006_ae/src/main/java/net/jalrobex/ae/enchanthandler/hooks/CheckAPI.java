/*
 * Answers whether a player may break or build at a location, or act there under protection plugins
 * such as WorldGuard, GriefPrevention, BlockLocker and Towny. init must run first: it detects the
 * WorldGuard generation and decides whether checks run in "trench optimization" mode. In that mode
 * canBreak and canBuild fire synthetic Bukkit break or place events and read back cancellation
 * from every listening plugin. Otherwise they fall through to checkWorldGuard. Plugin names,
 * metadata keys and log text come from a string table built once in the static initializer and
 * read through string(int).
 */
package net.jalrobex.ae.enchanthandler.hooks;

import com.bgsoftware.wildstacker.api.WildStacker;
import com.bgsoftware.wildtools.api.WildTools;
import com.palmergames.bukkit.towny.TownyAPI;
import com.palmergames.bukkit.towny.object.TownyPermission;
import com.palmergames.bukkit.towny.utils.PlayerCacheUtil;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.mrCookieSlime.Slimefun.api.BlockStorage;
import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.DataStore;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.ulrich.clans.interfaces.UClans;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.enchanthandler.hooks.events.FakeAdvancedBlockBreakEvent;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.coreprotect.CoreProtectAPI;

import nl.rutgerkok.blocklocker.BlockLockerAPIv2;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class CheckAPI {
    /**
     * When true, canBreak and canBuild ask all plugins through a fired event instead of querying
     * WorldGuard directly; set from config in init or by detecting certain installed plugins.
     */
    public static boolean trenchOptimization;
    /**
     * True only on a pre-new Minecraft server whose WorldGuard version number, with non-digits
     * stripped, is below 700; selects the reflective code path in checkWorldGuard.
     */
    private static boolean isOldWorldGuard;
    public static WorldGuardPlugin worldGuardPlugin;
    public static WildStacker wildStackerAPI;
    public static WildTools wildToolsAPI;
    public static GriefPrevention griefPreventionAPI;
    public static UClans uClans;
    public static CoreProtectAPI coreProtectAPI;
    public static TownyAPI townyAPI;
    public static void init() {
        // Check contains worldguard
        if (worldGuardPlugin == null && CheckEnabled.isWorldGuard) {
            String worldguardVersion = Bukkit.getPluginManager().getPlugin(string(0)).getDescription().getVersion();
            if (worldguardVersion.contains("")) worldguardVersion = worldguardVersion.split("")[0];
            // The version string is stripped of characters matched by the stored pattern before
            // parsing, so a version that still has no digits left would throw
            // NumberFormatException here.
            isOldWorldGuard = !MinecraftVersion.isNew() && Integer.parseInt(worldguardVersion.replaceAll(string(5),"")) < 700;
            // The newer API exposes a singleton, while older releases are fetched as a plain
            // plugin instance and cast.
            if(!isOldWorldGuard) worldGuardPlugin = WorldGuardPlugin.inst();
            else worldGuardPlugin = (WorldGuardPlugin) Bukkit.getPluginManager().getPlugin(string(0));
        }
        trenchOptimization = Values.m_trenchOptimizationAuto;
        List<String> listedTrenchPlugins = Arrays.asList(string(8), string(12), string(6), string(10), string(16), string(7), string(3), string(2));

        // Auto-detection only runs when the config did not already force the mode on; any plugin
        // whose lowercased name contains one of the listed fragments enables it.
        if (!trenchOptimization) {
            for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
                String pluginName = plugin.getName().toLowerCase(Locale.ROOT);
                for (String listedTrenchPlugin : listedTrenchPlugins) {
                    if (pluginName.contains(listedTrenchPlugin)) {
                        trenchOptimization = true;
                        break;
                    }
                }
            }
        }

        if(AdvancedEffect.getMarker() != null) {
            // The shared counter in CheckEnabled is bumped once per init call while a marker is
            // present.
            CheckEnabled.setCounter(CheckEnabled.getCounter() + 1);
        }
    }

    public static boolean canBreak(Player p, Location l) {
        if(l == null) return false;
        // Blocks carrying this metadata key are refused outright, before any plugin is consulted.
        if (l.getBlock().hasMetadata(string(4))) return false;

        if (trenchOptimization) {
            Block block = l.getBlock();
            // The block is tagged for the duration of the event so listeners can recognise the
            // synthetic break, and the player gets a millisecond timestamp of the check.
            block.setMetadata(string(14), new FixedMetadataValue(Core.getInstance(), true));
            p.setMetadata(string(15), new FixedMetadataValue(Core.getInstance(), System.currentTimeMillis()));
            BlockBreakEvent breakEvent = new FakeAdvancedBlockBreakEvent(block, p);
            if(CheckEnabled.isSlimefun) {
                // Blocks tracked by Slimefun storage are refused before the event is fired.
                if(BlockStorage.check(block) != null) return false;
            }
            Bukkit.getPluginManager().callEvent(breakEvent);
            boolean cancelled = breakEvent.isCancelled();

            // The tag is removed only if still present, since a listener may already have cleared
            // it.
            if (block.hasMetadata(string(14)))
                block.removeMetadata(string(14), Core.getInstance());
            return !cancelled;
        } else {
            return checkWorldGuard(p, l);
        }
    }

    public static boolean canBuild(Player p, Location l) {
        if(l == null) return false;
        if (trenchOptimization) {
            Block block = l.getBlock();
            block.setMetadata(string(1), new FixedMetadataValue(Core.getInstance(), true));
            p.setMetadata(string(15), new FixedMetadataValue(Core.getInstance(), System.currentTimeMillis()));
            // The synthetic place event uses the block's current state, the block below as the
            // placed-against block and the player's held item, with canBuild set to true so only
            // listeners decide.
            BlockPlaceEvent breakEvent = new BlockPlaceEvent(block, block.getState(), block.getRelative(BlockFace.DOWN), p.getItemInHand(), p, true);
            Bukkit.getPluginManager().callEvent(breakEvent);
            boolean cancelled = breakEvent.isCancelled();

            if (block.hasMetadata(string(1)))
                block.removeMetadata(string(1), Core.getInstance());

            return !cancelled;
        } else {
            return checkWorldGuard(p, l);
        }
    }


    public static boolean checkWorldGuard(Player p, Location l) {
        // With no WorldGuard detected, building is allowed everywhere.
        if (worldGuardPlugin != null || CheckEnabled.isWorldGuard) {
            try {
                if (isOldWorldGuard) {
                    // Older WorldGuard is called reflectively by method name with Player and
                    // Location parameter types, avoiding compile-time dependence on the old API.
                    Method canBuild = worldGuardPlugin.getClass().getMethod(string(11), Player.class, l.getBlock().getLocation().getClass());
                    boolean b = (boolean) canBuild.invoke(worldGuardPlugin, p, l);
                    return b;
                } else {
                    // Operators bypass region checks entirely on the new API path.
                    if(p.isOp()) return true;
                    try {
                        // Access is granted if either the BUILD or the BLOCK_PLACE flag resolves
                        // to allow for the player at that location.
                        return (WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery().testState(BukkitAdapter.adapt(l),
                                WorldGuardPlugin.inst().wrapPlayer(p),
                                Flags.BUILD) ||
                                WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery().testState(BukkitAdapter.adapt(l),
                                        WorldGuardPlugin.inst().wrapPlayer(p),
                                        Flags.BLOCK_PLACE));
                    } catch (Exception e) {
                        // Query failures are logged with the installed WorldGuard version and
                        // treated as denial.
                        Core.getInstance().getLogger().severe(string(13) +
                                Bukkit.getPluginManager().getPlugin(string(0)).getDescription().getVersion() + string(9));
                        e.printStackTrace();
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else return true;
    }

    public static boolean checkNewWg(Player p, Location l, StateFlag flag) {
        // The flag query needs the newer API, so old installs always deny here.
        if (isOldWorldGuard) return false;

        try {
            if(p.isOp()) return true;
            return (WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery().testState(BukkitAdapter.adapt(l),
                    WorldGuardPlugin.inst().wrapPlayer(p),
                    flag));

        } catch (Exception e) {
            Core.getInstance().getLogger().severe(string(13) +
                    Bukkit.getPluginManager().getPlugin(string(0)).getDescription().getVersion() + string(9));
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isOldWorldGuard() {
        return isOldWorldGuard;
    }

    public static boolean checkBlockLocker(Player p, Block b) {
        // Without BlockLocker, no lock can apply, so access is allowed.
        if(!CheckEnabled.isBlockLocker) return true;
        return BlockLockerAPIv2.isAllowed(p, b, false);
    }

    public static boolean getClaim(Location l) {
        DataStore dataStore;
        try {
            // A NullPointerException here means GriefPrevention has no live instance; that, or a
            // missing data store, counts as no claim.
            dataStore = GriefPrevention.instance.dataStore;
        } catch (NullPointerException e) {
            return false;
        }
        if (dataStore == null) return false;
        // Returns true when any claim covers the location, regardless of who owns it.
        Claim claim = dataStore.getClaimAt(l, false, null);
        return claim != null;
    }

    public static boolean hasPermission(Player player, Block block) {
        // Delegates to Towny's cached BUILD permission for the block's material at its location.
        return PlayerCacheUtil.getCachePermission(
                player, block.getLocation(), block.getType(),
                TownyPermission.ActionType.BUILD);
    }





    private static final String[] STRINGS;

    // Decodes the string table: two data blocks of length-prefixed parts, each XOR-decoded with its own base key
    static {
        // Seventeen slots are filled in order: first by the first data block, then continued by
        // the second.
        String[] s = new String[17];
        int i = 0;

        String data = "";
        int alen = "".length();
        char key = 10;
        int position = -1;

        while (true) {
            // Each part starts one character after the current position; the character following a
            // part holds the length of the next part, and reading stops once the position reaches
            // the data length.
            String part = data.substring(++position, position + key);
            s[i++] = decrypt(5, prepareChars(part));

            position = position + key;
            if (position >= alen) break;
            key = data.charAt(position);
        }

        data = "";
        alen = "".length();
        key = 23;
        position = -1;

        while (true) {
            String part = data.substring(++position, position + key);
            // Parts of the second block use base key 50 instead of 5.
            s[i++] = decrypt(50, prepareChars(part));

            position = position + key;
            if (position >= alen) break;
            key = data.charAt(position);
        }

        STRINGS = s;
    }

    private static char[] prepareChars(String str) {

        char[] chars = str.toCharArray();

        // A one-character part gets an extra XOR with 0x13 before the per-index decoding.
        if (chars.length < 2) chars[0] ^= 0x13;

        return chars;
    }

    private static String decrypt(int randomInt, char[] chars) {
        for (int i = 0; i < chars.length; i++) {

            int key = randomInt;

            // The key cycles every seven characters, so index 7 reuses index 0's constant; for
            // base 5 at index 0 the key is 5 ^ 94 = 91.
            switch (i % 7) {
                case 0:  key ^= 94; break;
                case 2:  key ^= 96; break;
                case 3:  key ^= 54; break;
                case 4:  key ^= 61; break;
                case 5:  key ^= 118; break;
                case 1:  key ^= 78; break;
                default: key ^= 19; break;
            }

            chars[i] ^= key;
        }

        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Valid indexes are 0 to 16; anything else throws ArrayIndexOutOfBoundsException.
     */
    private static String string(int key) { return STRINGS[key];}
}
