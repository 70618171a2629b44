package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * REPEATING: every second, runs the abilities of the items each player wears or holds whose repeating delay
 * (ability setting "time", in seconds) divides the number of seconds counted since the start.
 */
public class RepeatingTrigger extends AdvancedTrigger {
    /** ticks between two counts */
    private static final long INTERVAL = 20L;

    private long count;

    public RepeatingTrigger() {
        super("REPEATING");
        setDescription("Runs again and again while the item is worn or held");
        Bukkit.getScheduler().runTaskTimer(EffectsHandler.getInstance(), this::tick, INTERVAL, INTERVAL);
    }

    private void tick() {
        count++;
        if (!isEnabled()) return;
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.isDead() || !player.isValid()) continue;
            for (StackItem item : GetAllRollItems.getMainItems(player)) {
                ActionExecutionBuilder builder = executionBuilder()
                        .setAttacker(player)
                        .setAttackerMain(true)
                        .setStackItem(item)
                        .setItemType(item.getRollItemType())
                        .setItem(item.getItem());
                if (isDue(builder)) builder.buildAndExecute();
            }
        }
    }

    /**
     * @return whether one of the abilities the activation would run is due at this count
     */
    private boolean isDue(ActionExecutionBuilder builder) {
        List<AdvancedAbility> abilities = EffectsHandler.getAbilitiesReader().getRawAbilities(builder);
        if (abilities == null) return false;
        return abilities.stream().anyMatch(a -> a != null && count % Math.max(1, a.getRepeatingDelay()) == 0);
    }
}
