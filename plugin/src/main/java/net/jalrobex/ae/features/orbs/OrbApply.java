package net.jalrobex.ae.features.orbs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class OrbApply implements Listener {

    private static final List<String> armor;
    private static final List<String> weapon;
    private static final List<String> tool;
    private static final String[] strings;

    @EventHandler
    public void onClick(final InventoryClickEvent e) {
        if (e.getCurrentItem() == null) return;
        if (e.getClickedInventory() == null) return;
        if (e.getInventory() == null) return;
        if (e.getCursor() == null) return;
        if (!NBTapi.contains(strings[15], e.getCursor())) return;
        if (!NBTapi.contains(strings[22], e.getCurrentItem())) return;

        e.setCancelled(true);

        String[] orb = NBTapi.get(strings[15], e.getCursor()).split(";");

        String item = e.getCurrentItem().getType().name();
        String t = "";

            for(String s : armor) {
                if (item.contains(s)) {
                    t = strings[21];
                    break;
                }
            }
            if (t.isEmpty()) {
                for(String s : weapon) {
                    if (item.contains(s)) {
                        t = strings[8];
                        break;
                    }
                }
            }
            if (t.isEmpty()) {
                for(String s : tool) {
                    if (item.contains(s)) {
                        t = strings[6];
                        break;
                    }
                }
            }

        Player p = (Player) e.getWhoClicked();

        if (!orb[0].equalsIgnoreCase(t)) {
            Lang.sendMessage(p, strings[10]);
            return;
        }

        int slots = Integer.parseInt(orb[1]);
        int chance = Integer.parseInt(orb[2]);

        ItemStack before = e.getCurrentItem();
        ItemStack cursor = e.getCursor().clone();

        if (chance < 100 && chance < ThreadLocalRandom.current().nextInt(100)) {
            if (e.getCursor().getAmount() > 1) {
                cursor.setAmount(cursor.getAmount() - 1);
                e.setCursor(cursor);
                Lang.sendMessage(p, strings[1]);
                return;
            }
            e.setCursor(new ItemStack(Material.AIR));

            Lang.sendMessage(p, strings[1]);
            return;
        }

        if (AEAPI.getTotalSlots(before) > slots) {
            Lang.sendMessage(p, strings[14]);
            return;
        }

        e.setCurrentItem(OrbApply.applyOrb(before, slots));

        if (e.getCursor().getAmount() > 1) {
            cursor.setAmount(cursor.getAmount() - 1);
            e.setCursor(cursor);
            return;
        }
        e.setCursor(new ItemStack(Material.AIR));
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if ((!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) && (!e.getAction().equals(Action.RIGHT_CLICK_AIR))) {
            return;
        }
        if (e.getItem() == null) {
            return;
        }
        if (!NBTapi.contains(strings[15], e.getItem())) {
            return;
        }

        e.setUseItemInHand(Event.Result.DENY);
        e.setCancelled(true);
    }

    public static ItemStack applyOrb(ItemStack before, int slots) {
        int beforeSlots = AEAPI.getTotalSlots(before);
        if(NBTapi.contains(strings[5], before)) {
            int ex = NBTapi.getInt(strings[5], before);

            ItemMeta meta = before.getItemMeta();

            String string = Orb.getLoreFormat(ex, ex - 9);

            List<String> itemLore = new ArrayList<>();
            List<String> old = meta.getLore();
            for (String o : old) {
                if(o.equalsIgnoreCase(string))
                    continue;
                itemLore.add(o);
            }
            meta.setLore(itemLore);
        }
        before = AEAPI.setTotalSlots(before, slots);
        int defaultSlots = Core.getInstance().getConfig().getInt(strings[20]);
        int extraSlots = (slots - defaultSlots);
        String currentSlots = Orb.getLoreFormat(beforeSlots, beforeSlots - defaultSlots);

        ItemMeta meta = before.getItemMeta();
        List<String> itemLore = new ArrayList<>();
        for (String old : meta.getLore()) {
            if (currentSlots.equalsIgnoreCase(old)) {
                continue;
            }
            itemLore.add(old);
        }
        itemLore.add(Orb.getLoreFormat(slots, extraSlots));

        meta.setLore(itemLore);
        before.setItemMeta(meta);
        before = NBTapi.addNBTTag(strings[5], extraSlots, before);
        return before;
    }



    static {
        String[] store = new String[23];
        int actualIndex = 0;
        String encoded = "/\u0017W$\u0000ju\u000b\u0010,v\u001coTQ\u00162q\u000b\u00067\u001bX\"\u0004f\u0003=\u0011C\u0006,\u0016[9\u0004~\u0009\u0010,vB2^_\u000b-\u0004+\u0011[#\u00037\u0011Q\u0006(\u001bU?\u000e|\n<\u0016Q<\u0015b|>\nQ\u000f\u0010,v\u001coEB\u00100sB(FU\u0012\u0005=\u0011[;\u0012\u0005,\u0009[=\u0005\u0004 \u001fL*\u0013\u0010,v\u001co\\_\u000bsy\u00003W\u001d\u000c2{\u001b2\u0003\u0010,v\u000b9\u0017G'\u0008|w \u000c[+\u00083\u001bS(\u0008|w,\u0007+\u000c]+\u0004|d\u0006,\u0016Q.\u0013a\u0009\u000c2{\u001b2\u001c]\u001e&\u0005>\u000cY \u0013";
        int length = "/\u0017W$\u0000ju\u000b\u0010,v\u001coTQ\u00162q\u000b\u00067\u001bX\"\u0004f\u0003=\u0011C\u0006,\u0016[9\u0004~\u0009\u0010,vB2^_\u000b-\u0004+\u0011[#\u00037\u0011Q\u0006(\u001bU?\u000e|\n<\u0016Q<\u0015b|>\nQ\u000f\u0010,v\u001coEB\u00100sB(FU\u0012\u0005=\u0011[;\u0012\u0005,\u0009[=\u0005\u0004 \u001fL*\u0013\u0010,v\u001co\\_\u000bsy\u00003W\u001d\u000c2{\u001b2\u0003\u0010,v\u000b9\u0017G'\u0008|w \u000c[+\u00083\u001bS(\u0008|w,\u0007+\u000c]+\u0004|d\u0006,\u0016Q.\u0013a\u0009\u000c2{\u001b2\u001c]\u001e&\u0005>\u000cY \u0013".length();
        char chunkLength = '\u0007';
        int offset = -1;
        while(true) {
            offset++;
            String str = encoded.substring(offset, offset + chunkLength);
            store[actualIndex++] = decrypt(28, toXorCharArray(str));
            if((offset += chunkLength) >= length)
                break;
            chunkLength = encoded.charAt(offset);
        }

        encoded = "Jt=]t";
        length = "Jt=]t".length();
        chunkLength = '\u0005';
        offset = -1;
        while(true) {
            offset++;
            String str = encoded.substring(offset, offset + chunkLength);
            store[actualIndex++] = decrypt(90, toXorCharArray(str));
            if((offset += chunkLength) >= length)
                break;
            chunkLength = encoded.charAt(offset);
        }
        strings = store;

        armor = Arrays.asList(strings[2], strings[9], strings[17], strings[11]);
        weapon = Arrays.asList(strings[12], strings[13], strings[3], strings[18]);
        tool = Arrays.asList(strings[0], strings[4], strings[7], strings[19], strings[16]);
    }
    
    // Char Array Methods
    private static char[] toXorCharArray(String str) {
    	char[] chars = str.toCharArray();
    	if(chars.length < 2)
    		chars[0] = (char) (chars[0] ^ '\u002c');
    	return (chars);
    }
    
    @SuppressWarnings("all")
    private static String decrypt(final int key, final char[] strChars) {
        char[] chars = strChars;
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i]  = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
