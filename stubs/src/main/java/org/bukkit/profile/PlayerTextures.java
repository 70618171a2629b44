// Stand-in for Bukkit's org.bukkit.profile.PlayerTextures: the skin and cape URLs of a player profile.
package org.bukkit.profile;

import java.net.URL;
import java.util.Objects;

public class PlayerTextures implements Cloneable {
    private URL skin;
    private SkinModel skinModel = SkinModel.CLASSIC;
    private URL cape;
    private long timestamp;

    public boolean isEmpty() { return skin == null && cape == null; }

    public void clear() {
        skin = null;
        skinModel = SkinModel.CLASSIC;
        cape = null;
        timestamp = 0;
    }

    public URL getSkin() { return skin; }

    public void setSkin(URL skinUrl) { setSkin(skinUrl, SkinModel.CLASSIC); }

    public void setSkin(URL skinUrl, SkinModel skinModel) {
        this.skin = skinUrl;
        this.skinModel = skinUrl == null || skinModel == null ? SkinModel.CLASSIC : skinModel;
        this.timestamp = System.currentTimeMillis();
    }

    public SkinModel getSkinModel() { return skinModel; }
    public URL getCape() { return cape; }

    public void setCape(URL capeUrl) {
        this.cape = capeUrl;
        this.timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() { return timestamp; }

    /** Textures set by a plug-in are never signed by Mojang. */
    public boolean isSigned() { return false; }

    @Override
    public PlayerTextures clone() {
        try {
            return (PlayerTextures) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Same skin, model and cape (the time they were set does not count). */
    @Override
    public boolean equals(Object o) {
        return o instanceof PlayerTextures t && Objects.equals(String.valueOf(skin), String.valueOf(t.skin))
                && skinModel == t.skinModel && Objects.equals(String.valueOf(cape), String.valueOf(t.cape));
    }

    @Override
    public int hashCode() {
        return Objects.hash(String.valueOf(skin), skinModel, String.valueOf(cape));
    }

    public enum SkinModel {
        CLASSIC, SLIM
    }
}
