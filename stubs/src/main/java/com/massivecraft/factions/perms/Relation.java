// Stand-in for FactionsUUID's com.massivecraft.factions.perms.Relation: how two factions relate.
package com.massivecraft.factions.perms;

public enum Relation {
    MEMBER, ALLY, TRUCE, NEUTRAL, ENEMY
}
