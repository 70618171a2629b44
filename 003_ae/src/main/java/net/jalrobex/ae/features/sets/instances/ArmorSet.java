/*
 * Builds one armor set from a YAML config: it reads the set's name, material prefix and path, one
 * SetPieceConfig per configured piece, and one AdvancedAbility per configured event. getItem then
 * turns a piece config into an ItemStack. It takes the base item from the ItemsAdder hook, a skull
 * or a material name, then applies lore, name, model data, skull owner, leather color, flags and
 * enchants, and finally tags the item with the set path through NBTapi. All config paths, messages
 * and material suffixes come from the static string table filled when the class loads.
 */
package net.jalrobex.ae.features.sets.instances;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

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
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.VanillaEnchants;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Color;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ArmorSet {
    private String setName;
    private final YamlFile config;
    private String material;
    private String setPath;
    /**
     * Abilities keyed by the event key read in initSet; looked up by getSetEvent and exposed live
     * by getSetEvents.
     */
    private final HashMap<String, AdvancedAbility> setEvents = new HashMap<>();
    /**
     * Only pieces listed in the config get an entry, so getItem and getConfig return null for the
     * rest.
     */
    private final EnumMap<SetPiece, SetPieceConfig> configHashMap = new EnumMap<>(SetPiece.class);
    /**
     * Twenty-three entries, filled once by the static block below and read by index everywhere
     * else in the class.
     */
    private static final String[] strings;

    // string table decoded at class load
    static {
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Each chunk's length is stored as the char just before it; this seeds the first chunk's
        // length.
        char chunkLength = '\u0013';
        int pos = -1;
        outer: while (true) {
            int key = 64;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                // The first source is read with key 64; when it runs out, the loop switches to a
                // second source with key 33 and chunk length 8. The table is published only after
                // that second source is exhausted.
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            // Restarts the outer loop, whose pos++ steps past the length char just
                            // read and keeps key 64.
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\b';
                        pos = -1;
                        break;
                }
                key = 33;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Loads everything eagerly, so a malformed config fails here rather than on first use.
     */
    public ArmorSet(YamlFile config) {
        this.config = config;
        this.initSet();

    }

    /**
     * Calling this again reassigns the fields and overwrites map entries with matching keys, but
     * it never removes entries that are no longer in the config.
     */
    public void initSet() {
        // The set path is the file name up to the first match of a string-table pattern; split
        // treats that pattern as a regex.
        this.setPath = config.getFile().getName().split(strings[5])[0];
        this.setName = MCI.color(config.getString(strings[22]));
        this.material = config.getString(strings[8]);

        for (String set : config.getKeys(strings[12])) {
            SetPieceConfig armorPiece = new SetPieceConfig(this.config, set);
            // A piece key is upper-cased and matched to a SetPiece constant; a key with no
            // matching constant makes valueOf throw IllegalArgumentException.
            SetPiece setPiece = SetPiece.valueOf(set.toUpperCase(Locale.ROOT));

            configHashMap.put(setPiece,armorPiece);
        }

        if(config.isConfigSection(strings[10])) {
            for (String key : config.getKeys(strings[10])) {
                // Cooldown defaults to 0 and chance to 100 when the event omits them.
                int cooldown = config.getInt(strings[14] + key + strings[19], 0);
                int chance = config.getInt(strings[14] + key + strings[15], 100);
                List<String> effects = config.getStringList(strings[14] + key + strings[21]);
                // A null default is used so that conditions are set on the ability only when the
                // config actually lists them.
                List<String> setConditions = config.getStringList(strings[14] + key + strings[4], null);

                AdvancedAbility event = AdvancedAbility.builder()
                        .setName(strings[3] + this.setName + " " + key)
                        .setType(Collections.singletonList(key))
                        .setChance(chance)
                        .setCooldown(cooldown)
                        .setEffects(effects);

                if (setConditions != null)
                    event.setConditions(setConditions);

                setEvents.put(key, event);
            }
        }
    }

    public SetPieceConfig getConfig(ArmorType type) {
        // The ArmorType and SetPiece constants are paired by name, so an ArmorType without a
        // same-named SetPiece throws.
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

    public AdvancedAbility getSetEvent(String id) {
        return setEvents.get(id);
    }

    /**
     * Returns null if the piece is not configured, if no base item can be built, or if the item
     * has no meta.
     */
    public ItemStack getItem(SetPiece setPiece) {
        SetPieceConfig armorConfig = configHashMap.get(setPiece);
        if(armorConfig == null) return null;

        ItemStack itemStack;

        if(armorConfig.getItemsAdder() != null) {
            // An ItemsAdder item without the hook enabled is treated as fatal: the error is logged
            // and then thrown.
            if (!HooksHandler.isEnabled(HookPlugin.ITEMSADDER)) {
                Core.getInstance().getLogger().warning(strings[2]);
                throw new RuntimeException(strings[2]);
            }

            itemStack = ((ItemsAdderHook) HooksHandler.getHook(HookPlugin.ITEMSADDER)).getByName(armorConfig.getItemsAdder());
        } else {
            switch (setPiece) {
                case HELMET:
                    if (armorConfig.getOwner() != null) {
                        // Owners longer than 16 chars, the longest Minecraft username, are read as
                        // base64 skull textures. Shorter values get a plain head, picked by server
                        // version, whose owner is set further down.
                        if (armorConfig.getOwner().length() > 16) {
                            itemStack = SkullCreator.itemFromBase64(armorConfig.getOwner());
                        } else {
                            itemStack = MinecraftVersion.isNew() ? AManager.matchMaterial(strings[17], 1, 0) : AManager.matchMaterial(strings[13], 1, 3);
                        }
                    } else {
                        // Non-skull pieces are found by appending a per-piece suffix to the
                        // configured material prefix.
                        itemStack = AManager.matchMaterial(this.material + strings[9], 1, 0);
                    }
                    break;
                case CHESTPLATE:
                    itemStack = AManager.matchMaterial(this.material + strings[11], 1, 0);
                    break;
                case LEGGINGS:
                    itemStack = AManager.matchMaterial(this.material + strings[20], 1, 0);
                    break;
                case BOOTS:
                    itemStack = AManager.matchMaterial(this.material + strings[7], 1, 0);
                    break;
                default:
                    return null;
            }
        }
        ItemMeta itemMeta = itemStack.getItemMeta();
        if(itemMeta == null) return null;

        // Lore is replaced only when the list is non-empty, so the base item's own lore survives
        // an empty list.
        if(!armorConfig.getLore().isEmpty())
            itemMeta.setLore(armorConfig.getLore());

        itemMeta.setDisplayName(MCI.color(armorConfig.getName()));
        if (MinecraftVersion.getVersionNumber() > 1142) { // newer than 1.14.2
            // A value of 0 means no custom model data is applied.
            if (armorConfig.getCustomModelData() != 0)
                itemMeta.setCustomModelData(armorConfig.getCustomModelData());
        }
        itemStack.setItemMeta(itemMeta);

        if(armorConfig.getOwner() != null) {
            // The meta is fetched again because the previous meta was already written back to the
            // stack. The cast requires the stack to be a skull.
            SkullMeta skullItem = (SkullMeta) itemStack.getItemMeta();
            skullItem.setOwner(armorConfig.getOwner());
            itemStack.setItemMeta(skullItem);
        }

        if(armorConfig.getColor() != null) {
            String[] colorSplit = armorConfig.getColor().split("");
            // The first three split parts are parsed as red, green and blue; the cast needs
            // leather armor meta.
            Color color = Color.fromRGB(
                    Integer.parseInt(colorSplit[0]),
                    Integer.parseInt(colorSplit[1]),
                    Integer.parseInt(colorSplit[2])
            );
            ((LeatherArmorMeta)itemMeta).setColor(color);
            itemStack.setItemMeta(itemMeta);
        }

        if (armorConfig.getItemFlags() != null) {
            ItemMeta meta = itemStack.getItemMeta();
            // Flag names must match ItemFlag constants exactly, or valueOf throws.
            armorConfig.getItemFlags().forEach(flag -> meta.addItemFlags(ItemFlag.valueOf(flag)));
            itemStack.setItemMeta(meta);
        }

        {
        if (armorConfig.getEnchants() != null) {
            for (String ench : armorConfig.getEnchants()) {
                // The first part is the enchant name and the second is either a single level or a
                // min and max pair.
                String[] parts = ench.split("");

                String enchantName = parts[0].toUpperCase(Locale.ROOT);
                String enchantLvl = parts[1];

                int minLevel;
                int maxLevel;

                if(enchantLvl.contains("")) {
                    minLevel = AManager.parseInt(enchantLvl.split("")[0]);
                    maxLevel = AManager.parseInt(enchantLvl.split("")[1]);
                } else {
                    minLevel = AManager.parseInt(enchantLvl);
                    maxLevel = AManager.parseInt(enchantLvl);
                }

                int level;
                // Equal bounds give that level directly; for example, a range of 2 to 4 calls
                // MathUtils.randomBetween, while 3 to 3 yields 3.
                if(minLevel == maxLevel)
                    level = minLevel;
                else
                    level = MathUtils.randomBetween(minLevel, maxLevel);

                Enchantment en = VanillaEnchants.displayNameToEnchant(enchantName, false);
                // A null result means the name is not a vanilla enchant, so it is applied through
                // AEAPI, which returns the stack to keep using. Only NullPointerException is
                // logged; other failures skip the enchant silently.
                if (en == null) {
                    try {
                        itemStack = AEAPI.applyEnchant(enchantName, level, itemStack);
                    } catch (Exception ex) {
                        if (ex instanceof NullPointerException) {
                            Core.getInstance().getLogger().severe(strings[1] + enchantName + strings[6]);
                        }
                    }
                    continue;
                }
                // The meta is re-read because a custom enchant applied earlier may have replaced
                // itemStack. The true argument lets the level exceed the vanilla maximum.
                itemMeta = itemStack.getItemMeta();
                itemMeta.addEnchant(en, level, true);
                itemStack.setItemMeta(itemMeta);
            }

        }

        } return NBTapi.addNBTTag(strings[16], getSetPath(), itemStack);
    }

    public List<String> getEquipMessage(boolean isEquip) {
        List<String> message = new ArrayList<>();
        // One of two string-table list paths is chosen by isEquip, and each line is
        // color-translated into a fresh list.
        for(String msg : config.getStringList((isEquip) ? strings[18] : strings[0])) {
            message.add(MCI.color(msg));
        }
        return message;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // Single-char chunks get an extra XOR with 8 on their only char before the main decode.
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 8;
                    break;
            }
            // Each char is XORed with key ^ mask, where the mask cycles through seven constants by
            // index. The array is changed in place, and intern makes equal results share one
            // instance.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
