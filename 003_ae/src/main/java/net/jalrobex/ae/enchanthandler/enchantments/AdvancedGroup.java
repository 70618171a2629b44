/*
 * Keeps a static registry of enchantment groups, keyed by upper-case name and rebuilt by
 * loadGroups from the names AEAPI lists. Each constructor reads its group's settings from
 * GroupsFile under paths built from the static string table s. Rarity is the group's position in
 * that API list, dust chances are stored as two-digit bounds, and the menu item is built once and
 * handed out as copies. The static initializer fills s and creates the map before any of this
 * runs, and update() renames old config paths inside GroupsFile.
 */
package net.jalrobex.ae.enchanthandler.enchantments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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

    private static final Map<String, AdvancedGroup> groups;
    private final String name, displayName;
    private final int rarity, slotIncreaserSize;
    private final String color;
    private final byte[] magicDustSuccess, mysteryDustSuccess;
    private final ItemStack item;
    private static String[] decodedStrings;
    private static final String[] s;

    public static Map<String, AdvancedGroup> getGroups() {
        return groups;
    }

    public static AdvancedGroup matchGroup(String nameHere) {
        // Names are looked up in upper case, and an unknown name falls back to the first value the
        // HashMap yields. The fallback is computed on every call, even when the key exists.
        return nameHere == null ? null : getGroups().getOrDefault(nameHere.toUpperCase(Locale.ROOT), getGroups().values().stream().findFirst().orElse(null));
    }

    public static AdvancedGroup getRandomGroup() {
        // Picks uniformly by index over a snapshot of the keys, so at least one group must be
        // loaded or nextInt(0) throws IllegalArgumentException.
        String key = new ArrayList<>(groups.keySet()).get(ThreadLocalRandom.current().nextInt(groups.size()));
        return getGroups().get(key);
    }

    public static AdvancedGroup getRandomGroupExcluded(Collection<AdvancedGroup> toExclude) {
        Set<String> groupSet = new HashSet<>(groups.keySet());
        // Exclusion matches on name, and if every group is excluded the set is empty and nextInt
        // throws.
        toExclude.forEach(v -> groupSet.remove(v.name));
        String key = new ArrayList<>(groupSet).get(ThreadLocalRandom.current().nextInt(groupSet.size()));
        return getGroups().get(key);
    }

    public static boolean isGroup(String nameHere) {
        return getGroups().containsKey(nameHere.toUpperCase(Locale.ROOT));
    }

    public static void loadGroups() {
        try {
            // A failure part way through leaves the map partly rebuilt; the exception is printed,
            // not rethrown.
            getGroups().clear();
            AEAPI.getGroups().forEach(ench -> {
                // Upper-casing here makes the key equal the name the constructor stores.
                ench = ench.toUpperCase(Locale.ROOT);
                getGroups().put(ench, new AdvancedGroup(ench));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdvancedGroup(String nameH) {
        name = nameH.toUpperCase(Locale.ROOT);
        // Rarity is the group's index in the API's group list, so list order decides rarity.
        rarity = AEAPI.getGroups().indexOf(getName());

        String path = s[12] + getName();

        GroupsFile data = GroupsFile.getInstance();
        displayName = data.getString(path + s[19], getName());
        color = data.getString(path + s[0], s[13]);

        String[] decoded = getDecodedStrings();
        String[] s = AdvancedGroup.s;
        slotIncreaserSize = data.getInt(path + s[1], 1);

        magicDustSuccess = new byte[2];
        // split("") yields single characters, so each bound is one digit: a value of 37 gives
        // bounds 3 and 7, and a single digit such as 5 gives 5 for both. Characters beyond the
        // second are ignored, and a non-digit throws NumberFormatException.
        String[] mds = data.getString(path + s[21], s[7]).split("");
        magicDustSuccess[0] = Byte.parseByte(mds[0]);
        magicDustSuccess[1] = Byte.parseByte(mds.length > 1 ? mds[1] : mds[0]);

        mysteryDustSuccess = new byte[2];
        mds = data.getString(path + s[10], s[15]).split("");
        mysteryDustSuccess[0] = Byte.parseByte(mds[0]);
        mysteryDustSuccess[1] = Byte.parseByte(mds.length > 1 ? mds[1] : mds[0]);

        String gType = data.getString(path + s[3], YamlFile.CONFIG.getString(s[17]));
        ItemBuilder ib = new ItemBuilder(AManager.matchMaterial(gType, 1, data.getInt(path + s[2])));
        // Custom model data is only set when the reported version number is at least 1140.
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            ib.setCustomModelData(data.getInt(path + s[18]));
        }
        if (data.contains(path + s[5])) {
            // Each RGB component is one character, so 925 becomes red 9, green 2, blue 5, and
            // fewer than three characters throws ArrayIndexOutOfBoundsException.
            String[] clr = data.getString(path + s[5]).split("");
            ib.setColor(Color.fromRGB(Integer.parseInt(clr[0]), Integer.parseInt(clr[1]), Integer.parseInt(clr[2])));
        }
        ib.setItemFlags(ItemFlag.values());

        item = ib.toItemStack();
        // The static initializer sets decodedStrings to a three-slot array, so this branch only
        // runs after setDecodedStrings was given null.
        if (decoded == null) {
            AdvancedEffect.setDecodedStrings(new String[1]);
        }
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getRarity() {
        return rarity;
    }

    public String getColor() {
        return color;
    }

    public int getSlotIncreaserSize() {
        return this.slotIncreaserSize;
    }

    public int getMagicDustChance() {
        // nextInt excludes the upper bound, so bounds 3 and 7 give 3 to 6. Equal bounds return the
        // fixed value, and a first bound larger than the second makes nextInt throw.
        return magicDustSuccess[0] == magicDustSuccess[1] ? magicDustSuccess[0] : ThreadLocalRandom.current().nextInt(magicDustSuccess[0], magicDustSuccess[1]);
    }

    public int getMysteryDustChance() {
        return mysteryDustSuccess[0] == mysteryDustSuccess[1] ? mysteryDustSuccess[0] : ThreadLocalRandom.current().nextInt(mysteryDustSuccess[0], mysteryDustSuccess[1]);
    }

    public ItemStack getItem() {
        // A clone is returned so callers cannot change the shared stack built in the constructor.
        return item.clone();
    }

    public static void update() {
        List<ConfigUpdater.Builder> paths = new ArrayList<>();
        String[] s = AdvancedGroup.s;
        // Each builder moves a value from an old path to a new one, with GroupsFile as both source
        // and target.
        paths.add(new ConfigUpdater.Builder().setPathFrom(s[11]).setPathTo(s[14]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(s[8]).setPathTo(s[4]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(s[9]).setPathTo(s[16]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(s[20]).setPathTo(s[6]));

        ConfigUpdater.update(paths, GroupsFile.getInstance(), GroupsFile.getInstance());

    }

    public static void setDecodedStrings(String[] tarr) {
        decodedStrings = tarr;
    }

    public static String[] getDecodedStrings() {
        return decodedStrings;
    }


    // Decodes the table of config paths and defaults in chunks, then sets up the group registry.
    static {
        // Chunks fill this array in order, so each index of s is fixed by the chunk's position.
        String[] sArr = new String[22]; // total of 22 strings
        String[] initial = new String[3];
        int count = 0;
        // Setting a three-slot array here keeps decodedStrings non-null once the class is loaded.
        setDecodedStrings(initial);
        String encoded = "";
        int encodedLength = "".length();
        // Only the first chunk's length comes from this constant; after that, the character just
        // past each chunk gives the next chunk's length.
        char chunkLength = '\r';
        int index = -1;
        outer:
        while (true) {
            int key = 42;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXoredChars(chunk));
                switch (stage) {
                    case 0:
                        sArr[count++] = value;
                        // Inside the second block, index moves past the chunk; if characters
                        // remain, the next one is read as a length and the inner loop repeats with
                        // key 38.
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        // The final fields s and groups are assigned only here, once both blocks
                        // are consumed, so s is complete before any constructor reads it.
                        s = sArr;
                        groups = new HashMap<>();
                        break outer;
                    default:
                        sArr[count++] = value;
                        // While the first block has characters left, continue outer restarts with
                        // key 42 for the next chunk.
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        // second encoded block
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0018';
                        index = -1;
                        break;
                }
                // Second-block chunks use key 38, and stage 0 routes their results to the case
                // that ends the initializer.
                key = 38;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toXoredChars(String currentMap) {
        char[] mapChars = currentMap.toCharArray();
        // A chunk of one character gets an extra XOR with 7 before the main pass; longer chunks
        // are passed through unchanged.
        if (mapChars.length < 2) {
            mapChars[0] ^= 7;
        }
        return mapChars;
    }

    private static String decodeString(int randomKey, char[] oSize) {
        int decLen = oSize.length;
        int xorKey = randomKey;
        for (int i=0; i<decLen; i++) {
            // The mask depends on position modulo 7: with key 42, character 0 is XORed with 42^1 =
            // 43. Positions 3 and 6 share a constant.
            switch (i%7) {
                case 0:
                    oSize[i] = (char) ( oSize[i] ^ (xorKey  ^ 1));
                    break;
                case 1:
oSize[i] = (char) ( oSize[i] ^ (xorKey  ^ 89));
                                    break;
                case 2:
oSize[i] = (char) ( oSize[i] ^ (xorKey  ^ 8));
                                    break;
                case 3:
oSize[i] = (char) ( oSize[i] ^ (xorKey  ^ 7));
                                    break;
                case 4:
oSize[i] = (char) ( oSize[i] ^ (xorKey  ^ 65));
                                    break;
                case 5:
oSize[i] = (char) ( oSize[i] ^ (xorKey  ^ 109));
                                    break;
                default:
oSize[i] = (char) ( oSize[i] ^ (xorKey  ^ 7));
                                    break;
            }
        }
        // The char array is changed in place and then interned, so equal results share one String
        // instance.
        return new String(oSize).intern();
    }
}
