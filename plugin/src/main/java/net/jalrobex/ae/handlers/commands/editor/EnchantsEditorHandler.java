/*
 * Supplies the enchantment side of the in-game config editor: a shared set of editable key
 * descriptions, a create path that seeds a new enchantment with default values, a main menu
 * listing every loaded enchantment, and an editor view over one enchantment's section. Every view
 * reads and writes YamlFile.ENCHANTMENTS. After an edit, updateFiles saves and reloads that file,
 * clears the loaded enchantments and runs the sorting step before reopening the editor, so the
 * reopened view matches the saved file. Each gui is positioned at the parent path of the dotted
 * name or section it is given.
 */
package net.jalrobex.ae.handlers.commands.editor;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.editor.ConfigEditorGui;
import net.jalrobex.ae.impl.utils.editor.ConfigEditorHandler;
import net.jalrobex.ae.impl.utils.editor.ConfigEditorMenu;
import net.jalrobex.ae.impl.utils.editor.KeyInfo;
import net.jalrobex.ae.impl.utils.editor.KeyType;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class EnchantsEditorHandler implements ConfigEditorHandler {
    @Override
    public boolean canCreateNewEntries() {
        return true;
    }

    @Override
    public String getGlassColor() {
        return "PURPLE";
    }

    @Override
    public String getTextColor() {
        return "&d";
    }

    /**
     * Key descriptions shared by every gui this handler builds, filled once in the static block.
     * Keys under "levels.*" apply to any level key beneath levels, and "levels" itself is a
     * KEY-type menu so its children open as a nested section. The suggestion lists for group, type
     * and effects are read from GroupsFile and EffectsHandler when the class initialises, not each
     * time a gui is built.
     */
    private static final LinkedList<KeyInfo> keyInfos = new LinkedList<>();
    static {
        keyInfos.add(new KeyInfo("display",Material.ENCHANTED_BOOK,"Name of the enchantment",null, "https://docs.example/enchantments/creating-enchantments#display").asDefault().setType(KeyType.STRING));
        keyInfos.add(new KeyInfo("description",Material.BOOK,"Description of the enchantment",null, "https://docs.example/enchantments/creating-enchantments#display").asDefault().setType(KeyType.STRING));
        keyInfos.add(new KeyInfo("applies-to",Material.DIAMOND_PICKAXE,"Tools/Weapons the enchantment can be applied to (Display Text)",null, "https://docs.example/enchantments/creating-enchantments#display").asDefault().setType(KeyType.STRING));
        keyInfos.add(new KeyInfo("group",Material.ENDER_EYE,"Group of the enchantment",GroupsFile.getInstance().getGroups(), "https://docs.example/enchantments/creating-enchantments#group").asDefault().setType(KeyType.STRING));
        keyInfos.add(new KeyInfo("type",Material.COMMAND_BLOCK,"Type of the enchantment", EffectsHandler.getTriggerHandler().getTriggersAsString(), "https://wiki.example/abilities/triggers").asDefault().setType(KeyType.STRING));
        keyInfos.add(new KeyInfo("applies",Material.IRON_PICKAXE,"List of tools/weapons enchantment can be applied to",null, "https://docs.example/enchantments/creating-enchantments#display").asDefault().setType(KeyType.LIST));
        keyInfos.add(new KeyInfo("levels",Material.ENCHANTING_TABLE,"Enchantment levels",null).asDefault().asMenu().setType(KeyType.KEY));
        keyInfos.add(new KeyInfo("levels.*.chance",Material.GOLD_NUGGET,"Probability of enchantment occurring", Arrays.asList("1","10","50","100"), "https://wiki.example/abilities/introduction").setType(KeyType.INTEGER));
        keyInfos.add(new KeyInfo("levels.*.cooldown",Material.CLOCK,"Cooldown time before enchantment can trigger again", Arrays.asList("1","5","10","60"), "https://wiki.example/abilities/introduction").setType(KeyType.INTEGER));
        keyInfos.add(new KeyInfo("levels.*.settings.whitelist",Material.STONE,"Whitelist of blocks for this enchantment level",null).setType(KeyType.LIST));
        keyInfos.add(new KeyInfo("levels.*.conditions",Material.REDSTONE,"Conditions for enchantment activation",null, "https://wiki.example/abilities/conditions").setType(KeyType.LIST));
        keyInfos.add(new KeyInfo("levels.*.effects",Material.TNT,"Effects when enchantment is activated",EffectsHandler.getEffectStorage().getEffectsAsStringList(), "https://wiki.example/abilities/effects").setType(KeyType.LIST));
        keyInfos.add(new KeyInfo("levels.*.description",Material.BOOK,"Per-level description of the enchantment",null, "https://docs.example/configuration/per-level-descriptions").setType(KeyType.STRING));
    }

    @Override
    public ConfigEditorGui create(String name, Player player) {
        String backSection = "";
        // backSection is the parent of the dotted name: "a.b.c" splits into three parts, copyOf
        // keeps the first two and join gives "a.b". "a." splits into one part, so the copy is
        // empty and backSection stays "". A name without a dot also keeps "".
        if (name != null && name.contains(".")) {
            String[] parts = name.split("\\.");
            backSection = AManager.join(Arrays.copyOf(parts, parts.length == 1 ? 0 : parts.length-1), ".");
        }

        // set default values
        YamlFile.ENCHANTMENTS.set(name + ".display", name);
        YamlFile.ENCHANTMENTS.set(name + ".description", name + " desc");
        YamlFile.ENCHANTMENTS.set(name + ".type", "ATTACK_MOB");
        YamlFile.ENCHANTMENTS.set(name + ".applies", Collections.singletonList("ALL_SWORD"));
        YamlFile.ENCHANTMENTS.set(name + ".applies-to", "Swords");
        // The group is picked at random, so two enchantments created the same way can land in
        // different groups.
        YamlFile.ENCHANTMENTS.set(name + ".group", AdvancedGroup.getRandomGroup().getName());
        // Seeds level 1 with an empty effects list so that the levels section and its first level
        // exist before the editor opens.
        YamlFile.ENCHANTMENTS.set(name + ".levels.1.effects", Collections.emptyList());
        // The gui edits the section just seeded under name. Its root KeyInfo is built the way
        // openMainMenu builds its keys, with the name in both the first and third positions. The
        // gui is returned without being opened.
        ConfigEditorGui gui = new ConfigEditorGui(
                getTextColor() + "Creating " + name + getTextColor(),
                "",
                YamlFile.ENCHANTMENTS.getConfigSection(name),
                player,
                keyInfos,
                new KeyInfo(name, Material.BEDROCK, name, null),
                Core.getInstance()
            ).setCurrentSection(backSection);

        return gui;
    }

    @Override
    public ConfigEditorGui updateFiles(KeyInfo keyInfo, Player p, String currentSection, String additionalContent) {
        // Saving comes before reloading so that the reload reads the edited values. AEnchants is
        // cleared before AEnchantmentSorting.start, so the lookup in openEditor runs against the
        // state after the edit and not the old loaded set.
        YamlFile.ENCHANTMENTS.save();
        YamlFile.ENCHANTMENTS.reload();
        AEnchants.clear();
        AEnchantmentSorting.start();
        return openEditor(keyInfo, p, currentSection);
    }

    @Override
    public void openMainMenu(Player player) {
        LinkedList<KeyInfo> keys = new LinkedList<>();

        // One menu entry per loaded enchantment. The icon is the material of the item BookMaker
        // builds for the enchantment's first level, so every enchantment needs at least one level
        // or get(0) throws. The key holds the path, and setName gives it the enchantment's name
        // for display.
        for (AdvancedEnchantment ae : AEnchants.getEnchantTypeList()) {
            Material material = BookMaker.createABook(new APloppableEnchantment(100, 0, ae, ae.getLevelList().get(0), null)).getType();
            KeyInfo key = new KeyInfo(ae.getPath(), material, ae.getPath(), null).setName(ae.getName());
            keys.add(key);
        }

        ConfigEditorMenu menu = new ConfigEditorMenu(player, "&5&lEnchantments Editor", keys, Core.getInstance());
        menu.open();
    }

    @Override
    public ConfigEditorGui openEditor(KeyInfo keyInfo, Player p) {
       // A null section leaves backSection empty, so the gui opens at the enchantment root and no
       // list editor is opened.
       return openEditor(keyInfo, p,null);
    }

    @Override
    public ConfigEditorGui openEditor(KeyInfo key, Player player, String section) {
        // Resolves the enchantment from key.description and dereferences it unchecked, so the key
        // must describe an enchantment that is loaded at this point.
        AdvancedEnchantment enchantment = AEnchants.matchEnchant(key.description);


        String backSection = "";
        if (section != null && section.contains(".")) {
            String[] parts = section.split("\\.");
            backSection = AManager.join(Arrays.copyOf(parts, parts.length == 1 ? 0 : parts.length-1), ".");
        }

        ConfigEditorGui gui = new ConfigEditorGui(
            getTextColor() + "Editing " + enchantment.getDisplay() + getTextColor(),
            "",
            YamlFile.ENCHANTMENTS.getConfigSection(enchantment.getPath()),
            player,
            keyInfos,
            key,
            Core.getInstance()
        ).setCurrentSection(backSection);
        gui.open();

        // If the last section was a list, open its editor directly
        if (!backSection.isEmpty()) {
            if (gui.getConfig().get(section) instanceof List) {
                String[] keys = section.split("\\.");
                gui.openListEditorGui(section);
            }
        }

        return gui;
    }

}
