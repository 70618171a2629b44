package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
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
    private static final String[] decodedStrings;

    // Decodes the class's string constants chunk by chunk.
    static {
        String[] strings = new String[12];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '.';
        int position = -1;
        outer:
        while (true) {
            int key = 76;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = xorDecrypt(key, decrypt(chunk));
                switch (stage) {
                    case 0:
                        strings[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        decodedStrings = strings;
                        break outer;
                    default:
                        strings[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 60;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] decrypt(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 69;
        return chars;
    }

    private static String xorDecrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 42;
                    break;
                case 1:
                    salt = 23;
                    break;
                case 2:
                    salt = 80;
                    break;
                case 3:
                    salt = 17;
                    break;
                case 4:
                    salt = 113;
                    break;
                case 5:
                    salt = 97;
                    break;
                default:
                    salt = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }

    public BlockTrack(ConfigurationSection section) {
        this.section = section;
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {
        if (!(MinecraftVersion.getVersionNumber() < 1120) && !e.isDropItems()) return;

        if (HooksHandler.getHook(HookPlugin.MCMMO).isEnabled()) {
            if (((McMMOHook) HooksHandler.getHook(HookPlugin.MCMMO)).isFakeBlockBreak(e)) {
                return;
            }
        }

        Player player = e.getPlayer();
        ItemInHand iih = new ItemInHand(player);
        if (e.getBlock().hasMetadata(decodedStrings[9])) return;

        iih.set(addBlockToItem(iih.get(), 1));
        player.updateInventory();

        if (!Values.m_miningSouls)
            return;

        if (ThreadLocalRandom.current().nextInt(100) + 1 >= Values.m_miningSoulsChance)
            return;

        if (!EnchantmentTarget.TOOL.includes(iih.get())) return;
        iih.set(SoulsAPI.addSouls(
                iih.get(),
                1
        ));
        player.updateInventory();
    }

    @Override
    public ItemStack build() {
        if (item != null)
            return item;

        item = new ItemBuilder(section).toItemStack();
        return item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        ItemStack itemStack = event.getCurrentItem().clone();
        ItemMeta meta = itemStack.getItemMeta();
        ItemStack scroll = event.getCursor().clone();

        if (!isValidForApplication(itemStack.getType())) return;
        if (NBTapi.contains(decodedStrings[5], itemStack)) return;

        Player player = (Player) event.getWhoClicked();
        if (player.getGameMode() == GameMode.CREATIVE) return;

        event.setCancelled(true);

        String loreString = getNewAppliedLoreString().replace(decodedStrings[1], "0");

        List<String> lore = (meta.hasLore()) ? meta.getLore() : new ArrayList<>();
        lore.add(loreString);
        meta.setLore(lore);
        itemStack.setItemMeta(meta);

        itemStack = NBTapi.addNBTTag(decodedStrings[5], 0, itemStack);

        event.setCurrentItem(itemStack);
        if (scroll.getAmount() > 1) {
            scroll.setAmount(scroll.getAmount()-1);
            AManager.giveItem(player, scroll);
        }
        event.setCursor(null);
        player.updateInventory();

        getNewSuccessMessages().forEach(player::sendMessage);
    }

    protected String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(decodedStrings[2], decodedStrings[7]);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(decodedStrings[6], Collections.singletonList(
                decodedStrings[0]
        ));
    }

    protected boolean isValidForApplication(Material material) {
        String mat = material.toString();
        return mat.contains(decodedStrings[10]) || mat.contains(decodedStrings[11]) ||
                mat.contains(decodedStrings[3]) || mat.contains(decodedStrings[4]) ||
                mat.contains(decodedStrings[8]);
    }

    public ItemStack addBlockToItem(ItemStack item, int blocks) {
        ItemMeta meta = item.getItemMeta();
        String[] shared = TransmogScroll.getSharedStrings();
        // Item does not have our nbt
        if (!NBTapi.contains(decodedStrings[5], item))
            return item;
        long current = NBTapi.getLong(decodedStrings[5], item),
                newAmount = (blocks + getMined(item));

        String f = ChatColor.stripColor(getNewAppliedLoreString()).replace(
                decodedStrings[1], current + ""
        );
        String replace = getNewAppliedLoreString().replace(decodedStrings[1], (
                newAmount + ""
        ));
        List<String> lore = new ArrayList<>();

        // Remove previous message if needed
        if (meta.getLore() != null) {
            for (String o : meta.getLore()) {
                boolean buggy = ChatColor.stripColor(o).equals(f);
                if (shared == null) {
                    return NBTapi.addNBTTag(
                            decodedStrings[5],
                            newAmount,
                            item
                    );
                }
                if (!buggy) {
                    lore.add(o);
                    if (shared == null) {
                        break;
                    }
                }
            }
        }

        // Add new line
        lore.add(replace);
        meta.setLore(lore);
        item.setItemMeta(meta);

        return NBTapi.addNBTTag(decodedStrings[5], newAmount, item);
    }

    /**
     * @return How many blocks an item has mined (through this mechanic).
     */
    public long getMined(ItemStack item) {
        return NBTapi.getLong(decodedStrings[5], item);
    }
}
