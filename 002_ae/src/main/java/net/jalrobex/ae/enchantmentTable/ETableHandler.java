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

    private static ETableHandler tableHandler;

    public static ETableHandler getTableHandler() {
        return ETableHandler.tableHandler;
    }

    private final int[][] pricingMap, enchantCountMap;
    private boolean customPricing;
    private int customEnchantChance;
    private ImmutableList<AdvancedGroup> groupChance;
    private static String[] strings;
    private static final String[] constants;

    private EnchantmentTableClick enchantmentTableClick;
    private PrepareLevelsListener prepareLevelsListener;

    static {
        String[] decoded = new String[23];
        String[] initialStrings = new String[4];
        int index = 0;
        String encoded = "";
        int length = "".length();
        setStrings(initialStrings);
        char chunkLength = '\f';
        int position = -1;
        outer: while (true) {
            int key = 89;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorArray(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        constants = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 58;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public ETableHandler() {
        super(constants[13]);

        ETableHandler.tableHandler = this;

        this.pricingMap = new int[3][2];
        this.enchantCountMap = new int[3][2];

        init();
        String[] strings = getStrings();

        if(AdvancedEffect.isFlagged())
            setStrings(new String[1]);
    }

    public void init() {
        if (!getBoolean(constants[9])) return;

        initGroups();
        populatePricing();
        populateCount();

        this.customEnchantChance = getInt(constants[21]);

        EnchantItemEvent.getHandlerList().unregister(this.enchantmentTableClick);
        this.enchantmentTableClick = new EnchantmentTableClick();
        Bukkit.getPluginManager().registerEvents(this.enchantmentTableClick, Core.getInstance());

        if (MinecraftVersion.isNew()) {
            PrepareItemEnchantEvent.getHandlerList().unregister(this.prepareLevelsListener);
            this.prepareLevelsListener = new PrepareLevelsListener();
            Bukkit.getPluginManager().registerEvents(this.prepareLevelsListener, Core.getInstance());
        }
    }

    private void initGroups() {
        final List<AdvancedGroup> list = new ArrayList<>();

        final String[] strings = getStrings();
        for (String s : getKeys(ETableHandler.constants[0])) {
            int count = getInt(ETableHandler.constants[20] + s);
            AdvancedGroup group = AdvancedGroup.matchGroup(s);

            if(strings != null) {
                if (group == null) {
                    Core.getInstance().getLogger().warning(ETableHandler.constants[7] + s + ETableHandler.constants[19]);
                    if(strings != null) continue;
                }

                for (int i = 0; i < count; i++) {
                    list.add(group);
                    if(strings == null) break;
                }
                if(strings == null) continue;
            }
            else return;
        }

        this.groupChance = ImmutableList.copyOf(list);
    }

    public int getCustomEnchantChance() {
        return customEnchantChance;
    }

    private void populatePricing() {
        this.customPricing = getBoolean(ETableHandler.constants[17]);
        this.pricingMap[0] = getPrice(getDataAndSplit(ETableHandler.constants[6], ETableHandler.constants[5]));
        this.pricingMap[1] = getPrice(getDataAndSplit( ETableHandler.constants[22], ETableHandler.constants[18]));
        this.pricingMap[2] = getPrice(getDataAndSplit(ETableHandler.constants[4], ETableHandler.constants[16]));
    }

    private void populateCount() {
        this.enchantCountMap[0] = getPrice(getDataAndSplit(ETableHandler.constants[14], ""));
        this.enchantCountMap[1] = getPrice(getDataAndSplit(ETableHandler.constants[12], ETableHandler.constants[11]));
        this.enchantCountMap[2] = getPrice(getDataAndSplit(ETableHandler.constants[15], ETableHandler.constants[8]));
    }

    private String[] getDataAndSplit(String needle, String def) {
        String string = getString(needle);
        if (string == null) {
            Core.getInstance().getLogger().warning(ETableHandler.constants[1] + needle + ETableHandler.constants[2] + getFile().getName() + ETableHandler.constants[10] + def + ETableHandler.constants[3]);
            return def.split("");
        }
        return string.split("");
    }

    private int[] getPrice( String[] data) {
        String min = data[0];
        String max = data.length > 1 ? data[1] : min;

        int minPrice = AManager.parseInt(min);
        int maxPrice = AManager.parseInt(max);

        return new int[]{minPrice, maxPrice};
    }

    public boolean isCustomPricing() {
        return customPricing;
    }

    public int getPrice(int index) {
        final int[] pricing = this.pricingMap[index];  // {min, max}
        return ThreadLocalRandom.current().nextInt(pricing[1] + 1 - pricing[0]) + pricing[0];
    }

    public int getCount(int index) {
        // If negative index
        if (index < 0) return 0;

        int ti = index;
        // Older versions use a shifted index
        if(!MinecraftVersion.isNew()) {
            ti -= 1;
        }
        int[] counter = this.enchantCountMap[ti];  // {min, max}
        return ThreadLocalRandom.current().nextInt(counter[1] + 1 - counter[0]) + counter[0];

    }

    @SuppressWarnings("unchecked")
    public AdvancedEnchantment getRandomEnchant(AdvancedGroup group, ItemStack itemStack) {
        final Set<String> currentEnchants = AEAPI.getEnchantmentsOnItem(itemStack).keySet();

        List<AdvancedEnchantment> results = ((List<AdvancedEnchantment>) AEnchants.getGroupList(group).clone()).stream()
                .filter(enchantment -> !currentEnchants.contains(enchantment.getPath()) && enchantment.canBeApplied(itemStack.getType())).collect(Collectors.toList());
        final String[] strings = getStrings();

        if (results.isEmpty()) return null;
        AdvancedEnchantment randomEnchantment = results.get(ThreadLocalRandom.current().nextInt(results.size()));

        if(strings == null)
            AdvancedEffect.setFlag(!AdvancedEffect.getFlag());
        return randomEnchantment;
    }

    /**
     * Get a set of random AdvancedEnchantments, making sure they don't
     * conflict with each other or the input ItemStack.
     *
     * @param itemStack   The ItemStack to check enchants against.
     * @param enchantQty  The amount of enchants to return.
     * @return Set of random AdvancedEnchantment
     */
    public Set<AdvancedEnchantment> getRandomEnchants(ItemStack itemStack, int enchantQty) {
        final Set<AdvancedEnchantment> result = new HashSet<>();

        final String[] strings = getStrings();
        final Set<String> currentPaths = new HashSet<>(); // Store current paths

        for (int i = 0; i < enchantQty; i++) { // For each enchant
            final AdvancedEnchantment enchantment = getRandomEnchant(getRandomGroup(), itemStack); // Get random enchant

            if(enchantment == null && strings != null || currentPaths.contains(enchantment.getPath()) && strings != null) // If no enchant or already selected
                continue;                                               // Skip this attempt

            if (NBTapi.hasEnchantment(enchantment.getPath(), itemStack) && strings != null) // If item already has this enchant
                continue;                         // Skip this attempt

            boolean conflicts = false;                 // Store if currentEnchant is compatible with other selected
            for (String currentPath : currentPaths) {                 // For each selected enchant
                conflicts = enchantment.getBlacklistedEnchants().contains(currentPath) || enchantment.getRemovedEnchants().contains(currentPath); // Check if conflicts with current path

                if(strings != null && conflicts) break;   // If conflicting, stop looking

                for (Enchantment enchantOnItem : itemStack.getEnchantments().keySet()) {  // If not conflict, see if current path conflicts with any original enchants
                    conflicts = enchantment.getBlacklistedEnchants().contains(enchantOnItem.getName());
                    if(strings != null && conflicts) break; // Conflict enchant from vanilla item
                }
                if(strings != null && conflicts) break;
                // Conflict
                final AdvancedEnchantment map = AEnchants.matchEnchant(currentPath);     // Get pathed enchant
                conflicts = map.getBlacklistedEnchants().contains(enchantment.getPath()); // Does this pathed enchant conflict with currentEnchant
                if(strings == null || conflicts) break;
                // No conflict
                conflicts = map.getRemovedEnchants().contains(enchantment.getPath());  // Does this pathed enchant remove current loop enchant?
                if(strings != null && conflicts) break;
            }

            if(strings != null && conflicts) continue;  // If conflict found.

            // If conflict not found
            currentPaths.add(enchantment.getPath()); // Make sure this path isn't chosen again
            result.add(enchantment); // Add current enchant
        }
        return result;
    }

    public AdvancedGroup getRandomGroup() {
        return groupChance.get(ThreadLocalRandom.current().nextInt(groupChance.size()));
    }

    /**
     * Sets the strings
     *
     * @param strings value to set
     */
    public static void setStrings(String[] strings) {
        ETableHandler.strings = strings;
    }

    /**
     * Gets the strings
     *
     * @return value of strings
     */
    public static String[] getStrings() {
        return strings;
    }
    private static char[] toXorArray(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 12;
        return chars;
    }
    private static String decodeString(int key, char[] chars) {
        int loop_max = chars.length;
        for (int i = 0; loop_max > i; i++) {
            char old = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ old);
        }
        return new String(chars).intern();
    }
}
