/*
 * Maps target-type names to their handlers and resolves an effect string into the entities, and
 * optionally the locations, it applies to. The constructor registers the built-in types.
 * handleTargets picks the first handler whose prefix plus name occurs in the effect string, lets
 * it compute the targets and stores the effect text with the target part removed. With no match,
 * the task's main entity is the only target.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal.AOETarget;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal.AddTarget;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal.AttackerTarget;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal.BlockInDistanceTarget;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal.BlockTarget;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal.EyeHeightTarget;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal.NearestPlayerTarget;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal.SelfTarget;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal.TrenchTarget;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal.VeinTarget;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal.VictimTarget;

public class Targets {

    /**
     * Keyed by each handler's getName(). Registering a second handler with the same name replaces
     * the first.
     */
    private final HashMap<String, TargetType> targetHandlers;

    public Targets() {
        targetHandlers = new HashMap<>();
        register(new AttackerTarget());
        register(new VictimTarget());
        register(new BlockTarget());
        register(new VeinTarget());
        register(new NearestPlayerTarget());
        register(new TrenchTarget());
        register(new EyeHeightTarget());
        register(new AddTarget());
        register(new BlockInDistanceTarget());
        register(new AOETarget());
        register(new SelfTarget());
    }

    public void register(TargetType targetType) {
        targetHandlers.put(targetType.getName(), targetType);
    }

    public TargetResults handleTargets(String effectString, ExecutionTask executionTask) {

        TargetType result = null;
        for (Map.Entry<String, TargetType> entry : targetHandlers.entrySet()) {
            // This is a plain substring test, and HashMap iteration order is unspecified. If
            // several handlers' tokens occur in one string, which one wins is not fixed.
            if (!effectString.contains(entry.getValue().getPrefix() + entry.getKey())) continue;
            result = entry.getValue();
            break;
        }

        if (result == null)
            return new TargetResults(Collections.singletonList(executionTask.getBuilder().getMain()));

        // The handler gets both the full effect string and its own extracted target fragment. The
        // stored effect then becomes the string with that target stripped.
        TargetResults targetResults = result.getTargets(effectString, result.extractTargetString(effectString), executionTask);
        targetResults.setEffect(result.replaceTargetFromEffect(effectString));

        return targetResults;
    }
}
