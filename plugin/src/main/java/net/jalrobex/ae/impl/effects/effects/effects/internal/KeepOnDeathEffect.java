package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * KEEP_ON_DEATH: the item of the ability (run on the lethal hit, DEATH or PASSIVE_DEATH) is not dropped when the
 * player dies but given back on respawn. Items protected by a holy white scroll are kept the same way, once: the
 * scroll's tag and lore line come off.
 */
public class KeepOnDeathEffect extends AdvancedEffect {
    private static final String HOLY_TAG = "holywhitescrolled";
    /** the items each dead player gets back when respawning */
    public static Map<UUID, List<ItemStack>> returnItems = new HashMap<>();
    /** the lore line a holy white scroll adds to the item it protects */
    public static String holyWhiteScrollDisplayLore = "&e&l*&f&lHOLY&e&l* &f&lPROTECTED";
    /** the items marked by the effect for the death that is about to happen */
    private final Map<UUID, List<ItemStack>> pending = new HashMap<>();

    public KeepOnDeathEffect(JavaPlugin plugin) {
        super(plugin, "KEEP_ON_DEATH", "Keeps the item when the player dies.", "%e");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        ItemStack item = task.getBuilder().getItem();
        if (!(entity instanceof Player) || !AManager.isValid(item)) return false;
        UUID id = entity.getUniqueId();
        pending.computeIfAbsent(id, key -> new ArrayList<>()).add(item.clone());
        // the death follows the lethal hit in the same tick; a hit that did not kill leaves nothing marked
        Bukkit.getScheduler().runTask(getPlugin(), () -> pending.remove(id));
        return true;
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onDeath(PlayerDeathEvent event) {
        UUID id = event.getEntity().getUniqueId();
        List<ItemStack> marked = pending.remove(id);
        if (event.getKeepInventory()) return;
        List<ItemStack> kept = new ArrayList<>();
        if (marked != null) {
            for (ItemStack item : marked) {
                Iterator<ItemStack> drops = event.getDrops().iterator();
                while (drops.hasNext()) {
                    ItemStack drop = drops.next();
                    if (drop != null && sameItem(drop, item)) {
                        drops.remove();
                        kept.add(drop);
                        break;
                    }
                }
            }
        }
        Iterator<ItemStack> drops = event.getDrops().iterator();
        while (drops.hasNext()) {
            ItemStack drop = drops.next();
            if (!NBTapi.contains(HOLY_TAG, drop)) continue;
            drops.remove();
            kept.add(removeHolyWhiteScroll(drop));
        }
        if (!kept.isEmpty()) returnItems.computeIfAbsent(id, key -> new ArrayList<>()).addAll(kept);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onRespawn(PlayerRespawnEvent event) {
        List<ItemStack> items = returnItems.remove(event.getPlayer().getUniqueId());
        if (items != null && !items.isEmpty()) AManager.giveItem(event.getPlayer(), items.toArray(new ItemStack[0]));
    }

    /**
     * @return whether the dropped item is the marked one (the lethal hit may have worn it down since)
     */
    private static boolean sameItem(ItemStack drop, ItemStack marked) {
        if (drop.getType() != marked.getType() || drop.getAmount() != marked.getAmount()) return false;
        return drop.isSimilar(marked) || withoutWear(drop).isSimilar(withoutWear(marked));
    }

    private static ItemStack withoutWear(ItemStack item) {
        ItemStack copy = item.clone();
        if (copy.getItemMeta() instanceof Damageable meta) {
            meta.setDamage(0);
            copy.setItemMeta(meta);
        }
        return copy;
    }

    /**
     * @return the item without the holy white scroll's tag and lore line
     */
    public static ItemStack removeHolyWhiteScroll(ItemStack item) {
        ItemStack stripped = NBTapi.removeTag(HOLY_TAG, item.clone());
        ItemMeta meta = stripped.getItemMeta();
        if (meta != null && meta.hasLore()) {
            String line = ColorUtils.stripColor(ColorUtils.format(YamlFile.CONFIG.getString(
                    "items.holywhitescroll.settings.lore-display", holyWhiteScrollDisplayLore)));
            List<String> lore = new ArrayList<>(meta.getLore());
            lore.removeIf(loreLine -> ColorUtils.stripColor(ColorUtils.format(loreLine)).equalsIgnoreCase(line));
            meta.setLore(lore);
            stripped.setItemMeta(meta);
        }
        return stripped;
    }
}
