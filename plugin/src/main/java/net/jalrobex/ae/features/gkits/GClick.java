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
    public static void onChooseGKit(@NotNull InventoryClickEvent event) {
        if(!AManager.isValid(event.getCurrentItem())) return;
        if(!event.getView().getTitle().equalsIgnoreCase(
                MCI.color(YamlFile.GKITS.getString(lookupStrings[2])))) return;
        event.setCancelled(true);
        if(event.getInventory() != event.getClickedInventory()) return;
        Player pl = (Player) event.getWhoClicked();
        if(event.getSlot() > pl.getOpenInventory().getTopInventory().getSize()) return;
        ItemStack clicked = event.getCurrentItem();
        if(!clicked.hasItemMeta()) return;
        if(!NBTapi.contains(lookupStrings[7], clicked)) return;
        String kitName = NBTapi.get(lookupStrings[7], clicked);
        if(!Gapi.isAKit(kitName)) return;
        if(event.getClick().equals(ClickType.RIGHT) && YamlFile.GKITS.getBoolean(lookupStrings[3])) {
            if(Gapi.isAKit(kitName)) Gpreview.openPreviewForPlayer(pl, kitName);
            return;
        }
        String perm = YamlFile.GKITS.getString(lookupStrings[9] + kitName + lookupStrings[0]);
        do {
            if(!perm.isEmpty() && pl.hasPermission(perm)) {
                if(Gapi.canUse(pl, kitName)) {
                    Lang.sendMessage(pl, lookupStrings[10], lookupStrings[8] + kitName);
                    ItemStack[] arrayStacks = GKitBuilder.build(kitName, pl);
                    for(ItemStack stack : arrayStacks) {
                        if (!NBTapi.contains(lookupStrings[6], stack)) AManager.giveItem(pl, stack);
                    }
                    Gapi.addDelay(pl, kitName);
                    break;
                }
                Lang.sendMessage(pl, lookupStrings[5], lookupStrings[8] + kitName, lookupStrings[11] + Gapi.getLeftDelay(pl, kitName));
                break;
            }
            event.setCancelled(true);
            Lang.sendMessage(pl, lookupStrings[1], lookupStrings[8] + kitName);
        } while(false);
        pl.closeInventory();
    }

    @EventHandler
    public void onEquip(@NotNull ArmorEquipEvent event) {
        if(event.getNewArmorPiece() == null) return;
        for (ItemStack stack : GKitBuilder.getGlobalGKits()) {
            if (stack.isSimilar(event.getNewArmorPiece())) {
                PlayAESound.playSound(YamlFile.GKITS.getString(lookupStrings[4]), event.getPlayer());
                return;
            }
        }
    }
    private static final String[] lookupStrings;
    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "tj;Gi08)s1[\u0013=q7Aww%57.Pv4\")i7Zj\u000e3t(Pj-$(cp[e4.\u00193t(Pj-$(cpEv<=3\u007f)\u001ba7*8v;Q\u00153t(Pj-$(cpPu,\"*7-Zq7/\u000e=q7Aww(5u2Qk.%\u000f;\u007f\u0001Ro0?\u0005j,Pr0.-\u0007;\u007f\u0001Ro0?\u0007\u007f}5\\p|p\u00051s*F*";
        int packedLength = "tj;Gi08)s1[\u0013=q7Aww%57.Pv4\")i7Zj\u000e3t(Pj-$(cp[e4.\u00193t(Pj-$(cpEv<=3\u007f)\u001ba7*8v;Q\u00153t(Pj-$(cpPu,\"*7-Zq7/\u000e=q7Aww(5u2Qk.%\u000f;\u007f\u0001Ro0?\u0005j,Pr0.-\u0007;\u007f\u0001Ro0?\u0007\u007f}5\\p|p\u00051s*F*"
                .length();
        char chunkLength = '\u000b';
        int offset = -1;
        outer: while (true) {
            int key = 78;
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
                        packed = "\u000eB\u0004rDD\r\u001aL\u0009+\\\u0003\u000c\u000bLJ\u0002i[\u000e\u0017\u001eGH=";
                        packedLength = "\u000eB\u0004rDD\r\u001aL\u0009+\\\u0003\u000c\u000bLJ\u0002i[\u000e\u0017\u001eGH=".length();
                        chunkLength = '\u000e';
                        offset = -1;
                        break;
                }
                key = 125;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toCharArrayPadded(String s) {
        char[] charArray = s.toCharArray();
        if(charArray.length < 2) {
            charArray[0] ^= 5;
        }
        return charArray;
    }

    private static String decryptString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
