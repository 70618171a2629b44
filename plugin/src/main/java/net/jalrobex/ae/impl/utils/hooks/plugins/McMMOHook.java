package net.jalrobex.ae.impl.utils.hooks.plugins;

import com.gmail.nossr50.api.ExperienceAPI;
import com.gmail.nossr50.events.fake.FakeBlockBreakEvent;
import com.gmail.nossr50.events.fake.FakePlayerFishEvent;

import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerFishEvent;

/**
 * mcMMO: skill experience, and telling mcMMO's own test block breaks from real ones.
 */
public class McMMOHook extends PluginHookInstance {

    public McMMOHook() {
        super(HookPlugin.MCMMO);
    }

    /**
     * Gives the player experience in a skill (mcMMO skill name, e.g. MINING).
     */
    public void addSkillExperience(Player player, String skill, int experience) {
        ExperienceAPI.addXP(player, skill, experience);
    }

    /**
     * @return whether the event is one mcMMO fires to test a break (its abilities), not a player's break
     */
    public boolean isFakeBlockBreak(BlockBreakEvent event) {
        return event instanceof FakeBlockBreakEvent;
    }

    /**
     * @return whether the event is one mcMMO fires itself (its fishing abilities), not a player's catch
     */
    public boolean isFakeFishEvent(PlayerFishEvent event) {
        return event instanceof FakePlayerFishEvent;
    }
}
