// Stand-in for Bukkit's org.bukkit.inventory.meta.SkullMeta: the meta of a player head, adding the profile of its
// owner (whose textures give the head its skin). ItemStack.getItemMeta gives one for PLAYER_HEAD.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.profile.PlayerProfile;

public class SkullMeta extends ItemMeta {
    private PlayerProfile profile;

    public SkullMeta() {
    }

    /** Stand-in part: the base fields of the given meta, with its owner when it has one. */
    public SkullMeta(ItemMeta base) {
        super(base);
        if (base instanceof SkullMeta s) profile = s.profile;
    }

    public boolean hasOwner() { return profile != null; }

    /** The owner's name, or null. */
    @Deprecated
    public String getOwner() { return profile == null ? null : profile.getName(); }

    @Deprecated
    public boolean setOwner(String owner) {
        profile = owner == null ? null : new PlayerProfile(null, owner);
        return true;
    }

    /** A copy of the owner's profile, or null. */
    public PlayerProfile getOwnerProfile() { return profile == null ? null : profile.clone(); }

    public void setOwnerProfile(PlayerProfile profile) { this.profile = profile == null ? null : profile.clone(); }

    @Override
    public boolean isEmpty() { return super.isEmpty() && profile == null; }

    @Override
    public SkullMeta clone() { return (SkullMeta) super.clone(); }

    @Override
    public boolean equals(Object o) { return super.equals(o) && Objects.equals(((SkullMeta) o).profile, profile); }

    @Override
    public int hashCode() { return 31 * super.hashCode() + Objects.hashCode(profile); }
}
