package net.jalrobex.ae.api;

/**
 * An effect another plug-in adds through {@link AEAPI#registerEffect}: enchantments name it in their effect lines,
 * "NAME:arg1:arg2 @Target", and it runs once for each target.
 */
@FunctionalInterface
public interface CustomEffect {
    /**
     * @param event the activation: arguments, target ({@link EffectActivationEvent#getMainEntity()}), attacker,
     *              victim, item; the item set on it goes back to where it came from
     * @return whether the effect ran
     */
    boolean onEffectActivation(EffectActivationEvent event);
}
