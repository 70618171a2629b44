package net.jalrobex.ae.impl.effects.effects.actions;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.utils.Combo;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

/**
 * A trigger: a listener that starts activations of the abilities that name it. It listens while it is enabled.
 */
public class AdvancedTrigger implements Listener {
    @Getter
    private final String triggerName;
    @Getter @Setter
    private String description;
    @Getter @Setter
    private boolean comboEnabled;
    @Getter
    private boolean enabled;

    public AdvancedTrigger(String triggerName) {
        this.triggerName = triggerName;
        setEnabled(true);
    }

    /**
     * Registers or unregisters the trigger's listeners.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) Bukkit.getPluginManager().registerEvents(this, EffectsHandler.getInstance());
        else HandlerList.unregisterAll(this);
    }

    public ActionExecutionBuilder executionBuilder() {
        return new ActionExecutionBuilder(triggerName);
    }

    public void addCombo(UUID entity) {
        if (comboEnabled) Combo.add(entity);
    }

    public void resetCombo(UUID entity) {
        if (comboEnabled) Combo.endCombos(entity);
    }
}
