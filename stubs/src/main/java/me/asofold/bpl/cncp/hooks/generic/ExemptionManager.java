// Stand-in for CompatNoCheatPlus's me.asofold.bpl.cncp.hooks.generic.ExemptionManager: the NoCheatPlus checks each
// player is exempted from.
package me.asofold.bpl.cncp.hooks.generic;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import fr.neatmonster.nocheatplus.checks.CheckType;

import org.bukkit.entity.Player;

public class ExemptionManager {
    private final Map<UUID, Set<CheckType>> exempted = new HashMap<>();

    public void addExemption(Player player, CheckType type) {
        exempted.computeIfAbsent(player.getUniqueId(), id -> EnumSet.noneOf(CheckType.class)).add(type);
    }

    public void removeExemption(Player player, CheckType type) {
        exempted.getOrDefault(player.getUniqueId(), EnumSet.noneOf(CheckType.class)).remove(type);
    }
}
