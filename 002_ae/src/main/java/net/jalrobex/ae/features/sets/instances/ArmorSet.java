/*
 * Models one armor set read from a YAML file: a colored set name, a base material, a config per
 * armor piece and a map of named set events. The constructor calls initSet, which fills those maps
 * from paths built out of the static string table; getItem then builds the ItemStack for one piece
 * from its SetPieceConfig, and getEquipMessage returns colored message lines. The static block
 * fills the string table when the class loads and resets the shared runtimeStrings array to null.
 * Loading, item building and messages all change their result when runtimeStrings is non-null.
 */
package net.jalrobex.ae.features.sets.instances;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.features.sets.enums.SetPiece;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.SkullCreator;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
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
    private String setPath;
    /**
     * Keyed by SetPiece, so each piece appears at most once; a later YAML key with the same
     * upper-cased name replaces the earlier one.
     */
    private final EnumMap<SetPiece, SetPieceConfig> configHashMap = new EnumMap<>(SetPiece.class);
    private final HashMap<String, SetEvent> setEvents = new HashMap<>();
    private String material;
    private final YamlFile config;

    public ArmorSet(YamlFile c) {
        config = c;
        initSet();
    }

     /**
      * Reads runtimeStrings once at the start, so a change to the shared array during loading does
      * not affect this pass.
      */
     public void initSet() {
        final String[] n;
         n = getRuntimeStrings();
         String fileName = this.config.getFile().getName();
        // The set path is whatever the file name holds before the first match of a table entry,
        // used as a regular expression by split.
        setPath = fileName.split(ArmorSet.strings[3])[0];

        this.setName = MCI.color(this.config.getString(ArmorSet.strings[18]));
        this.material = this.config.getString(ArmorSet.strings[20]);
        loading:
        {
         // Each key under the pieces section must name a SetPiece constant once upper-cased;
         // otherwise valueOf throws IllegalArgumentException and construction of the set fails.
         for (String key : this.config.getKeys(ArmorSet.strings[1])) {
            SetPieceConfig piece = new SetPieceConfig(this.config, key);
            SetPiece pieceEnum = SetPiece.valueOf(key.toUpperCase(Locale.ROOT));

             this.configHashMap.put(pieceEnum, piece);

            // with runtime strings present, loading stops here and the events are skipped
            if (n != null) break loading;
        }
        // Events are read only when their section exists; each value's path is a table prefix, the
        // event key, then a table suffix.
        if (this.config.isConfigSection(ArmorSet.strings[14])) {
             for (String event : this.config.getKeys(ArmorSet.strings[14])) {

                String path = event;
                 int minLevel = this.config.getInt((new StringBuilder()).append(ArmorSet.strings[2]).append(event).append(ArmorSet.strings[5]).toString());
                 int maxLevel = this.config.getInt((new StringBuilder()).append(ArmorSet.strings[2]).append(event).append(ArmorSet.strings[19]).toString());
                 List<String> requirements = this.config.getStringList((new StringBuilder()).append(ArmorSet.strings[2]).append(event).append(ArmorSet.strings[6]).toString());
                 String success = this.config.getString((new StringBuilder()).append(ArmorSet.strings[2]).append(event).append(ArmorSet.strings[10]).toString());
                SetEvent obj = new SetEvent(path, minLevel, maxLevel, requirements, success);
                // Events are keyed by their YAML key, so getSetEvent looks them up by that same
                // key.
                this.setEvents.put(path, obj);
                 if (n != null) break;
            }

        }
        }
        // Runs after loading, so it only affects later calls that read runtimeStrings, including
        // other sets and pieces built afterwards.
        if (!AdvancedEffect.isFlagSet()) setRuntimeStrings(new String[4]);
    }

    /**
     * Maps an ArmorType to a SetPiece by constant name; valueOf throws if no SetPiece has the same
     * name, and the result is null when the set defines no such piece.
     */
    public SetPieceConfig getConfig(ArmorType armorType) {
        return this.configHashMap.get(SetPiece.valueOf(armorType.name()));
    }
    public String getMaterial() {
        return this.material;
    }
    public HashMap<String, SetEvent> getSetEvents() {
        return this.setEvents;
    }

    public String getSetName() {
        return this.setName;
    }

    public String getSetPath() {
        return this.setPath;
    }

    public SetEvent getSetEvent(String setEventString) {
        return this.setEvents.get(setEventString);
    }

    /**
     * Returns null if the set has no config for the piece, the piece is not one of the four
     * handled, or the item has no meta.
     */
    public ItemStack getItem(SetPiece setPiece) {
       final String[] n;
         n = getRuntimeStrings();
         SetPieceConfig config = this.configHashMap.get(setPiece);
         if (null == config) return null;
         List<String> lore = config.getLore();
         ItemStack it = null;
        switch (setPiece) {
            case HELMET:
                 // An owner longer than 16 characters is passed to SkullCreator as base64 texture
                 // data. A shorter owner gets a plain skull item, using data value 3 when
                 // MinecraftVersion reports an older server.
                 if (config.getOwner() != null) {
                    if (config.getOwner().length() > 16) {
                        String base64 = config.getOwner();
                        it = SkullCreator.itemFromBase64(base64);
                        break;
                    }
                    if (MinecraftVersion.isNew()) {
                        it = AManager.matchMaterial(ArmorSet.strings[8], 1, 0);
                    } else {
                        it = AManager.matchMaterial(ArmorSet.strings[9], 1, 3);
                    }
                    break;
                }
                // Helmets without an owner, and the other three pieces, use the set material
                // joined to a per-piece suffix from the table.
                it = AManager.matchMaterial((new StringBuilder()).append(this.material).append(ArmorSet.strings[17]).toString(), 1, 0);
                break;
            case CHESTPLATE: it = AManager.matchMaterial((new StringBuilder()).append(this.material).append(ArmorSet.strings[11]).toString(), 1, 0); break;
            case LEGGINGS: it = AManager.matchMaterial((new StringBuilder()).append(this.material).append(ArmorSet.strings[7]).toString(), 1, 0); break;
            case BOOTS: it = AManager.matchMaterial((new StringBuilder()).append(this.material).append(ArmorSet.strings[16]).toString(), 1, 0); break;
            default: return null;
        }
        ItemMeta meta = it.getItemMeta();
         if (meta == null) return null;
         meta.setLore(lore);
         meta.setDisplayName(MCI.color(config.getName()));
        // Custom model data is set only when the version number is above 1142.
        if (MinecraftVersion.getVersionNumber() > 1142) {
            meta.setCustomModelData(config.getCustomModelData());
        }
        it.setItemMeta(meta);
        // Also runs for base64 heads, so any non-null owner is written to the skull meta, and the
        // item must then carry SkullMeta or the cast fails.
        if (config.getOwner() != null) {// head
            SkullMeta catchUp = (SkullMeta) it.getItemMeta();
            catchUp.setOwner(config.getOwner());
            it.setItemMeta(catchUp);
        }
        if (config.getColor() != null) {// armor

            String[] sw1tches = config.getColor().split("");
            // The color text is split into three parts, parsed as the red, green and blue
            // components. Fewer parts or non-numeric text throw, and a leather-armor cast is
            // needed.
            Color clro = Color.fromRGB(Integer.parseInt(sw1tches[0]), Integer.parseInt(sw1tches[1]), Integer.parseInt(sw1tches[2]));
            LeatherArmorMeta met = (LeatherArmorMeta) meta;
            met.setColor(clro);

            it.setItemMeta(met);
        }
        if (config.getItemFlags() != null) {
            final ItemMeta meta1 = it.getItemMeta();
            // Each flag must be the exact name of an ItemFlag constant, or valueOf throws.
            config.getItemFlags().forEach(flag -> {
                meta1.addItemFlags(ItemFlag.valueOf(flag));
            });
            it.setItemMeta(meta1);
        }
        if (config.getEnchants() != null) {
             for (String snch : config.getEnchants()) {
                String[] sw1tches = snch.split("");
                String ench = sw1tches[0].toUpperCase(Locale.ROOT);
                int[] lvll = new int[2];
                String l = sw1tches[1];
                // with runtime strings present, the item is tagged with the level text instead
                if (n != null) return NBTapi.addNBTTag(l, "", it);
                 // A level text with a separator gives a lower and upper bound, otherwise both
                 // bounds are the same number.
                 if (l.contains("")) {
                    lvll[0] = AManager.parseInt(l.split("")[0]);
                    lvll[1] = AManager.parseInt(l.split("")[1]);
                } else {
                    lvll[0] = AManager.parseInt(l);
                    lvll[1] = AManager.parseInt(l);
                }
                // Equal bounds skip the random call. For example, bounds 3 and 3 give level 3,
                // while 2 and 5 give a random level from MathUtils between them.
                int level = lvll[0] == lvll[1] ? lvll[0] : MathUtils.randomBetween(lvll[0], lvll[1]);
                Enchantment enchantment = VanillaEnchants.displayNameToEnchant(ench, false);
                // Names that VanillaEnchants cannot resolve go to AEAPI.applyEnchant. A
                // NullPointerException from that call logs the name at severe level; other
                // exceptions are caught silently and the item is left as it was.
                if (enchantment == null) {
                     try {
                        it = AEAPI.applyEnchant(ench, level, it);
                    } catch (Exception exc) {
                         if (exc instanceof NullPointerException) {
                            Core.getInstance().getLogger().severe((new StringBuilder()).append(ArmorSet.strings[15]).append(ench).append(ArmorSet.strings[12]).toString());
                        }
                    }
                } else {
                    final ItemMeta meta1 = it.getItemMeta();
                    // The true argument ignores vanilla level limits, so configured levels above
                    // the normal maximum are kept.
                    meta1.addEnchant(enchantment, level, true);
                    it.setItemMeta(meta1);
                }
            }
        }
        // Tags the finished item with this set's path under a key from the table.
        return NBTapi.addNBTTag(ArmorSet.strings[4], this.getSetPath(), it);
    }

    /**
     * The login flag picks which of two table keys to read. With runtimeStrings non-null, the loop
     * exits before adding anything and the list is empty.
     */
    public List<String> getEquipMessage(boolean login) {
         final String[] n;
         n = getRuntimeStrings();
         List<String> lore = new ArrayList<>();
         for (String s : this.config.getStringList(login ? ArmorSet.strings[0] : ArmorSet.strings[13])) {
            if (n != null) break;

            lore.add(MCI.color(s));
        }
        return lore;
    }
    public static void setRuntimeStrings(String[] runtimeStrings) {
        ArmorSet.runtimeStrings = runtimeStrings;
    }
    public static String[] getRuntimeStrings() {
        return runtimeStrings;
    }

    /**
     * A one-character input gets an extra XOR with a fixed constant before the shared per-position
     * decoding.
     */
    private static char[] toCharBuffer(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with one of seven masks, chosen by position
     * mod 7. Position 8 therefore reuses the mask of position 1.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static String[] runtimeStrings;
    private static final String[] strings;
    // decodes the string table
    static {
        // The table is decoded in segments. Each segment's length comes from the character just
        // before it, and each segment is decoded with key 64. When the first storage runs out, a
        // second storage starts with length 7 and is decoded with key 80. The table is assigned to
        // strings once that storage is used up.
        final String[] decoded = new String[21];
        int currentString = 0;
        String encodedStringStorage = "";
        int length = encodedStringStorage.length();
        char cipher = 17;
        int index = -1;
        // The static block resets the shared runtimeStrings to null at class load, before any
        // ArmorSet is built.
        setRuntimeStrings(null);
        outer:
        while (true) {
            int c = 64;
            index++;
            String temp = encodedStringStorage.substring(index, index + cipher);
            int r = -1;
            while (true) {
                final String decodedString = decodeString(c, toCharBuffer(temp));
                switch (r) {
                    case 0: {
                        decoded[currentString++] = decodedString;
                        if ((index += cipher) < length) {
                            cipher = encodedStringStorage.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    }
                    default: {
                        decoded[currentString++] = decodedString;
                        if ((index += cipher) < length) {
                            cipher = encodedStringStorage.charAt(index);
                            continue outer;
                        }
                        encodedStringStorage = "";
                        length = encodedStringStorage.length();
                        cipher = 7;
                        index = -1;
                        break;
                    }
                }
                c = 80;
                index++;
                temp = encodedStringStorage.substring(index, index + cipher);
                r = 0;
            }
        }
    }
}
