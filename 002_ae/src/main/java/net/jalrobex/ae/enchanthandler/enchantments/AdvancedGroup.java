/*
 * Holds the enchantment groups as upper-cased names mapped to AdvancedGroup objects, each of which
 * reads its display name, colour, slot increaser size, dust success bounds and display item from
 * GroupsFile once, when it is built. loadGroups rebuilds the map from AEAPI.getGroups(), and
 * matchGroup, isGroup and getRandomGroup look groups up in it. The static initialiser must run
 * first, because it fills encodedStrings, whose entries every constructor and update() use as
 * parts of config keys and defaults. update() renames four config paths in GroupsFile through
 * ConfigUpdater.
 */
package net.jalrobex.ae.enchanthandler.enchantments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ConfigUpdater;

import org.bukkit.Color;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

public class AdvancedGroup {

    /**
     * Keys are always upper-cased with Locale.ROOT, so lookups must upper-case their argument the
     * same way.
     */
    private static final Map<String, AdvancedGroup> groups;

    public static AdvancedGroup matchGroup(String name) {
        // An unknown name does not give null; it falls back to the first group in the map's
        // iteration order, or null when the map is empty.
        if (name == null) return null;
        return getGroups().getOrDefault(name.toUpperCase(Locale.ROOT), getGroups().values().stream().findFirst().orElse(null));
    }

    public static AdvancedGroup getRandomGroup() {
        // The keys are copied into a list because a map cannot be indexed; the random index runs
        // from 0 up to size minus one.
        List<String> keyList = new ArrayList<>(groups.keySet());
        String randomKey = keyList.get(ThreadLocalRandom.current().nextInt(groups.size()));
        return getGroups().get(randomKey);
    }

    public static boolean isGroup(String name) {
        // Unlike matchGroup, a null name is not checked here.
        return getGroups().containsKey(name.toUpperCase(Locale.ROOT));
    }

    public static void loadGroups() {
        try {
            // Clearing first lets a reload drop groups no longer listed; if an exception is thrown
            // part-way, the map keeps only the groups added before it.
            getGroups().clear();
            AEAPI.getGroups().forEach(groupName -> {
                String s = groupName.toUpperCase(Locale.ROOT);
                getGroups().put(s, new AdvancedGroup(s));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private final String name;
    private final String color;
    private final int rarity;
    private final String displayName;
    private final int slotIncreaserSize;
    private final byte[] magicDustSuccess;
    private final byte[] mysteryDustSuccess;
    private final ItemStack item;

    // Decodes the packed string table in two passes, then creates the group map
    static {
        // Each decoded value goes into the next slot in order, so an entry's index in
        // encodedStrings is its position in the packed text.
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ' ';
        int offset = -1;
        setScratch("");
        outer:
        while (true) {
            int key = 31;
            offset++;
            // Each chunk starts one character after the length character in front of it, and that
            // character's value gives the chunk length.
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeChars(key, toXoredChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // Advancing the offset past the chunk lands on the next length character;
                        // when it reaches the end, the table and the group map are published and
                        // the loop ends.
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        encodedStrings = decoded;
                        groups = new HashMap<>();
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\r';
                        offset = -1;
                        break;
                }
                // The second pass decodes its chunks with key 57 instead of 31.
                key = 57;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    private static Map<String, AdvancedGroup> getGroups() {
        return groups;
    }

    public AdvancedGroup(String name) {
        Object scratchValue = getScratch();

        this.name = name.toUpperCase(Locale.ROOT);
        // Rarity is the group's position in the AEAPI group list, matched exactly, so it is -1
        // when the upper-cased name is not in that list.
        this.rarity = AEAPI.getGroups().indexOf(this.getName());

        Object scratchCopy = scratchValue;

        // Every setting of this group is read under this prefix followed by the group name.
        String configRoot = encodedStrings[4] + this.getName();
        GroupsFile instance = GroupsFile.getInstance();
        this.displayName = instance.getString(configRoot + encodedStrings[6], this.getName());
        this.color = instance.getString(configRoot + encodedStrings[20], encodedStrings[15]);
        this.slotIncreaserSize = instance.getInt(configRoot + encodedStrings[14], 1);

        this.magicDustSuccess = new byte[]{0, 0};
        // split("") yields one string per character, so each bound is a single digit: a stored
        // value of 37 gives bounds 3 and 7, and a single 5 gives 5 for both.
        String[] magicDustSuccess = instance.getString(configRoot + encodedStrings[8], encodedStrings[5]).split("");
        this.magicDustSuccess[0] = Byte.parseByte(magicDustSuccess[0]);
        this.magicDustSuccess[1] = Byte.parseByte(magicDustSuccess.length > 1 ? magicDustSuccess[1] : magicDustSuccess[0]);

        this.mysteryDustSuccess = new byte[]{0, 0};
        String[] mysteryDustSuccess = instance.getString(configRoot + encodedStrings[10], encodedStrings[1]).split("");
        this.mysteryDustSuccess[0] = Byte.parseByte(mysteryDustSuccess[0]);
        this.mysteryDustSuccess[1] = Byte.parseByte(mysteryDustSuccess.length > 1 ? mysteryDustSuccess[1] : mysteryDustSuccess[0]);

        // When the group has no material of its own, the general config value is the default.
        String config_material = instance.getString(configRoot + encodedStrings[11], YamlFile.CONFIG.getString(encodedStrings[7]));
        ItemBuilder item = new ItemBuilder(AManager.matchMaterial(config_material, 1, instance.getInt(configRoot + encodedStrings[17])));

        if (MinecraftVersion.getVersionNumber() >= 1140) {
            item.setCustomModelData(instance.getInt(configRoot + encodedStrings[3]));
        }

        if (instance.contains(configRoot + encodedStrings[13])) {
            // Each of the first three characters is one colour channel digit, so a value of 905
            // gives RGB 9, 0, 5.
            String[] main = instance.getString(configRoot + encodedStrings[13]).split("");
            item.setColor(Color.fromRGB(Integer.parseInt(main[0]), Integer.parseInt(main[1]), Integer.parseInt(main[2])));
        }

        // Every ItemFlag is applied, so the item shows none of the details those flags hide.
        item.setItemFlags(ItemFlag.values());

        this.item = item.toItemStack();

        // Flips the effect flag when the scratch value was never set
        if (scratchCopy == null) {
            AdvancedEffect.setFlagged(!AdvancedEffect.isFlagged());
        }
    }

    public String getName() {
        return this.name;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getRarity() {
        return this.rarity;
    }

    public String getColor() {
        return this.color;
    }

    public int getSlotIncreaserSize() {
        return this.slotIncreaserSize;
    }

    public int getMagicDustChance() {
        if (this.magicDustSuccess[0] == this.magicDustSuccess[1]) return this.magicDustSuccess[0];
        // ThreadLocalRandom.nextInt includes the first bound and excludes the second, so bounds 3
        // and 7 give 3, 4, 5 or 6; equal bounds return that value directly.
        return ThreadLocalRandom.current().nextInt(this.magicDustSuccess[0], this.magicDustSuccess[1]);
    }

    public int getMysteryDustChance() {
        if (this.mysteryDustSuccess[0] == this.mysteryDustSuccess[1]) return this.mysteryDustSuccess[0];
        return ThreadLocalRandom.current().nextInt(this.mysteryDustSuccess[0], this.mysteryDustSuccess[1]);
    }

    public ItemStack getItem() {
        // A clone is returned so callers cannot change the cached item shared by every later call.
        return this.item.clone();
    }

    public static void update() {
        // Each builder moves a value from an old config path to a new one; the same GroupsFile
        // instance is passed as both source and target.
        List<ConfigUpdater.Builder> changedValues = new ArrayList<>();
        changedValues.add(new ConfigUpdater.Builder()
            .setPathFrom(encodedStrings[12])
            .setPathTo(encodedStrings[2])
        );
        changedValues.add(new ConfigUpdater.Builder()
            .setPathFrom(encodedStrings[16])
            .setPathTo(encodedStrings[21])
        );
        changedValues.add(new ConfigUpdater.Builder()
            .setPathFrom(encodedStrings[9])
            .setPathTo(encodedStrings[0])
        );
        changedValues.add(new ConfigUpdater.Builder()
            .setPathFrom(encodedStrings[18])
            .setPathTo(encodedStrings[19])
        );
        ConfigUpdater.update(changedValues, GroupsFile.getInstance(), GroupsFile.getInstance());
    }

    public static void setScratch(String scratch) {
        AdvancedGroup.scratch = scratch;
    }

    public static String getScratch() {
        return scratch;
    }

    private static char[] toXoredChars(final String s){
        // Only a one-character string gets this extra XOR with 66 before decodeChars; longer
        // strings pass through unchanged.
        final char[] ret = s.toCharArray();
        if ( ret.length < 2 ) {
            ret[0] = (char)(ret[0] ^ 66);
        }
        return ret;
    }


    private static String decodeChars(final int key, final char[] chars){
        // Each character is XORed with the key combined with one of seven constants, chosen by the
        // character's position modulo 7.
        for ( int i = 0, n = chars.length; i < n; ++i ) {
            final char cur = chars[i];
            switch ( i % 7 ) {
                case 0 : {
                    chars[i] = (char)(cur ^ (key ^ 14));
                    break;
                }
                case 1 : {
                    chars[i] = (char)(cur ^ (key ^ 33));
                    break;
                }
                case 2 : {
                    chars[i] = (char)(cur ^ (key ^ 95));
                    break;
                }
                case 3 : {
                    chars[i] = (char)(cur ^ (key ^ 126));
                    break;
                }
                case 4 : {
                    chars[i] = (char)(cur ^ (key ^ 33));
                    break;
                }
                case 5 : {
                    chars[i] = (char)(cur ^ (key ^ 77));
                    break;
                }
                default : {
                    chars[i] = (char)(cur ^ (key ^ 66));
                }
            }
        }
        // Interning makes equal decoded values share one String instance.
        return new String(chars).intern();
    }

    private static String scratch;

    private static final String[] encodedStrings;


}
