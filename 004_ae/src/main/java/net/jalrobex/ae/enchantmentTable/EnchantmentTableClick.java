package net.jalrobex.ae.enchantmentTable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.AdvancedEnchantItemEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EnchantmentTableClick implements Listener {
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0004';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decrypt(70, toChars(encoded.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        strings = decoded;
    }

    @EventHandler(priority=EventPriority.HIGHEST, ignoreCancelled=true)
    public void onEnchant(EnchantItemEvent event) {
        Core[] cores = ETableHandler.getCores();
        int customEnchantChance = ETableHandler.getTableHandler().getCustomEnchantChance();
        if (ThreadLocalRandom.current().nextInt(100) + 1 > customEnchantChance) {
            return;
        }
        int expLevelCost = event.getExpLevelCost();
        if (event.getItem().getType().name().contains(strings[0])) {
            return;
        }
        int tier = 0;
        resolveTier: {
            if (MinecraftVersion.isNew()) {
                if (!event.getEnchanter().hasMetadata(strings[1])) {
                    return;
                }
                Player enchanter = event.getEnchanter();
                String storedCosts = enchanter.getMetadata(strings[1]).get(0).asString();
                event.getEnchanter().removeMetadata(strings[1], Core.getInstance());
                String[] costs = storedCosts.split("");
                // pick the offer whose stored cost matches the paid level cost
                int index = 0;
                while (index < costs.length) {
                    if (cores != null) {
                        break resolveTier;
                    }
                    if (AManager.parseInt(costs[index]) == expLevelCost) {
                        tier = index;
                    }
                    index++;
                    if (cores != null) {
                        break;
                    }
                }
                if (cores != null) {
                    tier = event.getExpLevelCost() > 16 ? 3 : (event.getExpLevelCost() < 9 ? 1 : 2);
                }
            } else {
                tier = event.getExpLevelCost() > 16 ? 3 : (event.getExpLevelCost() < 9 ? 1 : 2);
            }
        }
        ItemStack item = event.getItem();
        ItemMeta itemMeta = item.getItemMeta();
        applyVanilla: {
            for (Map.Entry<Enchantment, Integer> entry : event.getEnchantsToAdd().entrySet()) {
                itemMeta.addEnchant(entry.getKey(), entry.getValue(), true);
                if (cores != null) {
                    break applyVanilla;
                }
            }
            item.setItemMeta(itemMeta);
        }
        int freeSlots = NBTapi.getFreeSlots(item);
        int count = ETableHandler.getTableHandler().getCount(tier);
        Map map = new HashMap<>();
        for (AdvancedEnchantment enchantment : ETableHandler.getTableHandler().getRandomEnchants(item, count)) {
            if (freeSlots <= 0) {
                break;
            }
            int level = randomEnchantLevel(enchantment);
            map.put(enchantment, level);
            item = AEAPI.applyEnchant(enchantment.getPath(), level, item);
            freeSlots--;
            if (cores != null) {
                break;
            }
        }
        AdvancedEnchantItemEvent enchantItemEvent = new AdvancedEnchantItemEvent(event.getEnchanter(), item, map);
        Bukkit.getPluginManager().callEvent(enchantItemEvent);
        map.clear();
        event.getView().setItem(0, item);
    }

    private int randomEnchantLevel(AdvancedEnchantment enchantment) {
        return (Integer) enchantment.getLevelList().get(ThreadLocalRandom.current().nextInt(enchantment.getLevelList().size()));
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
