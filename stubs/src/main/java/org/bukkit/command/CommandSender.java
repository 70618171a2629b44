// Stand-in for Bukkit's org.bukkit.command.CommandSender.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);

    default void sendMessage(String... messages) {
        for (String m : messages) sendMessage(m);
    }

    String getName();

    boolean hasPermission(String permission);

    boolean isOp();

    default Server getServer() {
        return org.bukkit.Bukkit.getServer();
    }
}
