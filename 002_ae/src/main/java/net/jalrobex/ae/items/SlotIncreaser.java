package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SlotIncreaser {

    private static String itemName;

    public SlotIncreaser() {
        itemName = YamlFile.CONFIG.getString(stringTable[2], stringTable[13]);
    }

    public static ItemStack get(AdvancedGroup group) {
        int slots = GroupsFile.getInstance().getInt(stringTable[4] + group.getName() + stringTable[15]);
        ItemStack i = AManager.matchMaterial(YamlFile.CONFIG.getString(stringTable[6], stringTable[1]), 1, (byte) YamlFile.CONFIG.getInt(stringTable[7], 0));

        ItemMeta meta = i.getItemMeta();
        meta.setDisplayName(ColorUtils.format(GroupsFile.getInstance().replace(itemName.replace(stringTable[9], Integer.toString(slots)), group)));
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            meta.setCustomModelData(YamlFile.CONFIG.getInt(stringTable[0], 0));
        }
        List<String> lore = new ArrayList<>();
        for (String s : YamlFile.CONFIG.getStringList(stringTable[3], Collections.singletonList(stringTable[5]))) {
            lore.add(ColorUtils.format(GroupsFile.getInstance().replace(s.replace(stringTable[9], Integer.toString(slots)), group)));
        }
        meta.setLore(lore);
        i.setItemMeta(meta);
        i = NBTapi.addNBTTag(stringTable[12], group.getName(), i);
        i = NBTapi.addNBTTag(stringTable[14], Integer.toString(slots), i);

        return i;
    }

    public static void onClickerino(InventoryClickEvent e) {
        if (e.getCurrentItem() == null || e.getCursor() == null) return;
        ItemStack cursorItem = e.getCursor().clone();
        ItemStack clickedItem = e.getCurrentItem();

        if (cursorItem.getType() == Material.AIR) return;
        if (clickedItem.getType() == Material.AIR) return;
        if (!cursorItem.hasItemMeta()) return;
        if (!cursorItem.getItemMeta().hasDisplayName()) return;
        if (!NBTapi.contains(stringTable[14], cursorItem)) return;
        int addHowMuch = Integer.parseInt(NBTapi.get(stringTable[14], cursorItem));

        if (!Core.canApplyTo(clickedItem.getType(), clickedItem)) return;
        Player p = (Player) e.getWhoClicked();

        if (!NBTapi.canSlotsBeChanged(clickedItem, addHowMuch)) {
            e.setCancelled(true);
            Lang.sendMessage(p, stringTable[11]);
            return;
        }

        if (!Core.canApplyTo(clickedItem.getType(), clickedItem)) return;

        ItemStack e_ = clickedItem;
        ItemStack returned = NBTapi.freeUpSlots(e_, addHowMuch);
        if (returned == null) {
            e.setCancelled(true);
            Lang.sendMessage(p, stringTable[11]);
            return;
        }

        clickedItem = returned;

        p.setItemOnCursor(null);
        e.setCancelled(true);

        e.setCurrentItem(clickedItem);

        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            AManager.giveItem(p, cursorItem);
        }

        YamlFile.CONFIG.getStringList(stringTable[8], Collections.singletonList(stringTable[10])).forEach(
                st ->
                        p.sendMessage(st.replace(stringTable[9], Integer.toString(addHowMuch)))
        );

    }

    private static final String[] stringTable;

    // Decodes the obfuscated string table.
    static {
        String[] s = new String[16];
        int i = 0;
        String b = "1p\u0006tq_o4k\u00174k\u001f\u007f*a\u0002jg\u00032;q\u0010mm\u001c15k\u0007|n\\x9p\u0002\u0009\u001dJ'\\P.Y\u0001A\u00191p\u0006tq_o4k\u00174k\u001f\u007f*a\u0002jg\u000326e\u000e|\u00191p\u0006tq_o4k\u00174k\u001f\u007f*a\u0002jg\u000324k\u0011|\u0007?v\u000clr\u00022;~3'kc\u0016<7j\u0017v\"\u0010rxm\u0017|oQh7$\u0002}fQ:9!\u0000vw\u001fh}$E.g\u001f\u007f0e\rmo\u0014r,$\u0010um\u00054+-M\u00191p\u0006tq_o4k\u00174k\u001f\u007f*a\u0002jg\u00032,}\u0013|\u00171p\u0006tq_o4k\u00174k\u001f\u007f*a\u0002jg\u000321`%1p\u0006tq_o4k\u00174k\u001f\u007f*a\u0002jg\u000325a\u0010jc\u0016y+*\u0010la\u0012y+w\u0007}g\u000cll\u00059;~3:vwQt9r\u00069q\u0004\u007f;a\u0010jd\u0004p4}Cpl\u0012n=e\u0010|fQq9|\ntw\u001c<+h\u000cmqQ~!$Fzm\u0004r,!B\u0013+h\u000cmq_p1i\nm/\u0003y9g\u000b|f\u0009?v\u000clr%e(a*}c\u0011vw\u00011;k\u000fvpT:4W\u000fvvQU6g\u0011|c\u0002y*$E.*Z9;k\u0016wvT5";
        int j = b.length();
        char c = '\u0026';
        int m = -1;
        outer:
        while (true) {
            int k = 52;
            m++;
            String s2 = b.substring(m, m + c);
            int l = -1;
            while (true) {
                String s3 = decodeString(k, prepareChars(s2));
                switch (l) {
                    default:
                        s[i++] = s3;
                        m += c;
                        if (m < j) {
                            c = b.charAt(m);
                            continue outer;
                        }
                        b = "H\u000bo\u000e(|\u001cI\u0002a\u0009\u0004`\u0015\u0015\u0014l\u0015\u0015?\u0016U\u0004r\u001f\u0000a\u001aIIs\u0016\u000ef\u000c";
                        j = b.length();
                        c = '\r';
                        m = -1;
                        break;
                    case 0:
                        s[i++] = s3;
                        m += c;
                        if (m < j) {
                            c = b.charAt(m);
                            break;
                        }
                        stringTable = s;
                        itemName = "";
                        break outer;
                }
                k = 87;
                m++;
                s2 = b.substring(m, m + c);
                l = 0;
            }
        }
    }

    private static String decodeString(int j, char[] array) {
        int m = array.length;
        char[] ichar = array;
        int i = j;
        for (int k = 0; m > k; k++) {
            int n = k;
            char c = ichar[n];
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 45;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 40;
                    break;
            }
            char decoded = (char) (c ^ (i ^ mask));
            ichar[n] = decoded;
        }
        return new String(ichar).intern();
    }

    private static char[] prepareChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 40);
        }
        return charArray;
    }
}
