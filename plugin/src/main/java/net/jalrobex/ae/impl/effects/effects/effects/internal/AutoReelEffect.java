package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * AUTO_REEL: the target player's rod reels in by itself when a fish bites: the catch and its experience go straight
 * to the player. Given on a cast (ROD_CAST) it works for that cast; given permanently (held or worn item) it works
 * until the item is taken off.
 */
public class AutoReelEffect extends AdvancedEffect {
    /** players whose rods always reel in by themselves */
    private final Set<UUID> permanent = new HashSet<>();
    /** players whose current cast reels in by itself */
    private final Set<UUID> casts = new HashSet<>();

    public AutoReelEffect(JavaPlugin plugin) {
        super(plugin, "AUTO_REEL", "Reels the fishing rod in by itself when a fish bites.", "%e");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player)) return false;
        UUID id = entity.getUniqueId();
        ActionExecutionBuilder builder = task.getBuilder();
        if (builder.isRemoved()) {
            return permanent.remove(id);
        }
        if (builder.isPermanent()) permanent.add(id);
        else casts.add(id);
        return true;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        Player player = event.getPlayer();
        UUID id = player.getUniqueId();
        if (event.getState() != PlayerFishEvent.State.BITE) {
            // a new cast keeps the flag its ROD_CAST ability just set; any other end of the cast drops it
            if (event.getState() != PlayerFishEvent.State.FISHING) casts.remove(id);
            return;
        }
        if (!casts.remove(id) && !permanent.contains(id)) return;
        event.getHook().remove();
        AManager.giveItem(player, new ItemStack(Material.COD));
        player.giveExp(ThreadLocalRandom.current().nextInt(1, 7));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        casts.remove(event.getPlayer().getUniqueId());
    }
}
