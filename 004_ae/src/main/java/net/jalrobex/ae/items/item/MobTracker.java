package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MobTracker extends AEItem {
    private static final String[] strings;

    // Decodes the packed string table in two passes with different seeds.
    static {
        final String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int index = -1;
        outer:
        while (true) {
            int seed = 29;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                final String value = decode(seed, toXorChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0003';
                        index = -1;
                        break;
                }
                seed = 119;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    protected final ConfigurationSection section;
    protected ItemStack item;

    public MobTracker(final ConfigurationSection section) {
        this.section = section;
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
    public void onItemInventoryMerge(final InventoryClickEvent inventoryClickEvent) {
        final ItemStack clone = inventoryClickEvent.getCurrentItem().clone();
        final ItemMeta itemMeta = clone.getItemMeta();
        final ItemStack cursorItem = inventoryClickEvent.getCursor().clone();
        if (NBTapi.contains(MobTracker.strings[7], clone)) {
            return;
        }
        if (!isValidForApplication(clone.getType())) {
            return;
        }
        inventoryClickEvent.setCancelled(true);
        final Player player = (Player) inventoryClickEvent.getWhoClicked();
        final String appliedLore = this.getNewAppliedLoreString().replace(MobTracker.strings[10], "0");
        final List<String> lore = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList<>();
        lore.add(appliedLore);
        itemMeta.setLore(lore);
        clone.setItemMeta(itemMeta);
        inventoryClickEvent.setCurrentItem(NBTapi.addNBTTag(MobTracker.strings[7], "0", clone));
        // Return the rest of the stack to the player
        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            AManager.giveItem(player, cursorItem);
        }
        inventoryClickEvent.setCursor(null);
        this.getNewSuccessMessages().forEach(player::sendMessage);
    }

    @Override
    public void onPlayerKillEntity(final EntityDeathEvent entityDeathEvent) {
        final String key = TransmogScroll.getKey();
        if (entityDeathEvent.getEntity() instanceof Player) {
            return;
        }
        final Player player = entityDeathEvent.getEntity().getKiller();
        final ItemInHand itemInHand = new ItemInHand(player);
        if (itemInHand.get() == null) {
            return;
        }
        if (!NBTapi.contains(MobTracker.strings[7], itemInHand.get())) {
            return;
        }
        final int kills = Integer.parseInt(NBTapi.get(MobTracker.strings[7], itemInHand.get()));
        final int newKills = kills + 1;
        final ItemStack stack = itemInHand.get();
        final ItemMeta itemMeta = stack.getItemMeta();
        final List<String> lore = new ArrayList<>();
        final String oldLine = ChatColor.stripColor(this.getNewAppliedLoreString()).replace(MobTracker.strings[10], kills + "");
        final String newLine = this.getNewAppliedLoreString().replace(MobTracker.strings[10], newKills + "");
        updateLore:
        {
            if (itemMeta.getLore() != null) {
                // Copy every lore line except the previous counter line
                for (final String line : itemMeta.getLore()) {
                    final boolean matches = ChatColor.stripColor(line).equals(oldLine);
                    if (key == null) {
                        break updateLore;
                    }
                    if (matches && key != null) {
                        continue;
                    }
                    lore.add(line);
                    if (key == null) {
                        break;
                    }
                }
            }
            lore.add(newLine);
            itemMeta.setLore(lore);
            stack.setItemMeta(itemMeta);
        }
        itemInHand.set(NBTapi.addNBTTag(MobTracker.strings[7], newKills + "", stack));
    }

    public static boolean isValidForApplication(final Material material) {
        final String string = material.toString();
        return string.contains(MobTracker.strings[0]) || string.contains(MobTracker.strings[2]) || string.equalsIgnoreCase(MobTracker.strings[9]) || string.equalsIgnoreCase(MobTracker.strings[5])
                || string.equalsIgnoreCase(MobTracker.strings[8]);
    }

    protected String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(MobTracker.strings[4], MobTracker.strings[6]);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(MobTracker.strings[3], Collections.singletonList(MobTracker.strings[1]));
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 94;
        }
        return charArray;
    }

    private static String decode(final int seed, final char[] array) {
        final int length = array.length;
        int i = 0;
        while (i < length) {
            final char c = array[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 94;
                    break;
            }
            array[i] = (char) (c ^ (seed ^ mask));
            ++i;
        }
        return new String(array).intern();
    }
}
