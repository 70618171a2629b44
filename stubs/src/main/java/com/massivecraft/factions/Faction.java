// Stand-in for FactionsUUID's com.massivecraft.factions.Faction: a faction; the wilderness is the faction of
// unclaimed land.
package com.massivecraft.factions;

public interface Faction {
    boolean isWilderness();
}
