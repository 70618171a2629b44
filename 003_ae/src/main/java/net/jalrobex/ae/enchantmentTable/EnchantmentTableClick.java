package net.jalrobex.ae.enchantmentTable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.AdvancedEnchantItemEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EnchantmentTableClick implements Listener {

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0004';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(38, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        STRINGS = decoded;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEnchant(EnchantItemEvent e) {
        boolean statusInited = ETableHandler.isInitialized();
        int chance = ETableHandler.getTableHandler().getCustomEnchantChance();
        int toProc = ThreadLocalRandom.current().nextInt(100) + 1;
        if (toProc > chance)
            return;

        int size = e.getExpLevelCost();

        if (e.getItem().getType().name().contains(STRINGS[0])) {
            return;
        }

        // newer versions: index of the offer whose cost was paid
        // older versions: 1 = cost below 9, 2 = cost 9 to 16, 3 = cost above 16
        int category = 0;

        findCategory:
        if (MinecraftVersion.isNew()) {
            if (!e.getEnchanter().hasMetadata(STRINGS[1])) {
                return;
            }

            String max = e.getEnchanter().getMetadata(STRINGS[1]).get(0).asString();
            e.getEnchanter().removeMetadata(STRINGS[1], Core.getInstance());
            String[] costs = max.split("");
            for (int i = 0; i < costs.length; i++) {
                if (!statusInited) {
                    break findCategory;
                }
                int max2 = AManager.parseInt(costs[i]);
                if (max2 == size) {
                    category = i;
                }
            }
            if (!statusInited) {
                category = e.getExpLevelCost() > 16 ? 3 : e.getExpLevelCost() < 9 ? 1 : 2;
            }

        } else if (e.getExpLevelCost() > 16) {
            category = 3;
        } else if (e.getExpLevelCost() < 9) {
            category = 1;
        } else {
            category = 2;
        }

        ItemStack enchanted = e.getItem();
        ItemMeta m = enchanted.getItemMeta();
        copyEnchants:
        {
            for (Map.Entry<Enchantment, Integer> enchant : e.getEnchantsToAdd().entrySet()) {
                m.addEnchant(enchant.getKey(), enchant.getValue(), true);
                if (!statusInited) {
                    break copyEnchants;
                }
            }
            enchanted.setItemMeta(m);
        }

        int emptySlots = NBTapi.getFreeSlots(enchanted);

        final int count = ETableHandler.getTableHandler().getCount(category);

        Map<AdvancedEnchantment, Integer> enchantMap = new HashMap<>();

        for (AdvancedEnchantment enchantment : ETableHandler.getTableHandler().getRandomEnchants(enchanted, count)) {
            if (emptySlots <= 0) {
                break;
            }

            int level = randomEnchantLevel(enchantment);
            enchantMap.put(enchantment, level);
            enchanted = AEAPI.applyEnchant(enchantment.getPath(), level, enchanted);
            --emptySlots;

            if (!statusInited) {
                break;
            }
        }

        AdvancedEnchantItemEvent event = new AdvancedEnchantItemEvent(e.getEnchanter(), enchanted, enchantMap);
        Bukkit.getPluginManager().callEvent(event);

        enchantMap.clear();

        e.getView().setItem(0, enchanted);
    }

    private int randomEnchantLevel(AdvancedEnchantment ae) {
        return ae.getLevelList().get(ThreadLocalRandom.current().nextInt(ae.getLevelList().size()));
    }

    // single-character parts get an extra XOR before decoding
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
