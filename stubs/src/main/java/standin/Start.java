// The start (the host's part): starts the stand-in server, installs the stand-ins of the other plug-ins named after the
// player (e.g. WorldGuard PlaceholderAPI Vault), loads and enables a plug-in jar through its plugin.yml, and runs lines
// from standard input as a named player. "/…" is a command line the player types; "hold <MATERIAL>" puts an item in the
// player's hand; "hand" shows the held item; "inventory" lists the player's items (and the cursor's), each by the raw
// slot a click on it takes in the player's own view; "view" shows the open view's title and items; "click <slot>
// [left|right|shift]" clicks a raw slot of the open view (a line that opens a view prints its title and items); "chat
// <message>" says it in chat (a tick then passes); "break <x> <y> <z>" breaks the block there, "break <MATERIAL>"
// places a block of it by the player and breaks it; "xp <points>" and "money <amount>" give experience and Vault money;
// "use <MATERIAL>" puts a block of that material next to the player and right-clicks it, "use" alone right-clicks the
// air with the held item; "spawn <TYPE>" spawns a mob by the player; "hit <TYPE|player>" hits the nearest such mob, or
// the player; "wear <MATERIAL>" puts on an armour piece; "takeoff <helmet|chestplate|leggings|boots>" takes one off;
// "tick <n>" lets n ticks pass; "effects" lists the player's potion effects and health; "kill <MOB> [spawner]" spawns a
// mob (from a spawner) next to the player, who hits it dead, and shows its drops; "chunk" puts a chest where the
// player stands and generates that chunk anew; "trade" lets a new villager gain a trade; "swap" swaps the hands;
// "enchant <0-2>" enchants the held item at a table with that offer; "anvil" combines the held item with the off-hand
// one, "grind" grinds the held item, each taking the result into the hand. The player is an operator. Each chat line
// the player is sent is printed without colour codes.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.plugin.Plugin;

public final class Start {
    private static final List<String> ARMOUR = List.of("helmet", "chestplate", "leggings", "boots");

    private Start() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: Start <plugin.jar> [player [other plug-in ...]]");
            System.exit(2);
        }
        Server server = new Server(new File("run/plugins"));
        for (int i = 2; i < args.length; i++) server.installPlugin(args[i]);
        Plugin plugin = server.loadPlugin(new File(args[0]));
        server.getPluginManager().enablePlugin(plugin);
        Player player = server.addPlayer(args.length > 1 ? args[1] : "Steve");
        player.setOp(true);
        System.out.println(plugin.getDescription().getFullName() + " enabled; " + player.getName() + " joined.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            InventoryView before = player.getOpenView();
            run(server, player, line);
            if (player.getOpenView() != before) showView(player);
            List<String> sent = player.getReceivedMessages();
            sent.forEach(m -> System.out.println(ChatColor.stripColor(m)));
            sent.clear();
        }
    }

    private static void run(Server server, Player player, String line) {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            if (!server.command(player, line)) System.out.println("Unknown command.");
        } else if (words[0].equals("hold") && words.length > 1 && Material.matchMaterial(words[1]) != null) {
            player.getInventory().setItemInMainHand(new ItemStack(Material.matchMaterial(words[1])));
        } else if (words[0].equals("hand")) {
            System.out.println(describe(player.getInventory().getItemInMainHand()));
        } else if (words[0].equals("inventory")) {
            ItemStack[] contents = player.getInventory().getContents();
            for (int slot = 0; slot < contents.length; slot++) {
                int raw = slot < 9 ? slot + 36 : slot < 36 ? slot : slot == 40 ? 45 : 44 - slot;
                if (contents[slot] != null && !contents[slot].getType().isAir()) System.out.println(raw + ": " + describe(contents[slot]));
            }
            if (player.getItemOnCursor() != null && !player.getItemOnCursor().getType().isAir())
                System.out.println("cursor: " + describe(player.getItemOnCursor()));
        } else if (words[0].equals("view")) {
            showView(player);
        } else if (words[0].equals("click") && words.length > 1 && words[1].matches("-?\\d+")
                && (words.length < 3 || words[2].matches("(?i)left|right|shift"))) {
            String how = words.length > 2 ? words[2].toUpperCase(Locale.ROOT) : "LEFT";
            server.click(player, Integer.parseInt(words[1]), how.equals("SHIFT") ? ClickType.SHIFT_LEFT : ClickType.valueOf(how));
        } else if (words[0].equals("chat") && words.length > 1) {
            server.chat(player, line.substring(5));
            server.tick(1);
        } else if (words[0].equals("break") && words.length > 3) {
            Block block = player.getWorld().getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
            System.out.println(block.getType() + (server.breakBlock(player, block) ? " broken." : " not broken."));
        } else if (words[0].equals("xp") && words.length > 1) {
            player.giveExp(Integer.parseInt(words[1]));
        } else if (words[0].equals("money") && words.length > 1) {
            Economy economy = server.getServicesManager().load(Economy.class);
            if (economy == null) System.out.println("Vault is not installed.");
            else economy.depositPlayer(player, Double.parseDouble(words[1]));
        } else if (words[0].equals("use") && words.length > 1 && Material.matchMaterial(words[1]) != null) {
            Block block = player.getWorld().getBlockAt(player.getLocation().getBlockX() + 1, player.getLocation().getBlockY(), player.getLocation().getBlockZ());
            block.setType(Material.matchMaterial(words[1]));
            server.interact(player, Action.RIGHT_CLICK_BLOCK, block);
        } else if (words[0].equals("use") && words.length == 1) {
            server.interact(player, Action.RIGHT_CLICK_AIR, null);
        } else if (words[0].equals("spawn") && words.length > 1 && entityType(words[1]) != null) {
            Entity mob = server.spawn(entityType(words[1]), player.getLocation().add(1, 0, 0));
            System.out.println("Spawned " + mob.getType() + ".");
        } else if (words[0].equals("hit") && words.length > 1 && target(server, player, words[1]) != null) {
            LivingEntity target = target(server, player, words[1]);
            server.attack(player, target, 1);
            System.out.println(target.getName() + (target.isDead() ? " died." : " has " + target.getHealth() + " health."));
        } else if (words[0].equals("wear") && words.length > 1 && Material.matchMaterial(words[1]) != null) {
            if (!server.equip(player, new ItemStack(Material.matchMaterial(words[1])))) System.out.println("Not worn.");
        } else if (words[0].equals("takeoff") && words.length > 1 && ARMOUR.indexOf(words[1]) >= 0) {
            server.click(player, 5 + ARMOUR.indexOf(words[1]), ClickType.SHIFT_LEFT);
        } else if (words[0].equals("break") && words.length == 2 && Material.matchMaterial(words[1]) != null) {
            Block block = player.getLocation().add(1, 0, 1).getBlock();
            block.setType(Material.matchMaterial(words[1]));
            System.out.println(server.breakBlock(player, block) ? "Broke " + words[1] + "." : "Not broken.");
        } else if (words[0].equals("tick") && words.length > 1 && words[1].matches("\\d+")) {
            server.tick(Integer.parseInt(words[1]));
        } else if (words[0].equals("effects")) {
            player.getActivePotionEffects().forEach(e -> System.out.println(e.getType().getName() + " " + (e.getAmplifier() + 1)));
            System.out.println("health " + player.getHealth());
        } else if (words[0].equals("kill") && words.length > 1 && EntityType.fromName(words[1]) != null) {
            Location at = player.getLocation().add(1, 0, 0);
            Entity mob = words.length > 2 && words[2].equals("spawner")
                    ? server.spawnFromSpawner(at, EntityType.fromName(words[1]))
                    : player.getWorld().spawnEntity(at, EntityType.fromName(words[1]));
            if (mob instanceof LivingEntity living) server.attack(player, living, 1000);
            for (Entity e : player.getWorld().getNearbyEntities(at, 0.5, 0.5, 0.5)) {
                if (e instanceof Item item) System.out.println("dropped " + describe(item.getItemStack()));
            }
        } else if (words[0].equals("chunk")) {
            Block chest = player.getLocation().getBlock();
            chest.setType(Material.CHEST);
            server.generateChunk(player.getWorld(), chest.getX() >> 4, chest.getZ() >> 4);
            for (ItemStack item : ((Chest) chest.getState()).getBlockInventory().getContents()) {
                if (item != null) System.out.println("chest: " + describe(item));
            }
        } else if (words[0].equals("trade")) {
            Villager villager = (Villager) player.getWorld().spawnEntity(player.getLocation(), EntityType.VILLAGER);
            MerchantRecipe bread = new MerchantRecipe(new ItemStack(Material.BREAD), 0, 12, true, 2, 0.05f);
            bread.addIngredient(new ItemStack(Material.EMERALD));
            server.acquireTrade(villager, bread);
            for (MerchantRecipe recipe : villager.getRecipes()) {
                System.out.println("trade: " + recipe.getIngredients().stream().map(i -> i.getAmount() + " x " + i.getType())
                        .toList() + " for " + describe(recipe.getResult()));
            }
            villager.remove();
        } else if (words[0].equals("swap")) {
            server.swapHands(player);
        } else if (words[0].equals("enchant") && words.length > 1 && words[1].matches("[0-2]")) {
            player.setLevel(Math.max(player.getLevel(), 30));
            ItemStack item = player.getInventory().getItemInMainHand();
            if (!server.enchant(player, item, Integer.parseInt(words[1]))) System.out.println("Not enchanted.");
            server.tick(1);
            player.getInventory().setItemInMainHand(player.getOpenInventory().getItem(0));
            player.closeInventory();
            System.out.println(describe(player.getInventory().getItemInMainHand()));
        } else if (words[0].equals("anvil") || words[0].equals("grind")) {
            ItemStack held = player.getInventory().getItemInMainHand();
            ItemStack off = player.getInventory().getItemInOffHand();
            player.setLevel(Math.max(player.getLevel(), 30));
            InventoryView view = words[0].equals("anvil") ? server.useAnvil(player, held, off, null)
                    : server.useGrindstone(player, held, null);
            ItemStack result = view.getItem(2);
            if (result == null || result.getType().isAir()) {
                System.out.println("No result.");
            } else {
                server.click(player, 2, ClickType.LEFT);
                player.getInventory().setItemInMainHand(player.getItemOnCursor());
                player.setItemOnCursor(null);
                if (view.getItem(1) == null) player.getInventory().setItemInOffHand(null);
                System.out.println(describe(player.getInventory().getItemInMainHand()));
            }
            player.closeInventory();
            server.tick(1);
            for (Entity e : player.getWorld().getNearbyEntities(player.getLocation(), 0.5, 0.5, 0.5)) {
                if (e instanceof ExperienceOrb orb) System.out.println("experience orb: " + orb.getExperience());
            }
        } else {
            System.out.println("Unknown line: /<command>, hold <MATERIAL>, hand, inventory, view, click <slot> [left|right|shift], "
                    + "chat <message>, break <x> <y> <z>, break <MATERIAL>, xp <points>, money <amount>, use [MATERIAL], "
                    + "spawn <TYPE>, hit <TYPE|player>, wear <MATERIAL>, takeoff <" + String.join("|", ARMOUR) + ">, tick <n>, effects, "
                    + "kill <MOB> [spawner], chunk, trade, swap, enchant <0-2>, anvil or grind.");
        }
    }

    /** Prints the title and the items (by slot) of the view the player has open, if any. */
    private static void showView(Player player) {
        if (player.getOpenView() == null) return;
        Inventory top = player.getOpenView().getTopInventory();
        System.out.println("[" + ChatColor.stripColor(player.getOpenView().getTitle()) + "]");
        for (int slot = 0; slot < top.getSize(); slot++) {
            if (top.getItem(slot) != null) System.out.println(slot + ": " + describe(top.getItem(slot)).replace("\n", "\n   "));
        }
    }

    private static EntityType entityType(String name) {
        try {
            return EntityType.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The player of the name, or the nearest living entity of the type. */
    private static LivingEntity target(Server server, Player player, String name) {
        if (server.getPlayer(name) != null && server.getPlayer(name) != player) return server.getPlayer(name);
        EntityType type = entityType(name);
        return player.getWorld().getEntities().stream()
                .filter(e -> e.getType() == type && e instanceof LivingEntity && !e.isDead())
                .min(Comparator.comparingDouble(e -> e.getLocation().distanceSquared(player.getLocation())))
                .map(e -> (LivingEntity) e).orElse(null);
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
