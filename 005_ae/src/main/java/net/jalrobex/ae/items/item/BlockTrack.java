package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.protection.events.FakeAdvancedBlockBreakEvent;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class BlockTrack extends AEItem {

    protected ItemStack cachedItem;
    private final NamespacedKey minedKey = new NamespacedKey(Core.getInstance(), strings[9]);
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\t';
        int index = -1;
        int seed = 66;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int salt;
                switch (pos % 7) {
                    case 0:
                        salt = 69;
                        break;
                    case 1:
                        salt = 63;
                        break;
                    case 2:
                        salt = 111;
                        break;
                    case 3:
                        salt = 19;
                        break;
                    case 4:
                        salt = 97;
                        break;
                    case 5:
                        salt = 105;
                        break;
                    default:
                        salt = 60;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ salt));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            index += partLength;
            if (index < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0003';
            index = -1;
            seed = 55;
            lastPart = true;
        }
        strings = decoded;
    }

    public BlockTrack(ConfigurationSection section) {
        super(section, strings[3]);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        if (HooksHandler.getHook(HookPlugin.MCMMO).isEnabled() && ((McMMOHook)HooksHandler.getHook(HookPlugin.MCMMO)).isFakeBlockBreak(e)) {
            return;
        }
        Player p = e.getPlayer();
        ItemInHand hand = new ItemInHand(p);

        if (!super.isNotInBlacklistedWorld(p)) {
            return;
        }

        if (e instanceof FakeAdvancedBlockBreakEvent) {
            return;
        }

        addBlockToItem(hand.get(), 1);

        if (!Values.soulsOnMiningEnabled) return;

        int chance = ThreadLocalRandom.current().nextInt(100) + 1;

        if (chance >= Values.soulsOnMiningChance) return;

        if (!EnchantmentTarget.TOOL.includes(hand.get())) return;

        hand.set(SoulsAPI.addSouls(hand.get(), 1));
    }


    // build
    @Override
    public ItemStack build() {
        if (cachedItem != null) return cachedItem;

        cachedItem = new ItemBuilder(itemTemplate)
                .addNBTTag(this.itemKey, strings[5])
                .toItemStack();
        return cachedItem;
    }

    public ItemStack buildWithPresentAmount(int amt) {
        ItemStack item = new ItemBuilder(itemTemplate)
                .addNBTTag(this.itemKey, strings[5])
                .toItemStack();

        cachedItem = NBTapi.addNBTTag(strings[1], amt, item);
        return cachedItem;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent ev) {
        ItemStack item = ev.getCurrentItem().clone();
        ItemMeta meta = item.getItemMeta();
        ItemStack clonedCursor = ev.getCursor().clone();
        if (!isValidForApplication(item.getType())) return;
        if (NBTapi.contains(strings[0], item)) return;

        Player p = (Player) ev.getWhoClicked();
        if (p.getGameMode() == GameMode.CREATIVE) return;

        ev.setCancelled(true);
        int amt = NBTapi.getInt(strings[1], clonedCursor);
        String coloredAppliedText = getNewAppliedLoreString()
                .replace(strings[14], String.valueOf(amt));

        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.add(coloredAppliedText);
        meta.setLore(lore);

        item.setItemMeta(meta);

        // nbt store
        item = NBTapi.addNBTTag(strings[0], amt, item);
        ev.setCurrentItem(item);

        if (clonedCursor.getAmount() > 1) {
            clonedCursor.setAmount(clonedCursor.getAmount() - 1);
            AManager.giveItem(p, clonedCursor);
        }
        ev.setCursor(null);
        getNewSuccessMessages().forEach(p::sendMessage);
    }

    /*
        Get the formatted, colored string to be added to lore.
        We need this to not repeat code for both old/new lore strings
     */
    protected String getNewAppliedLoreString() {
        return YamlFile.messages
                .getString(strings[6],strings[10]);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.messages
                .getStringList(strings[7],
                        Collections.singletonList(strings[8]));
    }

    protected boolean isValidForApplication(Material material) {
        final String mat = material.toString();
        return mat.contains(strings[12]) || mat.contains(strings[4]) || mat.contains(strings[2]) || mat.contains(strings[11]) || mat.contains(strings[13]);
    }


    public ItemStack addBlockToItem(ItemStack item, int amount) {
        boolean updateLore = TransmogScroll.isLoreUpdateEnabled();
		ItemMeta meta = item.getItemMeta();

        if(!this.contains(item)) {
            return item;
        }

        long oldMined = getMined(item);
        long newMined = amount + getMined(item);

        String oldString = ColorUtils.stripColor(getNewAppliedLoreString())
                .replace(strings[14], oldMined + "");

        String newString = getNewAppliedLoreString()
                .replace(strings[14], newMined + "");

		List<String> lore = new ArrayList<>();
		if(meta.getLore() != null) {
            for (String string : meta.getLore()) {

                boolean stripped = ColorUtils.stripColor(string).equals(oldString);
                if(!updateLore) {
                    setMined(item, newMined);
                    return item;
                }
                else if(stripped) {
                	continue;
                }
                lore.add(string);
                if(!updateLore) break;
            }
        }


		lore.add(newString);

		meta.setLore(lore);
		item.setItemMeta(meta);
        setMined(item, newMined);
		return item;
	}

    public boolean contains(ItemStack item) {
        if(!item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        return meta.getPersistentDataContainer().has(minedKey, PersistentDataType.LONG) || NBTapi.contains(strings[0], item);
    }

    public long getMined(ItemStack item) {
        return item.getItemMeta().getPersistentDataContainer()
                                 .getOrDefault(minedKey, PersistentDataType.LONG, NBTapi.getLong(strings[0], item));
    }

    public void setMined(ItemStack item, long num) {
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(minedKey, PersistentDataType.LONG, num);
        item.setItemMeta(meta);
    }
}
