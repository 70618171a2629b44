/*
 * Builds an armor set from one YAML file and produces its item stacks. The constructor stores the
 * file and calls initSet, which fills per-piece SetPieceConfig entries and per-type SetEvent
 * entries in EnumMaps. getItem later reads those entries to build a piece, and getEquipMessage
 * reads message lists straight from the file. Every config path and several material names come
 * from the configKeys table, which the static block fills when the class loads, so it is ready
 * before any constructor runs.
 */
package net.jalrobex.ae.features.sets.instances;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

import lombok.Getter;
import lombok.Setter;
import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.AEnchantmentType;
import net.jalrobex.ae.features.sets.enums.SetPiece;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ArmorType;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.SkullCreator;
import net.jalrobex.ae.utils.VanillaEnchants;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Color;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ArmorSet {

    /**
     * Keyed by piece; a piece missing from the file has no entry here, and getItem returns null
     * for it.
     */
    private final EnumMap<SetPiece, SetPieceConfig> configHashMap = new EnumMap<>(SetPiece.class);
    @Getter private String setName, setPath;
    /**
     * One event per enchantment type; a later key for the same type replaces the earlier one.
     */
    @Getter private final EnumMap<AEnchantmentType, SetEvent> setEvents = new EnumMap<>(AEnchantmentType.class);
    @Getter private String material;
    private final YamlFile config;

    public ArmorSet(YamlFile yamlFile) {
        this.config = yamlFile;
        // initSet runs here so the maps are filled before any getter is used; calling it again
        // adds to the same maps and overwrites matching keys.
        initSet();
    }

    public void initSet() {
        // split takes a regex, so setPath is the file name up to the first match of
        // configKeys[12], or the whole name when nothing matches; getItem writes this value as the
        // NBT tag.
        setPath = config.getFile().getName().split(configKeys[12])[0];
        setName = MCI.color(config.getString(configKeys[14]));
        material = config.getString(configKeys[7]);
        for (String key : config.getKeys(configKeys[5])) {
            SetPieceConfig setPieceConfig = new SetPieceConfig(config, key);
            // Keys are upper-cased with Locale.ROOT, so "helmet" maps to HELMET; a key naming no
            // SetPiece constant makes valueOf throw and stops initSet.
            configHashMap.put(SetPiece.valueOf(key.toUpperCase(Locale.ROOT)), setPieceConfig);
        }
        if (config.isConfigSection(configKeys[4])) {
            for (String key : config.getKeys(configKeys[4])) {
                // Unlike piece keys these are not upper-cased, so each key must match an
                // AEnchantmentType constant exactly or valueOf throws.
                AEnchantmentType enchantment = AEnchantmentType.valueOf(key);

                // All four fields come from paths built as prefix + key + suffix, so they are read
                // from the same event section.
                int min = config.getInt(configKeys[3] + key + configKeys[13]);
                int max = config.getInt(configKeys[3] + key + configKeys[11]);
                List<String> actions = config.getStringList(configKeys[3] + key + configKeys[17]);
                String name = config.getString(configKeys[3] + key + configKeys[16]);

                SetEvent setEvent = new SetEvent(
                        enchantment, min, max, actions, name);

                setEvents.put(enchantment, setEvent);
            }
        }
        // Replaces the shared strings array with a new four-slot one only when Core already holds
        // strings.
        if (Core.getStrings() != null) setStrings(new String[4]);
    }

    public SetPieceConfig getConfig(ArmorType armorType) {
        // Converts by constant name, so each ArmorType passed must have a SetPiece of the same
        // name or valueOf throws; a piece with no entry yields null.
        return configHashMap.get(SetPiece.valueOf(armorType.name()));
    }

    public SetEvent getSetEvent(AEnchantmentType type) {
        return setEvents.get(type);
    }

    public ItemStack getItem(SetPiece setPiece) {
        SetPieceConfig value = configHashMap.get(setPiece);
        if (value == null) return null;
        List<String> lore = value.getLore();

        ItemStack item;
        // An owner longer than 16 characters is passed to SkullCreator as base64 data; a shorter
        // owner picks a skull material whose name and data value depend on MinecraftVersion.isNew;
        // no owner gives a plain helmet of the set material.
        switch (setPiece) {
            case HELMET -> {
                if (value.getOwner() != null) {
                    if (value.getOwner().length() > 16) {
                        item = SkullCreator.fromBase64(SkullCreator.Type.ITEM, value.getOwner());
                    } else if (MinecraftVersion.isNew()) {
                        item = AManager.matchMaterial(configKeys[10], 1, 0);
                    } else {
                        item = AManager.matchMaterial(configKeys[8], 1, 3);
                    }
                } else {
                    item = AManager.matchMaterial(material + configKeys[20], 1, 0);
                }
            }
            // Non-helmet pieces join the set material with a fixed suffix from configKeys.
            case CHESTPLATE -> item = AManager.matchMaterial(material + configKeys[2], 1, 0);
            case LEGGINGS -> item = AManager.matchMaterial(material + configKeys[18], 1, 0);
            case BOOTS -> item = AManager.matchMaterial(material + configKeys[6], 1, 0);
            default -> {return null;}
        }

        ItemMeta itemMeta = item.getItemMeta();
        // Without meta the piece cannot be named or tagged, so null is returned.
        if (itemMeta == null) return null;
        itemMeta.setLore(lore);
        itemMeta.setDisplayName(MCI.color(value.getName()));

        // Custom model data is applied only when getVersionNumber is above 1142.
        if (MinecraftVersion.getVersionNumber() > 1142) {
            itemMeta.setCustomModelData(value.getCustomModelData());
        }
        item.setItemMeta(itemMeta);

        // The skull meta is read back from the item so the lore and name set above stay on it.
        if (value.getOwner() != null) {
            SkullMeta meta = (SkullMeta) item.getItemMeta();
            meta.setOwner(value.getOwner());
            item.setItemMeta(meta);
        }

        if (value.getColor() != null) {
            String[] split = value.getColor().split("");
            // Each part goes through Integer.parseInt, which throws NumberFormatException on
            // non-digits, and Color.fromRGB rejects components outside 0 to 255.
            Color rgb = Color.fromRGB(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));

            LeatherArmorMeta itemMetaL = (LeatherArmorMeta) itemMeta;
            itemMetaL.setColor(rgb);

            item.setItemMeta(itemMetaL);
        }

        if (value.getItemFlags() != null) {
            ItemMeta meta = item.getItemMeta();
            // ItemFlag.valueOf needs exact constant names and throws on any other.
            value.getItemFlags().forEach(flag -> meta.addItemFlags(ItemFlag.valueOf(flag)));
            item.setItemMeta(meta);
        }

        if (value.getEnchants() != null) {
            for (String enchant : value.getEnchants()) {
                String[] split = enchant.split("");


                // Index 0 is the enchant name, upper-cased before lookup; index 1 holds the level
                // text.
                String enchantname = split[0].toUpperCase(Locale.ROOT);

                int[] levels;
                // This branch reads two bounds from the level text; the other uses one level as
                // both bounds.
                if (split[1].contains("")) {
                    int min = AManager.parseInt(split[1].split("")[0]);
                    int max = AManager.parseInt(split[1].split("")[1]);
                    levels = new int[]{min, max};
                } else {
                    int level = AManager.parseInt(split[1]);
                    levels = new int[]{level, level};
                }

                // Example: levels {3, 3} give 3 without calling randomBetween, while {1, 4} take a
                // level from MathUtils.randomBetween.
                int finalLevel = levels[0] == levels[1] ? levels[0] : MathUtils.randomBetween(levels[0], levels[1]);

                Enchantment vanillaEnchant = VanillaEnchants.displayNameToEnchant(enchantname, false);
                // A name with no vanilla match goes to AEAPI as a custom enchant; a
                // NullPointerException is logged as severe, other exceptions are dropped, and
                // continue skips the vanilla path either way.
                if (vanillaEnchant == null) {
                    try {
                        item = AEAPI.applyEnchant(enchantname, finalLevel, item);
                    } catch (Exception e) {
                        if (e instanceof NullPointerException)
                            Core.getInstance().getLogger().severe(configKeys[9] + enchantname + configKeys[0]);
                    }
                    continue;
                }
                // Meta is read again because applyEnchant may have replaced item in an earlier
                // pass, leaving itemMeta stale.
                itemMeta = item.getItemMeta();
                itemMeta.addEnchant(vanillaEnchant, finalLevel, true);
                item.setItemMeta(itemMeta);
            }
        }
        // Tags the finished item with setPath under configKeys[15] and returns the tagged stack.
        return NBTapi.addNBTTag(configKeys[15], getSetPath(), item);
    }

    public List<String> getEquipMessage(boolean isDisplay) {
        List<String> msg = new ArrayList<>();
        // isDisplay picks one of two list paths; each line is colored into a new list.
        for (String str : config.getStringList(isDisplay ? configKeys[19] : configKeys[1])) {
            msg.add(MCI.color(str));
        }
        return msg;
    }

    /**
     * Being static, Lombok gives it static accessors; the static block and initSet replace it, and
     * SetPieceConfig reads it.
     */
    @Getter @Setter private static String[] strings;
    /**
     * Filled only by the static block; every index used above must stay within its 21 slots.
     */
    private static final String[] configKeys;

    // Decodes the string table used for config paths and item names.
    static {
        // Each entry is stored as one length char followed by that many chars; position steps past
        // the length char, substring takes the entry, and the next length is read where it ends.
        String[] decodedKeys = new String[21];
        int index = 0;
        setStrings(new String[3]);
        String data = "";
        int length = "".length();
        char chunk = '\u0011';
        int position = -1;
        outer:
        while (true) {
            // The first pass decodes with key 82; when its data runs out the loop resets data,
            // chunk and position and moves to stage 0.
            int key = 82;
            position++;
            String part = data.substring(position, position + chunk);
            int stage = -1;
            while (true) {
                String decoded = decodeKey(key, toKeyChars(part));
                switch (stage) {
                    case 0:
                        decodedKeys[index++] = decoded;
                        if ((position += chunk) < length) {
                            chunk = data.charAt(position);
                            break;
                        }
                        // Only the stage 0 pass publishes decodedKeys into configKeys and leaves
                        // both loops.
                        configKeys = decodedKeys;
                        break outer;
                    default:
                        decodedKeys[index++] = decoded;
                        if ((position += chunk) < length) {
                            chunk = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunk = '\u0011';
                        position = -1;
                        break;
                }
                // From here on entries decode with key 117.
                key = 117;
                position++;
                part = data.substring(position, position + chunk);
                stage = 0;
            }
        }
    }

    private static char[] toKeyChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            // A one-char entry gets an extra XOR with 0x43 before decodeKey runs; longer entries
            // pass through unchanged.
            chars[0] ^= 0x43;
        }
        return chars;
    }

    private static String decodeKey(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Each char is XORed with key combined with a mask repeating every seven positions;
            // position 8 uses the case 1 mask 72, and applying the same key and mask again
            // restores the char.
            switch (i % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 2;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal results share one instance.
        return new String(chars).intern();
    }
}
