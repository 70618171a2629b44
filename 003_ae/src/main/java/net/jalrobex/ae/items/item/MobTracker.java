package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MobTracker extends AEItem {

    protected final ConfigurationSection section;
    protected ItemStack item;
    private static final String[] strings;

    public MobTracker(ConfigurationSection section) {
        this.section = section;
    }

    // Decodes the class's string table from two length-prefixed encoded blocks.
    static {
        String[] decoded = new String[11];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '\u0004';
        int offset = -1;
        outer: while (true) {
            int key = 111;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, decodeChars(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += partLength) < dataLength) {
                            partLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        partLength = '\u0007';
                        offset = -1;
                        break;
                }
                key = 91;
                offset++;
                part = data.substring(offset, offset + partLength);
                stage = 0;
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
        ItemStack itemStack = null == inventoryClickEvent.getCurrentItem() ? new ItemStack(Material.AIR) : inventoryClickEvent.getCurrentItem().clone();
        ItemMeta itemMeta = itemStack.getItemMeta();
        ItemStack cursorStack = null == inventoryClickEvent.getCursor() ? new ItemStack(Material.AIR) : inventoryClickEvent.getCursor().clone();
        if (NBTapi.contains(strings[9], itemStack)) {
            return;
        }
        if (!isValidForApplication(itemStack.getType())) {
            return;
        }
        inventoryClickEvent.setCancelled(true);
        Player player = (Player)inventoryClickEvent.getWhoClicked();
        String loreLine = this.getNewAppliedLoreString().replace(strings[1], "0");
        assert itemMeta != null;
        List<String> lore = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList<String>();
        assert lore != null;
        lore.add(loreLine);
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        inventoryClickEvent.setCurrentItem(NBTapi.addNBTTag(strings[9], "0", itemStack));
        if (cursorStack.getAmount() > 1) {
            cursorStack.setAmount(cursorStack.getAmount() - 1);
            AManager.giveItem(player, cursorStack);
        }
        inventoryClickEvent.setCursor(null);
        this.getNewSuccessMessages().forEach(player::sendMessage);
    }

    @Override
    public void onPlayerKillEntity(EntityDeathEvent entityDeathEvent) {
        if (entityDeathEvent.getEntity() instanceof Player) {
            return;
        }
        Player player = entityDeathEvent.getEntity().getKiller();
        ItemInHand itemInHand = new ItemInHand(player);
        if (!AManager.isValid(itemInHand.get())) {
            return;
        }
        if (!NBTapi.contains(strings[9], itemInHand.get())) {
            return;
        }
        int kills = Integer.parseInt(NBTapi.get(strings[9], itemInHand.get()));
        int newKills = kills + 1;
        ItemStack itemStack = itemInHand.get();
        ItemMeta itemMeta = itemStack.getItemMeta();
        List<String> lore = new ArrayList<String>();
        String oldLine = ColorUtils.stripColor(this.getNewAppliedLoreString()).replace(strings[1], kills + "");
        String newLine = this.getNewAppliedLoreString().replace(strings[1], newKills + "");
        if (itemMeta.getLore() != null) {
            // Drop the previous counter line, keep all other lore lines
            for (String line : itemMeta.getLore()) {
                if (ColorUtils.stripColor(line).equals(oldLine)) continue;
                lore.add(line);
            }
        }
        lore.add(newLine);
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        itemInHand.set(NBTapi.addNBTTag(strings[9], newKills + "", itemStack));
    }

    public static boolean isValidForApplication(Material material) {
        String name = material.toString();
        return name.contains(strings[0]) || name.contains(strings[7]) || name.equalsIgnoreCase(strings[2]) || name.equalsIgnoreCase(strings[3]) || name.equalsIgnoreCase(strings[6]);
    }

    protected String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(strings[10], strings[5]);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(strings[4], Collections.singletonList(strings[8]));
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
