/*
 * Builds one armor set from a YAML file. The constructor reads the set's display name, its base
 * material, one SetPieceConfig per listed piece key, and an optional section of triggered
 * abilities; every key comes from a static string table that the class's static block fills.
 * getItem later turns a stored piece config into an ItemStack: it picks an external item, a skull
 * or a material-based item, then adds name, lore, model data, skull owner, leather colour, flags
 * and enchantments, and finally tags the stack with the set's path. The static string cache is
 * shared with SetPieceConfig, which reads it during its own construction.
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
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.SkullCreator;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.ItemsAdderHook;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.VanillaEnchants;
import net.jalrobex.ae.utils.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Color;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ArmorSet {

    /**
     * Holds one config per armor slot that appears in the file. Slots absent from the file stay
     * unmapped, so lookups on them give null.
     */
    private final EnumMap<SetPiece, SetPieceConfig> pieceConfigs = new EnumMap<>(SetPiece.class);

    private String setName;
    private String setPath;

    private final YamlFile file;
    /**
     * Abilities keyed by the sub-key of the optional ability section. Only initSet fills this map.
     */
    private final HashMap<String, AdvancedAbility> setEvents = new HashMap<>();
    private String material;

    public ArmorSet(YamlFile yamlFile) {
        this.file = yamlFile;
        this.initSet();
    }

    /**
     * Retrieve values and initialize class
     */
    public void initSet() {
        // String.split takes a regular expression, so the table separator is treated as a regex.
        // If the separator doesn't occur, the whole file name becomes the path.
        this.setPath = this.file.getFile().getName().split(stringTable[9])[0];
        this.setName = MCI.color(this.file.getString(stringTable[15]));
        this.material = this.file.getString(stringTable[16]);

        // The SetPieceConfig is built before the key is checked. Any key that isn't a SetPiece
        // constant once upper-cased makes valueOf throw IllegalArgumentException, which aborts
        // construction.
        for (String s : this.file.getKeys(stringTable[21])) {
            SetPieceConfig config = new SetPieceConfig(this.file, s);
            // Locale.ROOT keeps the upper-casing independent of the server's default locale.
            SetPiece piece = SetPiece.valueOf(s.toUpperCase(Locale.ROOT));

            pieceConfigs.put(piece, config);
        }

        // The ability section is optional; without it setEvents stays empty.
        if (this.file.isConfigSection(stringTable[19])) {
            for (String s : this.file.getKeys(stringTable[19])) {
                // Cooldown defaults to 0 and chance to 100 when their keys are missing. Each key
                // is the ability name placed between a table prefix and a field suffix.
                int cooldown = this.file.getInt(stringTable[5] + s + stringTable[3], 0);
                int chance = this.file.getInt(stringTable[5] + s + stringTable[11], 100);
                List<String> effects = this.file.getStringList(stringTable[5] + s + stringTable[6]);
                // Conditions default to null rather than an empty list, so the builder only
                // receives conditions the file actually lists.
                List<String> cond = this.file.getStringList(stringTable[5] + s + stringTable[4], null);

                // The name joins a table prefix, the coloured set name and the key with a space.
                // The type list holds only the key, so the key also acts as the trigger type.
                AdvancedAbility ability = AdvancedAbility.builder()
                        .setName(stringTable[14] + this.setName + " " + s)
                        .setType(Collections.singletonList(s))
                        .setChance(chance).setCooldown(cooldown)
                        .setEffects(effects);
                if (cond != null) {
                    ability.setConditions(cond);
                }
                this.setEvents.put(s, ability);
            }
        }

        // When the shared counter is non-zero, the static cache is replaced with a new
        // four-element array. SetPieceConfig only increments that counter while the cache is null.
        if (AdvancedEffect.getCounter() != 0) {
            setStringCache(new String[4]);
        }
    }

    /**
     * Retrieve preset set config using the armor slot.
     *
     * @param type Armor Slot
     * @return null if not found
     */
    public SetPieceConfig getConfig(ArmorType type) {
        // Slots are matched by constant name, so an ArmorType needs a SetPiece of the same name.
        // valueOf throws IllegalArgumentException when none exists; null comes back only for a
        // known slot that has no config.
        return pieceConfigs.get(SetPiece.valueOf(type.name()));
    }

    public String getMaterial() {
        return this.material;
    }

    /**
     * Returns the live map, so changes made by callers affect this set.
     */
    public HashMap<String, AdvancedAbility> getSetEvents() {
        return setEvents;
    }

    public String getSetName() {
        return setName;
    }

    public String getSetPath() {
        return setPath;
    }

    public AdvancedAbility getSetEvent(String s) {
        return this.setEvents.get(s);
    }

    /**
     * Retrieve set piece.
     *
     * @param setPiece Armor Slot
     * @return null if not found
     */
    public ItemStack getItem(SetPiece setPiece) {
        SetPieceConfig pieceConfig = this.pieceConfigs.get(setPiece);

        if (pieceConfig == null) {
            return null;
        }

        ItemStack item;
        // An external item name takes priority over every material-based path. If that name is
        // configured but the hook plugin isn't enabled, the method logs a warning and throws
        // instead of falling back.
        if (pieceConfig.getItemsAdder() != null) {
            if (HooksHandler.isEnabled(HookPlugin.ITEMSADDER)) {
                item = ((ItemsAdderHook) HooksHandler.getHook(HookPlugin.ITEMSADDER))
                        .getByName(pieceConfig.getItemsAdder());
            } else {
                Core.getInstance().getLogger().warning(stringTable[8]);
                throw new RuntimeException(stringTable[8]);
            }
        } else {
            switch (setPiece) {
                case HELMET -> {
                    if (pieceConfig.getOwner() != null) {
                        // An owner longer than 16 characters is treated as base64 texture data. A
                        // shorter owner gets a plain player head here, and the owner name is set
                        // further down.
                        if (pieceConfig.getOwner().length() > 16) {
                            item = SkullCreator.itemFromBase64(pieceConfig.getOwner());
                        } else {
                            // Newer servers use a flat material name with data 0; older ones use a
                            // legacy name with data value 3.
                            item = MinecraftVersion.isNew()
                                    ? AManager.matchMaterial(stringTable[10], 1, 0)
                                    : AManager.matchMaterial(stringTable[12], 1, 3);
                        }
                    } else {
                        // Without an owner, the helmet is the set's material plus a slot suffix;
                        // the other three slots build their names the same way.
                        item = AManager.matchMaterial(this.material + stringTable[18], 1, 0);
                    }
                }
                case CHESTPLATE -> item = AManager.matchMaterial(this.material + stringTable[13], 1, 0);
                case LEGGINGS -> item = AManager.matchMaterial(this.material + stringTable[7], 1, 0);
                case BOOTS -> item = AManager.matchMaterial(this.material + stringTable[2], 1, 0);
                // Any other SetPiece constant has no item mapping, so the method returns null.
                default -> {
                    return null;
                }
            }
        }

        // If the resolved stack has no meta, nothing is customised and null is returned even
        // though an item was found.
        final ItemMeta itemMeta = item.getItemMeta();
        if (itemMeta == null) {
            return null;
        }

        // Empty lore keeps whatever lore the base item already had.
        if (!pieceConfig.getLore().isEmpty()) {
            itemMeta.setLore(pieceConfig.getLore());
        }

        itemMeta.setDisplayName(MCI.color(pieceConfig.getName()));
        // Custom model data is applied only above version number 1142 and only when non-zero, so 0
        // means unset.
        if (MinecraftVersion.getVersionNumber() > 1142) {
            if (pieceConfig.getCustomModelData() != 0) {
                itemMeta.setCustomModelData(pieceConfig.getCustomModelData());
            }
        }
        // The meta is written back here because the owner, flag and enchant steps below re-read
        // meta from the item.
        item.setItemMeta(itemMeta);

        // Casts the item's meta to SkullMeta, so a piece with an owner is expected to be a head.
        if (pieceConfig.getOwner() != null) {
            SkullMeta meta = (SkullMeta) item.getItemMeta();
            meta.setOwner(pieceConfig.getOwner());
            item.setItemMeta(meta);
        }

        if (pieceConfig.getColor() != null) {

            String[] color = pieceConfig.getColor().split("");

            // The first three parts are parsed as red, green and blue. Color.fromRGB rejects any
            // value outside 0 to 255.
            Color c = Color.fromRGB(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]));

            LeatherArmorMeta meta = (LeatherArmorMeta) itemMeta;
            meta.setColor(c);
            item.setItemMeta(meta);
        }

        if (pieceConfig.getItemFlags() != null) {
            final ItemMeta meta = item.getItemMeta();
            // Each flag name must match an ItemFlag constant exactly, or valueOf throws.
            pieceConfig.getItemFlags().forEach(s -> meta.addItemFlags(ItemFlag.valueOf(s)));
            item.setItemMeta(meta);
        }

        if (pieceConfig.getEnchants() != null) {
            // Each entry yields an enchantment name and level text. The level is either a single
            // number or a min/max pair.
            for (String enchant : pieceConfig.getEnchants()) {
                String[] obj = enchant.split("");

                String name = obj[0].toUpperCase(Locale.ROOT);
                String lvl = obj[1];

                int[] num =  null;
                if (lvl.contains("")) {
                    int min = AManager.parseInt(lvl.split("")[0]);
                    int max = AManager.parseInt(lvl.split("")[1]);

                    num = new int[]{min, max};
                }
                if (num == null) {
                    int value = AManager.parseInt(lvl);
                    num = new int[]{value, value};
                }
                // Equal bounds use that value directly. Otherwise the level is drawn by
                // MathUtils.randomBetween; for a pair of 1 and 3 it is randomBetween(1, 3).
                int level = num[0] == num[1] ? num[0] : MathUtils.randomBetween(num[0], num[1]);

                // Names that aren't vanilla enchantments go to AEAPI.applyEnchant, which returns
                // the updated stack. A NullPointerException there is logged as severe with the
                // name, and any other exception skips the entry without logging.
                Enchantment enchantment = VanillaEnchants.displayNameToEnchant(name, false);
                try {
                    if (enchantment == null) {
                        item = AEAPI.applyEnchant(name, level, item);
                        continue;
                    }
                } catch (Exception e) {
                    if (e instanceof NullPointerException) {
                        Core.getInstance().getLogger().severe(stringTable[22] + name + stringTable[17]);
                    }
                    continue;
                }
                ItemMeta meta = item.getItemMeta();
                // Passing true lets the level exceed the enchantment's normal maximum.
                meta.addEnchant(enchantment, level, true);

                item.setItemMeta(meta);
            }
        }

        // Stores the set's path as an NBT tag on the finished stack, which links the item back to
        // this set.
        return NBTapi.addNBTTag(stringTable[20], this.getSetPath(), item);
    }

    public List<String> getEquipMessage(boolean send) {
        List<String> messages = new ArrayList<>();
        // send chooses which of the two message lists is read; each line is colour-translated.
        for (String s : this.file.getStringList(send
                ? stringTable[0]
                : stringTable[1])) {
            messages.add(MCI.color(s));
        }
        return messages;
    }

    /**
     * Shared with SetPieceConfig, whose constructor reads it. The static block starts it as a
     * one-element array.
     */
    private static String[] stringCache;

    public static void setStringCache(String[] cache) {
        stringCache = cache;
    }

    public static String[] getStringCache() {
        return stringCache;
    }

    static {
        // Decodes the string table from two chunked, XOR-masked data strings.
        final String[] strings = new String[23];
        int count = 0;
        // Gives the shared cache a non-null value before any instance is built.
        setStringCache(new String[1]);

        String data = "";
        int dataLength = ""
                .length();
        // After the first chunk, each chunk's length is read from the data character just before
        // it.
        char chunkLength = 17;
        int position = -1;
        outer:
        while (true) {
            // Chunks from the first data string use key 101 and chunks from the second use 46.
            // Each key is XORed with a mask that cycles every seven characters.
            int key = 101;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charIndex = 0;
                do {
                    int mask;
                    switch (charIndex % 7) {
                        case 0:
                            mask = 101;
                            break;
                        case 1:
                            mask = 123;
                            break;
                        case 2:
                            mask = 97;
                            break;
                        case 3:
                            mask = 14;
                            break;
                        case 4:
                            mask = 48;
                            break;
                        case 5:
                            mask = 56;
                            break;
                        default:
                            mask = 112;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                } while (charIndex < chars.length);
                // Interning makes equal table strings share one instance.
                String decoded = new String(chars).intern();
                // Stage -1 reads the first string and loads the second when the first runs out.
                // Stage 0 reads the second and leaves the outer loop when it ends.
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = 5;
                        position = -1;
                        break;
                }
                key = 46;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        // The table is published only after both data strings are consumed, filling the 23 slots
        // in order.
        stringTable = strings;
    }

    private static final String[] stringTable;
}
