package net.jalrobex.ae.impl.effects.effects.actions.execution;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import lombok.Getter;

import net.jalrobex.ae.api.EffectActivationEvent;
import net.jalrobex.ae.enchanthandler.hooks.anticheat.AntiCheatExemptions;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.handlers.DamageHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.hook.AntiCheatHook;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Runs the effect lines of one ability, in order: "WAIT:ticks" lines delay the rest, each other line goes to its
 * targets through its effect, unless a function in it failed.
 */
public class ExecutionTask {
    /** what a function (a failed &lt;chance&gt; or &lt;condition&gt;) leaves in a line that must not run */
    private static final String END = "%end%";
    @Getter
    private final AdvancedAbility ability;
    @Getter
    private final ActionExecution actionExecution;
    @Getter
    private final ActionExecutionBuilder builder;
    @Getter
    private final DamageHandler damageHandler = new DamageHandler();
    /** the activation of the effect that runs now */
    @Getter
    private EffectActivationEvent activation;

    public ExecutionTask(AdvancedAbility ability, ActionExecution actionExecution, ActionExecutionBuilder builder) {
        this.ability = ability;
        this.actionExecution = actionExecution;
        this.builder = builder;
    }

    public void init() {
        run(0);
    }

    private void run(int from) {
        List<String> effects = ability.getEffects();
        for (int i = from; i < effects.size(); i++) {
            String line = EffectsHandler.getPointersHandler()
                    .parseEffectLine(actionExecution.parseVariables(effects.get(i)), builder.getType(), this);
            if (line.isEmpty()) continue;
            if (line.toUpperCase(Locale.ROOT).startsWith("WAIT:")) {
                int next = i + 1;
                long ticks = Long.parseLong(line.substring(5).trim());
                Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> run(next), ticks);
                return;
            }
            execute(line, effects.subList(i + 1, effects.size()));
        }
    }

    private void execute(String line, List<String> upcoming) {
        TargetResults targets = EffectsHandler.getTargetHandler().handleTargets(line, this);
        String effectLine = targets.getEffect() == null ? line : targets.getEffect();
        if (targets.getTargetList() != null) {
            for (LivingEntity entity : targets.getTargetList()) {
                if (entity == null) continue;
                String parsed = parse(effectLine, entity);
                if (parsed.contains(END)) continue;
                AdvancedEffect effect = getEffect(parsed);
                if (effect == null) return;
                if (!activate(arguments(parsed), upcoming, entity)) continue;
                exempt(entity, effect, true);
                try {
                    effect.executeEffect(this, entity, arguments(parsed));
                } catch (RuntimeException e) {
                    reportIssue(line, e.toString(), "usage: " + effect.getUsage());
                } finally {
                    exempt(entity, effect, false);
                }
            }
        }
        if (targets.getTargetLocations() != null) {
            String parsed = parse(effectLine, builder.getMain());
            if (parsed.contains(END)) return;
            AdvancedEffect effect = getEffect(parsed);
            if (effect == null) return;
            if (!activate(arguments(parsed), upcoming, builder.getMain())) return;
            exempt(builder.getMain(), effect, true);
            for (Location location : targets.getTargetLocations()) {
                if (effect.isBlockEffect() && builder.getMain() instanceof Player player
                        && !EffectsHandler.getProtection().canBreak(location, player, this)) continue;
                try {
                    effect.executeEffect(this, location, arguments(parsed));
                } catch (RuntimeException e) {
                    reportIssue(line, e.toString(), "usage: " + effect.getUsage());
                }
            }
            exempt(builder.getMain(), effect, false);
        }
    }

    /**
     * Calls the {@link EffectActivationEvent} of the effect about to run on the target.
     *
     * @return false when a listener cancelled it
     */
    private boolean activate(String[] args, List<String> upcoming, LivingEntity target) {
        activation = new EffectActivationEvent(args, builder.getVictim(), builder.getAttacker(), ability.getNameNoLevel(),
                builder.getType(), upcoming, builder.getEvent(), target, builder.isRemoved(), builder.getItem(),
                builder.getItemType());
        Bukkit.getPluginManager().callEvent(activation);
        return !activation.isCancelled();
    }

    /**
     * @return the line with its variables and functions worked out for the entity
     */
    private String parse(String line, LivingEntity entity) {
        return EffectsHandler.getFunctionsHandler().parseEffectLine(
                EffectsHandler.getVariablesHandler().parseEffectLine(line, entity, this), entity, this);
    }

    private AdvancedEffect getEffect(String line) {
        String name = line.split(":", 2)[0].trim().toUpperCase(Locale.ROOT);
        AdvancedEffect effect = EffectsHandler.getEffectStorage().getEffect(name);
        if (effect == null) reportIssue(line, "there is no effect " + name);
        return effect;
    }

    private static String[] arguments(String line) {
        String[] split = line.split(":");
        return Arrays.copyOfRange(split, 1, split.length);
    }

    private void exempt(LivingEntity entity, AdvancedEffect effect, boolean exempt) {
        if (!effect.isExemptFromAC() || !(entity instanceof Player player)) return;
        for (AntiCheatHook hook : EffectsHandler.getAntiCheatHooks().values()) {
            if (exempt) hook.exempt(player);
            else hook.nonExempt(player);
        }
        if (exempt) AntiCheatExemptions.exemptPlayer(player);
        else AntiCheatExemptions.unExemptPlayer(player);
    }

    public void reportIssue(String line, String... issues) {
        EffectsHandler.getInstance().getLogger().warning("Effect line '" + line + "' of " + ability.getName()
                + ": " + String.join(", ", issues));
    }
}
