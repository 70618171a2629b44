package net.jalrobex.ae.enchantmentTable;

import java.util.HashMap;
import java.util.Iterator;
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

public class EnchantmentTableClick
implements Listener {
    private static final String[] strings;

    // Decodes the packed string constants
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        while (true) {
            offset++;
            String value = decodeString(52, toXorChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    @EventHandler(priority=EventPriority.HIGHEST, ignoreCancelled=true)
    public void onEnchant(EnchantItemEvent enchantItemEvent) {
        boolean enabled = ETableHandler.isEnabled();
        if (ThreadLocalRandom.current().nextInt(100) + 1 > ETableHandler.getTableHandler().getCustomEnchantChance()) {
            return;
        }
        int expLevelCost = enchantItemEvent.getExpLevelCost();
        if (enchantItemEvent.getItem().getType().name().contains(strings[0])) {
            return;
        }
        int tier = 0;
        tierSelection: {
            if (MinecraftVersion.isNew()) {
                if (!enchantItemEvent.getEnchanter().hasMetadata(strings[1])) {
                    return;
                }
                String costs = enchantItemEvent.getEnchanter().getMetadata(strings[1]).get(0).asString();
                enchantItemEvent.getEnchanter().removeMetadata(strings[1], Core.getInstance());
                String[] costParts = costs.split("");
                int index = 0;
                while (index < costParts.length) {
                    if (!enabled) {
                        break tierSelection;
                    }
                    // The chosen offer is the one whose cost matches the paid level cost
                    if (AManager.parseInt(costParts[index]) == expLevelCost) {
                        tier = index;
                    }
                    index++;
                    if (!enabled) {
                        break;
                    }
                }
                if (!enabled) {
                    tier = enchantItemEvent.getExpLevelCost() > 16 ? 3 : (enchantItemEvent.getExpLevelCost() < 9 ? 1 : 2);
                }
            } else {
                tier = enchantItemEvent.getExpLevelCost() > 16 ? 3 : (enchantItemEvent.getExpLevelCost() < 9 ? 1 : 2);
            }
        }
        ItemStack item = enchantItemEvent.getItem();
        ItemMeta itemMeta = item.getItemMeta();
        Iterator iterator = enchantItemEvent.getEnchantsToAdd().entrySet().iterator();
        while (true) {
            if (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                itemMeta.addEnchant((Enchantment)entry.getKey(), (Integer)entry.getValue(), true);
                if (!enabled) break;
                if (enabled) continue;
            }
            item.setItemMeta(itemMeta);
            break;
        }
        int freeSlots = NBTapi.getFreeSlots(item);
        int count = ETableHandler.getTableHandler().getCount(tier);
        Map appliedEnchants = new HashMap<>();
        for (AdvancedEnchantment enchantment : ETableHandler.getTableHandler().getRandomEnchants(item, count)) {
            if (freeSlots <= 0) break;
            int level = this.randomEnchantLevel(enchantment);
            appliedEnchants.put(enchantment, level);
            item = AEAPI.applyEnchant(enchantment.getPath(), level, item);
            --freeSlots;
            if (!enabled) break;
        }
        AdvancedEnchantItemEvent advancedEnchantItemEvent = new AdvancedEnchantItemEvent(enchantItemEvent.getEnchanter(), item, appliedEnchants);
        Bukkit.getPluginManager().callEvent(advancedEnchantItemEvent);
        appliedEnchants.clear();
        enchantItemEvent.getView().setItem(0, item);
    }

    private int randomEnchantLevel(AdvancedEnchantment enchantment) {
        return (Integer)enchantment.getLevelList().get(ThreadLocalRandom.current().nextInt(enchantment.getLevelList().size()));
    }

    private static char[] toXorChars(String inputString) {
        char[] chars = inputString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 14;
                    break;
                }
                case 1: {
                    mask = 78;
                    break;
                }
                case 2: {
                    mask = 19;
                    break;
                }
                case 3: {
                    mask = 45;
                    break;
                }
                case 4: {
                    mask = 127;
                    break;
                }
                case 5: {
                    mask = 40;
                    break;
                }
                default: {
                    mask = 94;
                }
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
