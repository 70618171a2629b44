package net.jalrobex.ae.features.sets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class SetsCommandTest {

    private static List<String> names(Player player) {
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
                .map(i -> ChatColor.stripColor(i.getItemMeta().getDisplayName())).toList();
    }

    @Test
    void listsAndGivesSetsPiecesAndWeapons() {
        Player admin = TestServer.join();
        admin.setOp(true);
        Player player = TestServer.join();

        assertEquals(List.of("[AE] Armour sets (1):", "- phantom"), TestServer.run(admin, "aesets list"));
        assertEquals(List.of("[AE] Custom weapons (1):", "- reaper"), TestServer.run(admin, "aesets listweapons"));

        assertEquals(List.of("[AE] Gave Phantom Set to " + player.getName() + "."),
                TestServer.run(admin, "aesets give " + player.getName() + " phantom"));
        assertEquals(List.of("Phantom Helmet", "Phantom Chestplate", "Phantom Leggings", "Phantom Boots"), names(player));
        for (ItemStack piece : player.getInventory().getContents()) {
            if (piece != null) assertEquals("phantom", SetsAPI.getSet(piece));
        }
        player.getInventory().clear();

        TestServer.run(admin, "aesets givepiece " + player.getName() + " phantom BOOTS");
        TestServer.run(admin, "aesets weapon " + player.getName() + " reaper");
        assertEquals(List.of("Phantom Boots", "Reaper"), names(player));
        assertTrue(NBTapi.contains("ae_weapon", player.getInventory().getItem(1)));
    }

    @Test
    void wrongArgumentsAreAnswered() {
        Player admin = TestServer.join();
        admin.setOp(true);
        String name = admin.getName();
        assertTrue(TestServer.run(admin, "aesets").contains("/aesets give <player> <set> - give every piece of a set"));
        assertEquals(List.of("[AE] There is no such armour set."), TestServer.run(admin, "aesets give " + name + " nope"));
        assertEquals(List.of("[AE] There is no such custom weapon."), TestServer.run(admin, "aesets weapon " + name + " nope"));
        assertEquals(List.of("[AE] That player is not online."), TestServer.run(admin, "aesets give Nobody phantom"));
        assertEquals(List.of("[AE] No such piece; use one of: HELMET, CHESTPLATE, LEGGINGS, BOOTS, "),
                TestServer.run(admin, "aesets givepiece " + name + " phantom HAT"));
        assertEquals(List.of("[AE] Missing arguments; see /aesets."), TestServer.run(admin, "aesets give " + name));
        assertEquals(List.of("[AE] Unknown sub-command; see /aesets."), TestServer.run(admin, "aesets foo"));
        assertEquals(List.of("[AE] You are not allowed to do that."),
                TestServer.run(TestServer.join(), "aesets list"));
    }
}
