// Stand-in for FactionsUUID's com.massivecraft.factions.Board: which faction claims each chunk; unclaimed chunks
// belong to the wilderness.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

public class Board {
    static final Faction WILDERNESS = new Factions.Held(true);
    private static final Board INSTANCE = new Board();
    private final Map<FLocation, Faction> claims = new HashMap<>();

    public static Board getInstance() {
        return INSTANCE;
    }

    public Faction getFactionAt(FLocation flocation) {
        return claims.getOrDefault(flocation, WILDERNESS);
    }

    public void setFactionAt(Faction faction, FLocation flocation) {
        claims.put(flocation, faction);
    }
}
