/*
 * Turns a right-clicked enchanter book into a random enchantment book, and stops the celebration
 * firework from dealing damage. onPlayerInteract first filters out cancelled interactions other
 * than right-click-air, items without meta, off-hand use, whitescroll and slot-increaser items,
 * and clicks on signs. It then fires BookOpenEvent, may spawn a firework, and picks an
 * enchanter-available enchantment from the book's group. It consumes one book only after
 * confirming the group offers something, then gives a new book with a stored or random level. The
 * firework carries ae_book_firework metadata, and onFireworkDamage uses that tag to cancel any
 * damage it deals.
 */
package net.jalrobex.ae.features.enchanter;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.BookOpenEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.impl.utils.pdc.PDCHandler;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;

public class InteractEvent implements Listener {

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Cancelled interactions are skipped, except right-click-air, which can arrive already
        // cancelled when no block is involved.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.isCancelled()) {
            return;
        }
        if (event.getItem() == null)
            return;

        ItemStack originalItem = event.getItem();
        if (!AManager.isValid(originalItem))
            return;
        if (! originalItem.hasItemMeta()) {
            return;
        }

        ItemMeta itemMeta = originalItem.getItemMeta();
        if (itemMeta == null) {
            return;
        }

        // When getVersionNumber is 190 or more, every off-hand interaction stops here. If the item
        // also carries groupType NBT, the player is told to use the main hand and the interaction
        // is cancelled.
        if (MinecraftVersion.getVersionNumber() >= 190) {
            if (event.getHand() == EquipmentSlot.OFF_HAND) {
                if (NBTapi.contains("groupType", originalItem)) {
                    Lang.sendMessage(event.getPlayer(), "interact.main-hand-only");
                    event.setCancelled(true);
                }
                return;
            }
        }

        // Whitescroll items have both block use and item use denied, and nothing else happens.
        if(PDCHandler.contains(itemMeta, "whitescroll-item")){
            event.setCancelled(true);
            event.setUseInteractedBlock(Event.Result.DENY);
            event.setUseItemInHand(Event.Result.DENY);
            return;
        }

        Player player = event.getPlayer();
        // Slot-increaser items are only cancelled here.
        if (NBTapi.contains("slotIncreaser", originalItem)) {
            event.setCancelled(true);
            return;
        }
        if (!RightClickBook.isRightClickBook(originalItem)) {
            return;
        }
        // Clicking a sign leaves the sign interaction alone and opens no book. Legacy and current
        // sign material names are both compared.
        if(event.getClickedBlock() != null) {
            String type = event.getClickedBlock().getType().name();
            if(type.equals("WALL_SIGN") || type.equals("SIGN_POST") || type.equals("SIGN")) {
                return;
            }
        }
        if (event.getHand().equals(EquipmentSlot.OFF_HAND)) {
            Lang.sendMessage(player, "interact.main-hand-only");
            return;
        }

        if (!RightClickBook.isRightClickBook(originalItem)) {
            return;
        }
        // With a stack of more than one book, one book stays in the hand, so the new book needs a
        // free slot. A single book frees its own slot when it is consumed.
        if (originalItem.getAmount() != 1 && player.getInventory().firstEmpty() == -1) {
            Lang.sendMessage(player, "enchanter.full-inventory");
            event.setCancelled(true);
            return;
        }
        String group = AEAPI.getEnchantGroupFromRightClickableBook(originalItem);
        Bukkit.getPluginManager().callEvent(
                new BookOpenEvent(player, originalItem, group));
        if (YamlFile.CONFIG.getBoolean("enchanter-books.firework-on-open", true)) {
            // Failures while spawning the firework are swallowed so opening continues. The
            // metadata tag is what onFireworkDamage checks.
            try {
                Firework firework = player.getWorld().spawn(player.getLocation(), Firework.class);
                firework.setMetadata("ae_book_firework", new FixedMetadataValue(Core.getInstance(), true));

                FireworkMeta fireworkMeta = firework.getFireworkMeta();
                fireworkMeta.setPower(1);
                fireworkMeta.addEffect(FireworkEffect.builder().trail(true).with(FireworkEffect.Type.STAR).withColor(Color.WHITE).flicker(true).build());
                firework.setFireworkMeta(fireworkMeta);
            } catch (Exception ignored) {
            }
        }

        int[] chances = RandomChances.generate();
        List<AdvancedEnchantment> list = AEnchants.getGroupList(AdvancedGroup.matchGroup(group))
                .stream()
                .filter(AdvancedEnchantment::isAvailableFromEnchanter)
                .collect(Collectors.toList());

        // Nothing is consumed for an empty group, so the player keeps the book. A firework may
        // already have been spawned by this point.
        if (list.isEmpty()) {
            Core.getInstance().getLogger().info("Couldn't create Book for group '" +
                    group + "': No books enchants available in group.");
            return;
        }

        // Takes one book from the stack or clears the held slot. The held slot is safe to use
        // because the off-hand cases returned earlier.
        if (event.getItem().getAmount() > 1) {
            event.getItem().setAmount(event.getItem().getAmount() - 1);
        } else {
            player.getInventory().setItem(player.getInventory().getHeldItemSlot(),
                    new ItemStack(Material.AIR));
        }

        AdvancedEnchantment advancedEnchantment = list.get(ThreadLocalRandom.current().nextInt(list.size()));
        int level;

        // The level comes from the book's enchanterBookLevel NBT when present. Otherwise it is
        // uniform from 1 to getLevels(), so 5 levels gives nextInt(5) + 1, a value in 1..5.
        if (NBTapi.contains("enchanterBookLevel", originalItem)) {
            level = Integer.parseInt(NBTapi.get("enchanterBookLevel", originalItem));
        } else {
            level = ThreadLocalRandom.current().nextInt(advancedEnchantment.getLevels()) + 1;
        }

        AManager.giveItem(player, BookMaker.createABook(new APloppableEnchantment(
                chances[1],
                chances[0],
                advancedEnchantment,
                level,
                player
        )));

        // Sends the changed stack and the new book to the client.
        player.updateInventory();
        String groupName = advancedEnchantment.getGroup().getDisplayName();
        // The enchant name is the path with its first letter upper-cased, so "lifesteal" becomes
        // "Lifesteal".
        String enchantName = advancedEnchantment.getPath().substring(0, 1).toUpperCase(Locale.ROOT) + advancedEnchantment.getPath().substring(1);
        Lang.sendMessage(player, "enchanter.examine-book",
                "%group%;" + groupName,
                "%enchant%;" + enchantName,
                "%enchant-color%;" + advancedEnchantment.getDisplay(),
                "%enchant-no-color%;" + advancedEnchantment.getDisplayNoColor(),
                "%group-name%;" + groupName,
                "%level%;" + DecimalToRoman.toRoman(level),
                "%group-color%;" + advancedEnchantment.getGroup().getColor()
                );


        AManager.playEffect(
                YamlFile.CONFIG.getString("enchanter-books.cosmetics.particle", "HAPPY_VILLAGER"),
                1, 10,
                player.getLocation()
        );
        PlayAESound.playSound(
                YamlFile.CONFIG.getString("enchanter-books.cosmetics.sound", "ENTITY_PLAYER_LEVELUP"),
                player
        );
        // Cancelled so the book's normal right-click use does not also happen.
        event.setCancelled(true);
        event.setUseItemInHand(Event.Result.DENY);
    }

    /**
     * Runs at HIGHEST priority and only on damage no earlier handler has cancelled. It cancels any
     * hit whose damager is a tagged book firework.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onFireworkDamage(EntityDamageByEntityEvent event) {
        if (event.getDamager().hasMetadata("ae_book_firework")) {
            event.setCancelled(true);
        }
    }
}
