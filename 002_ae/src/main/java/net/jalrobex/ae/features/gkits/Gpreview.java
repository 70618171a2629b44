package net.jalrobex.ae.features.gkits;

import java.util.ArrayList;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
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
    private static final String[] configKeys;

    static {
        // Decodes the encrypted key table chunk by chunk
        String[] temp = new String[12];
        int tempIndex = 0;
        String s = "";
        int length = "".length();
        char charCode = '0';
        int i = -1;
        outer:
        while (true) {
            int key = 104;
            i++;
            String chunk = s.substring(i, i + charCode);
            int stage = -1;
            while (true) {
                String decodedString = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        temp[tempIndex++] = decodedString;
                        if ((i += charCode) < length) {
                            charCode = s.charAt(i);
                            break;
                        }
                        configKeys = temp;
                        break outer;
                    default:
                        temp[tempIndex++] = decodedString;
                        if ((i += charCode) < length) {
                            charCode = s.charAt(i);
                            continue outer;
                        }
                        s = "";
                        length = "".length();
                        charCode = '\u0006';
                        i = -1;
                        break;
                }
                key = 83;
                i++;
                chunk = s.substring(i, i + charCode);
                stage = 0;
            }
        }
    }


    public static void onInventoryClick(InventoryClickEvent e) {
        if (e.getCurrentItem() == null)
            return;
        if (e.getInventory() == null)
            return;
        ItemStack first = e.getInventory().getItem(0);
        if (first == null)
            return;
        if (!NBTapi.contains(configKeys[11], first))
            return;
        e.setCancelled(true);
        GInventory.openForPlayer((Player) e.getWhoClicked());
    }

    /**
     * Open the preview inventory of a kit
     *
     * @param p      Player
     * @param gKitId Kit identificator
     */
    public static void openPreviewForPlayer(Player p, String gKitId) {
        ItemStack[] content = GKitBuilder.build(gKitId, null);
        final String[] keys = Gapi.getSharedKeys();
        Inventory to_open = Bukkit.createInventory(null, getSize(content.length + 1),
                YamlFile.GKITS.getString(configKeys[2])
                        .replaceAll(configKeys[10], gKitId));
        int pointer = 0;
        for (ItemStack s : content) {
            to_open.setItem(pointer, NBTapi.addNBTTag(configKeys[11], gKitId, s));
            pointer++;
            if (keys != null)
                break;
            if (keys == null)
                continue;
            AdvancedEffect.setFlag(AdvancedEffect.getFlag() ^ true);
        }


        if ((keys == null || content.length == 0) && YamlFile.GKITS.getBoolean(configKeys[5])) {
            ItemStack filler = AManager.matchMaterial(YamlFile.GKITS.getString(configKeys[6]),
                    1,
                    (byte) YamlFile.GKITS.getInt(configKeys[4]));
            ItemStack addNbt = NBTapi.addNBTTag(configKeys[11], configKeys[9], filler);

            for (int i = content.length; i < to_open.getSize(); i++) {
                to_open.setItem(i, addNbt);
                if (keys == null)
                    continue;
                return;
            }
        }
        if (YamlFile.GKITS.contains(configKeys[1])) {
            ArrayList<String> lore = new ArrayList<>();
            YamlFile.GKITS.getStringList(configKeys[8])
                    .forEach(s -> lore.add(MCI.color(s)));
            to_open.setItem(to_open.getSize() - 1, new ItemBuilder(AManager.matchMaterial(YamlFile.GKITS
                    .getString(configKeys[1]),
                    1, (byte) YamlFile.GKITS.getInt(configKeys[3])))
                    .setCustomModelData(YamlFile.GKITS.getInt(configKeys[0], 0))
                    .setName(YamlFile.GKITS.getString(configKeys[7]))
                    .setLore(lore).toItemStack());
        }
        p.openInventory(to_open);
    }

    /**
     * Rounds the size up to a multiple of 9, capped at 54
     *
     * @param size Current size
     * @return Inventory size
     */
    private static int getSize(int size) {
        final String[] keys = Gapi.getSharedKeys();
        while (size % 9 != 0) {
            size++;
            if (keys == null)
                continue;
            return Math.min(size, 54);
        }
        return Math.min(size, 54);
    }

    private static String colorize(String s) {
        return ColorUtils.format(s);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 64;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
