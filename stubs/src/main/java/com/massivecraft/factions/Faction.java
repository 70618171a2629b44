// Stand-in for FactionsUUID's com.massivecraft.factions.Faction: a faction and the relation it wishes with others;
// the wilderness is the faction of unclaimed land. New factions come from Factions.createFaction().
package com.massivecraft.factions;

import com.massivecraft.factions.perms.Relation;

public interface Faction {
    boolean isWilderness();

    /** @return MEMBER to itself; to another faction the more hostile of the two factions' wishes (NEUTRAL if none) */
    Relation getRelationTo(Faction other);

    void setRelationWish(Faction other, Relation relation);
}
