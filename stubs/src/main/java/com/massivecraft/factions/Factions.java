// Stand-in for FactionsUUID's com.massivecraft.factions.Factions: makes the factions, each holding its relation
// wishes in memory.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

import com.massivecraft.factions.perms.Relation;

public class Factions {
    private static final Factions INSTANCE = new Factions();

    public static Factions getInstance() {
        return INSTANCE;
    }

    public Faction createFaction() {
        return new Held(false);
    }

    static final class Held implements Faction {
        private final boolean wilderness;
        private final Map<Faction, Relation> wishes = new HashMap<>();

        Held(boolean wilderness) {
            this.wilderness = wilderness;
        }

        @Override
        public boolean isWilderness() {
            return wilderness;
        }

        @Override
        public Relation getRelationTo(Faction other) {
            if (other == this) return Relation.MEMBER;
            Relation mine = wishes.getOrDefault(other, Relation.NEUTRAL);
            Relation theirs = other instanceof Held held ? held.wishes.getOrDefault(this, Relation.NEUTRAL) : Relation.NEUTRAL;
            return mine.ordinal() > theirs.ordinal() ? mine : theirs;
        }

        @Override
        public void setRelationWish(Faction other, Relation relation) {
            wishes.put(other, relation);
        }
    }
}
