package net.jalrobex.ae;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.settings.SettingValues;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;

public class Values {

    public static List<String> armorHelmet;
    public static List<String> armorChestPlate;
    public static List<String> armorLeggings;
    public static List<String> armorBoots;
    public static boolean m_legacyPotions, m_stealMoneyMessage, m_keepEnchanterOpen, m_organizeEnchants;
    public static byte m_organizeMode;
    public static boolean m_autoAddTrenchedItems, m_trenchUseAllDurab, m_clearPotionEffects, m_aeMarket, m_loreDescription, m_lowerDestroyWithDust;
    public static String m_loreDescriptionText;
    public static int i_comboLimit, i_itemnametagMaxNameLength, m_soulsPerKill, m_heldCheckFrequency;
    public static boolean enable_combo_for_mobs,
     m_useNumbers;
    public static Set<Material> trenchBlacklist;
    public static Set<Material> trenchWhitelist;
    public static Set<Material> veinMineWhitelist;
    public static HashSet<String> worldBlacklist;
    public static HashSet<String> whitescrollBlacklist;
    public static boolean m_openEnchanterWithEnchantmentTable, m_enchantDebugMode, m_armorSwitch, m_trenchOptimizationAuto;
    public static String m_armorSwitchSound;
    public static boolean m_activateNonArmorOnArmorSlots, m_collectSoulsfromMobs, m_collectSoulsfromPlayers, 
    m_worldguard_fly_flag, m_showFirstLevel, m_healCheck, m_showWarnings, m_custom_drops_from_spawners, 
    m_miningSouls;
    public static int m_miningSoulsChance;
    public static boolean m_fullPowerBow, m_experimental_damage, m_giveMcmmoFromBlockBreaks, m_allowPlaceOfArmorBlocks;

    public static void init() {
        YamlFile cf = YamlFile.CONFIG;
        Values.armorHelmet = new ArrayList<>(cf.getStringList(strings[5], Arrays.asList(
                strings[47], strings[56], strings[25], strings[4], strings[95], strings[77],
                strings[75], strings[91], strings[1], strings[70],
                strings[11], strings[66], strings[15], strings[72], strings[35],
                strings[81], strings[16]
        )));
        Values.armorChestPlate = new ArrayList<>(cf.getStringList(strings[90], Arrays.asList(
                strings[94], strings[24], strings[13], strings[67],
                strings[44], strings[37], strings[3]
        )));
        AdvancedEffect[] effects = Core.getEffects();
        Values.armorLeggings = new ArrayList<>(cf.getStringList(strings[76], Arrays.asList(
                strings[48], strings[27], strings[49], strings[28], strings[40],
                strings[54], strings[19]
        )));
        Values.armorBoots = new ArrayList<>(cf.getStringList(strings[50], Arrays.asList(
                strings[14], strings[63], strings[74], strings[22], strings[93], strings[45], strings[85]
        )));
        ArmorType.setHelmets(armorHelmet);
        ArmorType.setChestPlates(armorChestPlate);
        ArmorType.setLeggings(armorLeggings);
        ArmorType.setBoots(armorBoots);
        Values.m_legacyPotions = cf.getBoolean(strings[41], false);
        Values.m_organizeEnchants = cf.getBoolean(strings[84], true);
        Values.m_organizeMode = (byte) cf.getInt(strings[60], 2);
        Values.m_openEnchanterWithEnchantmentTable = cf.getBoolean(strings[68], false);

        Values.m_legacyPotions = true;
        Values.m_stealMoneyMessage = cf.getBoolean(strings[64], false);
        Values.m_keepEnchanterOpen = YamlFile.ENCHANTER.getBoolean(strings[6], false);
        Values.m_autoAddTrenchedItems = cf.getBoolean(strings[29], false);
        SettingValues.setTrenchDoAllDurabilityDamage(cf.getBoolean(strings[89], true));
        Values.m_experimental_damage = cf.getBoolean(strings[52], false);
        Values.enable_combo_for_mobs = cf.getBoolean(strings[79], true);

        Values.m_clearPotionEffects = cf.getBoolean(strings[59], true);
        Values.m_aeMarket = cf.getBoolean(strings[88], true);
        Values.m_useNumbers = cf.getBoolean(strings[86], false);
        Values.m_giveMcmmoFromBlockBreaks = cf.getBoolean(strings[0], true);
        Values.m_enchantDebugMode = cf.getBoolean(strings[23], false);
        Values.i_itemnametagMaxNameLength = cf.getInt(strings[78], 32);
        Values.m_allowPlaceOfArmorBlocks = cf.getBoolean(strings[36], true);

        Values.trenchWhitelist = AManager.createMaterialSet(cf.getStringList(strings[80], new ArrayList<>()));
        Values.veinMineWhitelist = AManager.createMaterialSet(cf.getStringList(strings[21], Arrays.asList(

                strings[42], strings[83], strings[73], strings[53], strings[65], strings[62], strings[9],
                strings[61], strings[31], strings[20], strings[43]
        )));
        Values.whitescrollBlacklist = new HashSet<>(cf.getStringList(strings[82], Collections.singletonList(strings[46])));
        Values.worldBlacklist = new HashSet<>(cf.getStringList(strings[69], Collections.singletonList(strings[39])));
        SettingValues.setHolyWhitescrollWorldBlacklist(new HashSet<>(cf.getStringList(strings[18], Collections.singletonList(strings[7]))));
        SettingValues.getTrenchBlacklist().addAll(ASManager.createMaterialSet(cf.getStringList(strings[30])));
        Values.m_soulsPerKill = cf.getInt(strings[57], 1);
        Values.m_armorSwitch = false;
        Values.m_trenchOptimizationAuto = cf.getBoolean(strings[33], true);
        Values.m_collectSoulsfromMobs = cf.getBoolean(strings[71], false);
        Values.m_collectSoulsfromPlayers = cf.getBoolean(strings[58], false);
        Values.m_showFirstLevel = cf.getBoolean(strings[87], true);

        Values.m_activateNonArmorOnArmorSlots = cf.getBoolean(strings[10], false);

        Values.m_healCheck = cf.getBoolean(strings[38], true);
        Values.m_miningSouls = cf.getBoolean(strings[92], true);
        Values.m_miningSoulsChance = cf.getInt(strings[26], 20);

        Values.m_heldCheckFrequency = cf.getInt(strings[12], 5);
        Values.m_fullPowerBow = cf.getBoolean(strings[17], true);
        Values.m_worldguard_fly_flag = cf.getBoolean(strings[2], false);

        Values.m_custom_drops_from_spawners = cf.getBoolean(strings[55], false);
        Values.m_loreDescription = cf.getBoolean(strings[8], false);
        Values.m_loreDescriptionText = cf.getString(strings[51], strings[34]);
        Values.m_lowerDestroyWithDust = cf.getBoolean(strings[32], true);
        if (effects != null) {
            AdvancedEffect.setStates(new int[5]);
        }
    }

    private static final String[] strings;

    // Decodes the obfuscated string table in two passes with different keys.
    static {
        String[] decoded = new String[96];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = ',';
        int index = -1;
        outer:
        while (true) {
            int key = 49;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int state = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                switch (state) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0014';
                        index = -1;
                        break;
                }
                key = 121;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                state = 0;
            }
        }
    }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x2C);
        }
        return chars;
    }
    private static String decodeString(int t, char[] strings0) {
        int len = strings0.length;
        char[] chars = strings0;
        int k = t;

        for (int tmp = 0; len > tmp; ++tmp) {
            char magic = switch (tmp % 7) {
                case 0 -> (char) 0x5D;
                case 1 -> (char) 0x0E;
                case 2 -> (char) 0x30;
                case 3 -> (char) 0x28;
                case 4 -> (char) 0x1B;
                case 5 -> (char) 0x13;
                default -> (char) 0x2C;
            };
            chars[tmp] = (char) (chars[tmp] ^ (k ^ magic));
        }
        return new String(chars).intern();
    }
}
