package net.jalrobex.ae.impl.effects.effects.reader;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;

/**
 * Finds the abilities that an activation runs: those of the item (and what the entity wears) for its trigger.
 */
public interface AbilitiesReader {

    /**
     * @return the abilities, or null when there are none
     */
    List<AdvancedAbility> getRawAbilities(ActionExecutionBuilder builder);
}
