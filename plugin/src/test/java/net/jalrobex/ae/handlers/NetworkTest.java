package net.jalrobex.ae.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The premade setups, the marketplace and the debug paste against an HTTP server on 127.0.0.1 that serves the files
 * the test writes and answers a posted paste with its key.
 */
class NetworkTest {
    private static final String FROSTBITE = "frostbite:<br>&nbsp;&nbsp;display: '%group-color%Frostbite'<br>"
            + "&nbsp;&nbsp;description: Chills the players you hit\\u0021<br>&nbsp;&nbsp;type: ATTACK<br>"
            + "&nbsp;&nbsp;group: SIMPLE<br>&nbsp;&nbsp;applies:<br>&nbsp;&nbsp;&nbsp;&nbsp;- ALL_SWORD<br>"
            + "&nbsp;&nbsp;levels:<br>&nbsp;&nbsp;&nbsp;&nbsp;'1':<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;effects:<br>"
            + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;- 'POTION:SLOW:1:60 @Victim'";
    private static HttpServer http;
    private static Path served;
    private static String base;
    private static final List<String> posted = new ArrayList<>();

    @BeforeAll
    static void startHttp() throws IOException {
        served = Files.createTempDirectory("served");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] answer;
            if (exchange.getRequestMethod().equals("POST")) {
                posted.add(IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
                answer = "{\"key\": \"paste1\"}".getBytes(StandardCharsets.UTF_8);
            } else {
                File file = served.resolve(exchange.getRequestURI().getPath().substring(1)).toFile();
                answer = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            }
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
            if (answer != null) exchange.getResponseBody().write(answer);
            exchange.close();
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @AfterAll
    static void stopHttp() {
        http.stop(0);
    }

    @BeforeEach
    void pointAtHttp() {
        TestServer.get();
        pointAt(base);
    }

    private static void pointAt(String address) {
        YamlFile.CONFIG.set("network.premade-setups", address + "/setups");
        YamlFile.CONFIG.set("network.marketplace", address + "/market/");
        YamlFile.CONFIG.set("network.debug-paste", address + "/documents");
        YamlFile.CONFIG.set("network.debug-paste-link", address + "/");
    }

    private static void serve(String path, String content) throws IOException {
        FileUtils.writeStringToFile(served.resolve(path).toFile(), content, StandardCharsets.UTF_8);
    }

    private static String shipped(String name) throws IOException {
        try (InputStream in = Core.getInstance().getResource(name)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    private static String dataFile(String name) throws IOException {
        return FileUtils.readFileToString(new File(Core.getInstance().getDataFolder(), name), StandardCharsets.UTF_8);
    }

    private static Player admin() {
        Player player = TestServer.join();
        player.setOp(true);
        return player;
    }

    @Test
    void choosingAPremadeSetupDownloadsItsFiles() throws IOException {
        Server server = TestServer.get();
        serve("setups/Vanilla/config.yml", shipped("config.yml"));
        serve("setups/Vanilla/groups.yml", shipped("groups.yml"));
        serve("setups/Vanilla/enchantments.yml", shipped("enchantments.yml") + "vanillaish:\n  display: Vanillaish\n"
                + "  description: x\n  type: ATTACK\n  group: SIMPLE\n  applies:\n    - ALL_SWORD\n  levels:\n"
                + "    '1':\n      effects:\n        - 'MESSAGE:hi'\n");
        Player player = admin();
        TestServer.run(player, "/ae premade");
        assertEquals("AE Premade Setups", ChatColor.stripColor(player.getOpenInventory().getTitle()));
        assertEquals(Material.BEACON, player.getOpenInventory().getTopInventory().getItem(0).getType());
        assertEquals(Material.ENCHANTING_TABLE, player.getOpenInventory().getTopInventory().getItem(1).getType());
        assertEquals(Material.DIAMOND_SWORD, player.getOpenInventory().getTopInventory().getItem(2).getType());

        server.click(player, 1, ClickType.LEFT); // VANILLA
        assertNull(player.getOpenView());
        server.tick(1);
        assertTrue(dataFile("enchantments.yml").contains("vanillaish:"));
        TestServer.run(player, "/ae reload");
        assertNotNull(AEnchants.matchEnchant("vanillaish"));
    }

    @Test
    void theDefaultSetupLeavesTheShippedFilesToTheNextStart() throws IOException {
        Player player = admin();
        TestServer.run(player, "/ae premade");
        TestServer.get().click(player, 0, ClickType.LEFT); // DEFAULT
        TestServer.get().tick(1);
        assertFalse(new File(Core.getInstance().getDataFolder(), "enchantments.yml").exists());
        assertFalse(new File(Core.getInstance().getDataFolder(), "config.yml").exists());
        new YamlFile("enchantments.yml"); // as the next start does
        Core.getInstance().saveDefaultConfig();
        assertEquals(shipped("enchantments.yml"), dataFile("enchantments.yml"));
        assertEquals(shipped("config.yml"), dataFile("config.yml"));
    }

    @Test
    void aMarketplaceEnchantmentIsAddedAndCanBeApplied() throws IOException {
        serve("market/frostbite", FROSTBITE + "\n");
        Player player = admin();
        assertEquals(List.of("[AE] Added frostbite from the marketplace to enchantments.yml.", "[AE] Files and enchantments reloaded."),
                TestServer.run(player, "/ae market frostbite"));
        assertTrue(dataFile("enchantments.yml").contains("frostbite:\n  display: '%group-color%Frostbite'\n"
                + "  description: Chills the players you hit!\n"));
        player.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        assertEquals(List.of("[AE] Enchanted your item with Frostbite I."), TestServer.run(player, "/ae enchant frostbite 1"));
    }

    @Test
    void theDebugPastePostsTheServerInfoAndShowsTheLink() {
        Player player = admin();
        assertEquals(List.of(base + "/paste1"), TestServer.run(player, "/ae debug plugins"));
        String text = posted.get(posted.size() - 1);
        assertTrue(text.startsWith("Plugin version: 1.0\nGit commit: unknown\nServer version: "), text);
        assertTrue(text.contains("Java version: " + System.getProperty("java.version")), text);
        assertTrue(text.contains("Plugins:\n- AdvancedEnchantments\n  Version: 1.0\n  Enabled: true\n"), text);
    }

    @Test
    void noAnswerOrAnUnknownNameLeavesTheFiles() throws IOException {
        Player player = admin();
        String enchantments = dataFile("enchantments.yml");
        String config = dataFile("config.yml");
        assertEquals(List.of("Could not fetch that enchantment."), TestServer.run(player, "/ae market nosuchenchant"));

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        pointAt("http://127.0.0.1:" + closedPort);
        assertEquals(List.of("Could not fetch that enchantment."), TestServer.run(player, "/ae market frostbite"));
        assertTrue(TestServer.run(player, "/ae debug").get(0).startsWith("Could not post the debug information: "));

        List<String> console = TestServer.logged(Bukkit.getLogger(), () -> {
            TestServer.run(player, "/ae premade");
            TestServer.get().click(player, 2, ClickType.LEFT); // COSMICPVP
            TestServer.get().tick(1);
        });
        assertTrue(console.contains("Failed to download enchantments.yml file..."), console::toString);
        assertEquals(enchantments, dataFile("enchantments.yml"));
        assertEquals(config, dataFile("config.yml"));
    }
}
