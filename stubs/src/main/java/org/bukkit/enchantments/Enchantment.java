// Stand-in for Bukkit's org.bukkit.enchantments.Enchantment: the vanilla enchantments, by key and by Bukkit name.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = register("PROTECTION_ENVIRONMENTAL", "protection", 4);
    public static final Enchantment PROTECTION_FIRE = register("PROTECTION_FIRE", "fire_protection", 4);
    public static final Enchantment PROTECTION_FALL = register("PROTECTION_FALL", "feather_falling", 4);
    public static final Enchantment PROTECTION_EXPLOSIONS = register("PROTECTION_EXPLOSIONS", "blast_protection", 4);
    public static final Enchantment PROTECTION_PROJECTILE = register("PROTECTION_PROJECTILE", "projectile_protection", 4);
    public static final Enchantment OXYGEN = register("OXYGEN", "respiration", 3);
    public static final Enchantment WATER_WORKER = register("WATER_WORKER", "aqua_affinity", 1);
    public static final Enchantment THORNS = register("THORNS", "thorns", 3);
    public static final Enchantment DEPTH_STRIDER = register("DEPTH_STRIDER", "depth_strider", 3);
    public static final Enchantment FROST_WALKER = register("FROST_WALKER", "frost_walker", 2);
    public static final Enchantment DAMAGE_ALL = register("DAMAGE_ALL", "sharpness", 5);
    public static final Enchantment DAMAGE_UNDEAD = register("DAMAGE_UNDEAD", "smite", 5);
    public static final Enchantment DAMAGE_ARTHROPODS = register("DAMAGE_ARTHROPODS", "bane_of_arthropods", 5);
    public static final Enchantment KNOCKBACK = register("KNOCKBACK", "knockback", 2);
    public static final Enchantment FIRE_ASPECT = register("FIRE_ASPECT", "fire_aspect", 2);
    public static final Enchantment LOOT_BONUS_MOBS = register("LOOT_BONUS_MOBS", "looting", 3);
    public static final Enchantment SWEEPING_EDGE = register("SWEEPING_EDGE", "sweeping", 3);
    public static final Enchantment DIG_SPEED = register("DIG_SPEED", "efficiency", 5);
    public static final Enchantment SILK_TOUCH = register("SILK_TOUCH", "silk_touch", 1);
    public static final Enchantment DURABILITY = register("DURABILITY", "unbreaking", 3);
    public static final Enchantment LOOT_BONUS_BLOCKS = register("LOOT_BONUS_BLOCKS", "fortune", 3);
    public static final Enchantment ARROW_DAMAGE = register("ARROW_DAMAGE", "power", 5);
    public static final Enchantment ARROW_KNOCKBACK = register("ARROW_KNOCKBACK", "punch", 2);
    public static final Enchantment ARROW_FIRE = register("ARROW_FIRE", "flame", 1);
    public static final Enchantment ARROW_INFINITE = register("ARROW_INFINITE", "infinity", 1);
    public static final Enchantment LUCK = register("LUCK", "luck_of_the_sea", 3);
    public static final Enchantment LURE = register("LURE", "lure", 3);
    public static final Enchantment MENDING = register("MENDING", "mending", 1);

    private final String name;
    private final NamespacedKey key;
    private final int maxLevel;

    protected Enchantment(String name, NamespacedKey key, int maxLevel) {
        this.name = name;
        this.key = key;
        this.maxLevel = maxLevel;
    }

    private static Enchantment register(String name, String key, int maxLevel) {
        Enchantment enchantment = new Enchantment(name, NamespacedKey.minecraft(key), maxLevel);
        BY_NAME.put(name, enchantment);
        BY_KEY.put(enchantment.key, enchantment);
        return enchantment;
    }

    public String getName() { return name; }
    public NamespacedKey getKey() { return key; }
    public int getMaxLevel() { return maxLevel; }
    public int getStartLevel() { return 1; }

    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return BY_KEY.get(key);
    }

    public static Enchantment[] values() {
        return BY_NAME.values().toArray(new Enchantment[0]);
    }

    @Override
    public String toString() {
        return "Enchantment[" + key + ", " + name + "]";
    }
}
