/*
 * Wraps an ItemStack and its Player, caches the item's meta, and checks whether the lore contains
 * an enchantment's formatted level-1 display text. A static flag switches hasEnchant and isValid
 * to shorter paths. With the flag set, hasEnchant tests only the first lore line and isValid
 * reports only whether the stack has meta.
 */
package net.jalrobex.ae.globallisteners.interact;

import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Item {
    private final ItemStack stack;
    private ItemMeta meta;
    private final Player player;
    private static boolean flag;

    public Item(ItemStack stack, Player player) {
        this.stack = stack;
        this.player = player;
        try {
            // The meta is read once here and reused by hasEnchant. isValid reloads it.
            this.meta = stack.getItemMeta();
        }
        catch (RuntimeException e) {
            throw Item.passThrough(e);
        }
    }

    public Material getType() {
        return this.stack.getType();
    }

    public ItemStack getItemStack() {
        return this.stack;
    }

    public boolean hasEnchant(AdvancedEnchantment enchantment) {
        // Only the level-1 display string is searched for, as a substring of each lore line.
        String display = ColorUtils.format(enchantment.getDisplay(1));
        boolean flagSet = Item.getFlag();
        try {
            if (!this.stack.hasItemMeta()) return false;
            if (!flagSet && !this.meta.hasLore()) return false;
        }
        catch (RuntimeException e) {
            throw Item.passThrough(e);
        }
        List<String> lore;
        try {
            lore = this.meta.getLore();
            if (!flagSet && lore == null) return false;
        }
        catch (RuntimeException e) {
            throw Item.passThrough(e);
        }
        boolean contains = false;
        // Without the flag, this returns true on the first matching line and false after checking
        // every line. With the flag, it breaks after the first line and returns that line's
        // result.
        for (String line : lore) {
            try {
                contains = line.contains(display);
                if (flagSet) break;
                if (contains) return true;
            }
            catch (RuntimeException e) {
                throw Item.passThrough(e);
            }
        }
        return contains;
    }

    public boolean isValid() {
        boolean flagSet = Item.getFlag();
        try {
            if (!flagSet && this.stack == null) return false;
        }
        catch (RuntimeException e) {
            throw Item.passThrough(e);
        }
        boolean hasItemMeta = this.stack.hasItemMeta();
        // With the flag set, the lore is never checked.
        if (flagSet) return hasItemMeta;
        if (!hasItemMeta) return hasItemMeta;
        try {
            // Reloads the cached meta so hasLore reflects the stack's current meta.
            this.meta = this.stack.getItemMeta();
        }
        catch (RuntimeException e) {
            throw Item.passThrough(e);
        }
        return this.meta.hasLore();
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagUnset() {
        boolean flagSet = Item.getFlag();
        try {
            if (!flagSet) return true;
            return false;
        }
        catch (RuntimeException e) {
            throw Item.passThrough(e);
        }
    }

    private static RuntimeException passThrough(RuntimeException e) {
        return e;
    }

    static {
        // flag is still false when this block runs, so isFlagUnset returns true and nothing is
        // set. The flag stays false until setFlag(true) is called.
        if (!Item.isFlagUnset()) {
            Item.setFlag(true);
        }
    }
}
