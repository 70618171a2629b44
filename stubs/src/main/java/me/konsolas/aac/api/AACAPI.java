// Stand-in for AAC's me.konsolas.aac.api.AACAPI: the players' exemptions from AAC's checks. AAC registers it with
// the server's services; here installing "AAC5" does (Server.installPlugin).
package me.konsolas.aac.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class AACAPI {
    private final Map<UUID, List<AACExemption>> exemptions = new HashMap<>();

    public void addExemption(Player player, AACExemption exemption) {
        exemptions.computeIfAbsent(player.getUniqueId(), id -> new ArrayList<>()).add(exemption);
    }

    public void removeExemption(Player player, AACExemption exemption) {
        exemptions.getOrDefault(player.getUniqueId(), new ArrayList<>()).remove(exemption);
    }

    public boolean isExempted(Player player) {
        return !exemptions.getOrDefault(player.getUniqueId(), List.of()).isEmpty();
    }
}
