/*
 * Handles the use of a tagged group item. After checking its tags and display name, it takes one
 * from the player's hand and rolls 1–100 against a per-group chance from the groups file. Success
 * gives magic dust for that group, failure gives mystery dust. It is a static method that receives
 * a PlayerInteractEvent instead of a registered listener, so its caller decides which events reach
 * it.
 */
package net.jalrobex.ae.features.tinkerer;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class RightClickEvent {
    /**
     * Seven decoded strings: [0] is the tag holding the group name, [1] the config path of the
     * display name template, [4] a tag that skips the name check, [6] a tag that only denies use,
     * and [3] the off-hand message key. [5] and [2] wrap the group name to form the chance path.
     */
    private static final String[] encodedStrings;


    public static void onPlayerUse(PlayerInteractEvent e) {
        int counter = TinkererItems.getCounter();


        if (e.getItem() == null) return;
        // Works on a clone, so the amount change below is made on the copy handed back, not on the
        // event's stack.
        ItemStack i = e.getItem().clone();

        Player p = e.getPlayer();
        if (!i.hasItemMeta()) return;
        if (!i.getItemMeta().hasDisplayName()) return;
        // Items with the [6] tag have their use denied, but the event is not cancelled and nothing
        // else happens.
        if (NBTapi.contains(encodedStrings[6], i)) {
            e.setUseItemInHand(Event.Result.DENY);
            return;
        }
        if (!NBTapi.contains(encodedStrings[0], i)) return;
        String nameAlter = ChatColor.stripColor(i.getItemMeta().getDisplayName());
        String group = NBTapi.get(encodedStrings[0], i);
        // The stripped display name must equal, ignoring case, the configured template filled in
        // for the group, formatted and stripped. Items carrying the [4] tag skip this comparison.
        if (!nameAlter.equalsIgnoreCase(
                ChatColor.stripColor(ColorUtils.format(GroupsFile.getInstance().replace(
                        YamlFile.CONFIG.getString(encodedStrings[1]),
                        AdvancedGroup.matchGroup(group)
                ))))
                && !NBTapi.contains(encodedStrings[4], i)) return;

        e.setCancelled(true);

        if (MinecraftVersion.getVersionNumber() >= 190) {
            if (e.getHand() != null && e.getHand() == EquipmentSlot.OFF_HAND) {
                Lang.sendMessage(p, encodedStrings[3]);

                return;
            }
        }
        // The hand is emptied first and the rest of the stack, one smaller, is given back; e.g. 3
        // in hand gives back 2.
        p.setItemInHand(new ItemStack(Material.AIR));
        if (i.getAmount() > 1) {
            i.setAmount(i.getAmount() - 1);
            AManager.giveItem(p, i);
        }
        // The group is read again from the clone, which keeps the tag.
        AdvancedGroup ag = AdvancedGroup.matchGroup(NBTapi.get(encodedStrings[0], i));

        // nextInt(100) + 1 ranges over 1..100, so a configured chance of 30 succeeds on rolls
        // 1–30; a chance of 0 never succeeds and 100 always does.
        int random = ThreadLocalRandom.current().nextInt(100) + 1;
        if (random <= GroupsFile.getInstance().getInt(encodedStrings[5] + ag.getName() + encodedStrings[2])) {

            AManager.giveItem(p, TinkererItems.magicDust(ag));
            if (counter != 0) {

                AManager.giveItem(p, TinkererItems.mysteryDust());
            }
        } else {
            AManager.giveItem(p, TinkererItems.mysteryDust());
        }
        p.updateInventory();
    }

    /**
     * A one-character string has its char XORed with 52; longer strings pass through unchanged.
     */
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char tmp = chars[0];
            tmp ^= 52;// XOR KEY
            chars[0] = tmp;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            // Each char is XORed with key combined with one of seven constants chosen by position
            // mod 7.
            chars[i] ^= i % 7 == 0
                    ? key ^ 97 :
                    i % 7 == 1
                            ? key ^ 23 :
                            i % 7 == 2
                                    ? key ^ 67 :
                                    i % 7 == 3
                                            ? key ^ 77 :
                                            i % 7 == 4
                                                    ? key ^ 106 :
                                                    i % 7 == 5
                                                            ? key ^ 23 :
                                                            key ^ 52; //KEY
        }
        return new String(chars).intern();
    }

    static {
        // Seven slots, filled in order from two packed literals; the first literal uses key 124
        // and the second key 10.
        String[] problems = new String[7];
        int curProblem = 0;
        // two packed literals; every chunk after the first one is prefixed by its length
        String cur = "";
        int len = cur.length();
        int chunkLen = 9;
        int key = 124;
        boolean second = false;
        int i = -1;
        while (true) {
            i++;
            String tmp = cur.substring(i, i + chunkLen);
            problems[curProblem++] = decodeString(key, toCharArrayXor(tmp));
            if ((i += chunkLen) < len) {
                chunkLen = cur.charAt(i);
                continue;
            }
            if (second) {
                break;
            }
            second = true;
            cur = "";
            len = cur.length();
            chunkLen = 7;
            key = 10;
            i = -1;
        }
        encodedStrings = problems;

    }
}
