/*
 * Migrates outdated values in the enchantments YAML file. update walks every top-level enchantment
 * and applies each entry of the updates table, whose Type picks whether a child key is renamed,
 * the type string is rewritten, or effect strings are rewritten. changed counts each real
 * difference, and the file is saved and the count logged only when that counter is above zero.
 */
package net.jalrobex.ae.utils;

import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

public class EnchantsUpdater {

    /**
     * Each entry replaces oldValue with newValue in the part chosen by its Type; the one TYPE
     * entry turns FISHING into CATCH_FISH within each enchantment's type.
     */
    private static final Update[] updates = new Update[] {
            new Update(Type.TYPE, "FISHING", "CATCH_FISH")
    };

    /**
     * Static and not reset inside update, so it totals changes over every call made while the
     * class is loaded.
     */
    private static int changes = 0;

    public static void update() {
        // Loop through each custom enchantment
        for (String rootKey : YamlFile.ENCHANTMENTS.getKeys("")) {
            for (Update update : updates) {
                switch (update.getType()) {
                    case KEY:
                        for (String key : YamlFile.ENCHANTMENTS.getKeys(rootKey)) {
                            // Only an exact key match is renamed: with old A and new B, root.A is
                            // copied to root.B, then root.A is cleared by setting it to null.
                            if (!key.equals(update.getOldValue())) continue;
                            Object values = YamlFile.ENCHANTMENTS.get(rootKey + "." + key);
                            String newKey = key.replace(update.getOldValue(), update.getNewValue());
                            if (!changed(key, newKey)) continue;
                            YamlFile.ENCHANTMENTS.set(rootKey + "." + key.replace(
                                    update.getOldValue(), update.getNewValue()), values);
                            YamlFile.ENCHANTMENTS.set(rootKey + "." + key, null);
                        }
                        break;
                    case TYPE:
                        String type = YamlFile.ENCHANTMENTS.getString(rootKey + ".type");
                        // Substring match, so a type of FISHING becomes CATCH_FISH, while a type
                        // without FISHING is left alone.
                        if (type.contains(update.getOldValue())) {
                            String newType = type.replace(update.getOldValue(), update.getNewValue());
                            if (changed(type, newType)) {
                                YamlFile.ENCHANTMENTS.set(rootKey + ".type", newType);
                            }
                        }
                        break;
                    case EFFECT:
                        for (String levelKey : YamlFile.ENCHANTMENTS.getKeys(rootKey + ".levels")) {
                            List<String> effects = YamlFile.ENCHANTMENTS.getStringList(rootKey + "." + levelKey +
                                    ".effects");
                            for (int i = 0; i < effects.size(); i++) {
                                String oldEffect = effects.get(i);
                                String newEffect = oldEffect.replace(update.getOldValue(), update.getNewValue());
                                // Each differing entry counts as one change, and the list is
                                // written back after each edit.
                                if (changed(oldEffect, newEffect)) {
                                    effects.set(i, newEffect);
                                    YamlFile.ENCHANTMENTS.set(rootKey + ".levels." + levelKey, effects);
                                }
                            }
                        }
                        break;
                }

            }
        }
        if (changes > 0) {
            Core.getInstance().getLogger().info("Made " + changes + " changes to the enchantments.yml.");
            YamlFile.ENCHANTMENTS.save();
        }
    }

    private static boolean changed(String oldString, String newString) {
        // Returns true and bumps the counter only when the strings differ, so a replace that found
        // nothing is not counted.
        boolean b = !oldString.equals(newString);
        if (b) {
            changes++;
        }
        return b;
    }

    private enum Type {
        KEY, TYPE, EFFECT
    }

    private static class Update {
        private final Type type;
        private final String oldValue;
        private final String newValue;

        public Update(Type type, String oldValue, String newValue) {
            this.type = type;
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        public Type getType() {
            return type;
        }

        public String getOldValue() {
            return oldValue;
        }

        public String getNewValue() {
            return newValue;
        }
    }
}
