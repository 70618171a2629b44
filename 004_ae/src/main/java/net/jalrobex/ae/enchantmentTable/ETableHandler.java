package net.jalrobex.ae.enchantmentTable;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import lombok.Getter;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.inventory.ItemStack;

public class ETableHandler extends YamlFile {

    private final int[][] pricingMap = new int[3][2];
    private final int[][] enchantCountMap = new int[3][2];
    @Getter private static ETableHandler tableHandler;
    @Getter private boolean customPricing;
    @Getter private int customEnchantChance;
    private ImmutableList<AdvancedGroup> groupChance;

    private EnchantmentTableClick enchantmentTableClick;
    private PrepareLevelsListener prepareLevelsListener;
    private static Core[] flowCores;
    private static final String[] STRINGS;

    // Fills the string table from the packed, encoded chunks
    static {
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setFlowCores(null);
        char chunkLength = '\u0002';
        int index = -1;
        outer:
        while (true) {
            int key = 79;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, xorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0002';
                        index = -1;
                        break;
                }
                key = 61;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public ETableHandler() {
        super(STRINGS[14]);
        tableHandler = this;
        init();
        if (Core.getFlowKeys() != null) {
            setFlowCores(new Core[2]);
        }
    }

    public void init() {
        if (!getBoolean(STRINGS[5])) return;

        initGroups();
        populatePricing();
        populateCount();
        customEnchantChance = getInt(STRINGS[6]);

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
        List<AdvancedGroup> list
                = new ArrayList<>();
        Core[] cores = getFlowCores();
        for (String groupName : getKeys(STRINGS[9])) {
            int chance = getInt(STRINGS[11] + groupName);
            AdvancedGroup group = AdvancedGroup.matchGroup(groupName);
            if (cores == null) {
                if (group == null ) {
                    Core.getInstance().getLogger().warning(STRINGS[19]+groupName+STRINGS[2]);
                    continue;
                }
                for (int i = 0; i < chance; i++) {
                    list.add(group);
                }
            }
            if (cores != null)
                return;
        }

        groupChance = ImmutableList.copyOf(list);
    }

    private void populatePricing() {
        customPricing = getBoolean(STRINGS[18]);
        pricingMap[0] = getPrice(getDataAndSplit(STRINGS[3], STRINGS[22]));
        pricingMap[1] = getPrice(getDataAndSplit(STRINGS[15], STRINGS[7]));
        pricingMap[2] = getPrice(getDataAndSplit(STRINGS[1], STRINGS[0]));
    }
    private void populateCount() {
        enchantCountMap[0] = getPrice(getDataAndSplit(STRINGS[4], ""));
        enchantCountMap[1] = getPrice(getDataAndSplit(STRINGS[16], STRINGS[20]));
        enchantCountMap[2] = getPrice(getDataAndSplit(STRINGS[13], STRINGS[12]));
    }

    private String[] getDataAndSplit(String path, String fallback) {
        String data = getString(path);
        if (data == null) {
            Core.getInstance().getLogger().warning(STRINGS[8]+path+STRINGS[10]+getFile().getName()+STRINGS[17]+fallback+STRINGS[21]);
            return fallback.split("");
        }
        return data.split("");
    }

    private int[] getPrice(String[] data) {
        String min = data[0];
        String max = data.length > 1 ? data[1] : min;
        return new int[] { AManager.parseInt(min), AManager.parseInt(max)};
    }

    public int getPrice(int budget) {
        int[] prices = pricingMap[budget];
        return ThreadLocalRandom.current().nextInt(prices[1]+1-prices[0]) + prices[0];
    }

    public int getCount(int budget) {
        if (budget < 0) return 0;
        if (!MinecraftVersion.isNew())
            --budget;

        int[] prices = enchantCountMap[budget];
        return ThreadLocalRandom.current().nextInt(prices[1]+1-prices[0]) + prices[0];
    }

    public AdvancedEnchantment getRandomEnchant(AdvancedGroup group, ItemStack item) {
        Core[] cores = getFlowCores();
        Set<String> enchants = AEAPI.getEnchantmentsOnItem(item).keySet();

        List<AdvancedEnchantment> list = ((List<AdvancedEnchantment>) AEnchants.getGroupList(group).clone()).stream()
                                .filter(enchant-> !enchants.contains(enchant.getPath())
                                && enchant.canBeApplied(item.getType())).collect(Collectors.toList());

        if (list.isEmpty()) return null;
        AdvancedEnchantment enchantment = list.get(ThreadLocalRandom.current().nextInt(list.size()));
        if (cores != null) {
            Core.setFlowKeys(new String[1]);
        }
        return enchantment;
    }


    public Set<AdvancedEnchantment> getRandomEnchants(ItemStack item, int count) {
        Set<AdvancedEnchantment> enchants = new HashSet<>();
        Set<String> ignore = new HashSet<>();
        Core[] cores = getFlowCores();

        for (int i = 0; i < count; i++) {
            AdvancedEnchantment e = getRandomEnchant(getRandomGroup(), item);
            if (e == null && cores == null) continue;

            if (ignore.contains(e.getPath()) && cores == null) continue;
            if (NBTapi.hasEnchantment(e.getPath(), item) && cores == null) continue;

            boolean canApply = true;
            for (String string : ignore) {
                if (e.getBlacklistedEnchants().contains(string) || cores != null) {
                    canApply = false;
                    break;
                }
                if (e.getRemovedEnchants().contains(string)) {
                    canApply = false;
                    break;
                }
                for (Enchantment values : item.getEnchantments().keySet()) {
                    if (e.getBlacklistedEnchants().contains(values.getName())) {
                        canApply = false;
                        break;
                    }
                }
                if (!canApply) {
                    break;
                }
                AdvancedEnchantment enchantment = AEnchants.matchEnchant(string);
                if (enchantment.getBlacklistedEnchants().contains(e.getPath())) {
                    canApply = false;
                    break;
                }
                if (enchantment.getRemovedEnchants().contains(e.getPath())) {
                    canApply = false;
                    break;
                }
            }
            if (canApply) {
                ignore.add(e.getPath());
                enchants.add(e);
            }
            if (cores != null) {
                break;
            }
        }
        return enchants;
    }

    public AdvancedGroup getRandomGroup() {
        return groupChance.get(ThreadLocalRandom.current().nextInt(groupChance.size()));
    }

    public static void setFlowCores(Core[] cores) {
        ETableHandler.flowCores = cores;
    }

    public static Core[] getFlowCores() {
        return flowCores;
    }

    private static char[] xorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char) (cArray[0] ^ 75);
        }
        return cArray;
    }

    // XORs every char with the key and a per-position value
    private static String decodeString(int n2, char[] cArray) {
        int n3 = cArray.length;
        int idx = 0;
        while (n3 > idx) {
            int n4 = cArray[idx];
            int n5;
            switch (idx % 7) {
                case 6:
                    n5 = 75;
                    break;
                case 5:
                    n5 = 22;
                    break;
                case 4:
                    n5 = 75;
                    break;
                case 3:
                    n5 = 67;
                    break;
                case 2:
                    n5 = 42;
                    break;
                case 1:
                    n5 = 121;
                    break;
                default:
                    n5 = 13;
            }
            cArray[idx] = (char) (n4 ^ (n2 ^ n5));
            idx++;
        }
        return new String(cArray).intern();
    }
}
