// Stand-in for FactionsUUID's com.massivecraft.factions.FPlayers: the faction players, by player. The land a player
// stands on relates to them as its faction relates to theirs (the wilderness is NEUTRAL).
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.massivecraft.factions.perms.Relation;

import org.bukkit.entity.Player;

public class FPlayers {
    private static final FPlayers INSTANCE = new FPlayers();
    private final Map<UUID, FPlayer> players = new HashMap<>();

    public static FPlayers getInstance() {
        return INSTANCE;
    }

    public FPlayer getByPlayer(Player player) {
        return players.computeIfAbsent(player.getUniqueId(), id -> new Member(player));
    }

    private static final class Member implements FPlayer {
        private final Player player;
        private Faction faction = Board.WILDERNESS;

        Member(Player player) {
            this.player = player;
        }

        @Override
        public Faction getFaction() {
            return faction;
        }

        @Override
        public void setFaction(Faction faction) {
            this.faction = faction;
        }

        @Override
        public Relation getRelationToLocation() {
            Faction here = Board.getInstance().getFactionAt(new FLocation(player.getLocation()));
            return here.isWilderness() ? Relation.NEUTRAL : faction.getRelationTo(here);
        }
    }
}
