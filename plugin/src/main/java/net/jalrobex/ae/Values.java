package net.jalrobex.ae;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.settings.SettingValues;
import net.jalrobex.ae.utils.AManager;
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
    m_worldguard_fly_flag, m_showFirstLevel, m_hideIfOnlyOneLevel, m_healCheck, m_showWarnings, m_custom_drops_from_spawners, 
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
        SettingValues.getTrenchBlacklist().addAll(AManager.createMaterialSet(cf.getStringList(strings[30])));
        Values.m_soulsPerKill = cf.getInt(strings[57], 1);
        Values.m_armorSwitch = false;
        Values.m_trenchOptimizationAuto = cf.getBoolean(strings[33], true);
        Values.m_collectSoulsfromMobs = cf.getBoolean(strings[71], false);
        Values.m_collectSoulsfromPlayers = cf.getBoolean(strings[58], false);
        Values.m_showFirstLevel = cf.getBoolean(strings[87], true);
        Values.m_hideIfOnlyOneLevel = cf.getBoolean("settings.hide-if-only-one-level", false);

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
    }

    private static final String[] strings;

    // Decodes the obfuscated string table in two passes with different keys.
    static {
        String[] decoded = new String[96];
        int count = 0;
        String encoded = "\u001fZumCLz\u001f\u0011lzGOrBXhoO\u000fx\u0014OdkCGs\u000fZ,\u007fXMpA]s|KIt\u0002X\u000e/~SOofB<jLIakS\u001c\u001fZumCLz\u001f\u0011vvXNy\u000bJ`kN\u000f{\u0000F,\u007fFCz\u0014\"zUQopT8z^ZbgN8oMX~g\r+pM]olB$zMTov\u0012\rMlvX\u000fi\u0015Odj\u0004Jx\u0000Rdm\u0018\u0007Zdi\u0007Mm\u0009Q,xLVx\u001e\u0012qlXAu\rLd\u0009\u000e^eF]Mo\u0000[$\u001fZumCLz\u001f\u0011e|YAo\u0005OupEL0\u0005Q,uEPxBZoxHNx\u0008\u000c>zEJ~mS)`NKo*\u001fZumCLz\u001f\u0011ovD\u000f|\u001eRnk\u0007Gs\u000fW`w^Q0\u0005Q,xXOr\u001e\u0012ruEVn\n?tTUf}T8zL\u001d\u001fZumCLz\u001f\u0011i|FF0\u000fWdzA\u000f{\u001eZplOL~\u0015\u000f%mNWuaU)lUIfcI)\r z@MbgO3}NV~q\u000b6pL[cgB$z@]\u000b(m@^elB$z@]\u0017\u001fZumCLz\u001f\u0011glFN0\u001cPv|X\u000f\u007f\u0003H(\u001fZumCLz\u001f\u0011ivF[j\u0004Vu|YAo\u0003Sm4]Mo\u0000[,{FC~\u0007Shj^\u0012\"zUQopT8z^UoeZ%qFJ\n/pQIopB#mD\u001b\u001fZumCLz\u001f\u0011w|CLp\u0005Qd4]Jt\u0018ZmpYV\u000c+pM]olB.pNMy\u000e\u001fZumCLz\u001f\u0011e|HWz\u0014/w@Pdo\\%s^ZbgN8oMX~g\u000b%mNWujX rDM\u0013\u001fPtuY\u000cp\u0005QhwM\u000c~\u0004^ozO\u0012/w@Pdo\\%s^UoeZ%qFJ\u000f+pM]olB zF^clZ?\u001b\u001fZumCLz\u001f\u0011ukOL~\u0004\u0012`l^M0\u001cVbr_R\u0019\u001fZumCLz\u001f\u0011ukOL~\u0004\u0012cuKAv\u0000Vrm\u000f\"zUQopB+pM]umO)(\u001fZumCLz\u001f\u0011lxMK~A[tj^\u000cq\u0003Hdk\u0007Fx\u001fKsvS\u000f~\u0004^ozO\u001c\u001fZumCLz\u001f\u0011ukOL~\u0004\u0012ni^Kp\u0005E`mCMs\u000fJ\u0008$}OQ~\u001eVqmCMsI\u0015;vUQopB?tDUovR\"`RR\u007fnQ#\u001fZumCLz\u001f\u0011`uFMjAOmxIKs\u000b\u0012`kGMoA]mvIIn\u0012(v@TelY3|I\\yvM ~U\\\u001b\u001fZumCLz\u001f\u0011i|KN0\u000fPltKLyA\\i|II\u0009\u000e^eF]Mo\u0000[\r+pM]unX+xHWmq\u0017\u001fZumCLz\u001f\u0011m|MC~\u0015\u0012qv^Kr\u0002L\u0008/p@UumO)\u000e-qBPolI3{D[xkN\u000f+pM]uaU)lUIfcI)\r(v@TelY3}NV~q\u0007.zEKeaV\u000e z@MbgO3wDUggI\u0010 z@MbgO3sD^mkS+l\r%mNWunX+xHWmq\u0011\rMlvX\u000fi\u0015Odj\u0004@r\u0003Kr#\u001fZumCLz\u001f\u0011e|YAo\u0005OupEL0\u0005Q,uEPxBYnkGCi\u001c\u001fZumCLz\u001f\u0011daZGo\u0005Rdw^CqA[`tKEx\u000b(v@TelY3pS\\\u0010(v@TelY3sD^mkS+l'\u001fZumCLz\u001f\u0011blYVr\u0001\u0012ekERnAYsvG\u000fn\u001c^vwOP0\u0001Pcj\u0010/w@Pdo\\%s^QonP)k\u0014\u001fPtuY\u000cn\u0003Jmj\u0007Rx\u001e\u0012jpFN\u001a\u001fPtuY\u000c~\u0003Sm|IV0\nMnt\u0007Rq\rFdkY\u001d\u001fZumCLz\u001f\u0011buOCoAOnmCMsAZg\u007fOAi\u001f\u001f\u001fZumCLz\u001f\u0011nkMCs\u0005Ed4OL~\u0004^omY\u000cp\u0003[d\u0011\"zUQopB=j@K~xB#mD\u0009 ~QPy}R>z\u000f/w@Pdo\\%s^[emI?!\u001fZumCLz\u001f\u0011rmOCqARnwO[3\u001fZo}\u0007Ox\u001fL`~O\u000b)rDKknY3pS\\\u000b<s@@opB$z@]\u0011+pM]olB/wDJ~rQ-kD-\u001fZumCLz\u001f\u0011niOL0\u0009QbqKLi\u0009M,nCVuAZozBCs\u0018Vo~\u0007V|\u000eSd\u0018\u001fZumCLz\u001f\u0011epYC\u007f\u0000Ze4]Mo\u0000[r\u0007<jLIakS\u0017\u001fPtuY\u000c~\u0003Sm|IV0\nMnt\u0007Or\u000eL\u000e?tDUovR\"`RR\u007fnQ\u0008+pM]umO)\n%mNWu`R#kR\u0010\"zUQopT8z^QonP)k\u0014\rMlvX\u000fi\u0015Odj\u0004Nx\u000bXhwMQ\u000e(v@TelY3wDUggI*\u0005KdtY\u000ct\u0018ZlwKOx\u0018^f7YGi\u0018Vo~Y\u000cp\rG,wKOxASdwMVu\u0017\u001fZumCLz\u001f\u0011bvG@rAYnk\u0007Or\u000eL\u0019\u001fZumCLz\u001f\u0011ukOL~\u0004\u0012vqCVx\u0000Vrm\u000c/mD\\zgO3wDXn\u0016\u001bWhmO\u000fn\u000fMnuF\u000c\u007f\u0000^brFKn\u0018\u0008%mNWumO)\"\u001fZumCLz\u001f\u0011nkMCs\u0005Ed4OL~\u0004^omY\u000cx\u0002^cuOF\u000f\"zUQopT8z^[emI?\u001a\u001fZumCLz\u001f\u0011m|\\Gq\u001f\u0012`j\u0007Lh\u0001]dkY\u0019\u001fZumCLz\u001f\u0011rqEU0\nVsj^\u000fq\u0009Idu\u0016\u001fZumCLz\u001f\u0011dwK@q\u0009\u0012lxXIx\u0018$\u001fZumCLz\u001f\u0011ukOL~\u0004\u0012elXC\u007f\u0005ShmS\u000fm\u0009M,{FM~\u0007\u0016\rMlvX\u000fi\u0015Odj\u0004Au\u0009LuiFCi\u0009\r8jSMfgB$zMTov";
        int length = "\u001fZumCLz\u001f\u0011lzGOrBXhoO\u000fx\u0014OdkCGs\u000fZ,\u007fXMpA]s|KIt\u0002X\u000e/~SOofB<jLIakS\u001c\u001fZumCLz\u001f\u0011vvXNy\u000bJ`kN\u000f{\u0000F,\u007fFCz\u0014\"zUQopT8z^ZbgN8oMX~g\r+pM]olB$zMTov\u0012\rMlvX\u000fi\u0015Odj\u0004Jx\u0000Rdm\u0018\u0007Zdi\u0007Mm\u0009Q,xLVx\u001e\u0012qlXAu\rLd\u0009\u000e^eF]Mo\u0000[$\u001fZumCLz\u001f\u0011e|YAo\u0005OupEL0\u0005Q,uEPxBZoxHNx\u0008\u000c>zEJ~mS)`NKo*\u001fZumCLz\u001f\u0011ovD\u000f|\u001eRnk\u0007Gs\u000fW`w^Q0\u0005Q,xXOr\u001e\u0012ruEVn\n?tTUf}T8zL\u001d\u001fZumCLz\u001f\u0011i|FF0\u000fWdzA\u000f{\u001eZplOL~\u0015\u000f%mNWuaU)lUIfcI)\r z@MbgO3}NV~q\u000b6pL[cgB$z@]\u000b(m@^elB$z@]\u0017\u001fZumCLz\u001f\u0011glFN0\u001cPv|X\u000f\u007f\u0003H(\u001fZumCLz\u001f\u0011ivF[j\u0004Vu|YAo\u0003Sm4]Mo\u0000[,{FC~\u0007Shj^\u0012\"zUQopT8z^UoeZ%qFJ\n/pQIopB#mD\u001b\u001fZumCLz\u001f\u0011w|CLp\u0005Qd4]Jt\u0018ZmpYV\u000c+pM]olB.pNMy\u000e\u001fZumCLz\u001f\u0011e|HWz\u0014/w@Pdo\\%s^ZbgN8oMX~g\u000b%mNWujX rDM\u0013\u001fPtuY\u000cp\u0005QhwM\u000c~\u0004^ozO\u0012/w@Pdo\\%s^UoeZ%qFJ\u000f+pM]olB zF^clZ?\u001b\u001fZumCLz\u001f\u0011ukOL~\u0004\u0012`l^M0\u001cVbr_R\u0019\u001fZumCLz\u001f\u0011ukOL~\u0004\u0012cuKAv\u0000Vrm\u000f\"zUQopB+pM]umO)(\u001fZumCLz\u001f\u0011lxMK~A[tj^\u000cq\u0003Hdk\u0007Fx\u001fKsvS\u000f~\u0004^ozO\u001c\u001fZumCLz\u001f\u0011ukOL~\u0004\u0012ni^Kp\u0005E`mCMs\u000fJ\u0008$}OQ~\u001eVqmCMsI\u0015;vUQopB?tDUovR\"`RR\u007fnQ#\u001fZumCLz\u001f\u0011`uFMjAOmxIKs\u000b\u0012`kGMoA]mvIIn\u0012(v@TelY3|I\\yvM ~U\\\u001b\u001fZumCLz\u001f\u0011i|KN0\u000fPltKLyA\\i|II\u0009\u000e^eF]Mo\u0000[\r+pM]unX+xHWmq\u0017\u001fZumCLz\u001f\u0011m|MC~\u0015\u0012qv^Kr\u0002L\u0008/p@UumO)\u000e-qBPolI3{D[xkN\u000f+pM]uaU)lUIfcI)\r(v@TelY3}NV~q\u0007.zEKeaV\u000e z@MbgO3wDUggI\u0010 z@MbgO3sD^mkS+l\r%mNWunX+xHWmq\u0011\rMlvX\u000fi\u0015Odj\u0004@r\u0003Kr#\u001fZumCLz\u001f\u0011e|YAo\u0005OupEL0\u0005Q,uEPxBYnkGCi\u001c\u001fZumCLz\u001f\u0011daZGo\u0005Rdw^CqA[`tKEx\u000b(v@TelY3pS\\\u0010(v@TelY3sD^mkS+l'\u001fZumCLz\u001f\u0011blYVr\u0001\u0012ekERnAYsvG\u000fn\u001c^vwOP0\u0001Pcj\u0010/w@Pdo\\%s^QonP)k\u0014\u001fPtuY\u000cn\u0003Jmj\u0007Rx\u001e\u0012jpFN\u001a\u001fPtuY\u000c~\u0003Sm|IV0\nMnt\u0007Rq\rFdkY\u001d\u001fZumCLz\u001f\u0011buOCoAOnmCMsAZg\u007fOAi\u001f\u001f\u001fZumCLz\u001f\u0011nkMCs\u0005Ed4OL~\u0004^omY\u000cp\u0003[d\u0011\"zUQopB=j@K~xB#mD\u0009 ~QPy}R>z\u000f/w@Pdo\\%s^[emI?!\u001fZumCLz\u001f\u0011rmOCqARnwO[3\u001fZo}\u0007Ox\u001fL`~O\u000b)rDKknY3pS\\\u000b<s@@opB$z@]\u0011+pM]olB/wDJ~rQ-kD-\u001fZumCLz\u001f\u0011niOL0\u0009QbqKLi\u0009M,nCVuAZozBCs\u0018Vo~\u0007V|\u000eSd\u0018\u001fZumCLz\u001f\u0011epYC\u007f\u0000Ze4]Mo\u0000[r\u0007<jLIakS\u0017\u001fPtuY\u000c~\u0003Sm|IV0\nMnt\u0007Or\u000eL\u000e?tDUovR\"`RR\u007fnQ\u0008+pM]umO)\n%mNWu`R#kR\u0010\"zUQopT8z^QonP)k\u0014\rMlvX\u000fi\u0015Odj\u0004Nx\u000bXhwMQ\u000e(v@TelY3wDUggI*\u0005KdtY\u000ct\u0018ZlwKOx\u0018^f7YGi\u0018Vo~Y\u000cp\rG,wKOxASdwMVu\u0017\u001fZumCLz\u001f\u0011bvG@rAYnk\u0007Or\u000eL\u0019\u001fZumCLz\u001f\u0011ukOL~\u0004\u0012vqCVx\u0000Vrm\u000c/mD\\zgO3wDXn\u0016\u001bWhmO\u000fn\u000fMnuF\u000c\u007f\u0000^brFKn\u0018\u0008%mNWumO)\"\u001fZumCLz\u001f\u0011nkMCs\u0005Ed4OL~\u0004^omY\u000cx\u0002^cuOF\u000f\"zUQopT8z^[emI?\u001a\u001fZumCLz\u001f\u0011m|\\Gq\u001f\u0012`j\u0007Lh\u0001]dkY\u0019\u001fZumCLz\u001f\u0011rqEU0\nVsj^\u000fq\u0009Idu\u0016\u001fZumCLz\u001f\u0011dwK@q\u0009\u0012lxXIx\u0018$\u001fZumCLz\u001f\u0011ukOL~\u0004\u0012elXC\u007f\u0005ShmS\u000fm\u0009M,{FM~\u0007\u0016\rMlvX\u000fi\u0015Odj\u0004Au\u0009LuiFCi\u0009\r8jSMfgB$zMTov".length();
        char chunkLength = '\u002c';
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
                        encoded = "W\u0018<=\u0011D8M\u0019 ?\u0005D0J\u0016+=\u0007\u000e\nc8\u0005\u0015=(\u001ak#\u001a\u0012h2\u0008\u0005*/\u0007{4\u0001\u00141>\u0005h6\u001d\u0014\u000bc8\u0005\u0015=\"\u0010h:\u000c\u0005";
                        length = "W\u0018<=\u0011D8M\u0019 ?\u0005D0J\u0016+=\u0007\u000e\nc8\u0005\u0015=(\u001ak#\u001a\u0012h2\u0008\u0005*/\u0007{4\u0001\u00141>\u0005h6\u001d\u0014\u000bc8\u0005\u0015=\"\u0010h:\u000c\u0005".length();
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
