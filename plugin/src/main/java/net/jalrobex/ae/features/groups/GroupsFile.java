/*
 * Singleton view of groups.yml that exposes the configured group names and fills group
 * placeholders in text using each group's colour and display name.
 */
package net.jalrobex.ae.features.groups;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

public class GroupsFile extends YamlFile {
    private final static GroupsFile instance = new GroupsFile();

    public static GroupsFile getInstance() {
        return instance;
    }

    /**
     * Field initialisers run after super("groups.yml"), so this copies that file's group keys
     * once, when the instance is built.
     */
    private final List<String> groups = new ArrayList<>(getKeys("groups"));


    public GroupsFile() {
        super("groups.yml");
    }

    public List<String> getGroups() {
        return groups;
    }

    public String replace(String text, AdvancedGroup group) {
        String source = text;
        // Text is returned unchanged for a group with no section in the file.
        if (!contains("groups." + group.getName())) return text;
        // With global-color "&b", %group-color% becomes "&b" as written, while %group-color-bold%
        // becomes AManager.color("&b&l"); only the bold form is passed through AManager.color.
        String replaced = source.replace("%group-color%", getString("groups." + group.getName() + ".global-color"))
                .replace("%group-color-bold%", AManager.color(getString("groups." + group.getName() + ".global-color") + "&l"))
                .replace("%group-name%", getString("groups." + group.getName() + ".group-name"));
        return replaced;
    }
}
