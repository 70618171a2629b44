package net.jalrobex.ae.features.sets.instances;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.features.sets.enums.SetPiece;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.utils.SkullCreator;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.ItemsAdderHook;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.MathUtils;
import net.jalrobex.ae.impl.utils.VanillaEnchants;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Color;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ArmorSet {

    private final EnumMap<SetPiece, SetPieceConfig> configHashMap = new EnumMap<>(SetPiece.class);
    private String setName;
    private String setPath;
    private final HashMap<String, AdvancedAbility> setEvents = new HashMap<>();
    private String material;
    private final YamlFile config;

    public ArmorSet(YamlFile config) {
        this.config = config;
        initSet();
    }

    // gets the path of the set (from the file name) and its name (from the config)
    // get the material of the set pieces
    // loops through the pieces and sets each matching armor type from the config to be an attribute in this class
    // generates advanced abilities
    public void initSet() {

        // gets the path of the set (from the file name) and its name (from the config)
        setPath = this.config.getFile().getName().split(decodedStrings[13])[0];
        setName = MCI.color(config.getString(decodedStrings[15]));

        // get the material of the set pieces
        material = config.getString(decodedStrings[14]);

        // loops through the pieces and sets each matching armor type from the config to be an attribute in this class
        for (String s : config.getKeys(decodedStrings[4])) {
            SetPieceConfig pieceConfig = new SetPieceConfig(config, s);
            configHashMap.put(SetPiece.valueOf(s.toUpperCase(Locale.ROOT)), pieceConfig);
        }

        // generates advanced abilities
        if (config.isConfigSection(decodedStrings[19])) {
            for (String s : config.getKeys(decodedStrings[19])) {
                int cooldown = config.getInt(decodedStrings[18] + s + decodedStrings[20], 0);
                int chance = config.getInt(decodedStrings[18] + s + decodedStrings[16], 100);
                List<String> effects = config.getStringList(decodedStrings[18] + s + decodedStrings[5]);

                List<String> conditions = config.getStringList(decodedStrings[18] + s + decodedStrings[1], null);
                AdvancedAbility ability = AdvancedAbility.builder()
                        .setName(decodedStrings[3] + setName + " " + s)
                        .setType(Collections.singletonList(s))
                        .setChance(chance)
                        .setCooldown(cooldown)
                        .setEffects(effects);
                if(conditions != null) {
                  ability.setConditions(conditions);
                }
                setEvents.put(s, ability);
            }
        }
    }

    public SetPieceConfig getConfig(ArmorType type) {
        return configHashMap.get(SetPiece.valueOf(type.name()));
    }

    public String getMaterial() {
        return material;
    }

    public HashMap<String, AdvancedAbility> getSetEvents() {
        return setEvents;
    }

    public String getSetName() {
        return setName;
    }

    public String getSetPath() {
        return setPath;
    }

    public AdvancedAbility getSetEvent(String e) {
        return setEvents.get(e);
    }

    // builds the item stack for the given set piece
    public ItemStack getItem(SetPiece piece) {
        SetPieceConfig pieceConfig = configHashMap.get(piece);

        if(pieceConfig == null) return null;

        ItemStack item = null;
        if(pieceConfig.getItemsAdder() != null) {
            if (HooksHandler.isEnabled(HookPlugin.ITEMSADDER)) {
                ItemsAdderHook hook = (ItemsAdderHook) HooksHandler.getHook(HookPlugin.ITEMSADDER);
                item = hook.getByName(pieceConfig.getItemsAdder());
            } else {
                String error = decodedStrings[2];
                Logger logger = Core.getInstance().getLogger();
                logger.warning(error);
                throw new RuntimeException(error);
            }
        } else {
            switch (piece){
                case HELMET:
                    if (pieceConfig.getOwner() == null) {
                        item = AManager.matchMaterial(material + decodedStrings[10], 1, 0);
                    } else {
                        if (pieceConfig.getOwner().length() > 16) {
                            item = SkullCreator.itemFromBase64(pieceConfig.getOwner());
                        } else {
                            if (MinecraftVersion.isNew()) {
                                item = AManager.matchMaterial(decodedStrings[9], 1, 0);
                            } else {
                                item = AManager.matchMaterial(decodedStrings[22], 1, 3);
                            }
                        }
                    }
                    break;

                case CHESTPLATE:
                    item = AManager.matchMaterial(material + decodedStrings[17], 1, 0);
                    break;

                case LEGGINGS:
                    item = AManager.matchMaterial(material + decodedStrings[21], 1, 0);
                    break;

                case BOOTS:
                    item = AManager.matchMaterial(material + decodedStrings[0], 1, 0);
                    break;

                default:
                    return null;
            }
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;

        // sets the lore of the item
        if (!pieceConfig.getLore().isEmpty()) {
            meta.setLore((pieceConfig.getLore()));
        }

        // sets the item name
        meta.setDisplayName(MCI.color(pieceConfig.getName()));

        // sets the custom model data
        if (MinecraftVersion.getVersionNumber() > 1142) {
            if(pieceConfig.getCustomModelData() != 0) {
                meta.setCustomModelData(pieceConfig.getCustomModelData());
            }
        }

        item.setItemMeta(meta);

        // if an owner is present, sets it as the skull owner
        if (pieceConfig.getOwner() != null) {
            SkullMeta skullMeta = (SkullMeta) item.getItemMeta();
            skullMeta.setOwner(pieceConfig.getOwner());
            item.setItemMeta(skullMeta);
        }

        // sets the color of leather armor
        if(pieceConfig.getColor() != null) {
            String colorString = pieceConfig.getColor();
            String regex = ",";
            String color = colorString;
            String[] splitColor = color.split(regex);
            Color colorItem = Color.fromRGB(Integer.parseInt(splitColor[0]),Integer.parseInt(splitColor[1]),Integer.parseInt(splitColor[2]));
            LeatherArmorMeta leatherArmorMeta = (LeatherArmorMeta) meta;
            leatherArmorMeta.setColor(colorItem);
            item.setItemMeta(leatherArmorMeta);
        }

        if(pieceConfig.getItemFlags() != null) {
            ItemMeta itemMeta = item.getItemMeta();
            for (String flag : pieceConfig.getItemFlags()) {
                itemMeta.addItemFlags(ItemFlag.valueOf(flag));
            }
            item.setItemMeta(itemMeta);
        }

        if(pieceConfig.getEnchants() != null) {
            for (String s : pieceConfig.getEnchants()) {
                String[] splitLevel = s.split(":");
                String enchantName = splitLevel[0].toUpperCase(Locale.ROOT);
                int[] levels;

                int level;
                String levelString = splitLevel[1];
                if (levelString.contains("-")) {
                    String[] parseLevel = levelString.split("-");
                    int b = AManager.parseInt(parseLevel[0]);
                    int c = AManager.parseInt(parseLevel[1]);
                    levels = new int[] {b, c};
                } else {
                    int r = AManager.parseInt(levelString);
                    levels = new int[] {r, r};
                }

                if (levels[0] == levels[1]) {
                    level = levels[0];
                } else {
                    level = MathUtils.randomBetween(levels[0], levels[1]);
                }

                Enchantment enchantment = VanillaEnchants.displayNameToEnchant(enchantName, false);

                if(enchantment == null) {
                    try {
                        item = AEAPI.applyEnchant(enchantName, level, item);
                    } catch (Exception ex) {
                        if(ex instanceof NullPointerException) {
                            Core.getInstance().getLogger().severe(decodedStrings[7] + enchantName + decodedStrings[11]);
                        }
                    }
                } else {
                    ItemMeta enchantMeta = item.getItemMeta();
                    enchantMeta.addEnchant(enchantment, level, true);
                    item.setItemMeta(enchantMeta);
                }
            }
        }

        // adds NBT tags to items that are part of armor-based sets
        return NBTapi.addNBTTag(decodedStrings[6], getSetPath(), item);
    }

    // get equip message for each piece and returns it
    public List<String> getEquipMessage(boolean isEquipping) {
        List<String> toReturn = new ArrayList<>();
        String path;
        if (isEquipping) {
            path = decodedStrings[12];
        } else {
            path = decodedStrings[8];
        }
        for (String piece : config.getStringList(path)) {
            toReturn.add(MCI.color(piece));
        }
        return toReturn;
    }



    private static final String[] decodedStrings;

    // decodes the string table
    static {
        String[] decoded = new String[23];
        int count = 0;
        String toDecode = "e\u0019gjx2\u000b\u00148GKH\u0008RS4FVJs/MH_ B^>Z\u0005E\u0012\u0006T4\\\u0005I\u000fGX7MA\u0000ADO/\u0008DBAGH6GW\u000c\u0012CN{XLI\u0002C\u001a.[@_AGT{aQI\u000cU{?L@^AON>E\u000b\n[)EJ^AU_/\u0008\u0005S/MH_\u0008\u0014>NCI\u0002RI\u0008[)EJ^2CN\u000c\u007f5KMM\u000fRW>FQ\u000c\u0013W>[VM\u0006CIu]KI\u0010SS+X@H\u000bj\u0017i|i3yr\u001eia\u0007e\u0013mia$r&\u001a4N\u0005M\u000f\u0006[)EJ^AU_/\u0008UE\u0004E_{LJI\u0012\u0006T4\\\u0005I\u0019OI/\u0006\u0011W>[VM\u0006CIuMTY\u0008VJ>L\u0004\u0014\"EI\u0008W:\\@^\u0008GV\u0004T:E@\u0007\u00148@DB\u0002C\u000be\u0018``\u007f5vv\u001a|`\u0007_-MKX\u0012\u0008\u0006_-MKX\u0012";
        int decodedLength = "e\u0019gjx2\u000b\u00148GKH\u0008RS4FVJs/MH_ B^>Z\u0005E\u0012\u0006T4\\\u0005I\u000fGX7MA\u0000ADO/\u0008DBAGH6GW\u000c\u0012CN{XLI\u0002C\u001a.[@_AGT{aQI\u000cU{?L@^AON>E\u000b\n[)EJ^AU_/\u0008\u0005S/MH_\u0008\u0014>NCI\u0002RI\u0008[)EJ^2CN\u000c\u007f5KMM\u000fRW>FQ\u000c\u0013W>[VM\u0006CIu]KI\u0010SS+X@H\u000bj\u0017i|i3yr\u001eia\u0007e\u0013mia$r&\u001a4N\u0005M\u000f\u0006[)EJ^AU_/\u0008UE\u0004E_{LJI\u0012\u0006T4\\\u0005I\u0019OI/\u0006\u0011W>[VM\u0006CIuMTY\u0008VJ>L\u0004\u0014\"EI\u0008W:\\@^\u0008GV\u0004T:E@\u0007\u00148@DB\u0002C\u000be\u0018``\u007f5vv\u001a|`\u0007_-MKX\u0012\u0008\u0006_-MKX\u0012".length();
        char partLength = '\u0006';
        int index = -1;
        outer: while (true) {
            int decodeKey = 65;
            index++;
            String part = toDecode.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                String value = decodeString(decodeKey, toDecodeChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += partLength) < decodedLength) {
                            partLength = toDecode.charAt(index);
                            break;
                        }
                        decodedStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += partLength) < decodedLength) {
                            partLength = toDecode.charAt(index);
                            continue outer;
                        }
                        toDecode = "Jf\u0019\u0014\u001e[\u0017\u0013k\u0009;I3<5v6#V\n7N#7>`10@;";
                        decodedLength = "Jf\u0019\u0014\u001e[\u0017\u0013k\u0009;I3<5v6#V\n7N#7>`10@;".length();
                        partLength = '\u0009';
                        index = -1;
                        break;
                }
                decodeKey = 31;
                index++;
                part = toDecode.substring(index, index + partLength);
                stage = 0;
            }
        }
    }

    private static char[] toDecodeChars(String raw) {
        char[] decodeChars = raw.toCharArray();
        if (decodeChars.length < 2) {
            decodeChars[0] ^= 103;
        }
        return decodeChars;
    }

    private static String decodeString(int decodeKey, char[] decodeChars) {
        for (int decodedChar = 0, toDecodeChar = decodeChars.length; toDecodeChar > decodedChar; decodedChar++) {
            decodeChars[decodedChar] = (char) (decodeChars[decodedChar] ^ (decodeKey ^ (decodedChar % 7 == 0 ? 123 :
                    (decodedChar % 7 == 1 ? 26 : (decodedChar % 7 == 2 ? 105 : (decodedChar % 7 == 3 ? 100 :
                            (decodedChar % 7 == 4 ? 109 : (decodedChar % 7 == 5 ? 32 : 103))))))));
        }
        return (new String(decodeChars)).intern();
    }
}
