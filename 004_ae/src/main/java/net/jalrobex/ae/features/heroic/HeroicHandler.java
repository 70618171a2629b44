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
import net.jalrobex.ae.utils.ArmorType;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.commonUtils.ConfigItem;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class HeroicHandler {

    private final Map<ArmorType, Integer> durabilityMap;
    private final Map<ArmorType, Integer> armorValueMap;
    private final YamlFile configuration;
    private boolean pvpDurabilityDamage;
    
    public HeroicHandler() {
        this.durabilityMap = new EnumMap<>(ArmorType.class);
        this.armorValueMap = new EnumMap<>(ArmorType.class);
        this.configuration = YamlFile.SETS_UPGRADES;
        for (String s : configuration.getKeys(strings[0])) {
            int i = configuration.getInt(strings[1] + s);
            durabilityMap.put(ArmorType.valueOf(s.toUpperCase(Locale.ROOT)), i);
        }
        for (String s : configuration.getKeys(strings[6])) {
            int i = configuration.getInt(strings[13] + s);
            armorValueMap.put(ArmorType.valueOf(s.toUpperCase(Locale.ROOT)), i);
        }
        this.pvpDurabilityDamage = configuration.getBoolean(strings[15]);
    }

    public boolean isPvpDurabilityDamage() {
        return pvpDurabilityDamage;
    }
    
    public ItemStack applyCrystal(ItemStack armorPiece, String instName) {
        ArmorType type = ArmorType.matchType(armorPiece);
        ArmorSet set   = Core.getSetsManager().getSet(instName);
        SetPieceConfig config = set.getConfig(type);
        
        ItemMeta itemMeta = armorPiece.getItemMeta();
        itemMeta.setDisplayName(color(config.getName()));
        List<String> lore   = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList<>();
        for (String s : config.getLore())
            lore.add(color(s));
        itemMeta.setLore(lore);
        armorPiece.setItemMeta(itemMeta);

        return NBTapi.addNBTTag(strings[4], set.getSetPath(), armorPiece);
    }

    public ItemStack applyHeroic(ItemStack armorPiece) {
        if(NBTapi.contains(strings[3], armorPiece))
            return null;

        Material material = armorPiece.getType();
        armorPiece.setType(Material.matchMaterial(strings[17] + material.name().split("")[1]));

        ArmorType type = ArmorType.matchType(armorPiece);
        int durability = durabilityMap.get(type);
        int armor = armorValueMap.get(type);
        LeatherArmorMeta meta = (LeatherArmorMeta) armorPiece.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        for (String s : configuration.getStringList(strings[7])) {
            lore.add(
                    color(s.replace(strings[16], Integer.toString(armor)).replace(strings[2], Integer.toString(durability)))
            );
        }


        if (MinecraftVersion.isNew()) {
            meta.addAttributeModifier(Attribute.GENERIC_ARMOR,
                    new AttributeModifier(strings[18], armor, AttributeModifier.Operation.ADD_NUMBER));
            meta.addAttributeModifier(Attribute.GENERIC_ARMOR_TOUGHNESS,
                    new AttributeModifier(strings[18], 2, AttributeModifier.Operation.ADD_NUMBER));
        }
        meta.setColor(Color.RED);
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE, ItemFlag.HIDE_ATTRIBUTES);
        armorPiece.setItemMeta(meta);
        armorPiece = AManager.setUnbreakable(NBTapi.addNBTTag(strings[3], 0, armorPiece), true);

        return armorPiece;
    }

    public ItemStack setDurability(ItemStack armorPiece, int newValue) {
        ArmorType type = ArmorType.matchType(armorPiece);
        int maxDurability   = durabilityMap.get(type);
        int currentHealth   = NBTapi.getInt(strings[3], armorPiece);
        String lore = configuration.getStringList(strings[7]).stream().filter(s -> s.contains(strings[2])).findAny().get();
        String oldLore = color(lore.replace(strings[2], Integer.toString(maxDurability - currentHealth)));
        String newLore = color(lore.replace(strings[2], Integer.toString(maxDurability - newValue)));
        ItemMeta meta = armorPiece.getItemMeta();
        int i = -1;
        for (String s : meta.getLore()) {
            i++;
            if(s.equalsIgnoreCase(oldLore)) {
                break;
            }
        }
        List<String> lore1 = meta.getLore();
        lore1.set(i, newLore);
        meta.setLore(lore1);
        armorPiece.setItemMeta(meta);

        return NBTapi.addNBTTag(strings[3], newValue, armorPiece);
    }


    public int getMax(ItemStack stack) {
        ArmorType armorType = ArmorType.matchType(stack);
        if(armorType == null)
            return 0;
        return durabilityMap.get(armorType);
    }

    private String color(String s) {
        return ColorUtils.format(s);
    }


    public ItemStack getUpgradeItem(String setName, int upgradesGiven) {
        String name = Core.getSetsManager().getSet(setName).getSetName();

        ConfigItem item = new ConfigItem(configuration.getConfig(), strings[8],
                strings[11], name, strings[12], upgradesGiven + "");

        ItemStack fi = item.getItem();
        fi = NBTapi.addNBTTag(strings[9], setName, fi);

        fi = NBTapi.addNBTTag(strings[10], upgradesGiven, fi);
        return fi;
    }

    public ItemStack getCrystal(String setName, int oPrize) {

        String name = Core.getSetsManager().getSet(setName).getSetName();

        ConfigItem item = new ConfigItem(configuration.getConfig(), strings[19],
                strings[11], name, strings[12], oPrize + "");

        ItemStack fi = item.getItem();
        fi = NBTapi.addNBTTag(strings[5], setName, fi);

        fi = NBTapi.addNBTTag(strings[14], oPrize, fi);
        return fi;
    }
    
    private static Core[] cores;

    public static void setCores(Core[] cores) {
        HeroicHandler.cores = cores;
    }

    public static Core[] getCores() {
        return cores;
    }
    private static final String[] strings;
    // Builds the string table from the encoded chunks
    static {
        String[] decoded = new String[20];
        int index = 0;
        String encoded = "";
        int length = "".length();
        setCores(null);
        char chunkLength = '\u0019';
        int position = -1;
        block0:
        while (true) {
            int key = 63;
            ++position;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = HeroicHandler.decodeString(key, HeroicHandler.prepareChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break block0;
                    }
                    default: {
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue block0;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0006';
                        position = -1;
                        break;
                    }
                }
                key = 68;
                ++position;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            int first = 0;
            chars[first] = (char)(chars[first] ^ 73);
        }
        return chars;
    }
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        block1 : for (int i = 0; length > i; i++) {
            switch (i % 7) {
                case 0: {
                    chars[i] = (char) (chars[i] ^ key ^ 22);
                    continue block1;
                }
                case 1: {
                    chars[i] = (char) (chars[i] ^ key ^ 122);
                    continue block1;
                }
                case 2: {
                    chars[i] = (char) (chars[i] ^ key ^ 3);
                    continue block1;
                }
                case 3: {
                    chars[i] = (char) (chars[i] ^ key ^ 83);
                    continue block1;
                }
                case 4: {
                    chars[i] = (char) (chars[i] ^ key ^ 66);
                    continue block1;
                }
                case 5: {
                    chars[i] = (char) (chars[i] ^ key ^ 86);
                    continue block1;
                }
            }
            chars[i] = (char) (chars[i] ^ key ^ 73);
        }
        return new String(chars).intern();
    }
}
