/*
 * Exempts players from whichever anti-cheat plugins are running and later lifts that exemption.
 * init probes each supported plugin once, sets a static flag for each one it finds, and registers
 * a listener for the plugins that report through events. exemptPlayer and unExemptPlayer then act
 * on those flags. Some plugins are called directly through their APIs. For the event-based ones, a
 * shared UUID list is updated, and the nested listeners consult it to cancel or ignore flags. A
 * static pause flag, also read by the nested hook class, decides how far the per-check loops run.
 */
package net.jalrobex.ae.enchanthandler.hooks.anticheat;

import de.jpx3.intave.access.check.event.IntaveViolationEvent;

import fr.neatmonster.nocheatplus.checks.CheckType;
import fr.neatmonster.nocheatplus.hooks.NCPExemptionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.asofold.bpl.cncp.CompatNoCheatPlus;
import me.asofold.bpl.cncp.hooks.Hook;
import me.asofold.bpl.cncp.hooks.generic.ClassExemptionHook;
import me.frep.vulcan.api.event.VulcanFlagEvent;
import me.frep.vulcan.api.event.VulcanSetbackEvent;
import me.konsolas.aac.api.AACAPI;
import me.konsolas.aac.api.AACExemption;
import me.korbsti.soaromaac.api.SoaromaFlagEvent;
import me.vagdedes.spartan.api.API;
import me.vagdedes.spartan.api.PlayerViolationEvent;
import me.vagdedes.spartan.system.Enums;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.YamlFile;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiCheatExemptions implements Listener {


    /**
     * These flags are written only by init, so before init runs, exemptPlayer and unExemptPlayer
     * do nothing beyond their null check.
     */
    private static boolean ncpEnabled = false,

    cncpHooked = false,

    spartanEnabled = false,

    vulcanEnabled = false,

    aac4Enabled = false,

    aacApiEnabled = false,

    intaveEnabled = false,

    soaromaEnabled = false;


    /**
     * This field is assigned only when the compat plugin is enabled. It is used only once
     * cncpHooked is true, which happens after registration succeeded.
     */
    private static CNCPBlockBreakExemption cncpExemption;
    /**
     * Entries are keyed by player UUID so that unExemptPlayer can pass back the same exemption
     * object that was added. Exempting the same player twice replaces the stored entry.
     */
    private static final Map<UUID, AACExemption> aacExemptions = new HashMap<>();

    /**
     * This is a list rather than a set. Each exemptPlayer call adds one entry and each
     * unExemptPlayer call removes one, so a player exempted twice stays exempted until removed
     * twice.
     */
    private static final List<UUID> exemptedPlayers = new ArrayList<>();

    private static boolean exemptionPaused = false; // to store if is allowed or not.

    private static final String[] strings;

    static {
        // Starts the class with exemption active, which means isExemptionActive returns true.
        setExemptionPaused(false);

        String[] decoded = new String[20];
        int[] table = {34, 97, 109, 94, 52, 68, 36};
        // The first call fills from index 0 and returns the next free slot. The second call
        // appends from that slot into the same array.
        int count = decode("", '!', 122, table, decoded, 0);
        decode("", '\u001d', 52, table, decoded, count);
        strings = decoded;
    }

    // Decodes length-prefixed XOR-encoded segments into out, starting at index; returns the next free index.
    private static int decode(String packed, char firstLength, int key, int[] table, String[] out, int index) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            // Each segment starts one character after the previous segment; that character holds
            // its length. The first length comes from the parameter.
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // The key is combined with a table entry that cycles every seven characters.
                chars[j] = (char) (chars[j] ^ (key ^ table[j % 7]));
            }
            out[index++] = new String(chars).intern();
            if ((position += length) < packed.length()) {
                length = packed.charAt(position);
            } else {
                return index;
            }
        }
    }

    public static void init(JavaPlugin plugin) {
        // The pause state is read before probing. It only decides whether the exemption counter is
        // bumped at the end.
        boolean current = isExemptionActive();

        if (Bukkit.getPluginManager().isPluginEnabled(strings[17])) {
            ncpEnabled = true;
            Core.getInstance().getLogger().info(strings[15]);
        }

        if (Bukkit.getPluginManager().isPluginEnabled(strings[11])) {
            try {
                // If construction or registration throws, the stack trace is printed, cncpHooked
                // stays false, and init carries on to the other plugins.
                cncpExemption = (CNCPBlockBreakExemption) CNCPBlockBreakExemption.class.getConstructor().newInstance();
                CompatNoCheatPlus.class.getMethod(strings[2], Hook.class).invoke(CompatNoCheatPlus.getInstance().getClass(), cncpExemption);
                // This is reached only when the reflective registration returned without throwing.
                cncpHooked = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (Bukkit.getPluginManager().isPluginEnabled(strings[12])) {
            spartanEnabled = true;

            Bukkit.getPluginManager().registerEvents(new SpartanViolationEvent(), plugin);
            Core.getInstance().getLogger().info(strings[0]);
        }

        if (Bukkit.getPluginManager().isPluginEnabled(strings[3])) {
            vulcanEnabled = true;

            Bukkit.getPluginManager().registerEvents(new VulcanViolationEvent(), plugin);
            Core.getInstance().getLogger().info(strings[6]);
        }

        if (Bukkit.getPluginManager().isPluginEnabled(strings[8])) {
            aac4Enabled = true;

            Bukkit.getPluginManager().registerEvents(new Aac4ViolationEvent(), plugin);
            Core.getInstance().getLogger().info(strings[18]);
        }

        // No listener is registered here, because exemptions go through the API loaded from the
        // services manager in exemptPlayer.
        if (Bukkit.getPluginManager().isPluginEnabled(strings[4])) {
            aacApiEnabled = true;

            Core.getInstance().getLogger().info(strings[19]);
        }

        if (Bukkit.getPluginManager().isPluginEnabled(strings[5])) {
            intaveEnabled = true;

            Bukkit.getPluginManager().registerEvents(new IntaveViolationEventListener(), plugin);
            Core.getInstance().getLogger().info(strings[1]);
        }

        if (Bukkit.getPluginManager().isPluginEnabled(strings[14])) {
            // A config value decides whether the listener is used. When it is false, the method
            // logs a severe message and returns early, so the counter increment below is skipped.
            if (new YamlFile(strings[13]).getBoolean(strings[7])) {
                soaromaEnabled = true;

                Bukkit.getPluginManager().registerEvents(new SoaromaViolationEventListener(), plugin);
                Core.getInstance().getLogger().info(strings[9]);
            } else {
                Core.getInstance().getLogger().severe(strings[16]);
                return;
            }
        }

        // AdvancedEffect's exemption counter goes up by one per init call, but only if exemption
        // was active when init started.
        if (!current) {
            AdvancedEffect.setExemptionCounter(AdvancedEffect.getExemptionCounter() + 1);
        }
    }


    public static void exemptPlayer(Player player) {
        // This is captured before the null check. It limits the per-type loop below.
        boolean current = isExemptionActive();
        if (player == null)
            return;

        if (ncpEnabled) {
            NCPExemptionManager.exemptPermanently(player);
        }

        if (cncpHooked) {
            cncpExemption.exempt(player);
        }

        if (spartanEnabled) {
            try {
                for (Enums.HackType value : Enums.HackType.values()) {
                    // Every hack type is cancelled for 20 (a unit set by that API). When exemption
                    // is paused, the loop stops after the first type. Any exception ends the loop
                    // silently.
                    API.cancelCheck(player, value, 20);
                    if (!current) break; // break if it's in stop state
                }
            } catch (Exception ignored) {
            }
        }

        // One list serves all of the event-based listeners, so a single add covers each of them.
        if (aac4Enabled || spartanEnabled || vulcanEnabled || intaveEnabled || soaromaEnabled) {
            exemptedPlayers.add(player.getUniqueId());
        }

        if (aacApiEnabled) {
            AACExemption exemption =
                    new AACExemption(strings[10]);
            // The service is looked up on every call rather than cached.
            AACAPI aacapi = Bukkit.getServicesManager().load(AACAPI.class);
            aacapi.addExemption(player, exemption);
            aacExemptions.put(player.getUniqueId(), exemption);
        }
    }

    public static void unExemptPlayer(Player player) {

        if (player == null)
            return;

        if (ncpEnabled) {
            NCPExemptionManager.unexempt(player);
        }

        if (cncpHooked) {
            cncpExemption.unExempt(player);
        }

        if (aac4Enabled || spartanEnabled || vulcanEnabled || intaveEnabled || soaromaEnabled) {
            // Because a UUID object is passed, this calls List.remove(Object), which removes only
            // the first matching entry.
            exemptedPlayers.remove(player.getUniqueId());
        }

        if (aacApiEnabled) {
            try {
                AACAPI aacapi = Bukkit.getServicesManager().load(AACAPI.class);
                // If no exemption was stored for this player, remove returns null, and that null
                // is passed on. Any exception from the call is ignored.
                aacapi.removeExemption(player, aacExemptions.remove(player.getUniqueId()));
            } catch (Exception ignored) {
            }
        }
    }


    public static void setExemptionPaused(boolean paused) {
        AntiCheatExemptions.exemptionPaused = paused;
    }

    public static boolean isExemptionPaused() {
        return exemptionPaused;
    }


    /**
     * Returns the inverse of the pause flag.
     */
    public static boolean isExemptionActive() {
        if (!isExemptionPaused()) {
            return true;
        } else return false;
    }


    /*
    VULCAN
     */

    private static class VulcanViolationEvent implements Listener {

        /**
         * With ignoreCancelled set, events already cancelled by another listener never reach this
         * handler. HIGH priority runs it after lower-priority listeners.
         */
        @EventHandler(priority = EventPriority.HIGH,
                ignoreCancelled = true)
        public void onVulcanSetbackEvent(VulcanSetbackEvent e) {
            if (exemptedPlayers.contains(e.getPlayer().getUniqueId()))
                e.setCancelled(true);
        }

        @EventHandler(priority = EventPriority.HIGH,
                ignoreCancelled = true)
        public void onVulcanFlagEvent(VulcanFlagEvent e) {
            if (exemptedPlayers.contains(e.getPlayer().getUniqueId()))
                e.setCancelled(true);
        }
    }


    /*
    AAC
     */

    private static class Aac4ViolationEvent implements Listener {

        @EventHandler(priority = EventPriority.HIGH,
                ignoreCancelled = true)
        public void onAacViolationEvent(me.konsolas.aac.api.PlayerViolationEvent e) {
            if (exemptedPlayers.contains(e.getPlayer().getUniqueId()))
                e.setCancelled(true);
        }

    }


    private static class SpartanViolationEvent implements Listener {

        @EventHandler(priority = EventPriority.HIGH,
                ignoreCancelled = true)
        public void onSpartanViolationEvent(PlayerViolationEvent e) {
            if (exemptedPlayers.contains(e.getPlayer().getUniqueId()))
                e.setCancelled(true);
        }
    }

    private static class IntaveViolationEventListener implements Listener {

        @EventHandler(priority = EventPriority.HIGH,
                ignoreCancelled = true)
        public void onVulcanFlagEvent(IntaveViolationEvent e) {
            // This event is not cancelled; instead an IGNORE reaction is suggested for players in
            // the shared list.
            if (exemptedPlayers.contains(e.player().getUniqueId())) {
                e.suggestReaction(IntaveViolationEvent.Reaction.IGNORE);
            }
        }
    }

    private static class SoaromaViolationEventListener implements Listener {

        @EventHandler(priority = EventPriority.HIGH,
                ignoreCancelled = true)
        public void onSoaromaFlagEvent(SoaromaFlagEvent e) {
            e.setDisabler(10);
        }
    }

    private static class CNCPBlockBreakExemption extends ClassExemptionHook {
        private static final String[] hookStrings;

        static {
            // Slots 0 and 1 serve as the hook name and version, and slot 2 is passed to the
            // superclass constructor.
            String[] decoded = new String[3];
            decode("", '\u001a', 35, new int[]{80, 8, 12, 106, 13, 53, 103}, decoded, 0);
            hookStrings = decoded;
        }

        public CNCPBlockBreakExemption() {
            super(hookStrings[2]);
        }

        @Override
        public String getHookName() {
            return hookStrings[0];
        }

        @Override
        public String getHookVersion() {
            return hookStrings[1];
        }

        /**
         * The exemption manager man comes from ClassExemptionHook. When exemption is paused, only
         * the first check type is exempted.
         */
        public void exempt(Player p) {
            boolean paused = isExemptionPaused();

            for (CheckType checkType : CheckType.values()) {
                man.addExemption(p, checkType);
                if (paused) break; // break as soon as it stops;
            }
        }

        /**
         * This mirrors exempt: when exemption is inactive, only the first check type's exemption
         * is removed. The pause flag is written only when AdvancedEffect's counter is zero.
         */
        public void unExempt(Player p) {
            boolean current = isExemptionActive();
            for (CheckType checkType : CheckType.values()) {
                man.removeExemption(p, checkType);
                if (!current) break;
            }

            if (AdvancedEffect.getExemptionCounter() == 0) {
                AntiCheatExemptions.setExemptionPaused(!current);
            }
        }
    }
}
