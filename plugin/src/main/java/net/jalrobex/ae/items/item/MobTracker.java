package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MobTracker extends AEItem {

    private final static String[] lookupStrings;

    protected ItemStack item;

    public MobTracker(ConfigurationSection section) {
        super(section, "mobtrak-item");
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
        ItemStack itemStack;
        if (e.getCurrentItem() == null) {
            itemStack = new ItemStack(Material.AIR);
        } else
            itemStack = e.getCurrentItem().clone();

        ItemMeta itemStackMeta = itemStack.getItemMeta();

        ItemStack trackerStack;
        if (e.getCursor() == null) {
            trackerStack = new ItemStack(Material.AIR);
        } else
            trackerStack = e.getCursor().clone();


        if (NBTapi.contains(lookupStrings[9], itemStack))
            return; // Already applied.

        if (!isValidForApplication(itemStack.getType()))
            return;

        e.setCancelled(true);
        Player player = (Player) e.getWhoClicked();

        String loreToAdd = getNewAppliedLoreString().replace(lookupStrings[1], "0");

        // Add tracker lore
        assert itemStackMeta != null;
        List<String> lore = itemStackMeta.hasLore() ? itemStackMeta.getLore() : new ArrayList<>();
        assert lore != null;
        lore.add(loreToAdd);
        itemStackMeta.setLore(lore);
        itemStack.setItemMeta(itemStackMeta);
        e.setCurrentItem(NBTapi.addNBTTag(lookupStrings[9], "0", itemStack));

        // Remove tracking scroll
        if (trackerStack.getAmount() > 1) {
            trackerStack.setAmount(trackerStack.getAmount() - 1);
            AManager.giveItem(player, trackerStack);
        }
        e.setCursor(null);

        getNewSuccessMessages().forEach(player::sendMessage);
    }

    @Override
    public void onPlayerKillEntity(EntityDeathEvent e) {
        LivingEntity lentity = e.getEntity();
        if (lentity instanceof Player) return;
        Player player = lentity.getKiller();
        ItemInHand itemInHand = new ItemInHand(player);
        if (!AManager.isValid(itemInHand.get())) return;
        if (!NBTapi.contains(lookupStrings[9], itemInHand.get())) return;
        int currentNum = Integer.parseInt(NBTapi.get(lookupStrings[9], itemInHand.get()));
        int newNum = currentNum + 1;

        ItemStack itemStack = itemInHand.get();
        ItemMeta itemMeta = itemStack.getItemMeta();
        List<String> finalLore = new ArrayList<>();
        String oldLine = ColorUtils.stripColor(getNewAppliedLoreString()).replace(lookupStrings[1], currentNum + "");
        String newLine = getNewAppliedLoreString().replace(lookupStrings[1], newNum + "");
        update:
        {
            if (itemMeta.getLore() != null) for (String line : itemMeta.getLore()) {
                boolean matches = ColorUtils.stripColor(line).equals(oldLine);
                if (matches) continue;
                finalLore.add(line);
            }

            finalLore.add(newLine);

            itemMeta.setLore(finalLore);
            itemStack.setItemMeta(itemMeta);
        }
        itemInHand.set(NBTapi.addNBTTag(lookupStrings[9], newNum + "", itemStack));
    }

    public static boolean isValidForApplication(Material material) {
        String name = material.toString();

        return name.contains(lookupStrings[6]) ||
                name.contains(lookupStrings[0]) ||
                name.equalsIgnoreCase(lookupStrings[3]) ||
                name.equalsIgnoreCase(lookupStrings[10]) ||
                name.equalsIgnoreCase(lookupStrings[8]);
    }

    public String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(lookupStrings[4], lookupStrings[2]);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(lookupStrings[7], Collections.singletonList(lookupStrings[5]));
    }

    static {
        // Decodes the string table from two length-prefixed chunk sequences
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "mgT\u0001c\u0007\u001bCo2S}P\u001a\u0018UV<EZ\u0007_[;\u0018Nb\u0019M\n;u\u0011+\u0006JQo \u0002\u0003|\u007fL#WD~>T \u0018QRo!Fe[MUo'N`\u0012M\u001ew<UkXZYh#Ko\u000c,\u0018\u0007B<R.\u0006KSx6T}\u0013K\\w*\u0007o\u0005N\\r6C.S[}t1s|\u0014U\u0010X!Bo\u0001QB\u0004aqC\u0016\u001eWD~>T \u0018QRo!Fe[SUh Fi\u0010M\u001eh&Dm\u0010MC";
        int length = "mgT\u0001c\u0007\u001bCo2S}P\u001a\u0018UV<EZ\u0007_[;\u0018Nb\u0019M\n;u\u0011+\u0006JQo \u0002\u0003|\u007fL#WD~>T \u0018QRo!Fe[MUo'N`\u0012M\u001ew<UkXZYh#Ko\u000c,\u0018\u0007B<R.\u0006KSx6T}\u0013K\\w*\u0007o\u0005N\\r6C.S[}t1s|\u0014U\u0010X!Bo\u0001QB\u0004aqC\u0016\u001eWD~>T \u0018QRo!Fe[SUh Fi\u0010M\u001eh&Dm\u0010MC".length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer:
        while (true) {
            int key = 118;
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
                        encoded = "!)\u0019\\)\u000bj\u0007\u0018\u00142l\u001e$U\u00086)\u001fK?\u0007q\"";
                        length = "!)\u0019\\)\u000bj\u0007\u0018\u00142l\u001e$U\u00086)\u001fK?\u0007q\"".length();
                        chunkLength = '\u0007';
                        pos = -1;
                        break;
                }
                key = 61;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 3);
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
                    keyPart = 'H';
                    break;
                case 1:
                    keyPart = 'F';
                    break;
                case 2:
                    keyPart = 'm';
                    break;
                case 3:
                    keyPart = '%';
                    break;
                case 4:
                    keyPart = 'Q';
                    break;
                case 5:
                    keyPart = 'x';
                    break;
                default:
                    keyPart = 3;
            }
            int xored = ci ^ keyPart;
            arr[ck] = (char) (arr[ck] ^ xored);
            ck++;
        }
        return new String(chars).intern();
    }
}
