// Stand-in for Lands' me.angeschossen.lands.api.land.Area: a claimed area, asked whether a player has a role flag.
package me.angeschossen.lands.api.land;

import java.util.UUID;

import me.angeschossen.lands.api.flags.type.RoleFlag;

public interface Area {
    boolean hasRoleFlag(UUID playerUUID, RoleFlag flag);
}
