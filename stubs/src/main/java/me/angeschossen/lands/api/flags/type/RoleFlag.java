// Stand-in for Lands' me.angeschossen.lands.api.flags.type.RoleFlag: an action a role may be allowed in an area.
package me.angeschossen.lands.api.flags.type;

public class RoleFlag {
    private final String name;

    public RoleFlag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
