package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class FishTrack extends AEItem {

    protected ItemStack cachedItem;
    private final NamespacedKey caughtKey = new NamespacedKey(Core.getInstance(), strings[8]);
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[11];
        int count = 0;
        String data = "PP?\u0001D#Y\u0003\u0004\u0005\u000bBpL\u0003\u000b\n\u0017\u0011bZ\u0006\u000b\u000f\u000bU#\u000c\u0014!\u000f\u001dYWX\u0017\u000cF-CfK\u0002\u0008\u0014\u0008\u0010\u000e\u0015\u0006EqK\u001d\r\u0010\u000e\u0015\u0006EqK\u001dJ\u000f\u001aTn\u0004\u0002\u0015\u0013\u000b!P\u0002 \u0007Bk~\u0004\u0006\rNwjY\u001eG%\u000fDdB\u0002]FH\u0007&Y\u0002\u0006\u0012\u001d\u0014\u000b0.5&xMm)5)*\u001f\u001f\u0013\u0003\u0003B-L\u001f\u0014\u000e\u001aCbAX\n\u0003\u001dBbM\u0013\u0014H\u001dD`I\u0013\u0014\u0015\u000f\u0010\u000e\u0015\u0006EqK\u001dJ\u0007\u0003^vD\u0002\u000f\u0010\u000e\u0015\u0006EqK\u001dJ\u0005\u000fDdB\u0002";
        int dataLength = data.length();
        char partLength = '\u002d';
        int index = -1;
        int seed = 92;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int salt;
                switch (pos % 7) {
                    case 0:
                        salt = 42;
                        break;
                    case 1:
                        salt = 59;
                        break;
                    case 2:
                        salt = 58;
                        break;
                    case 3:
                        salt = 50;
                        break;
                    case 4:
                        salt = 109;
                        break;
                    case 5:
                        salt = 95;
                        break;
                    default:
                        salt = 118;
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
            data = "}qaa O.}vlx!\u0000#:vax'\u0008&sv*`<\u0013-9am\u007f#\r)m\u00071vpm'\u0012m";
            dataLength = data.length();
            partLength = '\u0024';
            index = -1;
            seed = 62;
            lastPart = true;
        }
        strings = decoded;
    }

    public FishTrack(ConfigurationSection cs) {super(cs, strings[2]);}

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBreak(PlayerFishEvent e) {
        if (!(e.getCaught() instanceof Item)) return;
        if (HooksHandler.getHook(HookPlugin.MCMMO).isEnabled() && ((McMMOHook)HooksHandler.getHook(HookPlugin.MCMMO)).isFakeFishEvent(e)) {
            return;
        }
        Player p = e.getPlayer();
        ItemInHand hand = new ItemInHand(p);

        if (!super.isNotInBlacklistedWorld(p)) {
            return;
        }

        addFishToItem(hand.get(), 1);

        if(!YamlFile.CONFIG.getBoolean("souls.fishing.enabled", true)) return;

        int chance = ThreadLocalRandom.current().nextInt(100) + 1;

        if (chance >= YamlFile.CONFIG.getInt("souls.fishing.chance", 20)) return;

        if (!EnchantmentTarget.FISHING_ROD.includes(hand.get())) return;

        hand.set(SoulsAPI.addSouls(hand.get(), 1));
    }



    // build
    @Override
    public ItemStack build() {
        if (cachedItem != null) return cachedItem;

        cachedItem = new ItemBuilder(section)
                .addNBTTag(this.nbtKey, strings[3])
                .toItemStack();
        return cachedItem;
    }

    public ItemStack buildWithPresentAmount(int amt) {
        ItemStack item = new ItemBuilder(section)
                .addNBTTag(this.nbtKey, strings[3])
                .toItemStack();

        return NBTapi.addNBTTag(strings[7], amt, item);
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent ev) {
        ItemStack item = ev.getCurrentItem().clone();
        ItemMeta meta = item.getItemMeta();
        ItemStack clonedCursor = ev.getCursor().clone();
        if (!isValidForApplication(item.getType())) return;
        if (NBTapi.contains(strings[1], item)) return;

        Player p = (Player) ev.getWhoClicked();
        if (p.getGameMode() == GameMode.CREATIVE) return;

        ev.setCancelled(true);
        int amt = NBTapi.getInt(strings[7], clonedCursor);
        String coloredAppliedText = getNewAppliedLoreString()
                .replace(strings[10], String.valueOf(amt));

        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.add(coloredAppliedText);
        meta.setLore(lore);

        item.setItemMeta(meta);

        // nbt store
        item = NBTapi.addNBTTag(strings[1], amt, item);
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
    public String getNewAppliedLoreString() {
        return YamlFile.CONFIG
                .getString(strings[9],strings[4]);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG
                .getStringList(strings[6],
                        Collections.singletonList(strings[0]));
    }

    protected boolean isValidForApplication(Material material) {
        return material.name().contains(strings[5]);
    }


    public ItemStack addFishToItem(ItemStack item, int amount) {
		ItemMeta meta = item.getItemMeta();

        if(!this.contains(item)) {
            return item;
        }

        long oldMined = getCaught(item);
        long newMined = amount + getCaught(item);

        String oldString = ColorUtils.stripColor(getNewAppliedLoreString())
                .replace(strings[10], oldMined + "");

        String newString = getNewAppliedLoreString()
                .replace(strings[10], newMined + "");

		List<String> lore = new ArrayList<>();
		if(meta.getLore() != null) {
            for (String string : meta.getLore()) {

                boolean stripped = ColorUtils.stripColor(string).equals(oldString);
                if(stripped) {
                	continue;
                }
                lore.add(string);
            }
        }


		lore.add(newString);

		meta.setLore(lore);
		item.setItemMeta(meta);
        setCaught(item, newMined);
		return item;
	}

    public boolean contains(ItemStack item) {
        if(!item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        return meta.getPersistentDataContainer().has(caughtKey, PersistentDataType.LONG) || NBTapi.contains(strings[1], item);
    }

    public long getCaught(ItemStack item) {
        return item.getItemMeta().getPersistentDataContainer()
                                 .getOrDefault(caughtKey, PersistentDataType.LONG, NBTapi.getLong(strings[1], item));
    }

    public void setCaught(ItemStack item, long num) {
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(caughtKey, PersistentDataType.LONG, num);
        item.setItemMeta(meta);
    }
}
