/*
 * Records an ability disabled for a span of milliseconds, stamping its creation time and computing
 * when it becomes active again.
 */
package net.jalrobex.ae.impl.effects.effects.abilities;

import lombok.Getter;

public class DisabledAbility {

    @Getter
    private final Long forTime;
    @Getter
    private final Long initialized;
    @Getter
    private final Long activatesOn;
    @Getter
    private final String ability;

    public DisabledAbility(long forTime, String ability) {
        this.ability = ability;
        this.forTime = forTime;
        this.initialized = System.currentTimeMillis();
        // For example, creation at 1000 with forTime 5000 gives activatesOn 6000.
        this.activatesOn = initialized + this.forTime;
    }

}
