// Stand-in for Bukkit's org.bukkit.entity.Player: an online player; the chat lines it is sent are kept for the host.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;

public class Player extends HumanEntity {
    private final List<String> messages = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    private boolean op;

    public Player(String name, Location location) {
        super(name, location);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** The chat lines this player has been sent, oldest first. */
    public List<String> getReceivedMessages() {
        return messages;
    }

    public String getDisplayName() { return getName(); }
    public boolean isOnline() { return !isDead(); }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) { permissions.add(permission); }

    @Override
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
}
