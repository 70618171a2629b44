// Stand-in for Bukkit's org.bukkit.entity.ExperienceOrb: experience lying in the world.
package org.bukkit.entity;

import org.bukkit.Location;

public class ExperienceOrb extends Entity {
    private int experience;

    public ExperienceOrb(Location location) {
        super(location, EntityType.EXPERIENCE_ORB);
    }

    public int getExperience() { return experience; }
    public void setExperience(int value) { this.experience = value; }
}
