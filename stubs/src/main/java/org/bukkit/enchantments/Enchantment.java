// Stand-in for Bukkit's org.bukkit.enchantments.Enchantment: the vanilla enchantments, by key and by Bukkit name,
// with the items each goes on and the ones that exclude each other.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public class Enchantment implements Keyed {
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

    /** What each enchantment goes on; the rest go on any breakable item. */
    private static final Map<String, EnchantmentTarget> TARGETS = new LinkedHashMap<>();
    /** Enchantments that exclude each other, by group. */
    private static final List<Set<String>> CONFLICTS = List.of(
            Set.of("protection", "fire_protection", "blast_protection", "projectile_protection"),
            Set.of("sharpness", "smite", "bane_of_arthropods"), Set.of("silk_touch", "fortune", "looting"),
            Set.of("infinity", "mending"), Set.of("depth_strider", "frost_walker"));

    static {
        for (String armor : List.of("protection", "fire_protection", "blast_protection", "projectile_protection", "thorns")) {
            TARGETS.put(armor, EnchantmentTarget.ARMOR);
        }
        for (String boots : List.of("feather_falling", "depth_strider", "frost_walker")) TARGETS.put(boots, EnchantmentTarget.ARMOR_FEET);
        for (String helmet : List.of("respiration", "aqua_affinity")) TARGETS.put(helmet, EnchantmentTarget.ARMOR_HEAD);
        for (String weapon : List.of("sharpness", "smite", "bane_of_arthropods", "knockback", "fire_aspect", "looting",
                "sweeping")) {
            TARGETS.put(weapon, EnchantmentTarget.WEAPON);
        }
        for (String tool : List.of("efficiency", "silk_touch", "fortune")) TARGETS.put(tool, EnchantmentTarget.TOOL);
        for (String bow : List.of("power", "punch", "flame", "infinity")) TARGETS.put(bow, EnchantmentTarget.BOW);
        for (String rod : List.of("luck_of_the_sea", "lure")) TARGETS.put(rod, EnchantmentTarget.FISHING_ROD);
    }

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

    public EnchantmentTarget getItemTarget() { return TARGETS.getOrDefault(key.getKey(), EnchantmentTarget.BREAKABLE); }

    /** Whether it may go on the item: books take any, other items those of its target. */
    public boolean canEnchantItem(ItemStack item) {
        return item.getType() == Material.BOOK || item.getType() == Material.ENCHANTED_BOOK || getItemTarget().includes(item);
    }

    /** Whether the two exclude each other (protections, damage kinds, silk touch and fortune, ...). */
    public boolean conflictsWith(Enchantment other) {
        return CONFLICTS.stream().anyMatch(g -> g.contains(key.getKey()) && g.contains(other.key.getKey()) && other != this);
    }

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
