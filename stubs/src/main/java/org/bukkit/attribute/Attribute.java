// Stand-in for Bukkit's org.bukkit.attribute.Attribute: the attributes an item modifier can change, each with its
// minecraft key.
package org.bukkit.attribute;

import java.util.Locale;

import org.bukkit.NamespacedKey;

public enum Attribute {
    GENERIC_MAX_HEALTH, GENERIC_FOLLOW_RANGE, GENERIC_KNOCKBACK_RESISTANCE, GENERIC_MOVEMENT_SPEED, GENERIC_FLYING_SPEED,
    GENERIC_ATTACK_DAMAGE, GENERIC_ATTACK_KNOCKBACK, GENERIC_ATTACK_SPEED, GENERIC_ARMOR, GENERIC_ARMOR_TOUGHNESS,
    GENERIC_LUCK, GENERIC_MAX_ABSORPTION, HORSE_JUMP_STRENGTH, ZOMBIE_SPAWN_REINFORCEMENTS;

    private final NamespacedKey key = NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT).replaceFirst("_", "."));

    public NamespacedKey getKey() {
        return key;
    }
}
