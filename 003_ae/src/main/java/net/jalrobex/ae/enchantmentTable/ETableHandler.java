package net.jalrobex.ae.enchantmentTable;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.inventory.ItemStack;

public class ETableHandler extends YamlFile {

    private static ETableHandler tableHandler;


    public static ETableHandler getTableHandler() {
        return tableHandler;
    }

    private final int[][] pricingMap = new int[3][2];
    private final int[][] enchantCountMap = new int[3][2];
    private boolean customPricing;
    private int customEnchantChance;
    private ImmutableList<AdvancedGroup> groupChance;
    private EnchantmentTableClick enchantmentTableClick;
    private PrepareLevelsListener prepareLevelsListener;


    public ETableHandler() {
        super(strings[13]);
        boolean wasInitialized = isInitialized();
        tableHandler = this;
        init();
        if (AdvancedEffect.getFlowState() == null) setInitialized(!wasInitialized);

    }

    public void init() {
        if (!getBoolean(strings[3])) {
            return;
        }

        initGroups();
        populatePricing();
        populateCount();
        customEnchantChance = getInt(strings[20]);

        EnchantItemEvent.getHandlerList().unregister(this.enchantmentTableClick);
        this.enchantmentTableClick = new EnchantmentTableClick();
        Bukkit.getPluginManager().registerEvents(enchantmentTableClick, Core.getInstance());
        if (MinecraftVersion.isNew()) {
            PrepareItemEnchantEvent.getHandlerList().unregister(this.prepareLevelsListener);
            this.prepareLevelsListener = new PrepareLevelsListener();
            Bukkit.getPluginManager().registerEvents(prepareLevelsListener, Core.getInstance());
        }
    }

    private void initGroups() {
        List<AdvancedGroup> groups = new ArrayList<>();
        boolean uninitialized = isUninitialized();

        for (String groupName : getKeys(strings[9])) {
            int chance = this.getInt(strings[11] + groupName);
            AdvancedGroup group = AdvancedGroup.matchGroup(groupName);
            if (uninitialized) {
                return;
            }
            if (group == null) {
                Core.getInstance().getLogger().warning(strings[12] + groupName + strings[14]);
                if (!uninitialized) continue;
            }
            int i = 0;
            while (i < chance) {
                groups.add(group);
                i++;
                if (uninitialized) continue;

                if (uninitialized) break;
            }
            if (uninitialized) break;
        }

        this.groupChance = ImmutableList.copyOf(groups);
    }

    public int getCustomEnchantChance() {
        return customEnchantChance;
    }

    private void populatePricing() {
        customPricing = this.getBoolean(strings[4]);
        pricingMap[(0)] = getPrice(getDataAndSplit(strings[10], strings[17]));
        pricingMap[(1)] = getPrice(getDataAndSplit(strings[15], strings[0]));
        pricingMap[(2)] = getPrice(getDataAndSplit(strings[1], strings[18]));
    }

    private void populateCount() {
        enchantCountMap[(0)] = getPrice(getDataAndSplit(strings[6], ""));
        enchantCountMap[(1)] = getPrice(getDataAndSplit(strings[7], strings[22]));
        enchantCountMap[(2)] = getPrice(getDataAndSplit(strings[8], strings[2]));
    }


    private String[] getDataAndSplit(String key, String def) {
        String string = this.getString(key);
        if (string == null) {
            Core.getInstance().getLogger().warning(strings[19] + key + strings[16] + this.getFile().getName() + strings[21] + def + strings[5]);
            return def.split("");
        }
        return string.split("");
    }

    private int[] getPrice(String[] split) {
        String min = split[0];
        String max = split.length > 1 ? split[1] : min;
        return new int[]{AManager.parseInt(min), AManager.parseInt(max)};
    }

    public boolean isCustomPricing() {
        return customPricing;
    }

    public int getPrice(int level) {
        final int[] levelArray = pricingMap[(level)];
        return ThreadLocalRandom.current().nextInt(levelArray[1] + 1 - levelArray[0]) + levelArray[0];
    }

    public int getCount(int level) {
        if (level < 0) return 0;

        final int[] levelArray = enchantCountMap[(MinecraftVersion.isNew() ? level : level - 1)];
        return ThreadLocalRandom.current().nextInt(levelArray[1] + 1 - levelArray[0]) + levelArray[0];
    }

    public AdvancedEnchantment getRandomEnchant(AdvancedGroup group, ItemStack stack) {
        Set<String> currentEnchantments = AEAPI.getEnchantmentsOnItem(stack).keySet();
        boolean initialized = isInitialized();

        List<AdvancedEnchantment> filtered = ((List<AdvancedEnchantment>) AEnchants.getGroupList(group).clone())
                .stream().filter(enchantment -> !currentEnchantments.contains(enchantment.getPath())
                        && enchantment.canBeApplied(stack.getType()))
                .collect(Collectors.toList());

        if (filtered.isEmpty()) return null;

        AdvancedEnchantment randomEnchant = filtered.get(ThreadLocalRandom.current().nextInt(filtered.size()));
        if (!initialized) AdvancedEffect.setFlowState(new String[2]);
        return randomEnchant;
    }

    public Set<AdvancedEnchantment> getRandomEnchants(ItemStack stack, int count) {
        Set<AdvancedEnchantment> enchantments = new HashSet<>();
        boolean uninitialized = isUninitialized();
        Set<String> enchantBlacklist = new HashSet<>();
        int i = 0;
        while (true) {
            int current = i;
            attempt:
            while (true) {
                if (current < count) {
                    AdvancedEnchantment ench = getRandomEnchant(getRandomGroup(), stack);
                    if ((ench != null || uninitialized) && (!enchantBlacklist.contains(ench.getPath()) || uninitialized)
                            && (!NBTapi.hasEnchantment(ench.getPath(), stack) || uninitialized)) {
                        Iterator<String> iterator = enchantBlacklist.iterator();
                        conflicts:
                        while (true) {
                            // Leaving this block without a conflict adds the enchantment
                            compatible:
                            {
                                if (iterator.hasNext()) {
                                    String string = iterator.next();
                                    boolean check = ench.getBlacklistedEnchants().contains(string);
                                    if (!uninitialized && (!check && (!ench.getRemovedEnchants().contains(string) || uninitialized))) {
                                        Iterator<Enchantment> itemEnchantments = stack.getEnchantments().keySet().iterator();
                                        while (true) {
                                            if (itemEnchantments.hasNext()) {
                                                Enchantment enchantment = itemEnchantments.next();
                                                current = ench.getBlacklistedEnchants()
                                                        .contains(enchantment.getName()) ? 1 : 0;
                                                if (uninitialized) {
                                                    continue attempt;
                                                }
                                                if (current != 0 && !uninitialized) {
                                                    break;
                                                }
                                                if (!uninitialized) {
                                                    continue;
                                                }
                                            }
                                            AdvancedEnchantment matchedEnchant = AEnchants.matchEnchant(string);
                                            if (!matchedEnchant.getBlacklistedEnchants().contains(ench.getPath())
                                                    && (!matchedEnchant.getRemovedEnchants().contains(ench.getPath()) || uninitialized)) {
                                                if (uninitialized) {
                                                    break compatible;
                                                }
                                                continue conflicts;
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            enchantBlacklist.add(ench.getPath());
                            enchantments.add(ench);
                            break;
                        }
                    }
                    i++;
                    if (!uninitialized) {
                        break;
                    }
                }
                return enchantments;
            }
        }
    }

    public AdvancedGroup getRandomGroup() {
        return groupChance.get(ThreadLocalRandom.current().nextInt(groupChance.size()));
    }

    private static boolean initialized;

    public static void setInitialized(boolean initialized) {
        ETableHandler.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isUninitialized() {
        if (!isInitialized()) {
            return true;
        }
        return false;
    }


    private static final String[] strings;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0]= (char) (27 ^ (int) chars[0]);
        return chars;

    }
    private static String decodeString(int key, char[] chars) {
        int n = chars.length;
        for (int i = 0; i < n; i++) {
            chars[i] = (char)(chars[i] ^ (key ^ ((i % 7 != 0) ?
                    ((i % 7 != 1) ? ((i % 7 != 2) ? ((i % 7 != 3) ? ((i % 7 != 4) ? ((i % 7 != 5) ? 27 : 40) : 68) : 1) : 84) : 47) : 106)));
        }
        return new String(chars).intern();
    }
    // Decodes the string table from length-prefixed, XOR-encoded segments
    static {

        String[] decoded = new String[23];
        int index = 0;
        String xorChainEncodedString = "";
        int encodedLength = xorChainEncodedString.length();
        char maxLen = '\u0005';
        int i = -1;

        setInitialized(true);
        outer:
        while (true) {
            int key = 57;
            i ++;
            String segment = xorChainEncodedString.substring(i, i + maxLen);

            int j = -1;
            while (true) {
                String str = decodeString(key, toXorChars(segment));
                switch (j) {
                    case 0:
                        decoded[index++] = str;
                        if ((i += maxLen) < encodedLength) {
                            maxLen = xorChainEncodedString.charAt(i);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = str;
                        if ((i += maxLen) < encodedLength) {
                            maxLen = xorChainEncodedString.charAt(i);
                            continue outer;
                        }
                        xorChainEncodedString = "";
                        encodedLength = xorChainEncodedString.length();
                        maxLen = '\u001a';
                        i = -1;
                        break;
                }
                key = 42;
                i ++;
                segment = xorChainEncodedString.substring(i, i + maxLen);
                j = 0;
            }
        }
    }
}
