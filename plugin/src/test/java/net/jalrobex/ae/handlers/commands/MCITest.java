package net.jalrobex.ae.handlers.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.io.FileUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MCITest {

    private static Player admin() {
        Player player = TestServer.join();
        player.setOp(true);
        return player;
    }

    private static List<ItemStack> items(Player player) {
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList();
    }

    private static List<String> lore(ItemStack item) {
        return item.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList();
    }

    @Test
    void enchantPutsTheEnchantmentAndItsLoreOnTheHeldItem() {
        Player player = admin();
        player.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));

        assertEquals(List.of("[AE] Enchanted your item with Lifesteal II."), TestServer.run(player, "/ae enchant lifesteal 2"));

        ItemStack sword = player.getInventory().getItemInMainHand();
        assertTrue(AEAPI.hasCustomEnchant("lifesteal", sword));
        assertEquals(List.of("Lifesteal II"), lore(sword));
    }

    @Test
    void reloadKnowsAnEnchantmentAddedToTheFileMeanwhile() throws Exception {
        Player player = admin();
        player.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        File file = new File(Core.getInstance().getDataFolder(), "enchantments.yml");
        FileUtils.writeStringToFile(file, "\nfreshcut:\n  display: Fresh Cut\n  description: New.\n  type: ATTACK\n"
                + "  group: SIMPLE\n  applies: [ALL_SWORD]\n  levels:\n    '1':\n      effects: ['MESSAGE:cut']\n",
                StandardCharsets.UTF_8, true);
        assertEquals(List.of("[AE] No enchantment is called freshcut."), TestServer.run(player, "/ae enchant freshcut 1"));

        assertEquals(List.of("[AE] Files and enchantments reloaded."), TestServer.run(player, "/ae reload"));

        assertNotNull(AEnchants.matchEnchant("freshcut"));
        TestServer.run(player, "/ae enchant freshcut 1");
        assertTrue(AEAPI.hasCustomEnchant("freshcut", player.getInventory().getItemInMainHand()));
    }

    @Test
    void giveGivesEachItemItNames() {
        Player admin = admin();
        Player target = TestServer.join();
        for (String item : List.of("randombook", "soultracker", "transmogscroll", "itemnametag", "randomization-scroll",
                "black-scroll", "slot-increaser", "blocktrak", "fishtrak", "stattrak", "mobtrak", "holywhitescroll", "white-scroll",
                "mystery-dust")) {
            int before = items(target).size();
            assertEquals(List.of("[AE] Gave 1 " + item + " to " + target.getName() + "."),
                    TestServer.run(admin, "/ae give " + target.getName() + " " + item));
            assertEquals(before + 1, items(target).size(), item);
        }
        target.getInventory().clear();

        TestServer.run(admin, "/ae give " + target.getName() + " book 2 lifesteal 2 90 10");
        assertEquals(2, items(target).size()); // an enchanted book does not stack
        ItemStack book = items(target).get(0);
        assertEquals("lifesteal", AEAPI.getBookEnchantment(book));
        assertEquals(2, AEAPI.getBookEnchantmentLevel(book));
        assertEquals(90, AEAPI.getSuccessOnBook(book));
        target.getInventory().clear();
        TestServer.run(admin, "/ae give " + target.getName() + " soulgem 1 40");
        assertEquals("Soul Gem [40]", ChatColor.stripColor(items(target).get(0).getItemMeta().getDisplayName()));
        TestServer.run(admin, "/ae give " + target.getName() + " groupbook 1 elite");
        assertEquals("Elite Enchantment Book", ChatColor.stripColor(items(target).get(1).getItemMeta().getDisplayName()));
        target.getInventory().clear();
        TestServer.run(admin, "/ae give " + target.getName() + " magic-dust 1 elite 15");
        TestServer.run(admin, "/ae give " + target.getName() + " secret-dust 1 elite");
        TestServer.run(admin, "/ae give " + target.getName() + " orb 1 weapon 12 100");
        assertEquals(List.of("15", "ELITE", "weapon;12;100"), List.of(NBTapi.get("magic", items(target).get(0)),
                NBTapi.get("secret-dust", items(target).get(1)), NBTapi.get("orb", items(target).get(2))));
    }

    @Test
    void aegiveGivesTheItemItDescribes() {
        Player player = admin();

        assertEquals(List.of("[AE] Gave 1 diamond_sword to " + player.getName() + "."), TestServer.run(player,
                "/aegive " + player.getName() + " DIAMOND_SWORD 1 name:&cBlade lore:a|b lifesteal:1 sharpness:2"));

        ItemStack sword = items(player).get(0);
        assertEquals("Blade", ChatColor.stripColor(sword.getItemMeta().getDisplayName()));
        assertEquals(List.of("Lifesteal I", "a", "b"), lore(sword));
        assertTrue(AEAPI.hasCustomEnchant("lifesteal", sword));
        assertEquals(2, sword.getItemMeta().getEnchantLevel(Enchantment.DAMAGE_ALL));
    }

    @Test
    void wrongRequestsAnswerWithTheirMessages() {
        Player player = admin();
        String name = player.getName();
        assertEquals(List.of("[AE] Usage: /ae <enchant|reload|give|admin|editor|resetgkit|premade|market|debug>"), TestServer.run(player, "/ae"));
        assertEquals(List.of("[AE] No enchantment is called nothing."), TestServer.run(player, "/ae enchant nothing 1"));
        assertEquals(List.of("[AE] That level does not exist; levels: [1, 2]"), TestServer.run(player, "/ae enchant lifesteal 3"));
        assertEquals(List.of("[AE] Hold the item to enchant."), TestServer.run(player, "/ae enchant lifesteal 1"));
        assertTrue(TestServer.run(player, "/ae give " + name + " nothing").get(0).startsWith("[AE] Unknown item; items: book, "));
        assertEquals(List.of("[AE] That player is not online."), TestServer.run(player, "/ae give Nobody soultracker"));
        assertEquals(List.of("[AE] The amount must be a number above zero."), TestServer.run(player, "/ae give " + name + " soultracker 0"));
        assertEquals(List.of("[AE] Unknown group; groups: SIMPLE, ELITE, LEGENDARY"), TestServer.run(player, "/ae give " + name + " groupbook 1 nope"));
        assertEquals(List.of("[AE] That material does not exist."), TestServer.run(player, "/aegive " + name + " NO_SUCH 1"));
        assertTrue(TestServer.run(player, "/aegive " + name + " STONE 1 itemflag:nope").get(0).contains("HIDE_ENCHANTS"));
        assertEquals("[AE] That enchantment does not exist.", TestServer.run(player, "/aegive " + name + " STONE 1 nope:1").get(0));
        assertTrue(items(player).stream().noneMatch(i -> i.getType() == Material.DIAMOND_SWORD));

        Player other = TestServer.join();
        assertEquals(List.of("[AE] You are not allowed to do that."), TestServer.run(other, "/ae give " + other.getName() + " soultracker"));
        assertEquals(List.of(), TestServer.run(other, "/aegive " + other.getName() + " STONE 1"));
        assertFalse(items(other).stream().anyMatch(i -> i.getType() == Material.STONE));
    }
}
