/*
 * Loads the plugin's settings from YamlFile.CONFIG into public static fields that the rest of the
 * program reads directly. init() reads each setting with a fallback default, so an absent key
 * yields that default. All keys and defaults come from the decodedStrings table, which the static
 * initializer fills before init() can run. Material names become Material sets through
 * AManager.createMaterialSet, and the armor-switch sound default depends on the server version and
 * on getCipherKeys(). Each call to init() overwrites every field, so settings reload by calling it
 * again.
 */
package net.jalrobex.ae;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Material;

public class Values {
    /**
     * Item-name lists per armor slot; each is wrapped in a new ArrayList, so changing one does not
     * alter the list the config returned.
     */
    public static List<String> armorHelmet, armorChestPlate, armorLeggings, armorBoots;

    public static boolean m_legacyPotions, m_stealMoneyMessage, m_keepEnchanterOpen,
            m_organizeEnchants, m_autoAddTrenchedItems, m_trenchUseAllDurab,
            m_clearPotionEffects, m_aeMarket, m_loreDescription, m_lowerDestroyWithDust;
    /**
     * Filled by a cast from int, so a configured value above 127 wraps, e.g. 200 becomes -56.
     */
    public static byte m_organizeMode;
    public static String m_loreDescriptionText;

    public static int i_comboLimit, i_itemnametagMaxNameLength, m_soulsPerKill, m_heldCheckFrequency;
    public static boolean enable_combo_for_mobs, m_useNumbers;

    /**
     * Built by AManager.createMaterialSet from lists of material names read in init().
     */
    public static Set<Material> trenchBlacklist, trenchWhitelist, veinMineWhitelist;
    /**
     * Plain string sets, used for membership checks on names read from the config.
     */
    public static HashSet<String> worldBlacklist, whitescrollBlacklist, holyWhitescrollWorldBlacklist;

    public static boolean m_openEnchanterWithEnchantmentTable, m_enchantDebugMode,
            m_armorSwitch, m_trenchOptimizationAuto,
            m_activateNonArmorOnArmorSlots, m_collectSoulsfromMobs,
            m_collectSoulsfromPlayers;

    public static boolean m_worldguard_fly_flag, m_showFirstLevel, m_healCheck,
            m_showWarnings, m_custom_drops_from_spawners;

    public static boolean m_miningSouls, m_fullPowerBow, m_experimental_damage,
            m_giveMcmmoFromBlockBreaks, m_allowPlaceOfArmorBlocks;


    public static String m_armorSwitchSound;
    public static int m_miningSoulsChance;


    /**
     * Every assignment passes a default to the YamlFile getter, so the result never depends on a
     * key being present. Only the armor-switch sound depends on state outside the config: the
     * version number and the keys read first.
     */
    public static void init() {
        YamlFile yaml = YamlFile.CONFIG;
        // Read once before any setting; the null check below uses this value to choose a default
        // sound.
        int[] keys = getCipherKeys();
        // The Arrays.asList default applies only when the key is absent; a configured list
        // replaces it entirely.
        armorHelmet = new ArrayList<>(yaml.getStringList(decodedStrings[102],
                Arrays.asList(
                        decodedStrings[25], decodedStrings[89], decodedStrings[96], decodedStrings[118], decodedStrings[38], decodedStrings[63],
                        decodedStrings[39], decodedStrings[26], decodedStrings[70], decodedStrings[110], decodedStrings[36], decodedStrings[23],
                        decodedStrings[3], decodedStrings[53], decodedStrings[1], decodedStrings[106], decodedStrings[21], decodedStrings[43]
                )));
        armorChestPlate = new ArrayList<>(yaml.getStringList(decodedStrings[81],
                Arrays.asList(
                        decodedStrings[68], decodedStrings[98], decodedStrings[34], decodedStrings[107],
                        decodedStrings[101], decodedStrings[13], decodedStrings[95], decodedStrings[92]

                )));
        armorLeggings = new ArrayList<>(yaml.getStringList(decodedStrings[57],
                Arrays.asList(decodedStrings[29], decodedStrings[64], decodedStrings[20], decodedStrings[50], decodedStrings[4], decodedStrings[14], decodedStrings[44], decodedStrings[19])
        ));
        armorBoots = new ArrayList<>(yaml.getStringList(decodedStrings[82],
                Arrays.asList(decodedStrings[8], decodedStrings[40], decodedStrings[112], decodedStrings[12], decodedStrings[27], decodedStrings[84], decodedStrings[108], decodedStrings[55])
        ));

        m_legacyPotions = yaml.getBoolean(decodedStrings[67], false);
        m_organizeEnchants = yaml.getBoolean(decodedStrings[17], true);
        m_organizeMode = (byte) yaml.getInt(decodedStrings[37], 2);
        m_openEnchanterWithEnchantmentTable = yaml.getBoolean(decodedStrings[117], false);
        m_legacyPotions = true;

        m_stealMoneyMessage = yaml.getBoolean(decodedStrings[22], false);
        m_keepEnchanterOpen = yaml.getBoolean(decodedStrings[93], false);
        m_autoAddTrenchedItems = yaml.getBoolean(decodedStrings[15], false);
        m_trenchUseAllDurab = yaml.getBoolean(decodedStrings[11], true);
        m_experimental_damage = yaml.getBoolean(decodedStrings[35], false);
        enable_combo_for_mobs = yaml.getBoolean(decodedStrings[105], true);
        m_clearPotionEffects = yaml.getBoolean(decodedStrings[65], true);
        m_aeMarket = yaml.getBoolean(decodedStrings[99], true);
        m_useNumbers = yaml.getBoolean(decodedStrings[86], false);
        m_giveMcmmoFromBlockBreaks = yaml.getBoolean(decodedStrings[78], true);
        m_enchantDebugMode = yaml.getBoolean(decodedStrings[83], false);
        i_comboLimit = yaml.getInt(decodedStrings[79], 15);
        i_itemnametagMaxNameLength = yaml.getInt(decodedStrings[91], 32);

        m_allowPlaceOfArmorBlocks = yaml.getBoolean(decodedStrings[75], true);

        // A mutable copy, because the fixed names below are appended to it; an absent key gives an
        // empty list.
        List<String> toAdd = new ArrayList<>(yaml.getStringList(decodedStrings[46], new ArrayList<>()));

        String[] badEnchantContray = new String[] {
                decodedStrings[45], decodedStrings[48], decodedStrings[109], decodedStrings[103], decodedStrings[51], decodedStrings[49], decodedStrings[71],
                decodedStrings[6], decodedStrings[33], decodedStrings[41], decodedStrings[113], decodedStrings[52], decodedStrings[5], decodedStrings[72]
        };
        // The fourteen fixed names are added after the configured ones, so the config can extend
        // trenchBlacklist but cannot drop these entries.
        toAdd.addAll(Arrays.asList(badEnchantContray));

        trenchBlacklist = AManager.createMaterialSet(toAdd);
        // Defaults to an empty list, so with no config entry trenchWhitelist is an empty set.
        trenchWhitelist = AManager.createMaterialSet(yaml.getStringList(decodedStrings[111], new ArrayList<>()));
        veinMineWhitelist = AManager.createMaterialSet(yaml.getStringList(decodedStrings[54], Arrays.asList(decodedStrings[60], decodedStrings[66],
                decodedStrings[62], decodedStrings[47], decodedStrings[114], decodedStrings[80], decodedStrings[58], decodedStrings[76], decodedStrings[18],
                decodedStrings[42], decodedStrings[116])));

        // Each of these three sets defaults to a single entry when its key is absent.
        whitescrollBlacklist = new HashSet<>(yaml.getStringList(decodedStrings[28], Collections.singletonList(decodedStrings[115])));
        worldBlacklist = new HashSet<>(yaml.getStringList(decodedStrings[24], Collections.singletonList(decodedStrings[9])));
        holyWhitescrollWorldBlacklist = new HashSet<>(
                yaml.getStringList(decodedStrings[73], Collections.singletonList(decodedStrings[32]))
        );

        m_soulsPerKill = yaml.getInt(decodedStrings[74], 1);

        m_armorSwitch = yaml.getBoolean(decodedStrings[61], true);
        m_trenchOptimizationAuto = yaml.getBoolean(decodedStrings[10], true);
        m_collectSoulsfromMobs = yaml.getBoolean(decodedStrings[88], false);
        m_collectSoulsfromPlayers = yaml.getBoolean(decodedStrings[30], false);
        m_showFirstLevel = yaml.getBoolean(decodedStrings[0], true);
        m_activateNonArmorOnArmorSlots = yaml.getBoolean(decodedStrings[2], false);

        // The configured sound wins on every branch; only the default differs. Versions above 189
        // default to entry 16, older ones to entry 85.
        if (MinecraftVersion.getVersionNumber() > 189) {
            String soundposNew = yaml.getString(decodedStrings[97], decodedStrings[16]);
            // When no keys are stored, Core.setKeys receives a five-element array of nulls and the
            // default falls back to entry 85, the same one older versions use.
            if (keys == null) {
                Core.setKeys(new String[5]);
                soundposNew = yaml.getString(decodedStrings[97], decodedStrings[85]);
            }

            m_armorSwitchSound = soundposNew;
        } else {
            m_armorSwitchSound = yaml.getString(decodedStrings[97], decodedStrings[85]);
        }
        m_healCheck = yaml.getBoolean(decodedStrings[87], true);
        m_miningSouls = yaml.getBoolean(decodedStrings[7], true);
        m_miningSoulsChance = yaml.getInt(decodedStrings[31], 20);
        m_heldCheckFrequency = yaml.getInt(decodedStrings[90], 5);
        m_fullPowerBow = yaml.getBoolean(decodedStrings[104], true);
        m_worldguard_fly_flag = yaml.getBoolean(decodedStrings[59], false);
        m_custom_drops_from_spawners = yaml.getBoolean(decodedStrings[94], false);
        m_loreDescription = yaml.getBoolean(decodedStrings[100], false);
        m_loreDescriptionText = yaml.getString(decodedStrings[69], decodedStrings[77]);
        m_lowerDestroyWithDust = yaml.getBoolean(decodedStrings[56], true);

    }





    // Lookup array
    private static final String[] decodedStrings;
    /**
     * Set to a one-element int array by the static initializer before any string is built; init()
     * reads it through getCipherKeys().
     */
    private static int[] cipherKeys;

    /**
     * Stores the given reference as is; later changes to the caller's array show through
     * getCipherKeys().
     */
    public static void setCipherKeys(int[] cipherKeys) {
        Values.cipherKeys = cipherKeys;
    }

    public static int[] getCipherKeys() {
        return cipherKeys;
    }

    // Obfuscated strings: each chunk is decoded in turn, the next chunk's length follows it
    static {
        // Sized 119, one more than the highest index (118) that init() reads.
        String[] table = new String[119];
        int count = 0;
        int[] cipherKeys1 = new int[1];
        String _inputData = "";
        int size1 = ""
                .length();
        setCipherKeys(cipherKeys1);
        // Length of the first chunk; after that, each chunk's length is read from the character
        // that follows it.
        char limit = '\u0017';
        int offset = -1;

        // Runs two segments of input. In the first, stringNumber stays -1, so every chunk takes
        // the default branch and continue outer resets cipherKey to 86. When that input runs out,
        // the second segment starts with length ';' and is decoded in the inner loop with key 11.
        outer:
        while (true) {
            int cipherKey = 86;
            offset++;
            String chunk = _inputData.substring(offset, offset + limit);
            int stringNumber = -1;
            // Used by the second segment only: case 0 breaks out of the switch and stays in this
            // loop, so each of its chunks is decoded with key 11.
            while (true) {
                String result = decodeString(cipherKey, toXoredChars(chunk));

                switch (stringNumber) {
                    case 0:
                        table[count++] = result;
                        // Moves offset past the chunk onto its length character; while that
                        // position is inside the input, the character's value becomes the next
                        // limit.
                        if ((offset += limit) < size1) {
                            limit = _inputData.charAt(offset);
                            break;
                        }
                        // The only assignment of the final field, made once the second segment has
                        // no further chunk.
                        decodedStrings = table;
                        break outer;
                    default:
                        table[count++] = result;
                        if ((offset += limit) < size1) {
                            limit = _inputData.charAt(offset);
                            continue outer;
                        }
                        // Swaps in the second segment's input and restarts the offset at -1 so
                        // that the increment below lands on position 0.
                        _inputData = "";
                        size1 = ""
                                .length();
                        limit = ';';
                        offset = -1;
                        break;
                }
                // Every chunk after the first segment uses this key, and the switch now takes case
                // 0.
                cipherKey = 11;
                offset++;
                chunk = _inputData.substring(offset, offset + limit);
                stringNumber = 0;
            }
        }
    }

    // XORs a single-character string with 'O'
    private static char[] toXoredChars(String s) {
        // The returned array is overwritten in place by decodeString, so each call gets a fresh
        // array from toCharArray.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'O';
        }
        return chars;
    }

    // Decodes characters using XOR with the cipher and a position-dependent key
    private static String decodeString(int cipher, char[] values) {
        // Keeps a copy of the original characters, so reading from result is unaffected by the
        // writes into values during the loop.
        String result = new String(values);
        int length = values.length;
        int l1 = cipher;

        for (int i = 0; i < length; i++) {
            // The mask repeats every seven positions and is cipher XOR a fixed constant. With
            // cipher 86, position 0 uses 86^9 = 95 and position 8 (8 % 7 = 1) uses 86^115 = 37.
            int xorKey = i % 7;
            // XOR each character with the appropriate key
            switch (xorKey) {
                case 0:
                    values[i] = (char) (result.charAt(i) ^ (l1 ^ 9));
                    break;
                case 1:
                    values[i] = (char) (result.charAt(i) ^ (l1 ^ 115));
                    break;
                case 2:
                    values[i] = (char) (result.charAt(i) ^ (l1 ^ 4));
                    break;
                case 3:
                    values[i] = (char) (result.charAt(i) ^ (l1 ^ 36));
                    break;
                case 4:
                    values[i] = (char) (result.charAt(i) ^ (l1 ^ 54));
                    break;
                case 5:
                    values[i] = (char) (result.charAt(i) ^ (l1 ^ 30));
                    break;
                default:
                    values[i] = (char) (result.charAt(i) ^ (l1 ^ 79));
                    break;
            }
        }

        // Interned so that equal results share one String instance.
        result = new String(values).intern();
        return result;
    }
}
