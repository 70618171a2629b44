package net.jalrobex.ae.impl.utils.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.gmail.nossr50.api.ExperienceAPI;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Without the other plug-ins on the server their hooks stay off, even where their APIs hold data.
 */
class WithoutHooksTest {

    @Test
    void theHooksStayOff() {
        Block center = HooksTest.stoneCube(8, 40, 8);
        Player player = HooksTest.miner("trencher", center);
        RegionContainer.addRegion("mine", new Location(center.getWorld(), 7, 41, 7), new Location(center.getWorld(), 9, 41, 9));
        assertEquals(0, HooksTest.standingAfterTrench(player, center));

        assertNull(EffectsHandler.getEffectStorage().getEffect("ADD_EXP_MCMMO"));
        Block ore = HooksTest.stoneCube(8, 20, 8);
        Player prospector = HooksTest.miner("prospector", ore);
        TestServer.get().breakBlock(prospector, ore);
        assertEquals(0, ExperienceAPI.getXP(prospector, "MINING"));

        assertEquals("%advancedenchantments_total%", PlaceholderAPI.setPlaceholders(player, "%advancedenchantments_total%"));
    }
}
