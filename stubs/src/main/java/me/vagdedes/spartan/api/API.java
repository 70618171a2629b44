// Stand-in for Spartan's me.vagdedes.spartan.api.API: stops a check for a player for some ticks (kept as asked; no
// clock runs them down here).
package me.vagdedes.spartan.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.vagdedes.spartan.system.Enums;

import org.bukkit.entity.Player;

public class API {
    private static final Map<UUID, Map<Enums.HackType, Integer>> CANCELLED = new HashMap<>();

    public static void cancelCheck(Player player, Enums.HackType hackType, int ticks) {
        CANCELLED.computeIfAbsent(player.getUniqueId(), id -> new HashMap<>()).put(hackType, ticks);
    }

    /** Stand-in part (Spartan's side): for how many ticks the check was stopped for the player, 0 if not. */
    public static int getCancelledTicks(Player player, Enums.HackType hackType) {
        return CANCELLED.getOrDefault(player.getUniqueId(), Map.of()).getOrDefault(hackType, 0);
    }
}
