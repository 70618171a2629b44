// Stand-in for PlaceholderAPI's me.clip.placeholderapi.expansion.PlaceholderExpansion: a plug-in's set of
// %<identifier>_<params>% placeholders; once registered, PlaceholderAPI asks it for their values.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** @return the value of the placeholder's params for the player, or null when the expansion has none */
    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    /** Registers the expansion with PlaceholderAPI; false when one with the same identifier is registered already. */
    public boolean register() {
        return PlaceholderAPI.registerExpansion(this);
    }
}
