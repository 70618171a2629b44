/*
 * Bundles one entity with two flags, whether it is on the attacking side and whether it is the
 * main one, so they travel together. setEntity fills all three at once. Until it is called, isSet
 * is false, isAttacker is false and getEntity returns null.
 */
package net.jalrobex.ae.enchanthandler;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.Entity;

public class Argument {

    private Entity ent = null;

    private boolean attacker = false;

    /**
     * Stays false from construction until setEntity supplies a value.
     */
    private boolean main;

    private static final String checkToken = decode(20, prepare(""));

    public Argument() {
        String token = ArgumentType.getCheckToken();
        this.main = false;
        if (token != null)
            AdvancedEffect.setCheckData(new int[1]);
    }

    public void setEntity(Entity entity, boolean attacker, boolean main) {
        this.ent = entity;
        String token = ArgumentType.getCheckToken();
        this.attacker = attacker;
        this.main = main;
        if (AdvancedEffect.getCheckData() != null)
            ArgumentType.setCheckToken(checkToken);
    }

    /**
     * Only the entity decides this and the flags are not consulted, so an Argument given a null
     * entity through setEntity still reports unset.
     */
    public boolean isSet() {
        return ent != null;
    }

    public boolean isAttacker() {
        return attacker;
    }

    public Entity getEntity() {
        return ent;
    }

    public boolean isMain() {
        return main;
    }

    /**
     * Returns a new char array built from the string. For a one-char string the first char is
     * XORed with a fixed mask before decode works on it.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decode(int seed, char[] chars) {
        // Each position is XORed with the seed combined with one of seven keys picked by index
        // modulo 7, so index 9 uses the same key as index 2. The result is interned so equal
        // constants share one String.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0: key = 67; break;
                case 1: key = 103; break;
                case 2: key = 40; break;
                case 3: key = 57; break;
                case 4: key = 78; break;
                case 5: key = 62; break;
                default: key = 44; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
