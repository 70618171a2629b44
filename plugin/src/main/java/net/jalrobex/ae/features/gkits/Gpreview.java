package net.jalrobex.ae.features.gkits;

import java.util.ArrayList;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Gpreview {
    public static void onInventoryClick(InventoryClickEvent event) {
        if (event.getCurrentItem() == null) return;
        if (event.getInventory() == null) return;
        ItemStack clicked = event.getInventory().getItem(0);
        if (clicked == null) return;
        if (!NBTapi.contains(lookupStrings[4], clicked)) return;
        event.setCancelled(true);

        GInventory.openForPlayer((Player) event.getWhoClicked());
    }

    public static void openPreviewForPlayer(Player pl, String kitName) {
        ItemStack[] arrayStacks = GKitBuilder.build(kitName, null);
        int newSize = getSize(arrayStacks.length + 1);
        Inventory preview = Bukkit.createInventory(null, newSize, YamlFile.GKITS.getString(lookupStrings[5])
                .replaceAll(lookupStrings[9], kitName));
        int slot = 0;
        for (ItemStack is : arrayStacks) {
            preview.setItem(slot++, NBTapi.addNBTTag(lookupStrings[4], kitName, is));
        }

        if(YamlFile.GKITS.getBoolean(lookupStrings[2])) {
            ItemStack background = AManager.matchMaterial(YamlFile.GKITS.getString(lookupStrings[10]),
                    1, (byte) YamlFile.GKITS.getInt(lookupStrings[3]));
            ItemStack bg = NBTapi.addNBTTag(lookupStrings[4], lookupStrings[7], background);
            for(int i = arrayStacks.length; i < preview.getSize(); i++) {
                preview.setItem(i, bg);
            }
        }

        if(YamlFile.GKITS.contains(lookupStrings[11])) {
            ArrayList<String> listLore = new ArrayList<>();
            YamlFile.GKITS.getStringList(lookupStrings[0]).forEach((lore) -> listLore.add(MCI.color(lore)));

            preview.setItem(preview.getSize() - 1, new ItemBuilder(AManager.matchMaterial(YamlFile.GKITS.getString(lookupStrings[11]), 1, (byte) YamlFile.GKITS.getInt(lookupStrings[6])))
                    .setCustomModelData(YamlFile.GKITS.getInt(lookupStrings[8], 0))
                    .setName(YamlFile.GKITS.getString(lookupStrings[1]))
                    .setLore(listLore)
                    .toItemStack());
        }

        pl.openInventory(preview);
    }

    // Rounds up to a whole number of rows, capped at a double chest.
    private static int getSize(int size) {
        int newSize = size;
        while (newSize % 9 != 0) {
            ++newSize;
        }
        return Math.min(newSize, 54);
    }

    private static String colorize(String s) {
        return ColorUtils.format(s);
    }
    private static final String[] lookupStrings;
    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "`\u000c%m_h'{\u001b}xCy>`\u0007$&Vsek\u00030c\u001cu<l\u000f}d^n-#`\u000c%m_h'{\u001b}xCy>`\u0007$&Vsek\u00030c\u001cu<l\u000f}fPq-\u0016`\u000c%m_h'{\u001b}xCy>`\u0007$&Wu$e\u0016`\u000c%m_h'{\u001b}xCy>`\u0007$&U}<h\u000fh\u0007\u000coZu<V\u0012!mGu-~\u0016`\u000c%m_h'{\u001b}xCy>`\u0007$&_}%l#`\u000c%m_h'{\u001b}xCy>`\u0007$&Vsek\u00030c\u001cu<l\u000f}lPh)\u0006o\u000b?dTn0`\u000c%m_h'{\u001b}xCy>`\u0007$&Vsek\u00030c\u001cu<l\u000f}kDo<f\u000f~e^x-eO7iE}\u0006,\u00058aE9";
        int packedLength = "`\u000c%m_h'{\u001b}xCy>`\u0007$&Vsek\u00030c\u001cu<l\u000f}d^n-#`\u000c%m_h'{\u001b}xCy>`\u0007$&Vsek\u00030c\u001cu<l\u000f}fPq-\u0016`\u000c%m_h'{\u001b}xCy>`\u0007$&Wu$e\u0016`\u000c%m_h'{\u001b}xCy>`\u0007$&U}<h\u000fh\u0007\u000coZu<V\u0012!mGu-~\u0016`\u000c%m_h'{\u001b}xCy>`\u0007$&_}%l#`\u000c%m_h'{\u001b}xCy>`\u0007$&Vsek\u00030c\u001cu<l\u000f}lPh)\u0006o\u000b?dTn0`\u000c%m_h'{\u001b}xCy>`\u0007$&Vsek\u00030c\u001cu<l\u000f}kDo<f\u000f~e^x-eO7iE}\u0006,\u00058aE9"
                .length();
        char chunkLength = '\u0023';
        int offset = -1;
        outer: while (true) {
            int key = 103;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decryptString(key, toCharArrayPadded(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "]1\u0018PbU\u001aF&@E~D\u0003]:\u0019\u001ba@\u0001Q-\u0007T`']1\u0018PbU\u001aF&@E~D\u0003]:\u0019\u001bkNXV>\r^!H\u0001Q2@XmU\u0010F6\u000fY";
                        packedLength = "]1\u0018PbU\u001aF&@E~D\u0003]:\u0019\u001ba@\u0001Q-\u0007T`']1\u0018PbU\u001aF&@E~D\u0003]:\u0019\u001bkNXV>\r^!H\u0001Q2@XmU\u0010F6\u000fY"
                                .length();
                        chunkLength = '\u001a';
                        offset = -1;
                        break;
                }
                key = 90;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toCharArrayPadded(String s) {
        char[] charArray = s.toCharArray();
        if(charArray.length < 2) {
            charArray[0] ^= 0x2f;
        }
        return charArray;
    }

    private static String decryptString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
