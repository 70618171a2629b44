// Stand-in for Bukkit's org.bukkit.profile.PlayerProfile: a player's id, name and textures (as put on a head), made by
// Bukkit.createPlayerProfile. Nothing is looked up online: update completes with a copy.
package org.bukkit.profile;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public class PlayerProfile implements Cloneable {
    private final UUID uniqueId;
    private final String name;
    private PlayerTextures textures = new PlayerTextures();

    public PlayerProfile(UUID uniqueId, String name) {
        if (uniqueId == null && (name == null || name.isBlank())) {
            throw new IllegalArgumentException("Profile name must not be blank when the unique id is null");
        }
        if (name != null && name.length() > 16) throw new IllegalArgumentException("The name is longer than 16 characters");
        this.uniqueId = uniqueId;
        this.name = name;
    }

    public UUID getUniqueId() { return uniqueId; }
    public String getName() { return name; }

    /** A copy of the textures: change it and set it back with setTextures. */
    public PlayerTextures getTextures() { return textures.clone(); }

    public void setTextures(PlayerTextures textures) {
        this.textures = textures == null ? new PlayerTextures() : textures.clone();
    }

    public boolean isComplete() { return uniqueId != null && name != null && !textures.isEmpty(); }

    public CompletableFuture<PlayerProfile> update() {
        return CompletableFuture.completedFuture(clone());
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (uniqueId != null) map.put("uniqueId", uniqueId.toString());
        if (name != null) map.put("name", name);
        if (textures.getSkin() != null) map.put("skin", textures.getSkin().toString());
        if (textures.getCape() != null) map.put("cape", textures.getCape().toString());
        return map;
    }

    @Override
    public PlayerProfile clone() {
        try {
            PlayerProfile copy = (PlayerProfile) super.clone();
            copy.textures = textures.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlayerProfile p && Objects.equals(uniqueId, p.uniqueId) && Objects.equals(name, p.name)
                && textures.equals(p.textures);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uniqueId, name, textures);
    }
}
