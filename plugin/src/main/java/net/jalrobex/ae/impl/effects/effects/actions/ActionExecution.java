package net.jalrobex.ae.impl.effects.effects.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import lombok.Getter;

import net.jalrobex.ae.impl.effects.api.AbilityPreactivateEvent;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.abilities.DisabledAbility;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.conditions.ConResult;
import net.jalrobex.ae.impl.effects.effects.conditions.Fractor;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;

/**
 * One activation of a trigger: reads the abilities, and runs each whose cooldown, conditions and chance allow it.
 */
public class ActionExecution {
    private static final Map<UUID, List<DisabledAbility>> DISABLED = new HashMap<>();
    private static final Map<UUID, Map<String, Long>> COOLDOWNS = new HashMap<>();
    private static final Map<UUID, List<String>> SKIPPED = new HashMap<>();

    @Getter
    private final ActionExecutionBuilder builder;

    public ActionExecution(ActionExecutionBuilder builder) {
        this.builder = builder;
    }

    /**
     * Stops an ability (by its name without level) from running for the entity for some seconds.
     */
    public static void addDisabledAbility(UUID entity, String ability, int seconds) {
        DISABLED.computeIfAbsent(entity, k -> new ArrayList<>()).add(new DisabledAbility(seconds * 1000L, ability));
    }

    private static boolean isDisabled(UUID entity, String ability) {
        List<DisabledAbility> list = DISABLED.get(entity);
        if (list == null) return false;
        list.removeIf(d -> d.getActivatesOn() <= System.currentTimeMillis());
        return list.stream().anyMatch(d -> d.getAbility().equalsIgnoreCase(ability));
    }

    /**
     * Skips the next activation of the trigger for the entity.
     */
    public static void skipActivation(UUID entity, String trigger) {
        SKIPPED.computeIfAbsent(entity, k -> new ArrayList<>()).add(trigger);
    }

    public void run() {
        LivingEntity main = builder.getMain();
        if (main == null) return;
        List<String> skipped = SKIPPED.get(main.getUniqueId());
        if (skipped != null && skipped.remove(builder.getType())) return;
        List<AdvancedAbility> abilities = EffectsHandler.getAbilitiesReader().getRawAbilities(builder);
        if (abilities == null) return;
        for (AdvancedAbility ability : abilities) {
            if (ability != null && canRun(ability, main)) {
                new ExecutionTask(ability, this, builder).init();
            }
        }
        builder.getDrops().handle();
    }

    /**
     * Cooldown, disabled world, conditions, chance and the pre-activation event, in that order.
     */
    private boolean canRun(AdvancedAbility ability, LivingEntity main) {
        if (ability.getWorldBlacklist().contains(main.getWorld().getName())) return false;
        if (isDisabled(main.getUniqueId(), ability.getNameNoLevel())) return false;

        Map<String, Long> cooldowns = COOLDOWNS.computeIfAbsent(main.getUniqueId(), k -> new HashMap<>());
        long now = System.currentTimeMillis();
        Long until = cooldowns.get(ability.getName());
        if (!builder.isPermanent() && until != null && until > now) {
            if (ability.getCooldownMessage() != null) {
                main.sendMessage(ColorUtils.format(ability.getCooldownMessage()
                        .replace("%time%", String.valueOf((until - now + 999) / 1000))));
            }
            return false;
        }

        double chance = ability.getChance();
        boolean forced = false;
        conditions:
        for (String condition : ability.getConditions()) {
            ConResult result = Fractor.getResult(parseVariables(condition), builder.getAttacker(), builder.getVictim(), this);
            if (result == null) continue;
            switch (result.getCondition()) {
                case STOP:
                    return false;
                case FORCE:
                    forced = true;
                    break conditions;
                case CONTINUE:
                    break;
                case ALLOW:
                    break conditions;
                case ADD:
                    chance += ((Number) result.getResult()).doubleValue();
                    break;
                case REMOVE:
                    chance -= ((Number) result.getResult()).doubleValue();
                    break;
                default:
                    break;
            }
        }
        if (!forced && !builder.isPermanent() && ThreadLocalRandom.current().nextDouble(100) >= chance) return false;

        AbilityPreactivateEvent event = new AbilityPreactivateEvent(ability, main, builder.getOther(), this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;

        if (ability.getCooldown() > 0 && !builder.isPermanent()) {
            cooldowns.put(ability.getName(), now + ability.getCooldown() * 1000L);
        }
        return true;
    }

    /**
     * @return the line with the trigger's variables ("%block type%" and the like) replaced
     */
    public String parseVariables(String line) {
        for (Map.Entry<String, String> variable : builder.getVariables().entrySet()) {
            line = line.replace(variable.getKey(), variable.getValue());
        }
        return line;
    }
}
