package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.api.FakeAdvancedBlockBreakEvent;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.EnchantmentTarget;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class BlockTrack
        extends AEItem {
    protected ItemStack item;
    private final NamespacedKey key;
    private static final String[] STRINGS;

    // Decodes the class's string constants at load time.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "^^Au\u00195\u0009[EGs\u001ei\n\\\u0004W}\u001eo\u0002YMW6\u0006t\u0019R\u0007@q\u0019k\u0007VS.\u0011\u001d}w\u001f;\u0018BIG}\u0019h\rBFHaJz\u001bGFM}\u000e;MRhHw\u0009p?EKO8)i\u000eV^Kj\u0004hbk]\u0007hylW<^'\u0009UFK{\u0001o\u0019VA\u0008hzm[!Z3r\u0006dbaY8H\u0004hk|]\u0007\u0012YPy\u001ehN ^^Au\u00195\u0009[EGs\u001ei\n\\\u0004I}\u0019h\nPOW6\u0019n\u0008TOWk$\u0011Oft\u0005x\u0000cXEsJY\u0007XIOkJY\u0019XAAvP;M\u0001\u000fWl\u000bo\u0018\u0012\u000bYEJ5\u0004z\u001fBXEt";
        int length = "^^Au\u00195\u0009[EGs\u001ei\n\\\u0004W}\u001eo\u0002YMW6\u0006t\u0019R\u0007@q\u0019k\u0007VS.\u0011\u001d}w\u001f;\u0018BIG}\u0019h\rBFHaJz\u001bGFM}\u000e;MRhHw\u0009p?EKO8)i\u000eV^Kj\u0004hbk]\u0007hylW<^'\u0009UFK{\u0001o\u0019VA\u0008hzm[!Z3r\u0006dbaY8H\u0004hk|]\u0007\u0012YPy\u001ehN ^^Au\u00195\u0009[EGs\u001ei\n\\\u0004I}\u0019h\nPOW6\u0019n\u0008TOWk$\u0011Oft\u0005x\u0000cXEsJY\u0007XIOkJY\u0019XAAvP;M\u0001\u000fWl\u000bo\u0018\u0012\u000bYEJ5\u0004z\u001fBXEt"
                .length();
        char chunk = '\u0025';
        int pos = -1;
        outer:
        while (true) {
            int key = 15;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "3 -\u001dg\u0009\u007f0'o\u0013e\u0013h5";
                        length = "3 -\u001dg\u0009\u007f0'o\u0013e\u0013h5".length();
                        chunk = '\u000f';
                        pos = -1;
                        break;
                }
                key = 105;
                pos++;
                part = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
    }

    public BlockTrack(ConfigurationSection configurationSection) {
        super(configurationSection, "blocktrak-item");
        this.key = new NamespacedKey(Core.getInstance(), STRINGS[12]);
    }

    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent blockBreakEvent) {
        if (HooksHandler.getHook(HookPlugin.MCMMO).isEnabled() && ((McMMOHook) HooksHandler.getHook(HookPlugin.MCMMO)).isFakeBlockBreak(blockBreakEvent)) return;
        Player player = blockBreakEvent.getPlayer();
        ItemInHand itemInHand = new ItemInHand(player);
        blockBreakEvent.getBlock();
        if (blockBreakEvent instanceof FakeAdvancedBlockBreakEvent) return;
        if (!blockBreakEvent.getBlock().hasMetadata(STRINGS[11])) {
            this.addBlockToItem(itemInHand.get(), 1);
            if (!Values.m_miningSouls) return;
            if (ThreadLocalRandom.current().nextInt(100) + 1 >= Values.m_miningSoulsChance) return;
            if (!EnchantmentTarget.TOOL.includes(itemInHand.get())) return;
            itemInHand.set(SoulsAPI.addSouls(itemInHand.get(), 1));
        }
    }

    @Override
    public ItemStack build() {
        if (this.item == null) {
            this.item = new ItemBuilder(this.section).addPDC(nbtKey, "true").toItemStack();
        }
        return this.item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent inventoryClickEvent) {
        ItemStack target = inventoryClickEvent.getCurrentItem().clone();
        ItemMeta itemMeta = target.getItemMeta();
        ItemStack cursor = inventoryClickEvent.getCursor().clone();
        if (!this.isValidForApplication(target.getType())) return;
        if (NBTapi.contains(STRINGS[4], target)) return;
        Player whoClicked = (Player) inventoryClickEvent.getWhoClicked();
        if (whoClicked.getGameMode() == GameMode.CREATIVE) return;
        inventoryClickEvent.setCancelled(true);
        String loreLine = this.getNewAppliedLoreString().replace(STRINGS[8], "0");
        List<String> lore = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList<>();
        lore.add(loreLine);
        itemMeta.setLore(lore);
        target.setItemMeta(itemMeta);
        inventoryClickEvent.setCurrentItem(NBTapi.addNBTTag(STRINGS[4], 0, target));
        if (cursor.getAmount() > 1) {
            cursor.setAmount(cursor.getAmount() - 1);
            AManager.giveItem(whoClicked, cursor);
        }
        inventoryClickEvent.setCursor(null);
        this.getNewSuccessMessages().forEach(whoClicked::sendMessage);
    }

    public String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(STRINGS[0], STRINGS[10]);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(STRINGS[9], Collections.singletonList(STRINGS[1]));
    }

    protected boolean isValidForApplication(Material material) {
        String name = material.toString();
        if (name.contains(STRINGS[5])) return true;
        if (name.contains(STRINGS[7])) return true;
        if (name.contains(STRINGS[3])) return true;
        if (name.contains(STRINGS[2])) return true;
        if (!name.contains(STRINGS[6])) return false;
        return true;
    }

    public ItemStack addBlockToItem(ItemStack itemStack, int amount) {
        ItemMeta itemMeta = itemStack.getItemMeta();
        if (!this.contains(itemStack)) {
            return itemStack;
        }
        long mined = this.getMined(itemStack);
        long total = amount + this.getMined(itemStack);
        String oldLine = ColorUtils.stripColor(this.getNewAppliedLoreString()).replace(STRINGS[8], mined + "");
        String newLine = this.getNewAppliedLoreString().replace(STRINGS[8], total + "");
        List<String> lore = new ArrayList<>();
        if (itemMeta.getLore() != null) {
            for (String line : itemMeta.getLore()) {
                boolean matches = ColorUtils.stripColor(line).equals(oldLine);
                if (matches) {
                    continue;
                }
                lore.add(line);
            }
        }
        lore.add(newLine);
        itemMeta.setLore(lore);
        itemStack.setItemMeta(itemMeta);
        this.setMined(itemStack, total);
        return itemStack;
    }

    public boolean contains(ItemStack itemStack) {
        if (!itemStack.hasItemMeta()) {
            return false;
        }
        return itemStack.getItemMeta().getPersistentDataContainer().has(this.key, PersistentDataType.LONG)
                || NBTapi.contains(STRINGS[4], itemStack);
    }

    public long getMined(ItemStack itemStack) {
        return itemStack.getItemMeta().getPersistentDataContainer()
                .getOrDefault(this.key, PersistentDataType.LONG, NBTapi.getLong(STRINGS[4], itemStack));
    }

    public void setMined(ItemStack itemStack, long mined) {
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.getPersistentDataContainer().set(this.key, PersistentDataType.LONG, mined);
        itemStack.setItemMeta(itemMeta);
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 100;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
        }
        return new String(chars).intern();
    }
}
