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
    @EventHandler
    public void onClick(InventoryClickEvent e) {

        boolean disabled = Orb.isDisabled();
        if(e.getCurrentItem() == null) return;
        if(e.getClickedInventory() == null) return;
        if(e.getInventory() == null) return;
        if(e.getCursor() == null) return;

        if(!NBTapi.contains(strings[5], e.getCursor())) return;
        if(!NBTapi.contains(strings[3], e.getCurrentItem())) return;
        e.setCancelled(true);


        String[] nbtTypes = NBTapi.get(strings[5], e.getCursor()).split("");

        String item = e.getCurrentItem().getType().name();
        String slotReq = "";

        boolean searchWeapons = true;
        for (String spl : armor) {
            boolean matches = item.contains(spl);
            if (disabled) {
                searchWeapons = matches;
                break;
            }
            if (matches) {
                slotReq = strings[20];
                break;
            }
        }
        if (!disabled) {
            searchWeapons = slotReq.isEmpty();
        }

        boolean searchTools = true;
        if(searchWeapons){
            for(String spl : weapon) {
                boolean matches = item.contains(spl);
                if (disabled) {
                    searchTools = matches;
                    break;
                }
                if(matches) {
                    slotReq = strings[11];
                    break;
                }
            }
        }
        if (!disabled) {
            searchTools = slotReq.isEmpty();
        }

        if(searchTools){
            for(String spl : tool) {
                if(item.contains(spl)) {
                    slotReq = strings[12];
                    break;
                }
                if (disabled)
                    break;
            }
        }

        Player p = (Player) e.getWhoClicked();

        if(!nbtTypes[0].equalsIgnoreCase(slotReq)) {
            Lang.sendMessage(p, strings[13]);
            return;
        }

        int slotsInc = Integer.parseInt(nbtTypes[1]);
        int chance = Integer.parseInt(nbtTypes[2]);

        ItemStack i = e.getCurrentItem();
        ItemStack orb = e.getCursor().clone();

        if(chance < 100) {
            // Failed roll consumes one orb
            if(ThreadLocalRandom.current().nextInt(100) > chance) {
                if(e.getCursor().getAmount() > 1) {
                    orb.setAmount(orb.getAmount() - 1);
                    e.setCursor(orb);

                    if(!disabled) {
                        Lang.sendMessage(p, strings[21]);
                        return;
                    }
                }

                e.setCursor(new ItemStack(Material.AIR));
                Lang.sendMessage(p, strings[21]);

                return;

            }
        }

        if(AEAPI.getTotalSlots(i) > slotsInc) {
            Lang.sendMessage(p, strings[6]);
            return;
        }

        e.setCurrentItem(applyOrb(i, slotsInc));

        if(e.getCursor().getAmount() > 1) {
            orb.setAmount(orb.getAmount() - 1);
            e.setCursor(orb);

            if (!disabled)
                return;
        }

            e.setCursor(new ItemStack(Material.AIR));

    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if(!e.getAction().equals(Action.RIGHT_CLICK_BLOCK) &&
                !e.getAction().equals(Action.RIGHT_CLICK_AIR)) return;
        if(e.getItem() == null) return;
        if(!NBTapi.contains(strings[5], e.getItem())) return;

        e.setUseItemInHand(Event.Result.DENY);
        e.setCancelled(true);
    }

    public static ItemStack applyOrb(ItemStack i, int inc) {
        int currentSlots = AEAPI.getTotalSlots(i);

        boolean disabled = Orb.isDisabled();

        int baseSlots = 0;
        int increment = 0;
        boolean updateSlots = true;

        if(NBTapi.contains(strings[19], i)) {
            baseSlots = NBTapi.getInt(strings[19], i);

            List<String> lore = new ArrayList<>();
            ItemMeta im = i.getItemMeta();
            String loreFormat = Orb.getLoreFormat(baseSlots, baseSlots - 9);

            for(String line : im.getLore()){
                boolean same = line.equalsIgnoreCase(loreFormat);

                if(disabled) {
                    increment = same ? 1 : 0;
                    updateSlots = false;
                    break;
                }

                if(same)
                    continue;

                lore.add(line);
            }

            if(updateSlots)
                im.setLore(lore);


        }

        if(updateSlots) {
            i = AEAPI.setTotalSlots(i, inc);
            baseSlots = Core.getInstance().getConfig().getInt(strings[14]);
            increment = inc - baseSlots;
        }

        String loreLine = Orb.getLoreFormat(currentSlots, currentSlots - baseSlots);
        ItemMeta im = i.getItemMeta();
        List<String> lore = new ArrayList<>();

        for(String line1 : im.getLore()) {
            boolean same = loreLine.equalsIgnoreCase(line1);

            if(disabled)
                break;

            if(same) {
                if (disabled)
                    continue;

                continue;
            }

            lore.add(line1);

            if(disabled)
                continue;
        }

        lore.add(Orb.getLoreFormat(inc, increment));

        im.setLore(lore);
        i.setItemMeta(im);

        ItemStack is = NBTapi.addNBTTag(strings[19], increment, i);

        if(Core.getFlags() != null)
            Orb.setEnabled(!disabled);

        return(is);
    }


    private static final List<String> armor;
    private static final List<String> weapon;
    private static final List<String> tool;

    private static final String[] strings;

    static {
        String[] decoded = new String[23];
        int count = readChunks("", '\u0005', 8, decoded, 0);
        readChunks("", '\u000b', 4, decoded, count);
        strings = decoded;
        armor = Arrays.asList(strings[10], strings[8], strings[15], strings[22]);
        weapon = Arrays.asList(strings[7], strings[17], strings[16], strings[18]);
        tool = Arrays.asList(strings[2], strings[4], strings[0], strings[9], strings[1]);
    }

    // Reads length-prefixed chunks from data and decodes each one into target, starting at offset
    private static int readChunks(String data, int firstLength, int key, String[] target, int offset) {
        int index = 0;
        int length = firstLength;
        while (true) {
            target[offset++] = decode(key, toChars(data.substring(index, index + length)));
            index += length;
            if (index >= data.length()) {
                return offset;
            }
            length = data.charAt(index);
            index++;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
