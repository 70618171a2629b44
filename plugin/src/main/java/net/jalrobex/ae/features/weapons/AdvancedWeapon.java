package net.jalrobex.ae.features.weapons;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A custom weapon, read from {@code customWeapons/<name>.yml}: {@code name}, an optional {@code require-set} (the
 * armour set whose pieces must be worn for its events to run), {@code item} (as ConfigItemCreator reads an item) and
 * {@code events.<trigger>.{chance,cooldown,effects,conditions}}. Its items carry the NBT value "ae_weapon" = the file's
 * name, by which {@link WeaponHandler} finds the weapon in a player's hand.
 */
public class AdvancedWeapon {
    private static final String WEAPON_KEY = "ae_weapon";

    private final YamlFile config;
    private final String weaponPath;
    private final String weaponName;
    private final String requireSet;
    private final Map<String, AdvancedAbility> weaponEvents = new LinkedHashMap<>();

    public AdvancedWeapon(YamlFile config) {
        this.config = config;
        this.weaponPath = config.getFile().getName().split(".yml")[0];
        this.weaponName = ColorUtils.format(config.getString("name", weaponPath));
        String set = config.getString("require-set");
        this.requireSet = set == null || set.isEmpty() ? null : set;

        for (String trigger : config.getKeys("events")) {
            String path = "events." + trigger;
            AdvancedAbility ability = AdvancedAbility.builder()
                    .setName("weapon " + weaponPath + " " + trigger)
                    .setType(Collections.singletonList(trigger))
                    .setChance(config.getInt(path + ".chance", 100))
                    .setCooldown(config.getInt(path + ".cooldown", 0))
                    .setEffects(config.getStringList(path + ".effects"));
            List<String> conditions = config.getStringList(path + ".conditions", null);
            if (conditions != null) {
                ability.setConditions(conditions);
            }
            weaponEvents.put(trigger, ability);
        }
    }

    /**
     * @return a new item of the weapon, or null when its file has no item section
     */
    public ItemStack getItem() {
        ConfigurationSection section = config.getConfigSection("item");
        if (section == null) {
            Core.getInstance().getLogger().warning("The custom weapon " + weaponPath + " has no item section.");
            return null;
        }
        ItemStack item = new ItemBuilder(section).toItemStack();
        ItemMeta meta = item.getItemMeta();
        if (meta != null && !meta.hasDisplayName()) {
            meta.setDisplayName(weaponName);
            item.setItemMeta(meta);
        }
        return NBTapi.addNBTTag(WEAPON_KEY, weaponPath, item);
    }

    /**
     * @return the name of the armour set the weapon needs, or null when it needs none
     */
    public String getRequireSet() {
        return requireSet;
    }

    public AdvancedAbility getWeaponEvent(String trigger) {
        return weaponEvents.get(trigger);
    }

    /**
     * @return the weapon's abilities by trigger name
     */
    public Map<String, AdvancedAbility> getWeaponEvents() {
        return weaponEvents;
    }

    public String getWeaponName() {
        return weaponName;
    }
}
