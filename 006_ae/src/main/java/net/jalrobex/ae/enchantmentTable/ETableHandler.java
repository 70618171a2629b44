package net.jalrobex.ae.enchantmentTable;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;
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
    private final int [][] pricingMap = new int[3][2];
    private final int [][] enchantCountMap = new int[3][2];
    private boolean customPricing;
    private int customEnchantChance;
    private ImmutableList<AdvancedGroup> groupChance;
    private EnchantmentTableClick enchantmentTableClick;
    private PrepareLevelsListener prepareLevelsListener;

    private static boolean enabled = true;
    private static final String[] strings;
    private static ETableHandler tableHandler;

    static {
        String[] decoded = new String[23];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0006';
        int position = -1;
        outer:
        while (true) {
            int key = 1;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int phase = -1;
            while (true) {
                String value = decode(key, prepareChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\u0012';
                        position = -1;
                        break;
                }
                key = 81;
                position++;
                chunk = data.substring(position, position + chunkLength);
                phase = 0;
            }
        }
    }

    public static ETableHandler getTableHandler() {
        return tableHandler;
    }

    public ETableHandler() {
        super(strings[12]);
        boolean wasEnabled = isEnabled();
        tableHandler = this;
        init();
        if (AdvancedEffect.getCheckFlags() != null) {
            setEnabled(!wasEnabled);
        }
    }

    public void init() {
        if (!getBoolean(strings[9])) {
            return;
        }

        initGroups();
        populatePricing();
        populateCount();
        customEnchantChance = getInt(strings[0]);

        // unregister if already exists
        EnchantItemEvent.getHandlerList().unregister(enchantmentTableClick);
        enchantmentTableClick = new EnchantmentTableClick();
        Bukkit.getPluginManager().registerEvents(enchantmentTableClick, Core.getInstance());

        if (MinecraftVersion.isNew()) {
            PrepareItemEnchantEvent.getHandlerList().unregister(prepareLevelsListener);
            prepareLevelsListener = new PrepareLevelsListener();
            Bukkit.getPluginManager().registerEvents(prepareLevelsListener, Core.getInstance());
        }
    }

    private void initGroups() {
        List<AdvancedGroup> groups = new ArrayList<>();
        for (String group : getKeys(strings[5])) {
            int chance = getInt(strings[3] + group);
            // get advanced group
            AdvancedGroup advancedGroup = AdvancedGroup.matchGroup(group);

            if (advancedGroup == null) {
                Core.getInstance().getLogger().warning(strings[10] + group + strings[20]);
                continue;
            }

            for (int i = 0; i < chance; i++) {
                groups.add(advancedGroup);
            }
        }
        groupChance = ImmutableList.copyOf(groups);
    }

    public int getCustomEnchantChance() {
        return customEnchantChance;
    }

    private void populatePricing() {
        customPricing = getBoolean(strings[22]);

        pricingMap[0] = getPrice(getDataAndSplit(strings[21], strings[15]));
        pricingMap[1] = getPrice(getDataAndSplit(strings[19], strings[2]));
        pricingMap[2] = getPrice(getDataAndSplit(strings[7], strings[4]));
    }

    private void populateCount() {
        enchantCountMap[0] = getPrice(getDataAndSplit(strings[13], ""));
        enchantCountMap[1] = getPrice(getDataAndSplit(strings[14], strings[11]));
        enchantCountMap[2] = getPrice(getDataAndSplit(strings[17], strings[16]));
    }

    /**
     * @param path Path to value
     * @param def  It's default value
     * @return Splitted data as array of Strings
     */
    private String[] getDataAndSplit(String path, String def) {
        String string = getString(path);
        if (string == null) {
            Core.getInstance().getLogger().warning(strings[18] + path + strings[6] + getFile().getName() + strings[1] + def + strings[8]);
            return def.split("");
        }

        return string.split("");
    }

    /**
     * @param array Give splitted string array
     * @return new int array with first int being minium value and second being maxium
     */
    private int[] getPrice(String[] array) {
        String minS = array[0];
        String maxS = array.length > 1 ? array[1] : minS;
        return new int[]{
                AManager.parseInt(minS),
                AManager.parseInt(maxS)
        };
    }

    /**
     * @return Whether custom pricing for AdvancedEnchantments is enabled
     */
    public boolean isCustomPricing() {
        return customPricing;
    }

    public int getPrice(int slot) {
        int[] ints = this.pricingMap[slot];
        return ThreadLocalRandom.current().nextInt(ints[1] + 1 - ints[0]) + ints[0];
    }

    public int getCount(int slot) {
        if (slot < 0)
            return 0;

        if (!MinecraftVersion.isNew()) {
            slot -= 1;
        }

        int[] ints = this.enchantCountMap[slot];
        return ThreadLocalRandom.current().nextInt(ints[1] + 1 - ints[0]) + ints[0];
    }

    @SuppressWarnings("unchecked")
    public AdvancedEnchantment getRandomEnchant(AdvancedGroup group, ItemStack itemStack) {
        boolean disabled = isDisabled();
        Set<String> enchantmentsOnItem = AEAPI.getEnchantmentsOnItem(itemStack).keySet();

        List<AdvancedEnchantment> enchantments = ((List<AdvancedEnchantment>) AEnchants.getGroupList(group).clone()).stream().filter(
                enchantment -> !enchantmentsOnItem.contains(enchantment.getPath()) && enchantment.canBeApplied(itemStack.getType())).collect(Collectors.toList());

        if (enchantments.isEmpty())
            return null;

        AdvancedEnchantment chosen = enchantments.get(ThreadLocalRandom.current().nextInt(enchantments.size()));
        if (disabled) {
            AdvancedEffect.setCheckFlags(new int[5]);
        }
        return chosen;
    }

    public Set<AdvancedEnchantment> getRandomEnchants(ItemStack itemStack, int amount) {
        Set<AdvancedEnchantment> enchantmentSet = new HashSet<>();

        Set<String> currentlyAdded = new HashSet<>();

        for (int i = 0; i < amount; i++) {
            AdvancedEnchantment enchant = this.getRandomEnchant(this.getRandomGroup(), itemStack);

            // If enchantment was not found, then don't continue
            if (enchant == null) {
                continue;
            }

            // If the enchantment was already selected, skip it
            if (currentlyAdded.contains(enchant.getPath()))
                continue;

            // If the enchantment is already on item, don't add
            if (NBTapi.hasEnchantment(enchant.getPath(), itemStack))
                continue;


            boolean canAdd = true;

            for (String other : currentlyAdded) {
                // Check if the other enchantment is blacklisted
                if (enchant.getBlacklistedEnchants().contains(other)) {
                    canAdd = false;
                    break;
                }

                // Check if the current enchantment removes the other
                if (enchant.getRemovedEnchants().contains(other)) {
                    canAdd = false;
                    break;
                }

                // Check if the items current enchantments are blacklisted for the applying enchantment
                for (Enchantment enchantment : itemStack.getEnchantments().keySet()) {
                    if (enchant.getBlacklistedEnchants().contains(enchantment.getName())) {
                        canAdd = false;
                        break;
                    }
                }

                if (!canAdd)
                    break;

                // Check if the applying enchantment is blacklisted for the other
                AdvancedEnchantment item = AEnchants.matchEnchant(other);
                if (item.getBlacklistedEnchants().contains(enchant.getPath())) {
                    canAdd = false;
                    break;
                }

                if (item.getRemovedEnchants().contains(enchant.getPath())) {
                    canAdd = false;
                    break;
                }
            }

            if (!canAdd)
                continue;

            currentlyAdded.add(enchant.getPath()); // Add the enchants path to set for faster checking
            enchantmentSet.add(enchant);
        }

        return enchantmentSet;
    }

    public AdvancedGroup getRandomGroup() {
        AdvancedGroup advancedGroup = groupChance.get(ThreadLocalRandom.current().nextInt(groupChance.size()));
        return advancedGroup;
    }

    public static void setEnabled(boolean enabled) {
        ETableHandler.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
