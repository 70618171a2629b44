package net.jalrobex.ae.enchanthandler.enchantments;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.impl.utils.VanillaEnchants;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;

@SuppressWarnings("WeakerAccess")
public class AdvancedEnchantment {
    private static final YamlFile ENCHANTMENTS = YamlFile.ENCHANTMENTS;
    @Setter @Getter private boolean enabled;

    @Getter private final String path;
    private final String displayName;
    @Getter private final AdvancedGroup group;
    @Getter private final String applies;
    private final Set<Material> items;
    private final List<String> itemsNiceList;
    @Getter private final int levels;
    @Getter private final List<Integer> levelList;
    @Getter private final List<String> types = new ArrayList<>();
    private final ImmutableMap<Integer, AdvancedAbility> abilityMap;


    public AdvancedEnchantment(String enchantmentPath) {
        levelList = new ArrayList<>();

        // Only the loader may create instances; index 2 is the direct caller of this constructor
        if (!Thread.currentThread().getStackTrace()[2].getClassName().equals(AEnchantmentSorting.class.getName())) {
            throw new ExceptionInInitializerError("AdvancedEnchantment can only be initialized from " +
                    "AEnchantmentSorting! Use AEnchants#matchEnchant to retrieve an instance.");
        }
        this.path = enchantmentPath;
        levels = ENCHANTMENTS.getKeys(this.path + ".levels").size();

        for (int i = 0; i < levels; i++) levelList.add(i + 1);
        this.enabled = !ENCHANTMENTS.contains(this.path + ".enabled") || ENCHANTMENTS.getBoolean(this.path + ".enabled");
        group = AdvancedGroup.matchGroup(ENCHANTMENTS.getString(enchantmentPath + ".group"));

        this.displayName = ENCHANTMENTS.getString(this.path + ".display")
                .replace("%group-name%", getGroup().getName())
                .replace("%group-color%", getGroup().getColor());
        this.types.addAll(Arrays.asList(ENCHANTMENTS.getString(this.path + ".type").split(";")));

        this.items = AManager.createMaterialSet(ENCHANTMENTS.getStringList(path + ".applies"));
        this.itemsNiceList = initMaterialsNiceList();

        this.applies = ENCHANTMENTS.getStringList(path + ".applies").isEmpty() ? "Nothing" :
                ENCHANTMENTS.getStringList(path + ".applies").stream()
                        .map(key -> {
                            if (key.contains("ALL_")) {
                                if (key.split("_").length < 2) {
                                    return key;
                                }
                                return (key.split("_")[1].charAt(0) + key.split("_")[1].substring(1).toLowerCase(Locale.ROOT));
                            }
                            else if (key.contains("_")) {
                                if (key.split("_").length < 2) {
                                    return key;
                                }
                                return (key.split("_")[0].charAt(0) + key.split("_")[0].substring(1).toLowerCase(Locale.ROOT))
                                        + " " +
                                        (key.split("_")[1].charAt(0) + key.split("_")[1].substring(1).toLowerCase(Locale.ROOT));
                            }
                            else {
                                return (key.split("_")[0].charAt(0) + key.split("_")[0].substring(1).toLowerCase(Locale.ROOT));
                            }
                        }).collect(Collectors.joining(", "));

        HashMap<Integer, AdvancedAbility> abilities = new HashMap<>();
        for (String levelKey : ENCHANTMENTS.getKeys(enchantmentPath + ".levels")) {
            AdvancedAbility ability = AdvancedAbility.readFromConfig(enchantmentPath + ", level " + levelKey, types, ENCHANTMENTS.getConfigSection(enchantmentPath + ".levels." + levelKey));
            abilities.put(Integer.parseInt(levelKey), ability);
        }
        ImmutableMap.Builder<Integer, AdvancedAbility> builder = ImmutableMap.builder();
        abilityMap = builder.putAll(abilities).build();
    }

    public List<String> getEffects(int level) {
        return this.abilityMap.get(level).getEffects();
    }

    public AdvancedAbility getAbility(int level) {
        return this.abilityMap.get(level);
    }

    public boolean isAvailableFromEnchanter() {
        return !ENCHANTMENTS.getBoolean(path + ".settings.disable-in-enchanter");
    }


    public boolean isNewOnly() {
        return ENCHANTMENTS.getBoolean(path + ".settings.newVersionsOnly");
    }
    public boolean showUsedActionBar() {
        return ENCHANTMENTS.getBoolean(path + ".settings.showActionBar");

    }
    public @NotNull @Unmodifiable List<String> getDisabledWorlds() {
    	if (!ENCHANTMENTS.contains(path + ".settings.disabled-worlds"))
    		return List.of();
    		
        return ENCHANTMENTS.getStringList(path + ".settings.disabled-worlds");
    }

    public boolean isRemovable() {
        if (ENCHANTMENTS.contains(path + ".settings.removeable"))
            return ENCHANTMENTS.getBoolean(path + ".settings.removeable");
        else
            return true;
    }

    public int getRepeatingTime() {
        return ENCHANTMENTS.getInt(path + ".time");
    }

    public Map<String, Integer> getRequiredEnchants() {
        Map<String, Integer> list = new HashMap<>();
        if (ENCHANTMENTS.contains(path + ".settings.required-enchants")) {
            for (String key : ENCHANTMENTS.getStringList(path + ".settings.required-enchants")) {
                String[] split = key.split(":");
                if (split.length > 1)
                    list.put(split[0], Integer.parseInt(split[1]));
                else
                    list.put(key, 0);
            }
        }
        return list;
    }

    public List<String> getRemovedEnchants() {
        List<String> blacklistedEnchantments = new ArrayList<>();
        if (ENCHANTMENTS.contains(path + ".settings.removed-enchants"))
            blacklistedEnchantments = ENCHANTMENTS.getStringList(path + ".settings.removed-enchants");

        return blacklistedEnchantments;
    }

    public List<String> getBlacklistedEnchants() {
        if (!ENCHANTMENTS.contains(this.path + ".settings.not-applyable-with")) {
            return new ArrayList<>();
        }
        return ENCHANTMENTS.getStringList(this.path + ".settings.not-applyable-with");
    }

    public boolean isBlacklisted(Enchantment enchant) {
        String toDisplayName = VanillaEnchants.enchantToDisplayName(enchant);
        return getBlacklistedEnchants().stream().anyMatch(s -> s.equalsIgnoreCase(toDisplayName));
    }

    public boolean isBlacklisted(AdvancedEnchantment enchant) {
        return getBlacklistedEnchants().stream().anyMatch(s -> s.equalsIgnoreCase(enchant.getPath()));
    }

    @Deprecated
    public boolean isApplicable(Material material) {
        return (getMaterialsNice()).contains(material.name().replace("_", " "));
    }
    public Integer getHighestLevel() {
        return levelList.get(levelList.size() - 1);
    }

    public String getName() {
        return ColorUtils.stripColor(this.getDisplay());
    }

    public String getDisplay() {
        return displayName;
    }

    public String getDisplay(int level) {
        return this.getDisplay() +
                ((!Values.m_showFirstLevel && (level == 1)) ||
                        (Values.m_hideIfOnlyOneLevel && (level == 1) && (getHighestLevel() == 1)) ? "" : " " + DecimalToRoman.toRoman(level));
    }

    public String getDisplayNoColor() {
        return ColorUtils.stripColor(getDisplay());
    }
    public String getDescription() {
        return ENCHANTMENTS.getString(this.path + ".description");
    }

    @Nullable
    public String getLevelDescription(int level) {
        return ENCHANTMENTS.getString(this.path + ".levels." + level + ".description");
    }

    public String getLevelDescriptionOrFallback(int level) {
        @Nullable final String levelDescription = this.getLevelDescription(level);
        if (levelDescription != null)
            return levelDescription;

        return this.getDescription();
    }

    public String getAppliesTo() {
        try {
            return ENCHANTMENTS.getString(this.path + ".applies-to");
        } catch (Exception ignored) {
        }
        return "N/A";
    }

    public String getGroupName() {
        return ENCHANTMENTS.getString(this.path + ".group");
    }



    public String getMaterialsNice() {
        StringBuilder str = new StringBuilder();
        for (String material : getMaterialsNiceList()) {
            str.append(material).append(", ");
        }

        return str.toString();
    }
    public List<String> getMaterialsNiceList() {
        return itemsNiceList;
    }


    // Groups material names into lines of three entries each
    public List<String> initMaterialsNiceList() {
        List<String> niceList = new ArrayList<>();

        StringBuilder str = new StringBuilder();
        int counter = 0;
        for (String material : getMaterialNames()) {
            if (material.startsWith("ALL_")) continue;
            if (counter >= 3) {
                niceList.add(str.toString());
                counter = 0;
                str = new StringBuilder();
            }
            str.append(AManager.capitalize(material.replace("_", " "))).append(", ");
            counter ++;
        }
        if (counter != 0) niceList.add(str.toString());

        return niceList;
    }

    public Set<Material> getMaterials() {
        return items;
    }

    public Set<String> getMaterialNames() {
        return getMaterials()
                .stream()
                .map(Enum::name)
                .collect(Collectors.toSet());
    }

    public boolean canBeApplied(Material material) {
        return getMaterials().contains(material);
    }
}
