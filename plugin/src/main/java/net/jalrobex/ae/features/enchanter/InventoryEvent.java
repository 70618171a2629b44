package net.jalrobex.ae.features.enchanter;

import java.util.Iterator;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.usercommands.UserEnchantmentsHandler;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.PlayAESound;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class InventoryEvent implements Listener {
	
	
	private static boolean isEnchanter(int slot) {
		return slot < YamlFile.ENCHANTER.getInt(decodedStrings[2]);
	}
	
	public static void onClick(InventoryClickEvent e) {
		if(!(e.getInventory().getHolder() instanceof Enchanter.Holder))
			return;
		if(e.getClickedInventory() == null)
			return;
		
		Player p = (Player) e.getWhoClicked();
		
		e.setCancelled(true);
		
		int slot = e.getSlot();
		if(!YamlFile.ENCHANTER.contains(decodedStrings[9]+slot))
			return;
		if(!e.getClickedInventory().equals(p.getOpenInventory().getTopInventory()))
			return;
		
		String sound = YamlFile.ENCHANTER.getString(decodedStrings[9]+slot+decodedStrings[6]);
		if(sound != null) {
			PlayAESound.playSound(sound, p);
		}
		// Slots with a price fall through to the purchase handling below, even if they also run commands
		if((YamlFile.ENCHANTER.contains(decodedStrings[9]+slot+decodedStrings[4])
				|| YamlFile.ENCHANTER.contains(decodedStrings[9]+slot+decodedStrings[1]))
				&& !YamlFile.ENCHANTER.contains(decodedStrings[9]+slot+decodedStrings[3])) {
			if(!Values.m_keepEnchanterOpen) {
				p.closeInventory();
			}
			
			if(YamlFile.ENCHANTER.contains(decodedStrings[9]+slot+decodedStrings[4])) {
				for(String str : YamlFile.ENCHANTER.getStringList(decodedStrings[9]+slot+decodedStrings[4])) {
					p.chat(str.replace(decodedStrings[10], p.getName()));
				}
			}
			if(YamlFile.ENCHANTER.contains(decodedStrings[9]+slot+decodedStrings[1])) {
				for(String str : YamlFile.ENCHANTER.getStringList(decodedStrings[9]+slot+decodedStrings[1])) {
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), str.replace(decodedStrings[10], p.getName()));
				}
			}
		}else if(e.getClick() == ClickType.RIGHT
				&& YamlFile.ENCHANTER.contains(decodedStrings[9]+slot+decodedStrings[11])
				&& YamlFile.ENCHANTER.getBoolean(decodedStrings[5], true)){
			new UserEnchantmentsHandler(p).open(p, YamlFile.ENCHANTER.getString(decodedStrings[9]+slot+decodedStrings[11]), OpenReason.ENCHANTER, 1);
		}else {
			if(!YamlFile.ENCHANTER.contains(decodedStrings[9]+slot+decodedStrings[3]))
				return;
			
			if(!YamlFile.ENCHANTER.getBoolean(decodedStrings[7], true)) {
				PaymentHandler.buyForEnchanter(p, slot);
				return;
			}
			
			String[] costSplit = YamlFile.ENCHANTER.getString(decodedStrings[9]+slot+decodedStrings[3]).split(":");
			int cost = Integer.parseInt(costSplit[1]);
			String currency = costSplit[0];
			
			ItemStack is;
			if(YamlFile.ENCHANTER.contains(decodedStrings[9]+slot+decodedStrings[11])) {
				AdvancedGroup advancedGroup = AdvancedGroup.matchGroup(YamlFile.ENCHANTER.getString(decodedStrings[9]+slot+decodedStrings[11]));
				
				if(advancedGroup == null) {
					AManager.reportIssue(new NullPointerException(), decodedStrings[8]+YamlFile.ENCHANTER.getString(decodedStrings[9]+slot+decodedStrings[11])+decodedStrings[0]);
					return;
				}
				is = RightClickBook.create(advancedGroup);
			}else {
				is = e.getCurrentItem();
			}
			ConfirmInventory.openConfirmation(p, is, slot, cost, currency);
			
		}
	}
	
	
	private static NullPointerException rethrowNpe(NullPointerException e) {
		return e;
	}
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x68;
		}
		return chars;
	}
	
	private static String decryptString(int key, char[] data) {
		for(int i=0,l=data.length;i<l; i++) {
			switch(i%7) {
			case 0:
				data[i] ^= key ^ 0x65;
				break;
			case 1:
				data[i] ^= key ^ 0x4B;
				break;
			case 2:
				data[i] ^= key ^ 0x24;
				break;
			case 3:
				data[i] ^= key ^ 0x29;
				break;
			case 4:
				data[i] ^= key ^ 0x1F;
				break;
			case 5:
				data[i] ^= key ^ 0x19;
				break;
			default:
				data[i] ^= key ^ 0x68;
			}
		}
		return new String(data).intern();
	}
	
	private static final String[] decodedStrings;
	
	// Decodes the obfuscated string table
	static {
		String[] strings = new String[12];
		int count = 0;
		String data = "s_ys\u000b@9?\nc2NC?9\u001e~iN_r(\u0012|=OB9\"_~r_\r9)\u0016ci\u0010\r:8\u00070t_\u0003\u0011\u007f\u001c\u007fsXB04RsrF@=?\u001bc\u000e8\u0011fxEY3#\u0006>nBW9\u0006\u007f\u000fbtHH\u0010\u007f\u000f||RH.|\u001c\u007fpFL25\u000c\u0016#\u0016wu_\u0000?=\u0016sv\u0006Y3|\u000fbx]D9&\u0006\u007f\u000c\u007fhEI\u001e2\u0010~{B_10\u000byrE\u00005?\u0009us_B.(QusJO04\u001b)\u0005\u0017u=NC?9\u001e~iN_|8\u000bup\u000bE=\"_qs\u000bX2:\u0011\u007fjE\r;#\u0010em\u000b\u000f\u00108\u0011fxEY3#\u0006>t_H1\"Q";
		int dataLength = "s_ys\u000b@9?\nc2NC?9\u001e~iN_r(\u0012|=OB9\"_~r_\r9)\u0016ci\u0010\r:8\u00070t_\u0003\u0011\u007f\u001c\u007fsXB04RsrF@=?\u001bc\u000e8\u0011fxEY3#\u0006>nBW9\u0006\u007f\u000fbtHH\u0010\u007f\u000f||RH.|\u001c\u007fpFL25\u000c\u0016#\u0016wu_\u0000?=\u0016sv\u0006Y3|\u000fbx]D9&\u0006\u007f\u000c\u007fhEI\u001e2\u0010~{B_10\u000byrE\u00005?\u0009us_B.(QusJO04\u001b)\u0005\u0017u=NC?9\u001e~iN_|8\u000bup\u000bE=\"_qs\u000bX2:\u0011\u007fjE\r;#\u0010em\u000b\u000f\u00108\u0011fxEY3#\u0006>t_H1\"Q".length();
		char chunkLength = '\u0030';
		int offset = -1;
		outer:
		while (true) {
			int key = 52;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				String decoded = decryptString(key, toXorChars(chunk));
				switch (stage) {
				case 0:
					strings[count++] = decoded;
					if ((offset += chunkLength) < dataLength) {
						chunkLength = data.charAt(offset);
						break;
					}
					decodedStrings = strings;
					break outer;
				default:
					strings[count++] = decoded;
					if ((offset += chunkLength) < dataLength) {
						chunkLength = data.charAt(offset);
						continue outer;
					}
					data = "m\u0016eeKQ7m\u000ef\u0003ggZU+<Knv]A5";
					dataLength = "m\u0016eeKQ7m\u000ef\u0003ggZU+<Knv]A5".length();
					chunkLength = '\u0008';
					offset = -1;
					break;
				}
				key = 45;
				offset++;
				chunk = data.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
	}
}
