package net.jalrobex.ae.features.gkits;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GClick implements Listener {
    private static final String[] configKeys;

    static {
        // Decodes the encrypted key table chunk by chunk
        String[] temp = new String[12];
        int tempIndex = 0;
        String s = "";
        int length = "".length();
        char charCode = '\u000f';
        int i = -1;
        outer:
        while (true) {
            int key = 77;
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
                        charCode = '\u000b';
                        i = -1;
                        break;
                }
                key = 27;
                i++;
                chunk = s.substring(i, i + charCode);
                stage = 0;
            }
        }
    }


    public static void onChooseGKit(@NotNull InventoryClickEvent e) {
        final String[] keys = Gapi.getSharedKeys();

        if (!AManager.isValid(e.getCurrentItem()))
            return;
        if (!e.getView().getTitle().equalsIgnoreCase(MCI.color(YamlFile.GKITS
                .getString(configKeys[7]))))
            return;

        e.setCancelled(true);
        if (e.getInventory() != e.getClickedInventory())
            return;
        Player p = (Player) e.getWhoClicked();
        if (e.getSlot() > p.getOpenInventory().getTopInventory().getSize())
            return;
        ItemStack clicked = e.getCurrentItem();

        if (!clicked.hasItemMeta())
            return;

        if (!NBTapi.contains(configKeys[8], clicked))
            return;
        String clickedKit = NBTapi.get(configKeys[8], clicked);
        if (!Gapi.isAKit(clickedKit))
            return;
        if (e.getClick().equals(ClickType.RIGHT) && YamlFile.GKITS
                .getBoolean(configKeys[0])) {
            if (Gapi.isAKit(clickedKit))
                Gpreview.openPreviewForPlayer(p, clickedKit);
            return;
        }

        String permission = YamlFile.GKITS.getString(configKeys[5] + clickedKit + configKeys[2]);
        if (permission.isEmpty() || !p.hasPermission(permission)) {
            e.setCancelled(true);
            Lang.sendMessage(p, configKeys[9], configKeys[11]+ clickedKit);
            p.closeInventory();
            return;
        }

        if (Gapi.canUse(p, clickedKit)) {
            Lang.sendMessage(p, configKeys[3], configKeys[11]+ clickedKit);
            ItemStack[] gkitContent = GKitBuilder.build(clickedKit, p);

            for (ItemStack i : gkitContent) {
                if (keys != null)
                    break;
                if (!NBTapi.contains(configKeys[4], i))
                    AManager.giveItem(p, i);
            }
            if (keys == null || gkitContent.length == 0)
                Gapi.addDelay(p, clickedKit);
            if (keys == null) {
                p.closeInventory();
                return;
            }
        }
        Lang.sendMessage(p, configKeys[6], configKeys[11]+ clickedKit
                , configKeys[10]+ Gapi.getLeftDelay(p, clickedKit)
        );
        if (keys != null) {
            e.setCancelled(true);
            Lang.sendMessage(p, configKeys[9], configKeys[11]+ clickedKit);
        }
        p.closeInventory();
    }


    @EventHandler
    public void onEquip(@NotNull ArmorEquipEvent e) {
        final String[] keys = Gapi.getSharedKeys();

        if (e.getNewArmorPiece() == null)
            return;

        for (ItemStack i : GKitBuilder.getGlobalGKits()) {
            if (i.isSimilar(e.getNewArmorPiece())) {
                PlayAESound.playSound(YamlFile.GKITS.getString(configKeys[1]), e.getPlayer());
                return;
            }
            if (keys != null)
                return;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
