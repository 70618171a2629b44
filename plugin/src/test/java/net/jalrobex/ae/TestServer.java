package net.jalrobex.ae;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;

/**
 * One stand-in server a test JVM, with the plug-in loaded through its plugin.yml and enabled, as the start does.
 */
public final class TestServer {
    private static Server server;
    private static int players;
    private static final List<String> otherPlugins = new ArrayList<>();
    private static final Map<String, String> dataFiles = new LinkedHashMap<>();

    private TestServer() {
    }

    public static synchronized Server get() {
        if (server == null) {
            try {
                File folder = new File("target/test-server/plugins");
                FileUtils.deleteDirectory(folder);
                for (Map.Entry<String, String> file : dataFiles.entrySet()) {
                    FileUtils.writeStringToFile(new File(folder, "AdvancedEnchantments/" + file.getKey()), file.getValue(),
                            StandardCharsets.UTF_8);
                }
                server = new Server(folder);
                otherPlugins.forEach(server::installPlugin);
                Plugin plugin = server.loadPlugin(TestServer.class.getClassLoader());
                server.getPluginManager().enablePlugin(plugin);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * Installs the stand-ins of other plug-ins (by name, e.g. "WorldGuard") on the server before the plug-in is
     * enabled; call it before the server starts. Each test class runs in a JVM of its own.
     */
    public static synchronized void install(String... plugins) {
        if (server != null) throw new IllegalStateException("The server runs already");
        otherPlugins.addAll(List.of(plugins));
    }

    /**
     * Puts a file into the plug-in's data folder (path relative to it) before it is enabled, as an earlier
     * installation left it; call it before the server starts.
     */
    public static synchronized void dataFile(String path, String content) {
        if (server != null) throw new IllegalStateException("The server runs already");
        dataFiles.put(path, content);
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

    /** Runs the action and returns the messages the logger logged meanwhile, without colours. */
    public static List<String> logged(Logger logger, Runnable action) {
        List<String> messages = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                messages.add(ChatColor.stripColor(record.getMessage()));
            }

            public void flush() {
            }

            public void close() {
            }
        };
        logger.addHandler(handler);
        try {
            action.run();
        } finally {
            logger.removeHandler(handler);
        }
        return messages;
    }

    /** Installs a protection plug-in that cancels every block break at that height, before this plug-in sees it. */
    public static void guardBlocksAtHeight(int y) {
        Plugin guard = get().installPlugin("Guard");
        get().getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.LOW)
            public void onBreak(BlockBreakEvent event) {
                if (event.getBlock().getY() == y) event.setCancelled(true);
            }
        }, guard);
    }
}
