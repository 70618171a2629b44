/*
 * Holds the group definitions read from the groups configuration in one static map keyed by
 * upper-cased name. loadGroups rebuilds that map from the names AEAPI supplies. Each constructor
 * reads its display name, color, slot increaser size, two dust chance ranges and display item from
 * GroupsFile, under a path prefix built from the group name. The static lookups then match, test
 * or pick groups from the map, so they find nothing until loadGroups has run. update moves four
 * configuration paths inside GroupsFile.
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
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ConfigUpdater;
import net.jalrobex.ae.utils.YamlFile;

import org.bukkit.Color;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

public class AdvancedGroup {
    /**
     * Shared by every static lookup; keys are upper-cased with Locale.ROOT, so lookups upper-case
     * their argument the same way to match.
     */
    private static final Map<String, AdvancedGroup> groups;
    private final String name;
    private final String displayName;
    private final int rarity;
    private final String color;
    private final int slotIncreaserSize;
    /**
     * Holds the lower and upper bound of the magic dust chance; equal bounds mean a fixed value.
     */
    private final byte[] magicDustRange;
    private final byte[] mysteryDustRange;
    /**
     * Built once in the constructor; getItem hands out clones so callers cannot alter this
     * template.
     */
    private final ItemStack item;
    /**
     * Filled by the static block and indexed for configuration paths and default values.
     */
    private static final String[] strings;

    static {
        // decodes the string table from two encoded data blocks
        String[] decoded = new String[22];
        int n = 0;
        String data = "";
        int size = "".length();
        // Clears the loaded flag before any constructor can read it.
        setLoaded(false);
        int limit = 17;
        int key = 67;
        boolean secondPart = false;
        int i = -1;

        // Each pass cuts a chunk of limit characters, XORs every char with key combined with a
        // mask that cycles every seven positions, and stores the result. The character after a
        // chunk gives the next chunk's length. When the first block ends, the loop switches to the
        // second block with its own key and starting length, and it stops after that block.
        while (true) {
            ++i;
            final char[] chars = data.substring(i, i + limit).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                ++j;
            } while (j < chars.length);
            decoded[n++] = new String(chars).intern();

            if ((i += limit) < size) {
                limit = data.charAt(i);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            size = "".length();
            limit = 19;
            i = -1;
            key = 55;
        }

        strings = decoded;
        groups = new HashMap<>();
    }

    public static Map<String, AdvancedGroup> getGroups() {
        return groups;
    }

    /**
     * The fallback is the first value in HashMap iteration order, which is unspecified. It is
     * computed even when the name matches, and it is null when the map is empty.
     */
    public static AdvancedGroup matchGroup(final String name) {
        if (name == null) {
            return null;
        }
        return getGroups().getOrDefault(name.toUpperCase(Locale.ROOT),
            getGroups().values().stream().findFirst().orElse(null));
    }


    /**
     * Copies the keys to a list and picks a uniform index; with an empty map nextInt(0) throws
     * IllegalArgumentException.
     */
    public static AdvancedGroup getRandomGroup() {
        final String key = new ArrayList<>(AdvancedGroup.groups.keySet()).get(ThreadLocalRandom.current().nextInt(AdvancedGroup.groups.size()));
        return getGroups().get(key);
    }

    /**
     * Works on a copy of the key set so the shared map is untouched; if every group is excluded,
     * keys is empty and nextInt(0) throws.
     */
    public static AdvancedGroup getRandomGroupExcluded(final Collection<AdvancedGroup> excluded) {
        final Set<String> keys = new HashSet<>(AdvancedGroup.groups.keySet());
        excluded.forEach(group -> keys.remove(group.name));
        final String key = new ArrayList<>(keys).get(ThreadLocalRandom.current().nextInt(keys.size()));
        return getGroups().get(key);
    }

    /**
     * A null name throws NullPointerException from toUpperCase.
     */
    public static boolean isGroup(final String name) {
        return getGroups()
            .containsKey(name.toUpperCase(Locale.ROOT));
    }

    /**
     * Clears first so groups no longer listed disappear; an exception is printed and swallowed,
     * leaving only the groups added before it.
     */
    public static void loadGroups() {
        try {
            getGroups().clear();
            for (final String group : AEAPI.getGroups()) {
                final String name = group.toUpperCase(Locale.ROOT);
                getGroups().put(name, new AdvancedGroup(name));
            }
        } catch (Exception exept) {
            exept.printStackTrace();
        }
    }

    public AdvancedGroup(final String name) {
        // Captured before any other work so that the counter below is bumped only for groups built
        // while the loaded flag is set.
        final boolean unloaded = AdvancedGroup.isUnloaded();
        this.name = name.toUpperCase(Locale.ROOT);
        // Rarity is the name's position in the AEAPI group list, so the first entry gets 0; it is
        // -1 if the list holds the name in another case.
        this.rarity = AEAPI.getGroups().indexOf(getName());
        final String loc = strings[13] + getName();
        final GroupsFile groupsFile = GroupsFile.getInstance();
        this.displayName = groupsFile.getString(loc + strings[6], getName());
        this.color = groupsFile.getString(loc + strings[17], strings[12]);
        this.slotIncreaserSize = groupsFile.getInt(loc + strings[21], 1);
        // The bounds come from the first two split pieces; a single piece serves as both bounds,
        // which makes the chance fixed.
        final byte[] magicDustRange = this.magicDustRange = new byte[2];
        final String [] magicDustSplit = groupsFile.getString(loc + strings[20], strings[1]).split("");
        magicDustRange[0] = Byte.parseByte(magicDustSplit[0]);
        magicDustRange[1] = Byte.parseByte(magicDustSplit.length > 1 ? magicDustSplit[1] : magicDustSplit[0]);
        final byte[] mysteryDustRange = this.mysteryDustRange = new byte[2];
        final String [] mysteryDustSplit = groupsFile.getString(loc + strings[16], strings[2]).split("");
        mysteryDustRange[0] = Byte.parseByte(mysteryDustSplit[0]);
        mysteryDustRange[1] = Byte.parseByte(mysteryDustSplit.length > 1 ? mysteryDustSplit[1] : mysteryDustSplit[0]);
        final String matString = groupsFile.getString(loc + strings[15], YamlFile.config.getString(strings[7]));
        final ItemBuilder dustItem = new ItemBuilder(AManager.matchMaterial(matString, 1, groupsFile.getInt(loc + strings[19])));
        // Custom model data is an item feature only from 1.14 onward, so older servers skip it.
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            dustItem.setCustomModelData(groupsFile.getInt(loc + strings[11]));
        }
        // Leather color is optional; when present, its first three split pieces become red, green
        // and blue, each of which must lie in 0 to 255 for Color.fromRGB.
        if (groupsFile.contains(loc + strings[8])) {
            final String[] leatherSplit = groupsFile.getString(loc + strings[8]).split("");
            dustItem.setColor(Color.fromRGB(Integer.parseInt(leatherSplit[0]), Integer.parseInt(leatherSplit[1]), Integer.parseInt(leatherSplit[2])));
        }
        // Applies every item flag so the dust item hides its enchant, attribute and similar
        // tooltips.
        dustItem.setItemFlags(ItemFlag.values());
        this.item = dustItem.toItemStack();
        if (!unloaded) {
            AdvancedEffect.setCounter(AdvancedEffect.getCounter() + 1);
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

    /**
     * Equal bounds return the fixed value. Otherwise nextInt excludes the upper bound, so bounds 3
     * and 7 yield 3 to 6, and a lower bound above the upper one throws.
     */
    public int getMagicDustChance() {
        if (magicDustRange[0] == magicDustRange[1]) {
            return magicDustRange[0];
        }
        return ThreadLocalRandom.current().nextInt(magicDustRange[0], magicDustRange[1]);
    }

    /**
     * Follows the same rule as the magic dust chance, using the mystery dust bounds.
     */
    public int getMysteryDustChance() {
        if (mysteryDustRange[0] == mysteryDustRange[1]) {
            return mysteryDustRange[0];
        }
        return ThreadLocalRandom.current().nextInt(mysteryDustRange[0], mysteryDustRange[1]);
    }

    public ItemStack getItem() {
        return this.item.clone();
    }

    /**
     * Queues four moves from an old path to a new one and applies them to GroupsFile, reading from
     * and writing to the same instance.
     */
    public static void update() {
        List<ConfigUpdater.Builder> updater = new ArrayList<>();
        updater.add(new ConfigUpdater.Builder().setPathFrom(strings[9]).setPathTo(strings[5]));
        updater.add(new ConfigUpdater.Builder().setPathFrom(strings[14]).setPathTo(strings[0]));
        updater.add(new ConfigUpdater.Builder().setPathFrom(strings[4]).setPathTo(strings[3]));
        updater.add(new ConfigUpdater.Builder().setPathFrom(strings[10]).setPathTo(strings[18]));
        ConfigUpdater.update(updater, GroupsFile.getInstance(),  GroupsFile.getInstance());

    }

    public static void setLoaded(boolean loaded) {
        AdvancedGroup.loaded = loaded;
    }

    public static boolean getLoaded() {
        return AdvancedGroup.loaded;
    }

    public static boolean isUnloaded() {
        return !getLoaded();
    }

    /**
     * Defaults to false until setLoaded changes it; constructors read it through isUnloaded.
     */
    private static boolean loaded;
}
