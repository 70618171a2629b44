package net.jalrobex.ae.globallisteners.listeners;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.adminInventory.AdminInventory;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AdminClickEvent implements Listener {

    public static final HashMap<UUID, Integer> currPage = new HashMap<>();
    
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if(e.getClickedInventory() == null)
            return;
        if(e.getCurrentItem() == null)
            return;

        Player p = (Player) e.getWhoClicked();
        ItemStack clickedOn = e.getCurrentItem().clone();

        if(clickedOn.getType() == Material.AIR)
            return;
        if(!clickedOn.hasItemMeta())
            return;
        if(!clickedOn.getItemMeta().hasDisplayName())
            return;
        if(!p.hasPermission(encryptedStrings[3]))
            return;

        if(e.getView().getTitle().startsWith(encryptedStrings[2])) {
            e.setCancelled(true);
            // Last slot in the inventory runs the command for the current page
            if(e.getSlot() == e.getView().getTopInventory().getSize()-1) {
                Bukkit.dispatchCommand(p, encryptedStrings[9] + currPage.get(p.getUniqueId()));
                return;
            }
            if(e.getClick().equals(ClickType.LEFT)) {
                ItemMeta clickedMeta = clickedOn.getItemMeta();
                List<String> lore = clickedMeta.getLore();
                lore = lore.subList(0, lore.size() - 3);
                clickedMeta.setLore(lore);
                clickedOn.setItemMeta(clickedMeta);
                AManager.giveItem(p, clickedOn);
            } else {
                ItemStack inHand = p.getItemInHand();
                if(inHand == null || AManager.isAir(inHand)) {
                    p.sendMessage(MCI.color(encryptedStrings[4]));
                    return;
                }

                String[] nbt = NBTapi.get(encryptedStrings[8], clickedOn).split("");
                String enchantmentName = nbt[1];
                int level = Integer.parseInt(nbt[2]);
                MCI.enchant(p, new String[]{encryptedStrings[0], enchantmentName, level + ""});
            }
            return;
        }

        if(e.getView().getTitle().startsWith(encryptedStrings[5])) {
            e.setCancelled(true);
            if(e.getSlot() == 48) {
                AdminInventory.openFor(p, currPage.get(p.getUniqueId()) - 1);
                return;
            } else if(e.getSlot() == 49) {
                p.closeInventory();
                return;
            } else if(e.getSlot() == 50) {
                AdminInventory.openFor(p, currPage.get(p.getUniqueId()) + 1);
                return;
            } else if(e.getSlot() == 52) {
                AdminChatListener.listening.add(p.getUniqueId());
                p.sendMessage(ColorUtils.format(encryptedStrings[11]));
                p.closeInventory();
                return;
            }

            String enchantmentName = NBTapi.get(encryptedStrings[1], clickedOn);
            if(enchantmentName == null || enchantmentName.isEmpty())
                return;

            AdvancedEnchantment enchantment = AEnchants.matchEnchant(enchantmentName);
            Inventory inventory = Bukkit.createInventory(null, AManager.getResponsiveInventorySize(enchantment.getLevelList().size() + 1), StringUtils.abbreviate(encryptedStrings[13] + enchantmentName + "", 32));
            for (Integer level : enchantment.getLevelList()) {
                ItemStack buildItem = BookMaker.createABook(new APloppableEnchantment(100, 0, enchantment, level, p));
                ItemMeta buildMeta = buildItem.getItemMeta();
                List<String> lore = buildMeta.getLore();
                lore.add(" ");
                lore.add(MCI.color(encryptedStrings[7]));
                lore.add(MCI.color(encryptedStrings[6]));
                buildMeta.setLore(lore);
                buildItem.setItemMeta(buildMeta);
                inventory.addItem(buildItem);
            }
            inventory.setItem(inventory.getSize()-1, new ItemBuilder(AManager.matchMaterial(encryptedStrings[12], 1, 3)).setName(encryptedStrings[14]).setSkullOwner(encryptedStrings[10]).toItemStack());

            p.openInventory(inventory);
        }
    }

	private static final String[] encryptedStrings;
	private static char[] toKeyChars(String input) {
		char[] k = input.toCharArray();
		if (k.length < 2) {
			k[0] ^= ',';
		}
		return k;
	}
	private static String decodeString(int key, char[] array) {
		int len = array.length;
		for (int i = 0; len > i; i++) {
			char c = array[i];
			int round = i % 7;
			switch (round) {
			case 0: {
				c = (char) (c ^ key ^ 'O');
				break;
			}
			case 1: {
				c = (char) (c ^ key ^ '7');
				break;
			}
			case 2: {
				c = (char) (c ^ key ^ 'D');
				break;
			}
			case 3: {
				c = (char) (c ^ key ^ 'p');
				break;
			}
			case 4: {
				c = (char) (c ^ key ^ '3');
				break;
			}
			case 5: {
				c = (char) (c ^ key ^ '>');
				break;
			}
			default: {
				c = (char) (c ^ key ^ ',');
			}
			}
			array[i] = c;
		}
		return (new String(array)).intern();
	}

	// Decode the string table from two parts; each chunk is prefixed by its length
	static {
		String[] decoded = new String[15];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0007';
		int pos = -1;
		int key = 35;
		boolean secondPart = false;
		while (true) {
			pos++;
			decoded[count++] = decodeString(key, toKeyChars(data.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\r';
			pos = -1;
			key = 39;
		}
		encryptedStrings = decoded;
	}
}
