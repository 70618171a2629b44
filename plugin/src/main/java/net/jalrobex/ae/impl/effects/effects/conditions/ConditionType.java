package net.jalrobex.ae.impl.effects.effects.conditions;

/**
 * The outcome of a condition line, "expression : outcome".
 */
public enum ConditionType {
    NONE, STOP, FORCE, CONTINUE, ALLOW, REMOVE, ADD
}
