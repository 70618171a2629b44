package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.api.FakeAdvancedBlockBreakEvent;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BlockTrack extends AEItem {

    protected final ConfigurationSection section;
    protected ItemStack item;
    private static final String[] encodedStrings;

    // Builds the string table from chunked, xor-encoded data.
    static {
        String[] decoded = new String[11];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\t';
        int offset = -1;
        outer: while (true) {
            int key = 37;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeChars(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        encodedStrings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0003';
                        offset = -1;
                        break;
                }
                key = 78;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public BlockTrack(ConfigurationSection configurationSection) {
        this.section = configurationSection;
    }

    @EventHandler
    public void onBreak(BlockBreakEvent blockBreakEvent) {
        if (!HooksHandler.getHook(HookPlugin.MCMMO).isEnabled() || !((McMMOHook) HooksHandler.getHook(HookPlugin.MCMMO))
                .isFakeBlockBreak(blockBreakEvent)) {
            Player player = blockBreakEvent.getPlayer();
            ItemInHand itemInHand = new ItemInHand(player);
            blockBreakEvent.getBlock();
            if (!(blockBreakEvent instanceof FakeAdvancedBlockBreakEvent)) {
                itemInHand.set(addBlockToItem(itemInHand.get(), 1));
                player.updateInventory();
                if (!Values.m_miningSouls) {
                    return;
                }
                if (ThreadLocalRandom.current().nextInt(100) + 1 < Values.m_miningSoulsChance) {
                    if (EnchantmentTarget.TOOL.includes(itemInHand.get())) {
                        itemInHand.set(SoulsAPI.addSouls(itemInHand.get(), 1));
                        player.updateInventory();
                    }
                }
            }
        }
    }

    @Override
    public ItemStack build() {
        if (this.item != null) {
            return this.item;
        }
        this.item = new ItemBuilder(this.section).toItemStack();
        return this.item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent inventoryClickEvent) {
        ItemStack clone = inventoryClickEvent.getCurrentItem().clone();
        ItemMeta itemMeta = clone.getItemMeta();
        ItemStack cursorItem = inventoryClickEvent.getCursor().clone();

        if (!isValidForApplication(clone.getType())) {
            return;
        }
        if (NBTapi.contains(encodedStrings[0], clone)) {
            return;
        }

        Player player = (Player) inventoryClickEvent.getWhoClicked();
        if (player.getGameMode() == GameMode.CREATIVE) {
            return;
        }

        inventoryClickEvent.setCancelled(true);

        String appliedLore = getNewAppliedLoreString().replace(encodedStrings[3], "0");
        List<String> arrayList = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList<>();

        arrayList.add(appliedLore);

        itemMeta.setLore(arrayList);
        clone.setItemMeta(itemMeta);

        inventoryClickEvent.setCurrentItem(NBTapi.addNBTTag(encodedStrings[0], 0, clone));
        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            AManager.giveItem(player, cursorItem);
        }

        inventoryClickEvent.setCursor(null);
        player.updateInventory();

        getNewSuccessMessages().forEach(player::sendMessage);
    }


    protected String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(encodedStrings[7], encodedStrings[2]);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(encodedStrings[8], Collections.singletonList(encodedStrings[6]));
    }

    protected boolean isValidForApplication(Material material) {
        return material.toString().contains(encodedStrings[10]) || material.toString().contains(encodedStrings[4]) || material.toString().contains(encodedStrings[5]) || material.toString().contains(encodedStrings[1]) || material.toString().contains(encodedStrings[9]);
    }

    public ItemStack addBlockToItem(ItemStack itemStack, int i) {
        int branchFlag = TransmogScroll.getLoopFlag();
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (!NBTapi.contains(encodedStrings[0], itemStack)) {
            return itemStack;
        }

        long previous = NBTapi.getLong(encodedStrings[0], itemStack);
        long mined = i + getMined(itemStack);
        String oldLore = ColorUtils.stripColor(getNewAppliedLoreString()).replace(encodedStrings[3], previous + "");
        String newLore = getNewAppliedLoreString().replace(encodedStrings[3], mined + "");
        ArrayList arrayList = new ArrayList();
        if (itemMeta.getLore() != null) {
            for (String str : itemMeta.getLore()) {
                boolean matches = ColorUtils.stripColor(str).equals(oldLore);
                if (branchFlag == 0) {
                    return NBTapi.addNBTTag(encodedStrings[0], mined, itemStack);
                }
                if (matches) {
                    continue;
                }
                arrayList.add(str);

                if (branchFlag == 0) {
                    break;
                }
            }
        }
        arrayList.add(newLore);
        itemMeta.setLore(arrayList);
        itemStack.setItemMeta(itemMeta);
        return NBTapi.addNBTTag(encodedStrings[0], mined, itemStack);
    }

	public long getMined(ItemStack itemStack) {
		return NBTapi.getLong(encodedStrings[0], itemStack);
	}

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    private static String decodeChars(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
