// Stand-in for mcMMO's com.gmail.nossr50.api.ExperienceAPI: skill experience per player, kept in memory.
package com.gmail.nossr50.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class ExperienceAPI {
    private static final Map<UUID, Map<String, Integer>> EXPERIENCE = new HashMap<>();

    private ExperienceAPI() {
    }

    public static void addXP(Player player, String skillType, int XP) {
        EXPERIENCE.computeIfAbsent(player.getUniqueId(), id -> new HashMap<>())
                .merge(skillType.toUpperCase(), XP, Integer::sum);
    }

    public static int getXP(Player player, String skillType) {
        return EXPERIENCE.getOrDefault(player.getUniqueId(), Map.of()).getOrDefault(skillType.toUpperCase(), 0);
    }
}
