/*
 * Base listener for configurable items: each subclass supplies build() and overrides the empty
 * hooks it needs, while this class filters the Bukkit events and forwards them. The constructor
 * reads the world blacklist and the shift-click setting from the item's section. It registers the
 * listener only when isProperlyLoaded succeeds. Interactions reach onInteract and
 * onMainHandInteract. Clicks reach onGenericClick and then onItemInventoryMerge unless the first
 * hook cancels the event, and deaths with a killer reach onPlayerKillEntity.
 */
package net.jalrobex.ae.items;

import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.items.item.SlotIncreaser;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public abstract class AEItem implements Listener {

    /**
     * A null result or an exception makes isProperlyLoaded false, and a null result also stops
     * interact handling.
     */
    public abstract ItemStack build();

    // Commonly required class vars
    protected final ConfigurationSection section;
    protected List<String> worldBlacklist;
    protected boolean shiftClick;
    /**
     * Key whose presence on an item stack marks it as this item.
     */
    public final String nbtKey;

    public AEItem(ConfigurationSection section, String nbtKey) {
        this.section = section;
        this.nbtKey = nbtKey;

        // With no section, worldBlacklist stays null and the constructor returns before the
        // listener is registered.
        if (section == null)
            return;
        worldBlacklist = section.getStringList("settings.world-blacklist");
        shiftClick = section.getBoolean("settings.shift-click", false);

        if (isProperlyLoaded())
            Core.getInstance().getServer().getPluginManager().registerEvents(this, Core.getInstance());
    }

    // Commonly required events
    @EventHandler
    public void onInteractEvent(PlayerInteractEvent e) {
        ItemStack itemInHand = e.getItem();
        Player player = e.getPlayer();

        if (itemInHand == null)
            return;

        if (build() == null)
            return;

        if (shiftClick && !player.isSneaking())
            return;

        if (!NBTapi.contains(nbtKey, itemInHand))
            return;

        if (isNotInBlacklistedWorld(player)) {
            onInteract(e);
        }
        // From version number 190 up, the event can come from either hand, so onMainHandInteract
        // is limited to EquipmentSlot.HAND; below that it runs on every matching interaction,
        // while onInteract runs for either hand.
        if(MinecraftVersion.getVersionNumber() >= 190){
            if(e.getHand() == EquipmentSlot.HAND && isNotInBlacklistedWorld(player)){
                onMainHandInteract(e);
            }
        }else{
            if(isNotInBlacklistedWorld(player)){
                onMainHandInteract(e);
            }
        }

    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (e.getCurrentItem() == null)
            return;

        if (!isNotInBlacklistedWorld(e.getWhoClicked()))
            return;

        if (shiftClick && !e.isShiftClick())
            return;

        ItemStack templateItem = null;
        if (e.getCursor() != null)
            templateItem = e.getCursor().clone();

        // A cursor with a groupType tag makes a SlotIncreaser rebuild itself for that group;
        // without the tag, build() is tried, so a bad material is logged and the click ignored.
        if (templateItem != null && NBTapi.contains("groupType", templateItem)) {
            if (this instanceof SlotIncreaser) {
                AdvancedGroup advancedGroup = AdvancedGroup.matchGroup(NBTapi.get("groupType", templateItem));
                ((SlotIncreaser) this).buildFor(advancedGroup);
            }
        } else {
            try {
                build();
            } catch (Exception exception) {
                exception.printStackTrace();
                AManager.getInstance().getLogger().warning("Invalid material for " + this.getClass().getName() + " item.");
                return;
            }
        }

        ItemStack currentItem = null;
        if (e.getCurrentItem() != null)
            currentItem = e.getCurrentItem().clone();

        // onGenericClick runs when the slot is valid and the cursor carries this item's key;
        // cancelling there also skips the merge hook.
        if (AManager.isValid(currentItem) && NBTapi.contains(nbtKey, templateItem)) {
            onGenericClick(e);
            if (e.isCancelled())
                return;
        }

        if (AManager.isValid(templateItem) && AManager.isValid(currentItem) && NBTapi.contains(nbtKey, templateItem))
            onItemInventoryMerge(e);

    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent e) {
        // Only deaths caused by a player reach the hook, and the blacklist is checked against the
        // dead entity's world.
        if (e.getEntity().getKiller() == null)
            return;

        if (!isNotInBlacklistedWorld(e.getEntity()))
            return;

        onPlayerKillEntity(e);
    }

    // Non-required events
    public void onInteract(PlayerInteractEvent e) {
    }

    public void onItemInventoryMerge(InventoryClickEvent e) {
    }

    public void onGenericClick(InventoryClickEvent e) {
    }

    public void onPlayerKillEntity(EntityDeathEvent e) {
    }

    public void onMainHandInteract(PlayerInteractEvent e){

    }

    // Commonly required utils
    public boolean isNotInBlacklistedWorld(Entity entity) {
        return !worldBlacklist.contains(entity.getWorld().getName());
    }

    public boolean isProperlyLoaded() {
        try {
            return section != null && build() != null;
        } catch (Exception ignored) {
        }

        return false;
    }
}
