// Stand-in for NoCheatPlus's fr.neatmonster.nocheatplus.hooks.NCPExemptionManager: which players the anti-cheat
// leaves alone.
package fr.neatmonster.nocheatplus.hooks;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class NCPExemptionManager {
    private static final Set<UUID> EXEMPTED = new HashSet<>();

    private NCPExemptionManager() {
    }

    public static void exemptPermanently(Player player) {
        EXEMPTED.add(player.getUniqueId());
    }

    public static void unexempt(Player player) {
        EXEMPTED.remove(player.getUniqueId());
    }

    public static boolean isExempted(Player player) {
        return EXEMPTED.contains(player.getUniqueId());
    }
}
