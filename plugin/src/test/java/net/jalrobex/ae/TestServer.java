package net.jalrobex.ae;

import java.io.File;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.apache.commons.io.FileUtils;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;

/**
 * One stand-in server a test JVM, with the Vault stand-in installed and the plug-in loaded through its plugin.yml and
 * enabled, as the start does.
 */
public final class TestServer {
    private static Server server;
    private static int players;

    private TestServer() {
    }

    public static synchronized Server get() {
        if (server == null) {
            try {
                File folder = new File("target/test-server/plugins");
                FileUtils.deleteDirectory(folder);
                server = new Server(folder);
                server.getServicesManager().register(Economy.class, new Economy(), null, ServicePriority.Normal);
                Plugin plugin = server.loadPlugin(TestServer.class.getClassLoader());
                server.getPluginManager().enablePlugin(plugin);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** A new player on the running server. */
    public static Player join() {
        return get().addPlayer("Player" + (++players));
    }

    /** Runs a command line as the player and returns the chat lines it was sent, without colours. */
    public static List<String> run(Player player, String commandLine) {
        player.getReceivedMessages().clear();
        if (!get().dispatchCommand(player, commandLine)) throw new IllegalArgumentException("Unknown command: " + commandLine);
        return player.getReceivedMessages().stream().map(ChatColor::stripColor).toList();
    }
}
