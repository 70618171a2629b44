package net.jalrobex.ae.enchantmentTable;

import java.util.HashMap;
import java.util.List;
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
    /**
     * Listens on table click and, if the chance roll passes,
     * adds custom enchants to the enchanted item.
     *
     * @param ev the enchant event
     *
     */
    @EventHandler(priority= EventPriority.HIGHEST, ignoreCancelled=true)
    public void onEnchant(EnchantItemEvent ev) {
        // first check for chance, to return as fast as possible for default enchants.

        String[] strings = ETableHandler.getStrings();
        int chance = ETableHandler.getTableHandler().getCustomEnchantChance();

        if((ThreadLocalRandom.current().nextInt(100)) + 1 > chance) {
            return;
        }


        int level = ev.getExpLevelCost();
        if(ev.getItem().getType().name().contains(lookupStrings[1])) return;


        int pathLevel = 0;
        if(MinecraftVersion.isNew()) {
            if (ev.getEnchanter().hasMetadata(lookupStrings[0])) {

                String activeLevels = ev.getEnchanter().getMetadata(lookupStrings[0]).get(0).asString();
                ev.getEnchanter().removeMetadata(lookupStrings[0], Core.getInstance());

                String[] levelsArray = activeLevels.split("");


                levels:
                {
                    for (int i = 0; i < levelsArray.length; i++) {
                        if (strings == null) break levels;
                        if (AManager.parseInt(levelsArray[i]) == level) {
                            pathLevel = i;
                        }
                    }
                    if (strings == null) {
                        pathLevel = ev.getExpLevelCost() > 16 ? 3 : ev.getExpLevelCost() < 9 ? 1 : 2;
                    }
                }
            } else return;
        } else {
            pathLevel = 3;
            if (ev.getExpLevelCost() <= 16) {
                pathLevel = 2;
            }
            if (ev.getExpLevelCost() < 9) pathLevel = 1;
        }
        ItemStack item = ev.getItem();
        ItemMeta meta = item.getItemMeta();
        addEnchants:
        {
            for (Map.Entry<Enchantment, Integer> entry : ev.getEnchantsToAdd().entrySet()) {
                meta.addEnchant(entry.getKey(),entry.getValue(),true);
                if(strings == null) break addEnchants;
            }
            item.setItemMeta(meta);
        }



        int freeSlots = NBTapi.getFreeSlots(item);

        int random = ETableHandler.getTableHandler().getCount(pathLevel);
        Map<AdvancedEnchantment, Integer> enchants = new HashMap<>();

        for(AdvancedEnchantment enchant : ETableHandler.getTableHandler().getRandomEnchants(item,random)) {
            if(!(freeSlots > 0)) break;
            int enchantLevel = randomEnchantLevel(enchant);
            enchants.put(enchant, enchantLevel);
            item = AEAPI.applyEnchant(enchant.getPath(), enchantLevel, item);
            freeSlots--;
            if(strings == null) break;
        }
        AdvancedEnchantItemEvent event = new AdvancedEnchantItemEvent(ev.getEnchanter(),item,enchants);
        Bukkit.getPluginManager().callEvent(event);
        enchants.clear();
        ev.getView().setItem(0, item);
    }

    private int randomEnchantLevel(AdvancedEnchantment enchant) {
        List<Integer> storeNumbers = enchant.getLevelList();
        return storeNumbers.get(ThreadLocalRandom.current().nextInt(storeNumbers.size()));
    }

    private static final String[] lookupStrings;
    // Decodes the packed lookup strings.
    static {
        String[] stringArray = new String[2];
        int stringArrayIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u000f';
        int offset = -1;
        while ( true ) {
            offset++;
            stringArray[stringArrayIndex++] = decodeString(125, decodeChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= encodedLength) break;
            partLength = encoded.charAt(offset);
        }
        lookupStrings = stringArray;
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int i = 0;
        int j = chars.length;
        while (j > i) {
            char current = chars[i];
            char mask;
            switch (i % 7) {
                case 0:
                    mask = 'B';
                    break;
                case 1:
                    mask = 'j';
                    break;
                case 2:
                    mask = 'L';
                    break;
                case 3:
                    mask = 'D';
                    break;
                case 4:
                    mask = 'L';
                    break;
                case 5:
                    mask = '6';
                    break;
                default:
                    mask = '#';
            }
            chars[i] = ((char) (current ^ key ^ mask));
            i++;
        }
        return new String(chars).intern();
    }
}
