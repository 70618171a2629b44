// Stand-in for FactionsUUID's com.massivecraft.factions.FPlayer: a player's faction, and how the land the player
// stands on relates to it.
package com.massivecraft.factions;

import com.massivecraft.factions.perms.Relation;

public interface FPlayer {
    Faction getFaction();

    void setFaction(Faction faction);

    Relation getRelationToLocation();
}
