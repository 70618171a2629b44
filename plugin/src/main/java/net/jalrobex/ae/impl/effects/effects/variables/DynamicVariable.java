package net.jalrobex.ae.impl.effects.effects.variables;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.impl.effects.effects.variables.Variables.VariableData;
import net.jalrobex.ae.impl.utils.PotionEffectMatcher;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * The condition variables that take arguments ("%has potion effect speed%", "%victim item in hand level
 * lifesteal%", ...), and the custom variables that SET_VARIABLE effects store.
 */
public enum DynamicVariable {
    /** "has enchantment in hand of &lt;enchant&gt;[ level &lt;level&gt;]": true or false */
    HAS_ENCHANTMENT_IN_HAND("has enchantment in hand of", "([^%\\s]+)(?: level (\\d+))?"),
    /** "has enchantment in &lt;offhand|helmet|chestplate|leggings|boots&gt; of &lt;enchant&gt;": true or false */
    HAS_ENCHANTMENT_IN_SLOT("has enchantment in", "(offhand|helmet|chestplate|leggings|boots) of ([^%\\s]+)"),
    /** "has potion effect &lt;effect&gt;": true or false */
    HAS_POTION_EFFECT("has potion effect", "([^%\\s]+)"),
    /** "potion effect level &lt;effect&gt;": the level of the effect, 0 without it */
    POTION_EFFECT_LEVEL("potion effect level", "([^%\\s]+)"),
    /** "item in hand level &lt;enchant&gt;": the enchantment's level on the item in hand, 0 without it */
    ITEM_IN_HAND_LEVEL("item in hand level", "([^%\\s]+)");

    private static final Map<String, Object> customVariables = new HashMap<>();

    private final String name;
    /** group 1: the prefix, group 2: the variable without prefix, groups 3..: the arguments */
    private final Pattern pattern;

    DynamicVariable(String name, String arguments) {
        this.name = name;
        this.pattern = Pattern.compile("%(?:(player|attacker|victim) )?(" + Pattern.quote(name) + " "
                + arguments + ")%", Pattern.CASE_INSENSITIVE);
    }

    public String getName() {
        return name;
    }

    /**
     * @param done the values found so far; variables already in it are not worked out again
     * @return each use of the variable in the line (without prefix, as written) with its value
     */
    public static Map<String, String> getValue(VariableData data, DynamicVariable variable, String line,
                                               Map<String, String> done, ActionExecution execution) {
        Map<String, String> values = new LinkedHashMap<>();
        Matcher matcher = variable.pattern.matcher(line);
        while (matcher.find()) {
            String key = matcher.group(2);
            if (done.containsKey(key) || values.containsKey(key)) continue;
            LivingEntity entity = StaticVariable.byPrefix(data, matcher.group(1));
            if (entity == null) continue;
            values.put(key, variable.compute(entity, matcher));
        }
        return values;
    }

    private String compute(LivingEntity entity, Matcher matcher) {
        String argument = matcher.group(3).toLowerCase(Locale.ROOT);
        switch (this) {
            case HAS_ENCHANTMENT_IN_HAND: {
                ItemStack item = new ItemInHand(entity).get();
                if (!hasEnchantment(argument, item)) return "false";
                return String.valueOf(matcher.group(4) == null
                        || level(argument, item) == Integer.parseInt(matcher.group(4)));
            }
            case HAS_ENCHANTMENT_IN_SLOT:
                return String.valueOf(hasEnchantment(matcher.group(4).toLowerCase(Locale.ROOT),
                        slot(entity, argument)));
            case HAS_POTION_EFFECT: {
                PotionEffectType type = PotionEffectMatcher.matchPotion(argument);
                return String.valueOf(type != null && entity.hasPotionEffect(type));
            }
            case POTION_EFFECT_LEVEL: {
                PotionEffectType type = PotionEffectMatcher.matchPotion(argument);
                PotionEffect effect = type == null ? null : entity.getPotionEffect(type);
                return String.valueOf(effect == null ? 0 : effect.getAmplifier() + 1);
            }
            case ITEM_IN_HAND_LEVEL:
                return String.valueOf(level(argument, new ItemInHand(entity).get()));
            default:
                return "";
        }
    }

    private static ItemStack slot(LivingEntity entity, String slot) {
        EntityEquipment equipment = entity.getEquipment();
        return switch (slot) {
            case "offhand" -> new ItemInHand(entity).getOffhand();
            case "helmet" -> equipment.getHelmet();
            case "chestplate" -> equipment.getChestplate();
            case "leggings" -> equipment.getLeggings();
            default -> equipment.getBoots();
        };
    }

    private static boolean hasEnchantment(String enchantment, ItemStack item) {
        return AManager.isValid(item) && NBTapi.hasEnchantment(enchantment, item);
    }

    private static int level(String enchantment, ItemStack item) {
        if (!hasEnchantment(enchantment, item)) return 0;
        Integer level = NBTapi.getLevel(enchantment, item);
        return level == null ? 0 : level;
    }

    /**
     * @return the values SET_VARIABLE stored, by the name it was given ("%name%" or "name")
     */
    public static Map<String, Object> getCustomVariables() {
        return customVariables;
    }

    /**
     * @return the line with each stored custom variable ("%name%", any case) replaced by its value
     */
    public static String parseThroughCustomVariables(String line) {
        if (line == null || line.indexOf('%') < 0) return line;
        for (Map.Entry<String, Object> entry : customVariables.entrySet()) {
            String key = entry.getKey();
            String variable = key.length() > 1 && key.startsWith("%") && key.endsWith("%") ? key : "%" + key + "%";
            line = Pattern.compile(Pattern.quote(variable), Pattern.CASE_INSENSITIVE).matcher(line)
                    .replaceAll(Matcher.quoteReplacement(String.valueOf(entry.getValue())));
        }
        return line;
    }
}
