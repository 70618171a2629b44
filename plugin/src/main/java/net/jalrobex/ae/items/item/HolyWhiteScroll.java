package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.globallisteners.listeners.ClickListener;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HolyWhiteScroll extends AEItem {

    private final static String[] lookupStrings;

    protected ItemStack item;

    public HolyWhiteScroll(ConfigurationSection section) {
        super(section, "holywhitescroll");
    }

    @Override
    public ItemStack build() {
        if (item != null) {
            return item;
        }
        item = new ItemBuilder(section).addPDC(nbtKey, "true").toItemStack();
        return item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent e) {
        ItemStack itemStack = e.getCurrentItem().clone();
        ItemStack holyStack = e.getCursor().clone();
        Player player = (Player) e.getWhoClicked();

        if (NBTapi.contains(lookupStrings[4], itemStack)) {
            return;
        }

        if (isValidForApplication(itemStack)) {
            return;
        }

        if (!ClickListener.canTake(player)) {
            YamlFile.CONFIG.getStringList(lookupStrings[5],
                            Collections.singletonList(lookupStrings[3]))
                    .forEach(player::sendMessage);
            return;
        }

        ItemMeta meta;
        itemStack = NBTapi.addNBTTag(lookupStrings[4], lookupStrings[6], itemStack);
        meta = itemStack.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();

        lore.add(newLoreDisplayName());
        meta.setLore(lore);
        itemStack.setItemMeta(meta);
        e.setCurrentItem(itemStack);
        e.setCancelled(true);

        player.setItemOnCursor(null);
        if (holyStack.getAmount() > 1) {
            holyStack.setAmount(holyStack.getAmount() - 1);
            AManager.giveItem(player, holyStack);
        }

        player.updateInventory();
        getSuccessMessages().forEach(player::sendMessage);

    }

    public String newLoreDisplayName() {
        return YamlFile.CONFIG.getString(lookupStrings[0], lookupStrings[2]);
    }

    protected boolean isValidForApplication(ItemStack itemStack) {
        return !Core.canApplyTo(itemStack.getType(), itemStack)
                || RightClickBook.isRightClickBook(itemStack)
                || AEAPI.isCustomEnchantBook(itemStack)
                || NBTapi.contains(lookupStrings[7], itemStack);
    }

    protected List<String> getSuccessMessages() {
        return YamlFile.CONFIG.getStringList(lookupStrings[1]);
    }

    static {
        // Decodes the string table from two length-prefixed chunk sequences
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "\u000b\u0011\u0016Z\u0018_c\r\u0009\n@\u0003\u0018\u007f\u0007\u0016\u0010E\u0004\u001dgL\u0016\u0016C\u001f\u0018e\u0005\u0016][\u0004\u0003nO\u0001\u001aD\u001b\u001dj\u001b&\u000b\u0011\u0016Z\u0018_c\r\u0009\n@\u0003\u0018\u007f\u0007\u0016\u0010E\u0004\u001dgL\u0008\u0016D\u0018\u0010l\u0007\u0016]V\u001b\u0001g\u000b\u0000\u0017 D\u0000U[AWmD\u0009;x'(-\u0007C\u001f\u001dKWmD\u0009#e$%N!16s!D\u0006U[CP\"BC\u0010n\u0004\u0004yB\u000c\u001dA\u000e\u001f\u007f\r\u0017\n\u0017\u0002\u0002+\u0004\u0010\u001f[J\u0011\n\n\u001fN\u001c\u0019b\u0016\u0000\u0000T\u0019\u001eg\u000e\u0000\u0017-\u000b\u0011\u0016Z\u0018_c\r\u0009\n@\u0003\u0018\u007f\u0007\u0016\u0010E\u0004\u001dgL\u0008\u0016D\u0018\u0010l\u0007\u0016]^\u0005\u0007n\u000c\u0011\u001cE\u0012\\m\u0017\u0009\u001f";
        int length = "\u000b\u0011\u0016Z\u0018_c\r\u0009\n@\u0003\u0018\u007f\u0007\u0016\u0010E\u0004\u001dgL\u0016\u0016C\u001f\u0018e\u0005\u0016][\u0004\u0003nO\u0001\u001aD\u001b\u001dj\u001b&\u000b\u0011\u0016Z\u0018_c\r\u0009\n@\u0003\u0018\u007f\u0007\u0016\u0010E\u0004\u001dgL\u0008\u0016D\u0018\u0010l\u0007\u0016]V\u001b\u0001g\u000b\u0000\u0017 D\u0000U[AWmD\u0009;x'(-\u0007C\u001f\u001dKWmD\u0009#e$%N!16s!D\u0006U[CP\"BC\u0010n\u0004\u0004yB\u000c\u001dA\u000e\u001f\u007f\r\u0017\n\u0017\u0002\u0002+\u0004\u0010\u001f[J\u0011\n\n\u001fN\u001c\u0019b\u0016\u0000\u0000T\u0019\u001eg\u000e\u0000\u0017-\u000b\u0011\u0016Z\u0018_c\r\u0009\n@\u0003\u0018\u007f\u0007\u0016\u0010E\u0004\u001dgL\u0008\u0016D\u0018\u0010l\u0007\u0016]^\u0005\u0007n\u000c\u0011\u001cE\u0012\\m\u0017\u0009\u001f".length();
        char chunkLength = '\u002b';
        int pos = -1;
        outer:
        while (true) {
            int key = 37;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "on\u007f+\u0005lsx:z";
                        length = "on\u007f+\u0005lsx:z".length();
                        chunkLength = '\u0004';
                        pos = -1;
                        break;
                }
                key = 92;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '.');
        }
        return chars;
    }

    private static String decodeString(int keyIndex, char[] chars) {
        char[] arr = chars;
        int ci = keyIndex, ck = 0;
        while (arr.length > ck) {
            int keyPart;
            switch (ck % 7) {
                case 0:
                    keyPart = 'G';
                    break;
                case 1:
                    keyPart = '@';
                    break;
                case 2:
                    keyPart = 'V';
                    break;
                case 3:
                    keyPart = 18;
                    break;
                case 4:
                    keyPart = 'N';
                    break;
                case 5:
                    keyPart = 'T';
                    break;
                default:
                    keyPart = '.';
            }
            int xored = ci ^ keyPart;
            arr[ck] = (char) (arr[ck] ^ xored);
            ck++;
        }
        return new String(chars).intern();
    }
}
