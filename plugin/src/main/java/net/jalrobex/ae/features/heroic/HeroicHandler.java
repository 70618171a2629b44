/*
 * Holds the settings for set crystals and heroic upgrades from the sets-upgrades YAML and builds
 * and changes the items involved. applyCrystal writes a set's name, lore and armorSet tag onto
 * armour. applyHeroic turns a set piece into red, unbreakable leather that tracks wear in a
 * heroicDurability tag. setDurability keeps that tag and the lore line showing what is left in
 * step. getUpgradeItem and getCrystal create the tagged items that the click listeners read.
 */
package net.jalrobex.ae.features.heroic;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.features.sets.instances.SetPieceConfig;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ConfigItemCreator;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class HeroicHandler {

    /**
     * Per armour type, the heroic maximum durability and the armour value, both read once in the
     * constructor.
     */
    private final Map<ArmorType, Integer> durabilityMap, armorValueMap;
    private final YamlFile configuration;
    private final boolean pvpDurabilityDamage;


    public HeroicHandler() {
        this.durabilityMap = new EnumMap<>(ArmorType.class);
        this.armorValueMap = new EnumMap<>(ArmorType.class);
        this.configuration = YamlFile.SETS_UPGRADES;

        // Config keys map to ArmorType constant names after upper-casing, so "helmet" becomes
        // HELMET; a key with no matching constant makes valueOf throw, and the handler is not
        // created.
        for(String key : configuration.getKeys("heroicUpgrades.durability")) {
            int durability = configuration.getInt("heroicUpgrades.durability." + key);
            durabilityMap.put(ArmorType.valueOf(key.toUpperCase(Locale.ROOT)), durability);
        }
        for(String key : configuration.getKeys("heroicUpgrades.armorValue")) {
            int value = configuration.getInt("heroicUpgrades.armorValue." + key);
            armorValueMap.put(ArmorType.valueOf(key.toUpperCase(Locale.ROOT)), value);
        }
        this.pvpDurabilityDamage = configuration.getBoolean("settings.doPvpDurabilityDamage");
    }

    public boolean isPvpDurabilityDamage() {
        return pvpDurabilityDamage;
    }

    public ItemStack applyCrystal(ItemStack item, String setName) {
        ArmorType type = ArmorType.matchType(item);

        // The crystal's tag holds the name passed to getSet here, while the item is tagged below
        // with the set's path.
        ArmorSet set = Core.getSetsManager().getSet(setName);
        SetPieceConfig pieceConfig = set.getConfig(type);

        ItemMeta im = item.getItemMeta();
        im.setDisplayName(color(pieceConfig.getName()));

        // The set's lore lines are added after any lore the item already has.
        List<String> lore = im.hasLore() ? im.getLore() : new ArrayList<>();
        for(String line : pieceConfig.getLore()) {
            lore.add(color(line));
        }
        im.setLore(lore);

        item.setItemMeta(im);
        item = NBTapi.addNBTTag("armorSet", set.getSetPath(), item);
        return item;
    }

    public ItemStack applyHeroic(ItemStack item) {
        // A heroicDurability tag marks an item as already heroic, so it is refused with null.
        if(NBTapi.contains("heroicDurability", item))
            return null;
        // The material is rebuilt from the part after the first underscore, so DIAMOND_CHESTPLATE
        // becomes LEATHER_CHESTPLATE; this lets setColor below dye it red.
        item.setType(Material.matchMaterial("LEATHER_" + item.getType().name().split("_")[1]));
        ArmorType type = ArmorType.matchType(item);
        int durability = durabilityMap.get(type);
        int value = armorValueMap.get(type);

        LeatherArmorMeta im = (LeatherArmorMeta) item.getItemMeta();
        List<String> lore = im.hasLore() ? im.getLore() : new ArrayList<>();
        for(String line : configuration.getStringList("heroicUpgrades.addedLore")) {
            // Each configured lore line has %armorValue% and %durability% filled with the type's
            // configured values, so a new piece shows its full durability.
            lore.add(color(line.replace("%armorValue%", Integer.toString(value)).replace("%durability%", Integer.toString(durability))));
        }

        // Armour and toughness modifiers are only added when MinecraftVersion.isNew() is true; in
        // the other case, the piece gets only the leather material's own stats.
        if(MinecraftVersion.isNew()) {
            im.addAttributeModifier(Attribute.GENERIC_ARMOR,
                    new AttributeModifier("heroic",
                            value,
                            AttributeModifier.Operation.ADD_NUMBER));
            im.addAttributeModifier(Attribute.GENERIC_ARMOR_TOUGHNESS,
                    new AttributeModifier("heroic",
                            2.0,
                            AttributeModifier.Operation.ADD_NUMBER));
        }
        im.setColor(Color.RED);
        im.setLore(lore);
        im.addItemFlags(ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);
        item.setItemMeta(im);

        // Wear starts at 0, and the item is made unbreakable so that only this tag measures wear.
        item = NBTapi.addNBTTag("heroicDurability", 0, item);
        item = AManager.setUnbreakable(item, true);
        return item;
    }

    /**
     * durability is the total wear, not what is left. With a maximum of 500, current wear 0 and a
     * new value of 3, the lore line showing 500 is rewritten to show 497.
     */
    public ItemStack setDurability(ItemStack item, int durability) {
        ArmorType type = ArmorType.matchType(item);
        int maxDur = durabilityMap.get(type);
        int currentDurability = NBTapi.getInt("heroicDurability", item);
        // The template is the first added-lore line containing %durability%; the old text is
        // rebuilt from the stored wear so it can be found again in the lore.
        String durabilityLine = configuration.getStringList("heroicUpgrades.addedLore").stream().filter(r -> r.contains("%durability%")).findAny().get();
        String oldDurabilityLine = color(durabilityLine.replace("%durability%", Integer.toString(maxDur-currentDurability)));
        String newDurabilityLine = color(durabilityLine.replace("%durability%", Integer.toString(maxDur-durability)));

        ItemMeta im = item.getItemMeta();
        int linePos = -1;
        // The old line is matched ignoring case, and its index is the one replaced.
        for(String line : im.getLore()) {
            linePos++;
            if(line.equalsIgnoreCase(oldDurabilityLine)) break;
        }

        List<String> lore = im.getLore();
        lore.set(linePos, newDurabilityLine);
        im.setLore(lore);
        item.setItemMeta(im);
        item = NBTapi.addNBTTag("heroicDurability", durability, item);
        return item;
    }

    public int getMax(ItemStack item) {
        ArmorType type = ArmorType.matchType(item);
        // Items that are not armour report a maximum of 0 instead of a map lookup.
        if(type == null) return 0;
        return durabilityMap.get(type);
    }

    private String color(String input) {
        return ColorUtils.format(input);
    }

    public ItemStack getUpgradeItem(String setName, int chance) {
        String set = Core.getSetsManager().getSet(setName).getSetName();
        // %setName% is filled with the set's display name and %chance% with the chance as text,
        // while the tags store the lookup name and the chance that HeroicApplyEvent reads.
        ItemStack item = ConfigItemCreator.fromConfigSection(configuration.getConfig(), "heroicUpgrades.item", Map.of("%setName%", set, "%chance%", chance+""), null);
        item = NBTapi.addNBTTag("heroicUpgrade", setName, item);
        item = NBTapi.addNBTTag("heroicUpgradeChance", chance, item);
        return item;
    }

    public ItemStack getCrystal(String setName, int chance) {
        String set = Core.getSetsManager().getSet(setName).getSetName();
        // Built the same way as the upgrade item, but from the armorCrystal section and with the
        // crystal tags that ArmorUpgradeApplyEvent reads.
        ItemStack item = ConfigItemCreator.fromConfigSection(configuration.getConfig(), "armorCrystal.item", Map.of("%setName%", set, "%chance%", chance+""), null);
        item = NBTapi.addNBTTag("crystalUpgrade", setName, item);
        item = NBTapi.addNBTTag("crystalUpgradeChance", chance, item);
        return item;
    }

}
