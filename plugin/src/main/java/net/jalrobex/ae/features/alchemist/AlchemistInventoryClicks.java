package net.jalrobex.ae.features.alchemist;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.AlchemistTradeEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class AlchemistInventoryClicks implements Listener {
    private static final List<UUID> reopeningPlayers = new ArrayList<>();
    private final String defaultMessage = strings[25];
    private static final String[] strings;

    static {
        // Builds the string table used by this class from its encoded form
        String[] decoded = new String[29];
        int count = 0;
        String encoded = "c,Ml9\u0006e\u000cqDM6\u0017T\u0001{H\u0008\u007fuF\u00196C\u000c|rZ\u00195A\u000btsG\u0009\rW\u0002wK\u001e<y[\u000czL\u0008v\u0019W\u0002wK\u001e<z\\\u0015}D@`}A\u0008k\u000e\u0009woA\u001fwY\u0005X\u000c\u007fI\u000e\u000fT\u0001{H\u0008\u007fuF\u00195P\u001f{\u007fP\u0009R\u001fwU\u001dFeE\u0008\u0007\u0015\u0001}V\u0008~o\rE\u001fqC\u0008<yV\u0002vO\u0000k\u0006y(Ne!A\u0003p5H\u0004\u0015(@p\u0008\u0010\u001djI\u000ew9\u000e\u000ee\u0001yC\u0008zsY\u0009}R,BU\u0011E\u001fqC\u0008<iF\u00085F\u0002`q@\u0001y\u0018T\u0001{H\u0008\u007fuF\u00196I\u0019wqF@jE\u0019gn[\u0008|\u0005e\u000cqDM\u000bE\u001fqC\u0008<z\\\u0015}D\u0019W\u0002wK\u001e<z\\\u0015}D@`}A\u0008k\u000e\u001eg\u007fV\u0008kS\u0018T\u0001{H\u0008\u007fuF\u00196C\u000c|rZ\u00195C\u0002\u007f~\\\u0003}\u0013W\u0002wK\u001e<}C\u0008jA\nw1G\u000clE\u001e\u0018T\u0001{H\u0008\u007fuF\u00196T\u001fsxP@yC\u000ewlA\u0008|\u0012E\u001fqC\u0008<lT\u00145W\u0004ft\u0018\u0008`P\u0009\u0010\u001djI\u000ew9\u000eI";
        int encodedLength = encoded.length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 74;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            encoded = "GJ=\u0012\\,3G\u001ai\u0016n7*\u0006_+W\\*9B\u001f?\u0005S&.G\u0019\u0000U \u001cIk-\u000bB*\u0013\u00177*\u0016_<Y_+*\u0000V*\u0013\u000c\u0006O<\u0003\u0014 %\u0003X#\u0012^\u0007GJ=\u001eY n";
            encodedLength = encoded.length();
            chunkLength = '\u001d';
            position = -1;
            key = 29;
        }
        strings = decoded;
    }

    @EventHandler
    public void onClick(@NotNull InventoryClickEvent e) {
        if (!AlchemistInventory.isAlchemistInventory(e.getView())) return;
        if (!AManager.isValid(e.getCurrentItem())) return;
        e.setCancelled(true);
        int slot = e.getRawSlot();
        Player p = (Player) e.getWhoClicked();

        ItemStack clickedWith = e.getCurrentItem();
        if (clickedWith == null) clickedWith = e.getCursor();

        if (clickedWith == null && e.getClick().equals(ClickType.NUMBER_KEY)) {
            e.setCancelled(true);
            return;
        }

        if (!(e.getClick() == ClickType.LEFT || e.getClick() == ClickType.SHIFT_LEFT)) {
            p.updateInventory();
            return;
        }

        int otherSlot = 0;
        if (slot > 26) {

            if (!isAcceptable(clickedWith)) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null || e.getCursor() != null) {
                    Lang.sendMessage(p, strings[20]);
                }
                return;
            }

            if (e.getInventory().getItem(AlchemistInventory.getPlayerFirstItemSlot()) != null
                    && e.getInventory().getItem(AlchemistInventory.getPlayerSecondItemSlot()) != null) {
                e.setCancelled(true);
                return;
            }

            {
                ItemStack clicked;
                int leftOver = 0;
                if (clickedWith.getAmount() > 1) {
                    clicked = clickedWith.clone();
                    clicked.setAmount(clicked.getAmount() - 1);
                    p.getInventory().setItem(e.getSlot(), clicked);
                }
                else {
                    p.getInventory().setItem(e.getSlot(), new ItemStack(Material.AIR));
                }
                if (clickedWith.getAmount() > 1) {
                    leftOver = clickedWith.getAmount() - 1;
                    clickedWith.setAmount(1);
                }


                if (e.getInventory().getItem(AlchemistInventory.getPlayerFirstItemSlot()) == null) {
                    e.getInventory().setItem(AlchemistInventory.getPlayerFirstItemSlot(), clickedWith);
                    otherSlot = AlchemistInventory.getPlayerSecondItemSlot();
                }
                else {
                    if (e.getInventory().getItem(AlchemistInventory.getPlayerSecondItemSlot()) != null) {
                        return;
                    }
                    e.getInventory().setItem(AlchemistInventory.getPlayerSecondItemSlot(), clickedWith);
                    otherSlot = AlchemistInventory.getPlayerFirstItemSlot();
                }

                clicked = clickedWith.clone();
                clicked.setAmount(leftOver);
            }
        }
        else if (slot == AlchemistInventory.getPlayerSecondItemSlot() || slot == AlchemistInventory.getPlayerFirstItemSlot()) {
            p.closeInventory();
            Lang.sendMessage(p, strings[16]);
            return;
        }

        if (slot == AlchemistInventory.getExplanationItemSlot()) {
            if (e.getInventory().getItem(AlchemistInventory.getPlayerFirstItemSlot()) == null &&
                    e.getInventory().getItem(AlchemistInventory.getPlayerSecondItemSlot()) == null)
                return;
            if (!NBTapi.contains(strings[6], clickedWith)) {
                e.setCancelled(true);
                return;
            }

            int expectedCost = Integer.parseInt(NBTapi.get(strings[6], clickedWith));

            boolean paid = false;
            if (YamlFile.ALCHEMIST.contains(strings[9])) {
                String s = YamlFile.ALCHEMIST.getString(strings[9], strings[11]);
                if (EffectsHandler.getEconomyHandler().getEcon(s).chargeUser(p, expectedCost)) {
                    int method = -1;
                    if (s.equals(strings[11])) method = 0;
                    else if (s.equals(strings[10])) method = 1;
                    else if (s.equals(strings[0])) method = 2;
                    switch (method) {
                        case 0:
                            Lang.sendMessageOrDefault(p, strings[22], strings[25], strings[13] + AManager.formatNumber(expectedCost) + strings[12]);
                            break;
                        case 1:
                            Lang.sendMessageOrDefault(p, strings[22], strings[25], strings[13] + AManager.formatNumber(expectedCost) + strings[8]);
                            break;
                        case 2:
                            Lang.sendMessageOrDefault(p, strings[22], strings[25], strings[24] + AManager.formatNumber(expectedCost));
                            break;
                    }
                }
                else {
                    Lang.sendMessage(p, strings[2]);
                    return;
                }
                paid = true;
            }
            if (!paid && YamlFile.ALCHEMIST.getBoolean(strings[23], true)) {
                if (EffectsHandler.getEconomyHandler().getEcon(strings[11]).chargeUser(p, expectedCost)) {
                    p.sendMessage(strings[17] + AManager.formatNumber(expectedCost) + strings[12]);
                } else {
                    Lang.sendMessage(p, strings[2]);
                    return;
                }
                paid = true;
            }
            if (!paid) {
                if (Core.getEconomy().getBalance(p) >= expectedCost) {
                    Core.getEconomy().withdrawPlayer(p, expectedCost);
                    p.sendMessage(strings[1] + AManager.formatNumber(expectedCost) + "");
                } else {
                    Lang.sendMessage(p, strings[2]);
                    return;
                }
            }
            reopeningPlayers.add(p.getUniqueId());
            AlchemistTradeEvent ev = new AlchemistTradeEvent(p, e.getInventory().getItem(AlchemistInventory.getPreviewItemSlot()));
            Bukkit.getPluginManager().callEvent(ev);
            AManager.giveItem(p, e.getInventory().getItem(AlchemistInventory.getPreviewItemSlot()));
            AlchemistInventory.open(p);
            return;
        }


        if (e.getInventory().getItem(otherSlot) == null) return;


        if (!isAcceptable(clickedWith)) {
            e.setCancelled(true);
            if (e.getClickedInventory() != e.getView().getTopInventory()) {
                Lang.sendMessage(p, strings[20]);
            }
            return;
        }

        ItemType typeClicking = getType(e.getInventory().getItem(otherSlot));
        if (!typeClicking.equals(getType(clickedWith))) {
            if (slot < 27) {
                if (slot == AlchemistInventory.getPlayerFirstItemSlot()) {
                    AManager.giveItem(p, clickedWith);
                    e.getInventory().setItem(slot, new ItemStack(Material.AIR));
                    return;
                }
                e.setCancelled(true);
            }
            e.setCancelled(true);
            return;
        }

        if (!NBTapi.get(strings[7], clickedWith).equalsIgnoreCase(NBTapi.get(strings[7], e.getInventory().getItem(otherSlot)))) {
            e.setCancelled(true);
            Lang.sendMessage(p, strings[20]);
            return;
        }

        if (AEAPI.isCustomEnchantBook(clickedWith) && AEAPI.isCustomEnchantBook(e.getInventory().getItem(otherSlot))
                && !AEAPI.getBookEnchantment(clickedWith).equalsIgnoreCase(AEAPI.getBookEnchantment(e.getInventory().getItem(otherSlot)))) {
            e.setCancelled(true);
            Lang.sendMessage(p, strings[20]);
            return;
        }

        int cost = 0;
        switch (typeClicking) {
            case BOOK:

                BookMaker orig = new BookMaker(clickedWith);
                BookMaker clicked = new BookMaker(e.getInventory().getItem(otherSlot));

                int maxLevel = AEnchants.matchEnchant(orig.getEnchant()).getHighestLevel();
                if (orig.getLevel() + 1 > maxLevel) {
                    e.setCancelled(true);
                    Lang.sendMessage(p, strings[20]);
                    return;
                }
                if (orig.getLevel() != clicked.getLevel()) {
                    e.setCancelled(true);
                    Lang.sendMessage(p, strings[20]);
                    return;
                }
                cost = ((orig.getLevel() + clicked.getLevel()) * 10) * ((orig.getSuccess() + clicked.getSuccess()) / 2);

                break;
            case DUST:
                cost = 10 * (getSuccess(clickedWith) + getSuccess(e.getInventory().getItem(otherSlot)));
                break;
            case OTHER:
                e.setCancelled(true);
                return;
        }
        if (!YamlFile.ALCHEMIST.getBoolean(strings[15])) {
            cost = YamlFile.ALCHEMIST.getInt(strings[18]);
        }

        e.getInventory().setItem(AlchemistInventory.getConfirmItemSlot(), cloneConfirmItem(p, cost));

        ItemStack preview = null;
        switch (typeClicking) {
            case BOOK:
                BookMaker orig = new BookMaker(clickedWith);
                BookMaker clicked = new BookMaker(e.getInventory().getItem(otherSlot));
                int succeed = orig.getSuccess() + clicked.getSuccess();
                int destroy = orig.getDestroy() + clicked.getDestroy();
                boolean halved = false;
                if (YamlFile.ALCHEMIST.getBoolean(strings[21])) {
                    succeed /= 2;
                    destroy /= 2;
                    halved = true;
                }
                if (!halved && YamlFile.ALCHEMIST.getBoolean(strings[26])) {
                    succeed = YamlFile.ALCHEMIST.getInt(strings[19]);
                    destroy = YamlFile.ALCHEMIST.getInt(strings[4]);
                }

                APloppableEnchantment apE = new APloppableEnchantment(
                        succeed,
                        destroy,
                        AEnchants.matchEnchant(orig.getEnchant()),
                        orig.getLevel() + 1,
                        p
                );
                preview = BookMaker.createABook(apE);

                break;
            case DUST:
                int success = getSuccess(clickedWith);
                int success2 = getSuccess(e.getInventory().getItem(otherSlot));

                int sum = success + success2;
                if (sum > 100) sum = 100;

                AdvancedGroup group = AdvancedGroup.matchGroup(NBTapi.get(strings[7], clickedWith));
                preview = TinkererItems.magicDustNonRandom(group, sum);

                break;
        }
        e.getInventory().setItem(AlchemistInventory.getPreviewItemSlot(), preview);
    }

    private boolean isAcceptable(ItemStack item) {
        if (AEAPI.isCustomEnchantBook(item)) {
            return YamlFile.ALCHEMIST.getBoolean(strings[3]);
        }
        if (NBTapi.contains(strings[5], item)) {
            return YamlFile.ALCHEMIST.getBoolean(strings[27]);
        }
        return false;
    }

    private ItemType getType(ItemStack item) {

        if (AEAPI.isCustomEnchantBook(item)) {
            return ItemType.BOOK;
        } else if (NBTapi.contains(strings[5], item)) {
            return ItemType.DUST;
        }
        return ItemType.OTHER;
    }

    private int getSuccess(ItemStack item) {
        return Integer.parseInt(NBTapi.get(strings[5], item));
    }


    private void returnItems(Player p, Inventory inv, boolean reopen) {
        Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
            if (!p.isOnline()) return;
            if (!AlchemistInventory.isAlchemistInventory(p.getOpenInventory())) return;

            ItemStack first = inv.getItem(AlchemistInventory.getPlayerFirstItemSlot());
            ItemStack second = inv.getItem(AlchemistInventory.getPlayerSecondItemSlot());

            if (p.getHealth() > 0 && (p.getType().isAlive()) && p.isValid()) {
                if (first != null) AManager.giveItem(p, first);
                if (second != null) AManager.giveItem(p, second);
                if (reopen) {
                    reopeningPlayers.add(p.getUniqueId());
                    AlchemistInventory.open(p);
                }
            } else {
                if (first != null) p.getWorld().dropItemNaturally(p.getLocation(), first);
                if (second != null) p.getWorld().dropItemNaturally(p.getLocation(), second);
            }

        }, 1L);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        try {
        if (!AlchemistInventory.isAlchemistInventory(e.getView())) return;
        if (reopeningPlayers.contains(e.getPlayer().getUniqueId())) {
            reopeningPlayers.remove(e.getPlayer().getUniqueId());
            return;
        }
        Player p = (Player) e.getPlayer();
        if (!p.isOnline()) return;
        ItemStack first = e.getInventory().getItem(AlchemistInventory.getPlayerFirstItemSlot());
        ItemStack second = e.getInventory().getItem(AlchemistInventory.getPlayerSecondItemSlot());

        if (p.getHealth() > 0 && (p.getType().isAlive())) {
            if (first != null) AManager.giveItem(p, first);
            if (second != null) AManager.giveItem(p, second);
        } else {
            if (first != null) p.getWorld().dropItemNaturally(p.getLocation(), first);
            if (second != null) p.getWorld().dropItemNaturally(p.getLocation(), second);
        }
        } catch (Exception ex) {}
    }

    private ItemStack cloneConfirmItem(Player p, int xp) {
        ItemStack item = AlchemistInventory.getConfirmItem().clone();
        ItemMeta im = item.getItemMeta();
        final List<String> LORE = new ArrayList<>();

        boolean PAPI = Bukkit.getPluginManager().isPluginEnabled(strings[14]);

        for (int i = 0; i < im.getLore().size(); i++) {
            String toAdd = im.getLore().get(i).replaceAll(strings[28], Integer.toString(xp));
            if (PAPI) {
                toAdd = PlaceholderAPI.setPlaceholders(p, toAdd);
            }
            LORE.add(i, toAdd);
        }

        im.setLore(LORE);
        item.setItemMeta(im);
        return NBTapi.addNBTTag(strings[6], Integer.toString(xp), item);
    }
}
