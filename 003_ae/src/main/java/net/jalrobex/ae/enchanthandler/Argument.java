/*
 * Holds one entity together with two flags, whether it is the attacker and whether it is the main
 * entity. A new instance starts unset, with both flags false, until setEntity fills in all three.
 */
package net.jalrobex.ae.enchanthandler;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.Entity;

public class Argument {

    private Entity ent = null;
    private boolean attacker, main;

    public Argument() {
        String[] flags = ArgumentType.getFlags();
        this.attacker = false;
        this.main = false;
        if (flags != null) {
            AdvancedEffect.setFlags(new String[3]);
        }
    }

    public void setEntity(Entity ent, boolean attacker, boolean main) {
        this.ent = ent;
        this.attacker = attacker;
        this.main = main;
        if (AdvancedEffect.getFlags() == null) {
            ArgumentType.setFlags(new String[1]);
        }
    }

    /**
     * Set means setEntity received a non-null entity, so a fresh instance, or one given null,
     * reports false.
     */
    public boolean isSet() {
        return this.ent != null;
    }

    public boolean isAttacker() {
        return this.attacker;
    }

    public Entity getEntity() {
        return this.ent;
    }

    public boolean isMain() {
        return this.main;
    }
}
