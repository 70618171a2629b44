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
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiCheatExemptions implements Listener {
    private static boolean nocheatplus;
    private static boolean compatnocheatplus;

    private static boolean spartan;

    private static boolean vulcan;

    private static boolean aac;

    private static boolean aac5;

    private static boolean intave;

    private static boolean soaromasac;

    private static CNCPBlockBreakExemption cncpe;

    private static final Map<UUID, AACExemption> aac5Exemptions;
    private static final List<UUID> generalExemptions;

    private static AdvancedEffect[] effects;

    private static final String[] decodedStrings;

    public static void init(JavaPlugin javaPlugin) {
        AdvancedEffect[] advancedEffectsArray = AntiCheatExemptions.getEffects();
        if (Bukkit.getPluginManager().isPluginEnabled(decodedStrings[14])) {
            nocheatplus = true;
            Core.getInstance().getLogger().info(decodedStrings[5]);
        }
        if (Bukkit.getPluginManager().isPluginEnabled(decodedStrings[11])) {
            try {
                cncpe = CNCPBlockBreakExemption.class.getConstructor().newInstance();
                CompatNoCheatPlus.class.getMethod(decodedStrings[4], Hook.class).invoke(((Object)CompatNoCheatPlus.getInstance()).getClass(), cncpe);
                compatnocheatplus = true;
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        if (Bukkit.getPluginManager().isPluginEnabled(decodedStrings[13])) {
            spartan = true;
            Bukkit.getPluginManager().registerEvents(new SpartanViolationEvent(), javaPlugin);
            Core.getInstance().getLogger().info(decodedStrings[3]);
        }
        if (Bukkit.getPluginManager().isPluginEnabled(decodedStrings[15])) {
            vulcan = true;
            Bukkit.getPluginManager().registerEvents(new VulcanViolationEvent(), javaPlugin);
            Core.getInstance().getLogger().info(decodedStrings[0]);
        }
        if (Bukkit.getPluginManager().isPluginEnabled(decodedStrings[7])) {
            aac = true;
            Bukkit.getPluginManager().registerEvents(new Aac4ViolationEvent(), javaPlugin);
            Core.getInstance().getLogger().info(decodedStrings[1]);
        }
        if (Bukkit.getPluginManager().isPluginEnabled(decodedStrings[6])) {
            aac5 = true;
            Core.getInstance().getLogger().info(decodedStrings[9]);
        }
        if (Bukkit.getPluginManager().isPluginEnabled(decodedStrings[2])) {
            intave = true;
            Bukkit.getPluginManager().registerEvents(new IntaveViolationEventListener(), javaPlugin);
            Core.getInstance().getLogger().info(decodedStrings[8]);
        }
        if (Bukkit.getPluginManager().isPluginEnabled(decodedStrings[18])) {
            if (new YamlFile(decodedStrings[19]).getBoolean(decodedStrings[17])) {
                soaromasac = true;
                Bukkit.getPluginManager().registerEvents(new SoaromaViolationEventListener(), javaPlugin);
                Core.getInstance().getLogger().info(decodedStrings[16]);
            } else {
                Core.getInstance().getLogger().severe(decodedStrings[10]);
                return;
            }
        }
    }

    public static void exemptPlayer(Player player) {
        AdvancedEffect[] advancedEffectsArray = AntiCheatExemptions.getEffects();
        if (player == null) {
            return;
        }
        if (nocheatplus) {
            NCPExemptionManager.exemptPermanently(player);
        }
        if (compatnocheatplus) {
            cncpe.exempt(player);
        }
        if (spartan) {
            try {
                Enums.HackType[] hackTypes = Enums.HackType.values();
                int count = hackTypes.length;
                int i = 0;
                while (i < count) {
                    Enums.HackType hackType = hackTypes[i];
                    API.cancelCheck(player, hackType, 20);
                    ++i;
                    if (advancedEffectsArray != null) continue;
                    break;
                }
            }
            catch (Exception exception) {}
        }
        if (aac || spartan || vulcan || intave || soaromasac) {
            generalExemptions.add(player.getUniqueId());
        }
        if (aac5) {
            AACExemption exemption = new AACExemption(decodedStrings[12]);
            Bukkit.getServicesManager().load(AACAPI.class).addExemption(player, exemption);
            aac5Exemptions.put(player.getUniqueId(), exemption);
        }
    }

    public static void unExemptPlayer(Player player) {
        if (player == null) {
            return;
        }
        if (nocheatplus) {
            NCPExemptionManager.unexempt(player);
        }
        if (compatnocheatplus) {
            cncpe.unExempt(player);
        }
        if (aac || spartan || vulcan || intave || soaromasac) {
            generalExemptions.remove(player.getUniqueId());
        }
        if (aac5) {
            try {
                Bukkit.getServicesManager().load(AACAPI.class).removeExemption(player, aac5Exemptions.remove(player.getUniqueId()));
            }
            catch (Exception exception) {
            }
        }
    }

    public static void setEffects(AdvancedEffect[] advancedEffectsArray) {
        effects = advancedEffectsArray;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }

    // Decodes the string table in two passes with different keys
    static {
        String[] decoded = new String[20];
        int index = 0;
        String encoded = "N~fU\u0015\u000e(o\u007f}QP<}jrhP\u000fN~fU\u0015\u000e(o\u007f}QP+IE\u0006O\u007f}_\u0006\u000f\u0013N~fU\u0015\u000e(o\u007f}QP9xgc}_\u001e\u0007gumv\u001f\u0005c\u0017N~fU\u0015\u000e(o\u007f}QP$gEyl_\u0004:dsb\u0004GPJ\u000b\u0003GPJ\u0012N~fU\u0015\u000e(o\u007f}QP#frp\u007f[\u0010N~fU\u0015\u000e(o\u007f}QP+IE$ZRd{PP\u0005f&pyW^\u000ffgse[\u0014Jah1ZQ\u0011\u0018gkpZ\u007f3M{&rfP\u0016\u0003o(hdRP\u0019g&ea_\u0004Jm`wl]\u0004\u0019(epg\u001e\u0015\u0012mka}\u001e\u0000\u0006i\u007ft{MP\u000czi|)W\u0004D\u0011E~dN\u0011\u001eFiRa[\u0011\u001eXjdz\u001bGu\u007f_\u001e\u0009mbTg]\u0018\u000bfr|lP\u0004\u0019(cwo[\u0013\u001e\u0007UahL\u0004\u000bf\u000bH~JV\u0015\u000b|V}|M\u0006Pde]\u0011\u0004\u0016N~fU\u0015\u000e(o\u007f}QP9ggcfS\u00119IE\u000bga`\u0010\u0015\u0004id}lZ";
        int length = "N~fU\u0015\u000e(o\u007f}QP<}jrhP\u000fN~fU\u0015\u000e(o\u007f}QP+IE\u0006O\u007f}_\u0006\u000f\u0013N~fU\u0015\u000e(o\u007f}QP9xgc}_\u001e\u0007gumv\u001f\u0005c\u0017N~fU\u0015\u000e(o\u007f}QP$gEyl_\u0004:dsb\u0004GPJ\u000b\u0003GPJ\u0012N~fU\u0015\u000e(o\u007f}QP#frp\u007f[\u0010N~fU\u0015\u000e(o\u007f}QP+IE$ZRd{PP\u0005f&pyW^\u000ffgse[\u0014Jah1ZQ\u0011\u0018gkpZ\u007f3M{&rfP\u0016\u0003o(hdRP\u0019g&ea_\u0004Jm`wl]\u0004\u0019(epg\u001e\u0015\u0012mka}\u001e\u0000\u0006i\u007ft{MP\u000czi|)W\u0004D\u0011E~dN\u0011\u001eFiRa[\u0011\u001eXjdz\u001bGu\u007f_\u001e\u0009mbTg]\u0018\u000bfr|lP\u0004\u0019(cwo[\u0013\u001e\u0007UahL\u0004\u000bf\u000bH~JV\u0015\u000b|V}|M\u0006Pde]\u0011\u0004\u0016N~fU\u0015\u000e(o\u007f}QP9ggcfS\u00119IE\u000bga`\u0010\u0015\u0004id}lZ".length();
        AdvancedEffect[] initialEffects = new AdvancedEffect[1];
        char c = '\u0012';
        int pos = -1;
        AntiCheatExemptions.setEffects(initialEffects);
        block0: while (true) {
            int key = 65;
            ++pos;
            String chunk = encoded.substring(pos, pos + c);
            int pass = -1;
            while (true) {
                String value = AntiCheatExemptions.decodeString(key, AntiCheatExemptions.toXorChars(chunk));
                switch (pass) {
                    case 0: {
                        decoded[index++] = value;
                        if ((pos += c) < length) {
                            c = encoded.charAt(pos);
                            break;
                        }
                        break block0;
                    }
                    default: {
                        decoded[index++] = value;
                        if ((pos += c) < length) {
                            c = encoded.charAt(pos);
                            continue block0;
                        }
                        encoded = "\u000f$2\u0016E]3\u000f\n\u0010\u0018re|7EQ 3&27ks}?$=\u0002CW|%&?";
                        length = "\u000f$2\u0016E]3\u000f\n\u0010\u0018re|7EQ 3&27ks}?$=\u0002CW|%&?".length();
                        c = '\n';
                        pos = -1;
                        break;
                    }
                }
                key = 27;
                ++pos;
                chunk = encoded.substring(pos, pos + c);
                pass = 0;
            }
        }
        decodedStrings = decoded;
        nocheatplus = false;
        compatnocheatplus = false;
        boolean bl = false;
        spartan = bl;
        vulcan = bl;
        aac = bl;
        aac5 = bl;
        intave = bl;
        soaromasac = bl;
        aac5Exemptions = new HashMap<UUID, AACExemption>();
        generalExemptions = new ArrayList<UUID>();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 73);
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int i = 0;
        while (length > i) {
            chars[i] = (char)(chars[i] ^ (key ^ (i % 7 != 0 ? (i % 7 != 1 ? (i % 7 != 2 ? (i % 7 != 3 ? (i % 7 != 4 ? (i % 7 != 5 ? 73 : 43) : 49) : 127) : 72) : 80) : 71)));
            ++i;
        }
        return new String(chars).intern();
    }

    private static class Aac4ViolationEvent
    implements Listener {
        private Aac4ViolationEvent() {
        }

        @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
        public void onAacViolationEvent(me.konsolas.aac.api.PlayerViolationEvent event) {
            if (AntiCheatExemptions.generalExemptions.contains(event.getPlayer().getUniqueId())) {
                event.setCancelled(true);
            }
        }
    }

    private static class SpartanViolationEvent
    implements Listener {
        private SpartanViolationEvent() {
        }

        @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
        public void onSpartanViolationEvent(PlayerViolationEvent event) {
            if (AntiCheatExemptions.generalExemptions.contains(event.getPlayer().getUniqueId())) {
                event.setCancelled(true);
            }
        }
    }

    private static class VulcanViolationEvent
    implements Listener {
        private VulcanViolationEvent() {
        }

        @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
        public void onVulcanSetbackEvent(VulcanSetbackEvent event) {
            if (AntiCheatExemptions.generalExemptions.contains(event.getPlayer().getUniqueId())) {
                event.setCancelled(true);
            }
        }

        @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
        public void onVulcanFlagEvent(VulcanFlagEvent event) {
            if (AntiCheatExemptions.generalExemptions.contains(event.getPlayer().getUniqueId())) {
                event.setCancelled(true);
            }
        }
    }

    private static class SoaromaViolationEventListener
    implements Listener {
        private SoaromaViolationEventListener() {
        }

        @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
        public void onSoaromaFlagEvent(SoaromaFlagEvent event) {
            if (AntiCheatExemptions.generalExemptions.contains(event.getPlayer().getUniqueId())) {
                event.setDisabler(10);
            }
        }
    }

    private static class IntaveViolationEventListener
    implements Listener {
        private IntaveViolationEventListener() {
        }

        @EventHandler(priority=EventPriority.HIGH, ignoreCancelled=true)
        public void onVulcanFlagEvent(IntaveViolationEvent event) {
            if (AntiCheatExemptions.generalExemptions.contains(event.player().getUniqueId())) {
                event.suggestReaction(IntaveViolationEvent.Reaction.IGNORE);
            }
        }
    }

    private static class CNCPBlockBreakExemption
    extends ClassExemptionHook {
        private static final String[] decodedStrings;

        public CNCPBlockBreakExemption() {
            super(decodedStrings[1]);
        }

        public String getHookName() {
            return decodedStrings[0];
        }

        public String getHookVersion() {
            return decodedStrings[2];
        }

        public void exempt(Player player) {
            AdvancedEffect[] effects = AntiCheatExemptions.getEffects();
            CheckType[] checkTypes = CheckType.values();
            AdvancedEffect[] effectsCopy = effects;
            int count = checkTypes.length;
            int i = 0;
            while (i < count) {
                CheckType checkType = checkTypes[i];
                man.addExemption(player, checkType);
                ++i;
                if (effectsCopy == null) break;
            }
        }

        public void unExempt(Player player) {
            AdvancedEffect[] effects = AntiCheatExemptions.getEffects();
            CheckType[] checkTypes = CheckType.values();
            AdvancedEffect[] effectsCopy = effects;
            int count = checkTypes.length;
            int i = 0;
            while (i < count) {
                CheckType checkType = checkTypes[i];
                man.removeExemption(player, checkType);
                ++i;
                if (effectsCopy == null) break;
            }
        }

        private static char[] toXorChars(String string) {
            char[] chars = string.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char)(chars[0] ^ 73);
            }
            return chars;
        }

        private static String decodeString(int key, char[] chars) {
            int length = chars.length;
            int i = 0;
            while (length > i) {
                chars[i] = (char)(chars[i] ^ (key ^ (i % 7 != 0 ? (i % 7 != 1 ? (i % 7 != 2 ? (i % 7 != 3 ? (i % 7 != 4 ? (i % 7 != 5 ? 73 : 120) : 89) : 87) : 23) : 14) : 33)));
                ++i;
            }
            return new String(chars).intern();
        }

        // Decodes this hook's string table
        static {
            String[] decoded = new String[3];
            int index = 0;
            String encoded = "$.%rs_h\u0001\u000f=pu]c\u0011'6}iO\u0010\u000b/'=w]a\u0017%1ve\u0012l\u0000d\u0003Tdc";
            int length = "$.%rs_h\u0001\u000f=pu]c\u0011'6}iO\u0010\u000b/'=w]a\u0017%1ve\u0012l\u0000d\u0003Tdc".length();
            char c = '\u0014';
            int pos = -1;
            do {
                ++pos;
                String chunk = encoded.substring(pos, pos + c);
                String value = CNCPBlockBreakExemption.decodeString(68, CNCPBlockBreakExemption.toXorChars(chunk));
                decoded[index++] = value;
                if ((pos += c) >= length) break;
                c = encoded.charAt(pos);
            } while (true);
            decodedStrings = decoded;
        }
    }
}
