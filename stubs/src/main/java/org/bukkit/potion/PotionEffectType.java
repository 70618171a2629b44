// Stand-in for Bukkit's org.bukkit.potion.PotionEffectType: the vanilla effect types, found by their Bukkit name or
// by their modern (Minecraft) name.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();
    private static final Map<String, PotionEffectType> BY_ALIAS = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = register("SPEED", null);
    public static final PotionEffectType SLOW = register("SLOW", "SLOWNESS");
    public static final PotionEffectType FAST_DIGGING = register("FAST_DIGGING", "HASTE");
    public static final PotionEffectType SLOW_DIGGING = register("SLOW_DIGGING", "MINING_FATIGUE");
    public static final PotionEffectType INCREASE_DAMAGE = register("INCREASE_DAMAGE", "STRENGTH");
    public static final PotionEffectType HEAL = register("HEAL", "INSTANT_HEALTH");
    public static final PotionEffectType HARM = register("HARM", "INSTANT_DAMAGE");
    public static final PotionEffectType JUMP = register("JUMP", "JUMP_BOOST");
    public static final PotionEffectType CONFUSION = register("CONFUSION", "NAUSEA");
    public static final PotionEffectType REGENERATION = register("REGENERATION", null);
    public static final PotionEffectType DAMAGE_RESISTANCE = register("DAMAGE_RESISTANCE", "RESISTANCE");
    public static final PotionEffectType FIRE_RESISTANCE = register("FIRE_RESISTANCE", null);
    public static final PotionEffectType WATER_BREATHING = register("WATER_BREATHING", null);
    public static final PotionEffectType INVISIBILITY = register("INVISIBILITY", null);
    public static final PotionEffectType BLINDNESS = register("BLINDNESS", null);
    public static final PotionEffectType NIGHT_VISION = register("NIGHT_VISION", null);
    public static final PotionEffectType HUNGER = register("HUNGER", null);
    public static final PotionEffectType WEAKNESS = register("WEAKNESS", null);
    public static final PotionEffectType POISON = register("POISON", null);
    public static final PotionEffectType WITHER = register("WITHER", null);
    public static final PotionEffectType HEALTH_BOOST = register("HEALTH_BOOST", null);
    public static final PotionEffectType ABSORPTION = register("ABSORPTION", null);
    public static final PotionEffectType SATURATION = register("SATURATION", null);
    public static final PotionEffectType GLOWING = register("GLOWING", null);
    public static final PotionEffectType LEVITATION = register("LEVITATION", null);
    public static final PotionEffectType LUCK = register("LUCK", null);
    public static final PotionEffectType UNLUCK = register("UNLUCK", "BAD_LUCK");
    public static final PotionEffectType SLOW_FALLING = register("SLOW_FALLING", null);
    public static final PotionEffectType CONDUIT_POWER = register("CONDUIT_POWER", null);
    public static final PotionEffectType DOLPHINS_GRACE = register("DOLPHINS_GRACE", null);
    public static final PotionEffectType BAD_OMEN = register("BAD_OMEN", null);
    public static final PotionEffectType HERO_OF_THE_VILLAGE = register("HERO_OF_THE_VILLAGE", null);
    public static final PotionEffectType DARKNESS = register("DARKNESS", null);

    private final String name;

    protected PotionEffectType(String name) {
        this.name = name;
    }

    private static PotionEffectType register(String name, String modernName) {
        PotionEffectType type = new PotionEffectType(name);
        BY_NAME.put(name, type);
        if (modernName != null) BY_ALIAS.put(modernName, type);
        return type;
    }

    public String getName() { return name; }

    /** By Bukkit name or modern name, any case, "minecraft:" prefix allowed; null when unknown. */
    public static PotionEffectType getByName(String name) {
        if (name == null) return null;
        String n = name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "");
        PotionEffectType type = BY_NAME.get(n);
        return type != null ? type : BY_ALIAS.get(n);
    }

    public static PotionEffectType[] values() {
        return BY_NAME.values().toArray(new PotionEffectType[0]);
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + name + "]";
    }
}
