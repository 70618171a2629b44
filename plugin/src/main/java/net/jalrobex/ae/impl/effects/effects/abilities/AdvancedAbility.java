package net.jalrobex.ae.impl.effects.effects.abilities;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.bukkit.configuration.ConfigurationSection;

/**
 * What runs when a trigger fires: the effect lines of one enchantment level (or a set or weapon), with the chance,
 * cooldown, souls and conditions that decide whether they run.
 */
@Getter
public class AdvancedAbility {
    private String name;
    private List<String> types = new ArrayList<>();
    private double chance = 100;
    private int cooldown;
    private String cooldownMessage;
    private int souls;
    private List<String> effects = new ArrayList<>();
    private List<String> conditions = new ArrayList<>();
    private List<String> whitelist = new ArrayList<>();
    private List<String> blacklist = new ArrayList<>();
    private List<String> worldBlacklist = new ArrayList<>();
    private int repeatingDelay = 1;
    private boolean repeatingInstantApply = true;
    private ConfigurationSection section;

    public static AdvancedAbility builder() {
        return new AdvancedAbility();
    }

    /**
     * @param name  "enchantment, level n"
     * @param types the triggers it runs on
     */
    public static AdvancedAbility readFromConfig(String name, List<String> types, ConfigurationSection section) {
        AdvancedAbility ability = builder().setName(name).setType(types)
                .setChance(section.getDouble("chance", 100))
                .setCooldown(section.getInt("cooldown", 0))
                .setEffects(section.getStringList("effects"))
                .setConditions(section.getStringList("conditions"));
        ability.section = section;
        ability.cooldownMessage = section.getString("cooldownMessage");
        ability.souls = section.getInt("souls", 0);
        ability.whitelist = section.getStringList("settings.whitelist");
        ability.blacklist = section.getStringList("settings.blacklist");
        ability.worldBlacklist = section.getStringList("settings.worldBlacklist");
        ability.repeatingDelay = section.getInt("time", 1);
        ability.repeatingInstantApply = section.getBoolean("instantApply", true);
        return ability;
    }

    /**
     * @return the name without its ", level n" part
     */
    public String getNameNoLevel() {
        return name.split(", ")[0];
    }

    public AdvancedAbility setName(String name) {
        this.name = name;
        return this;
    }

    public AdvancedAbility setType(List<String> types) {
        this.types = new ArrayList<>(types);
        return this;
    }

    public AdvancedAbility setChance(double chance) {
        this.chance = chance;
        return this;
    }

    public AdvancedAbility setCooldown(int cooldown) {
        this.cooldown = cooldown;
        return this;
    }

    public AdvancedAbility setEffects(List<String> effects) {
        this.effects = new ArrayList<>(effects);
        return this;
    }

    public AdvancedAbility setConditions(List<String> conditions) {
        this.conditions = new ArrayList<>(conditions);
        return this;
    }

    @Override
    public String toString() {
        return "AdvancedAbility{" + name + "}";
    }
}
