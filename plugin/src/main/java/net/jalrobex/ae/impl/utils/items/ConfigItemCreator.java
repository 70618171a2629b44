package net.jalrobex.ae.impl.utils.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.utils.VanillaEnchants;
import net.jalrobex.ae.impl.utils.text.Text;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds items from a config section. The properties are {@code type} (material), {@code id} (legacy data),
 * {@code amount}, {@code name}, {@code lore}, {@code custom-model-data}, {@code force-glow}, {@code item-flags}
 * (flag names), {@code enchantments} (vanilla, "NAME:LEVEL"), {@code custom-enchantments} (this plugin's,
 * "name:level"), {@code rgb-color} ("r;g;b", leather armour) and {@code owner} (player head: a player name or a base64
 * texture). Each is read at the section's key of the same name, unless a map of paths gives another key below the
 * section for it (e.g. "type" -> "item.type"). Placeholders are replaced in the name and lore, and a line holding a
 * "\n" after that becomes several lines.
 */
public final class ConfigItemCreator {

    private ConfigItemCreator() {
    }

    /**
     * @return the item, or null when its type is missing or no material has that name
     */
    public static ItemStack fromConfigSection(ConfigurationSection config, String section,
                                              Map<String, String> placeholders, Map<String, String> paths) {
        return fromConfigSection(config, section, placeholders, paths, null);
    }

    /**
     * @param player whose PlaceholderAPI placeholders are filled in the name and lore; may be null
     */
    public static ItemStack fromConfigSection(ConfigurationSection config, String section,
                                              Map<String, String> placeholders, Map<String, String> paths,
                                              Player player) {
        return fromConfigSection(config, null, section, null, placeholders, paths, null, player);
    }

    /**
     * Reads each property from the section, or, where the section lacks it, from the fallback section.
     */
    public static ItemStack fromConfigSection(ConfigurationSection config, ConfigurationSection fallbackConfig,
                                              String section, String fallbackSection,
                                              Map<String, String> placeholders, Map<String, String> paths,
                                              Map<String, String> fallbackPaths, Player player) {
        Source main = new Source(config, section, paths);
        Source fallback = new Source(fallbackConfig, fallbackSection, fallbackPaths);
        Values values = property -> main.has(property) ? main : fallback.has(property) ? fallback : null;

        Source typeSource = values.of("type");
        if (typeSource == null) return null;
        int amount = values.of("amount") == null ? 1 : values.of("amount").getInt("amount");
        ItemStack base = AManager.matchMaterial(typeSource.getString("type"), Math.max(1, amount),
                values.of("id") == null ? 0 : values.of("id").getInt("id"));
        if (base == null) return null;
        ItemBuilder builder = new ItemBuilder(base);

        Source source = values.of("name");
        if (source != null) builder.setName(fill(source.getString("name"), placeholders, player));

        source = values.of("lore");
        if (source != null) {
            List<String> lore = new ArrayList<>();
            for (String line : source.getStringList("lore")) {
                lore.addAll(Arrays.asList(fill(line, placeholders, player).split("\n", -1)));
            }
            builder.setLore(lore);
        }

        source = values.of("custom-model-data");
        if (source != null && source.getInt("custom-model-data") != 0) {
            builder.setCustomModelData(source.getInt("custom-model-data"));
        }

        source = values.of("rgb-color");
        if (source != null) {
            String[] rgb = source.getString("rgb-color").split("[;,]");
            if (rgb.length == 3) {
                builder.setColor(Color.fromRGB(AManager.parseInt(rgb[0].trim()), AManager.parseInt(rgb[1].trim()),
                        AManager.parseInt(rgb[2].trim())));
            }
        }

        source = values.of("owner");
        if (source != null && base.getType() == Material.PLAYER_HEAD) builder.setSkullOwner(source.getString("owner"));

        source = values.of("item-flags");
        if (source != null) {
            for (String flag : source.getStringList("item-flags")) {
                try {
                    builder.addItemFlag(ItemFlag.valueOf(flag.trim().toUpperCase(Locale.ROOT)));
                } catch (IllegalArgumentException ignored) {
                    // not a flag of this server version
                }
            }
        }

        source = values.of("force-glow");
        if (source != null) builder.setGlowing(source.getBoolean("force-glow"));

        ItemStack item = builder.toItemStack();
        source = values.of("enchantments");
        if (source != null) {
            ItemMeta meta = item.getItemMeta();
            for (String line : source.getStringList("enchantments")) {
                String[] parts = line.split(":");
                Enchantment enchantment = VanillaEnchants.displayNameToEnchant(parts[0]);
                if (enchantment != null) meta.addEnchant(enchantment, level(parts), true);
            }
            item.setItemMeta(meta);
        }

        source = values.of("custom-enchantments");
        if (source != null) {
            for (String line : source.getStringList("custom-enchantments")) {
                String[] parts = line.split(":");
                try {
                    item = AEAPI.applyEnchant(parts[0].trim(), level(parts), item);
                } catch (NullPointerException unknownEnchantment) {
                    AManager.debug("Unknown enchantment " + parts[0] + " in " + main.path("custom-enchantments"));
                }
            }
        }
        return item;
    }

    private static int level(String[] parts) {
        return parts.length > 1 ? AManager.parseInt(parts[1].trim(), 1) : 1;
    }

    private static String fill(String text, Map<String, String> placeholders, Player player) {
        if (text == null) return "";
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                text = text.replace(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return player == null ? text : Text.parsePapi(text, player);
    }

    /** Where each property of one section is. */
    private interface Values {
        Source of(String property);
    }

    /** A section of a config, with the keys its properties have there. */
    private static final class Source {
        private final ConfigurationSection config;
        private final String section;
        private final Map<String, String> paths;

        private Source(ConfigurationSection config, String section, Map<String, String> paths) {
            this.config = config;
            this.section = section;
            this.paths = paths;
        }

        private String path(String property) {
            String key = paths == null ? property : paths.getOrDefault(property, property);
            return section == null || section.isEmpty() ? key : section + "." + key;
        }

        private boolean has(String property) {
            return config != null && config.contains(path(property));
        }

        private String getString(String property) {
            return config.getString(path(property));
        }

        private int getInt(String property) {
            return config.getInt(path(property));
        }

        private boolean getBoolean(String property) {
            return config.getBoolean(path(property));
        }

        private List<String> getStringList(String property) {
            return config.isList(path(property)) ? config.getStringList(path(property))
                    : List.of(config.getString(path(property), ""));
        }
    }
}
