package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * WEB_WALKER: while the item is held or worn (permanent abilities only), the player moves fast through cobwebs:
 * inside one they get a short, strong speed boost.
 */
public class WebWalkerEffect extends AdvancedEffect {
    private static final int SPEED_AMPLIFIER = 8;
    private final Set<UUID> activatedUsers = new HashSet<>();

    public WebWalkerEffect(JavaPlugin plugin) {
        super(plugin, "WEB_WALKER", "Lets the player walk through cobwebs quickly.", "%e");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!task.getBuilder().isPermanent()) {
            warn(getName() + " can only be used as a permanent (EFFECT_STATIC or HELD) effect");
            return false;
        }
        if (task.getBuilder().isRemoved()) {
            activatedUsers.remove(entity.getUniqueId());
        } else {
            activatedUsers.add(entity.getUniqueId());
        }
        return true;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (activatedUsers.isEmpty() || event.getTo() == null) return;
        Player player = event.getPlayer();
        if (!activatedUsers.contains(player.getUniqueId())) return;
        if (event.getTo().getBlock().getType() != Material.COBWEB) return;
        PotionEffect speed = player.getPotionEffect(PotionEffectType.SPEED);
        // leave a longer or other speed effect alone
        if (speed != null && (speed.getAmplifier() != SPEED_AMPLIFIER || speed.getDuration() > 10)) return;
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 10, SPEED_AMPLIFIER, false, false));
    }
}
