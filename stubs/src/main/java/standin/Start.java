// The start (the host's part): starts the stand-in server, loads and enables a plug-in jar through its plugin.yml, and
// runs lines from standard input as a named player. "/…" is a command; "hold <MATERIAL>" puts an item in the
// player's hand; "hand" shows the held item; "inventory" lists the player's items by slot; "click <slot>" left-clicks
// that slot of the player's inventory (picking its item up on the cursor, or putting the cursor's item onto it);
// "use" right-clicks with the held item. Each chat line the player is sent is printed without colour codes.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: Start <plugin.jar> [player]");
            System.exit(2);
        }
        Server server = new Server(new File("run/plugins"));
        Plugin plugin = server.loadPlugin(new File(args[0]));
        server.getPluginManager().enablePlugin(plugin);
        Player player = server.addPlayer(args.length > 1 ? args[1] : "Steve");
        System.out.println(plugin.getDescription().getFullName() + " enabled; " + player.getName() + " joined.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            run(server, player, line);
            List<String> sent = player.getReceivedMessages();
            sent.forEach(m -> System.out.println(ChatColor.stripColor(m)));
            sent.clear();
        }
    }

    private static void run(Server server, Player player, String line) {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            if (!server.dispatchCommand(player, line)) System.out.println("Unknown command.");
        } else if (words[0].equals("hold") && words.length > 1 && Material.matchMaterial(words[1]) != null) {
            player.getInventory().setItemInMainHand(new ItemStack(Material.matchMaterial(words[1])));
        } else if (words[0].equals("hand")) {
            System.out.println(describe(player.getInventory().getItemInMainHand()));
        } else if (words[0].equals("inventory")) {
            ItemStack[] contents = player.getInventory().getContents();
            for (int slot = 0; slot < contents.length; slot++) {
                if (contents[slot] != null && !contents[slot].getType().isAir()) System.out.println(slot + ": " + describe(contents[slot]));
            }
            if (player.getItemOnCursor() != null && !player.getItemOnCursor().getType().isAir())
                System.out.println("cursor: " + describe(player.getItemOnCursor()));
        } else if (words[0].equals("click") && words.length > 1 && words[1].matches("[0-9]+") && Integer.parseInt(words[1]) < 36) {
            int slot = Integer.parseInt(words[1]);
            server.click(player, slot < 9 ? slot + 36 : slot, ClickType.LEFT);
        } else if (words[0].equals("use")) {
            server.rightClick(player);
        } else {
            System.out.println("Unknown line: /<command>, hold <MATERIAL>, hand, inventory, click <slot> or use.");
        }
    }

    private static String describe(ItemStack item) {
        StringBuilder sb = new StringBuilder(item.getAmount() + " x " + item.getType());
        if (item.hasItemMeta()) {
            if (item.getItemMeta().hasDisplayName()) sb.append(" \"").append(ChatColor.stripColor(item.getItemMeta().getDisplayName())).append('"');
            if (item.getItemMeta().hasLore()) item.getItemMeta().getLore().forEach(l -> sb.append("\n    ").append(ChatColor.stripColor(l)));
        }
        return sb.toString();
    }
}
