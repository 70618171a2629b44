/*
 * Migrates an older config layout in two stages. First, moveSections copies the contents of
 * several standalone YAML files into their YamlFile targets, and copies the "enchanter" and
 * "confirmation-inventory" sections of the main config into the enchanter file. Then every
 * enchantment's type, and the effects list at each of its levels, is rewritten through
 * EffectsConverter, and the enchantments file is saved once at the end.
 */
package net.jalrobex.ae.utils;

import java.util.List;
import java.util.Set;

import net.jalrobex.ae.impl.effects.effects.converter.EffectsConverter;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.plugin.java.JavaPlugin;

public class EnchantsConverter {

    public static void start(JavaPlugin plugin) {
        YamlFile.CONFIG.getConfigSection("enchanter");
        YamlFile.CONFIG.getConfigSection("confirmation-inventory");

        moveSections(new YamlFile("alchemist.yml"), YamlFile.ALCHEMIST, "");
        moveSections(new YamlFile("armorSetsPreview.yml"), YamlFile.ASETS_PREVIEW, "");
        moveSections(new YamlFile("customcommands.yml"), YamlFile.COMMANDS, "");
        moveSections(new YamlFile("gkits.yml"), YamlFile.GKITS, "");
        moveSections(new YamlFile("tinkerer.yml"), YamlFile.TINKERER, "");
        // Must run before the next line. The first move clears the enchanter file, and the second
        // move skips clearing so it adds to what the first one wrote.
        moveSections(YamlFile.CONFIG, YamlFile.ENCHANTER, "enchanter");
        moveSections(YamlFile.CONFIG, YamlFile.ENCHANTER, "confirmation-inventory");

        YamlFile enchantments = YamlFile.ENCHANTMENTS;
        EffectsConverter converter = new EffectsConverter();

        // A top-level enchantment key "k" reads "k.type" and the effects at
        // "k.levels.<level>.effects", writing each converted result back to the same path.
        for (String key : enchantments.getConfigSection("").getKeys(false)) {
            String type = converter.convertTypes(enchantments.getString(key + ".type"));
            enchantments.set(key + ".type", type);
            Set<String> levels = enchantments.getConfigSection(key + ".levels").getKeys(false);
            for (String level : levels) {
                List<String> effects = converter.convertEffects(enchantments.getStringList(key + ".levels." + level + ".effects"));
                enchantments.set(key + ".levels." + level + ".effects", effects);
            }
        }
        enchantments.save();
    }

    /**
     * Any exception is swallowed, so a missing source section leaves that target unchanged and the
     * migration continues.
     */
    private static void moveSections(YamlFile from, YamlFile to, String path) {
        try {
            // Clean file
            if (!path.equalsIgnoreCase("confirmation-inventory"))
                to.getKeys("").forEach(k -> to.set(k, null));

            for (String section : from.getConfigSection(path).getKeys(true)) {
                // getKeys(true) returns nested keys too, so parent sections and their leaves are
                // both copied. For example, "enchanter.title" lands at "title", while
                // "confirmation-inventory.rows" keeps its prefix.
                to.set(path.equals("enchanter") ? section : (path + "." + section),
                        from.get(path + "." + section));
            }

            to.save();
            to.reload();
        } catch (Exception ignored) {
        }
    }
}
