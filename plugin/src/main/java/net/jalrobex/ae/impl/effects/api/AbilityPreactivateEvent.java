package net.jalrobex.ae.impl.effects.api;

import lombok.Getter;
import lombok.Setter;

import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called when an ability passed its cooldown, conditions and chance, before its effects run. Cancel it to stop them.
 */
public class AbilityPreactivateEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    @Getter
    private final AdvancedAbility effect;
    @Getter
    private final LivingEntity main;
    @Getter
    private final LivingEntity other;
    @Getter
    private final ActionExecution actionExecution;
    @Getter @Setter
    private boolean cancelled;

    public AbilityPreactivateEvent(AdvancedAbility effect, LivingEntity main, LivingEntity other, ActionExecution actionExecution) {
        this.effect = effect;
        this.main = main;
        this.other = other;
        this.actionExecution = actionExecution;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
