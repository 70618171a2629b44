package net.jalrobex.ae.impl.effects.effects.conditions;

/**
 * A checked condition: its outcome, the value that goes with it (the chance added or removed) and the outcome the
 * line names.
 */
public class ConResult {
    private final ConditionType condition;
    private final Object result;
    private final ConditionType originalCondition;

    public ConResult(ConditionType condition, Object result, ConditionType originalCondition) {
        this.condition = condition;
        this.result = result;
        this.originalCondition = originalCondition;
    }

    public ConditionType getCondition() {
        return condition;
    }

    public Object getResult() {
        return result;
    }

    public ConditionType getOriginalCondition() {
        return originalCondition;
    }
}
