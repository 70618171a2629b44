/*
 * Implements a single-use rename tag that turns the holder's next chat message into the display
 * name of the item in their main hand. A main-hand right-click consumes one tag and adds the
 * player's UUID to playersRenaming. onChat then cancels that player's next message and hands it to
 * a main-thread task. The task validates the message and either renames the held item or refunds a
 * fresh tag from build(). In every case the task removes the UUID, so each activation handles
 * exactly one message.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.ItemApplyEvent;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.items.ItemFlagFix;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RenameTag extends AEItem {

    protected ItemStack item;
    /**
     * Shared by the async chat thread and the main-thread task, hence the synchronized list;
     * membership means "waiting for a name" and is cleared on every exit path of the scheduled
     * task.
     */
    protected final List<UUID> playersRenaming = Collections.synchronizedList(new ArrayList<>());

    public RenameTag(ConfigurationSection section) {
        super(section, "rename-tag");
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        if(!playersRenaming.contains(p.getUniqueId())) return;
        // Cancelling here, before the async handler returns, is what keeps the typed name out of
        // public chat; the task below runs later on the main thread.
        e.setCancelled(true);
        Bukkit.getScheduler().runTask(Core.getInstance(), () -> {
        // Re-checked because two quick messages each schedule a task; the first task removes the
        // UUID on every path, so the second returns here and does nothing.
        if(!playersRenaming.contains(p.getUniqueId())) return;
        ItemInHand ihand = new ItemInHand(p);
        // Edits go to this copy and only reach the player when it is written back through
        // ihand.set below.
        ItemStack itemStack = ihand.get().clone();

        if(e.getMessage().equalsIgnoreCase("cancel")) {
            e.setCancelled(true);
            playersRenaming.remove(p.getUniqueId());
            p.sendMessage("§cItem renaming was cancelled.");
            // Each rejection path gives back a new tag from build(), since one tag was already
            // taken from the hand when renaming was activated.
            AManager.giveItem(p, build());
            return;
        }

        // Check if empty hand
        if(!AManager.isValid(itemStack)) {
            e.setCancelled(true);
            playersRenaming.remove(p.getUniqueId());
            getNoHandItemMessages().forEach(p::sendMessage);
            AManager.giveItem(p, build());
            return;
        }

        // Check if enchantedOnly
        if(renameEnchantedOnly()) {
            // Rejects only when both the plugin's NBT enchantment list and the vanilla
            // enchantments are empty; either kind of enchantment is enough to allow renaming.
            if(NBTapi.getEnchantments(itemStack).isEmpty() && itemStack.getEnchantments().isEmpty()) {
                e.setCancelled(true);
                playersRenaming.remove(p.getUniqueId());
                getItemNotEnchantedMessages().forEach(p::sendMessage);
                AManager.giveItem(p, build());
                return;
            }
        }

        // Check if name length is over limit
        if(e.getMessage().length() > Values.i_itemnametagMaxNameLength) {
            e.setCancelled(true);
            playersRenaming.remove(p.getUniqueId());
            p.sendMessage("§cThe name is too long.");
            AManager.giveItem(p, build());
            return;
        }

        // Check if can be applied to item
        if(!Core.canApplyTo(itemStack.getType(), itemStack)) {
            e.setCancelled(true);
            playersRenaming.remove(p.getUniqueId());
            p.sendMessage("§cCannot rename this item.");
            AManager.giveItem(p, build());
            return;
        }

        e.setCancelled(true);

        // Both sides are upper-cased, so matching is a case-insensitive substring test and a
        // listed word also matches inside a longer word.
        String msg = e.getMessage().toUpperCase();
        for(String s : blacklistedWords()) {
            s = s.toUpperCase();
            if(msg.contains(s)) {
                // Name is bad
                p.sendMessage("§cYou cannot use word " + s + " in the name.");
                playersRenaming.remove(p.getUniqueId());
                AManager.giveItem(p, build());
                return;
            }
        }


        String name = e.getMessage();

        // With colours disabled the name stays exactly as typed, & codes included. With colours on
        // but magic off, the format codes are removed first, so "&l&cHi" becomes "&cHi" before
        // formatting.
        if (allowColors()) {
            if (allowMagic()) {
                name = ColorUtils.format(name);
            } else {
                name = ColorUtils.format(
                        name.replace("&k", "")
                                .replace("&l", "")
                                .replace("&o", "")
                                .replace("&n", "")
                                .replace("&m", "")
                                .replace("&r", ""));
            }
        }

        ItemMeta meta = itemStack.getItemMeta();
        // If the meta is null, no name is applied, but the hand is still rewritten and the success
        // messages are still sent.
        if (meta != null) {
            meta.setDisplayName(name);
            itemStack.setItemMeta(meta);
        }
        ihand.set(itemStack);

        // Send player successful messages
        for(String s : getSuccessMessages()) {
            p.sendMessage(s.replace("%name%", name));
        }

        // Removed only after the rename has finished, so the player stays flagged for the whole
        // task.
        playersRenaming.remove(p.getUniqueId());
        });
    }

    @Override
    public void onMainHandInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();

        // A player who is already waiting for a name cannot activate a second tag.
        if (playersRenaming.contains(p.getUniqueId())) return;

        ItemInHand ihand = new ItemInHand(p);
        // Call ItemApplyEvent
        ItemApplyEvent event = new ItemApplyEvent(p, ihand.get(), p.getInventory().getHeldItemSlot(), this, build());
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;

        // Cancels the interaction so the click does nothing beyond starting the rename.
        e.setCancelled(true);
        playersRenaming.add(p.getUniqueId());
        getActivatedMessages().forEach(p::sendMessage);

        ItemStack calledItem = ihand.get().clone();

        // Remove called scroll from hand
        ihand.set(new ItemStack(Material.AIR));
        // The hand is cleared first and then a copy with one fewer is written back, so a stack of
        // 3 tags leaves 2 in hand.
        if(calledItem.getAmount() > 0) {
            calledItem.setAmount(calledItem.getAmount() - 1);
            ihand.set(calledItem);
        }
    }

    @Override
    public ItemStack build() {
        // The built stack is cached in the field, so every call after the first returns the same
        // ItemStack instance.
        if(item != null) return item;

        item = new ItemBuilder(section)
                .addPDC(nbtKey, "true")
                .addItemFlag(ItemFlagFix.hideAllAttributes())
                .toItemStack();
        return item;
    }

    // Getters
    protected boolean allowColors() {
        // Like the other getters, this reads YamlFile.CONFIG on every call rather than caching the
        // value.
        return YamlFile.CONFIG.getBoolean("items.itemnametag.settings.colors", true);
    }

    protected boolean allowMagic() {
        return YamlFile.CONFIG.getBoolean("items.itemnametag.settings.magic", false);
    }

    protected List<String> getSuccessMessages() {
        return YamlFile.CONFIG.getStringList("items.itemnametag.messages.success",
                Collections.singletonList("&7You have successfully renamed your item to &e%name%"));
    }

    protected List<String> getActivatedMessages() {
        return YamlFile.CONFIG.getStringList("items.itemnametag.messages.activated",
                Collections.singletonList("&cYour next message will rename your item in hand"));
    }

    protected List<String> getNoHandItemMessages() {
        return YamlFile.CONFIG.getStringList("items.itemnametag.messages.air",
                Collections.singletonList("&cYou need to be holding an item to do this"));
    }


    protected String name() {
        return YamlFile.CONFIG.getString("items.itemnametag.name", "&6&lItem NameTag &7(Right Click)");
    }

    protected boolean renameEnchantedOnly() {
        // Defaults to true, so only enchanted items can be renamed unless the config says
        // otherwise.
        return YamlFile.CONFIG.getBoolean("settings.renametag-enchanted-only", true);
    }

    protected List<String> getItemNotEnchantedMessages() {
        return YamlFile.CONFIG.getStringList("items.itemnametag.messages.renaming-not-enchanted-item",
                Collections.singletonList("&c&l(!) &cYou can only rename enchanted items"));
    }

    protected List<String> blacklistedWords() {
        return YamlFile.CONFIG.getStringList("items.itemnametag.settings.word-blacklist", Arrays.asList("fuck", "dick", "bitch"));
    }
}
