/*
 * A consumable tag that renames the item a player holds, using the next chat message the player
 * sends. A main-hand use takes one tag from the stack and adds the player's UUID to a shared
 * waiting list. The next chat message from a listed player is cancelled and handled on the main
 * server thread. There it is checked against config rules for enchantment, length, applicability
 * and a word blacklist. A cancel keyword or any failed check removes the player from the list and
 * returns a fresh tag, while success sets the held item's display name and removes the player.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ItemInHand;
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

    protected final ConfigurationSection section;
    /**
     * Built lazily by build; later calls return this same instance rather than a new one.
     */
    protected ItemStack item;
    /**
     * Synchronized because chat events read and change it off the main thread, while interact
     * events and scheduled tasks change it on the main thread.
     */
    protected final List<UUID> playersRenaming;

    // Encoded string table, decoded once from two length-prefixed blocks
    private static final String[] STRINGS;

    static {
        // Thirty slots, indices 0 to 29, which covers the highest index read below (29).
        String[] table = new String[30];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u001e';
        int index = -1;
        int key = 58;
        boolean lastBlock = false;
        while (true) {
            // The pre-increment skips the length character, so each part is the partLength
            // characters after it; with index -1 and partLength 30 the part spans 0 to 29, index
            // then becomes 30 and the next length is read there.
            String part = data.substring(++index, index + partLength);
            table[count++] = decode(key, prepare(part));
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            // After the first block ends, the loop switches to the second block with its own key
            // and first length, and it stops once that block is used up.
            if (lastBlock) break;
            lastBlock = true;
            data = "";
            dataLength = "".length();
            partLength = '\u001a';
            index = -1;
            key = 39;
        }
        STRINGS = table;
    }

    /**
     * The section only describes the item's appearance for build; the waiting list starts empty.
     */
    public RenameTag(ConfigurationSection section) {
        this.section = section;
        this.playersRenaming = Collections.synchronizedList(new ArrayList<>());
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        // This cheap check on the async thread lets unrelated chat through, and cancelling keeps
        // the typed name out of public chat.
        if(!this.playersRenaming.contains(player.getUniqueId())) return;
        e.setCancelled(true);
        Bukkit.getScheduler().runTask(Core.getInstance(), () -> {
        // Checked again because an earlier message's task may already have removed the player, for
        // example when two messages are sent quickly.
        if(!this.playersRenaming.contains(player.getUniqueId())) return;

        ItemInHand item = new ItemInHand(player);
        // Work is done on a clone and written back only through item.set, so every rejection path
        // leaves the held item unchanged.
        ItemStack usedItem = item.get().clone();
        // The cancel keyword is matched case-insensitively; a new tag is given back because
        // activation already consumed one.
        if(e.getMessage().equalsIgnoreCase(STRINGS[26])) {
            e.setCancelled(true);
            this.playersRenaming.remove(player.getUniqueId());
            player.sendMessage(STRINGS[0]);
            AManager.giveItem(player, build());
            return;
        }
        if(!AManager.isValid(usedItem)) {
            e.setCancelled(true);
            this.playersRenaming.remove(player.getUniqueId());
            getNoHandItemMessages().forEach(player::sendMessage);
            AManager.giveItem(player, build());
            return;
        }
        if(renameEnchantedOnly()) {
            // The item counts as enchanted if either the NBT enchantments or the vanilla
            // enchantment map is non-empty.
            if(NBTapi.getEnchantments(usedItem).isEmpty() && usedItem.getEnchantments().isEmpty()) {
                e.setCancelled(true);
                this.playersRenaming.remove(player.getUniqueId());
                getItemNotEnchantedMessages().forEach(player::sendMessage);
                AManager.giveItem(player, build());
                return;
            }
        }
        // Length is measured on the raw message before any colour formatting expands it.
        if(e.getMessage().length() > Values.i_itemnametagMaxNameLength) {
            e.setCancelled(true);
            this.playersRenaming.remove(player.getUniqueId());
            player.sendMessage(STRINGS[17]);
            AManager.giveItem(player, build());
            return;
        }
        if(!Core.canApplyTo(usedItem.getType(), usedItem)) {
            e.setCancelled(true);
            this.playersRenaming.remove(player.getUniqueId());
            player.sendMessage(STRINGS[28]);
            AManager.giveItem(player, build());
            return;
        }
        e.setCancelled(true);

        String raw = e.getMessage();
        // Uppercase substring matching means a blacklisted word inside a longer word also rejects
        // the name, and the message shows the uppercased word.
        for(String blacklisted : blacklistedWords()) {
            String word = blacklisted.toUpperCase();
            if(raw.toUpperCase().contains(word)) {
                player.sendMessage(STRINGS[13] + word + STRINGS[4]);
                this.playersRenaming.remove(player.getUniqueId());
                AManager.giveItem(player, build());
                return;
            }
        }
        if(allowColors()) {
            // When colours are allowed but magic is not, six table entries are removed from the
            // text before formatting; when colours are off, the text is kept as typed.
            if(allowMagic()) raw = ColorUtils.format(raw);
            else raw = ColorUtils.format(raw.replace(STRINGS[10], "").replace(STRINGS[18], "").replace(STRINGS[27], "").replace(STRINGS[2], "").replace(STRINGS[5], "").replace(STRINGS[11], ""));
        }
        final String renameTo = raw;

        ItemMeta meta = usedItem.getItemMeta();
        // With null meta no name is set, but the success messages are still sent and the player is
        // still released.
        if(meta != null) {
            meta.setDisplayName(renameTo);
            usedItem.setItemMeta(meta);
        }
        item.set(usedItem);
        getSuccessMessages().forEach(s -> player.sendMessage(s.replace(STRINGS[3], renameTo)));
        this.playersRenaming.remove(player.getUniqueId());
        });
    }

    @Override
    public void onMainHandInteract(PlayerInteractEvent e) {
        Player player = e.getPlayer();
        // While the player is already waiting, the event returns before cancelling, so the
        // interaction goes ahead untouched.
        if(this.playersRenaming.contains(player.getUniqueId())) return;
        e.setCancelled(true);

        ItemInHand item = new ItemInHand(player);

            this.playersRenaming.add(player.getUniqueId());
            getActivatedMessages().forEach(player::sendMessage);

            // Clears the slot and then puts the stack back with one fewer; a stack of 3 tags goes
            // back as 2.
            ItemStack returnItem = item.get().clone();
            item.set(new ItemStack(Material.AIR));
            if(returnItem.getAmount() > 0) {
                returnItem.setAmount(returnItem.getAmount() - 1);
                item.set(returnItem);
            }
    }

    @Override
    public ItemStack build() {
        if(item != null) return item;

        item = new ItemBuilder(section).toItemStack();
        return item;
    }
    /**
     * Each getter reads the main config on every call, so config changes apply without rebuilding
     * this object; the second argument is the default.
     */
    protected boolean allowColors() {
        return YamlFile.CONFIG.getBoolean(STRINGS[12], true);
    }
    protected boolean allowMagic() {
        return YamlFile.CONFIG.getBoolean(STRINGS[29], false);
    }
    protected List<String> getSuccessMessages() {
        return YamlFile.CONFIG.getStringList(STRINGS[15], Collections.singletonList(STRINGS[20]));
    }
    protected List<String> getActivatedMessages() {
        return YamlFile.CONFIG.getStringList(STRINGS[21], Collections.singletonList(STRINGS[22]));
    }
    protected List<String> getNoHandItemMessages() {
        return YamlFile.CONFIG.getStringList(STRINGS[9], Collections.singletonList(STRINGS[7]));
    }
    protected String name() {
        return YamlFile.CONFIG.getString(STRINGS[1], STRINGS[6]);
    }
    protected boolean renameEnchantedOnly() {
        return YamlFile.CONFIG.getBoolean(STRINGS[25], true);
    }
    protected List<String> getItemNotEnchantedMessages() {
        return YamlFile.CONFIG.getStringList(STRINGS[23], Collections.singletonList(STRINGS[14]));
    }
    protected List<String> blacklistedWords() {
        // If the config has no blacklist, three table entries are used as the default list.
        return YamlFile.CONFIG.getStringList(STRINGS[19], Arrays.asList(new String[]{STRINGS[16], STRINGS[8], STRINGS[24]}));
    }

    /**
     * Only single-character parts get an extra XOR with 44 before the shared decoding; longer
     * parts pass through unchanged.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();

        if(chars.length < 2) chars[0] = (char) (chars[0] ^ 44);

        return chars;
    }

    private static String decode(int key, char[] chars) {
        int l = chars.length;
        // Each character is XORed with the key combined with a mask that repeats every 7
        // positions, so position 8 uses mask(1).
        for(int i = 0; i < l; i++)
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));

        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    private static int mask(int i) {
        // Positions 0 to 5 have fixed values, and position 6 uses the default branch.
        switch (i) {
            case 0:
                return 31;
            case 1:
                return 74;
            case 2:
                return 84;
            case 3:
                return 45;
            case 4:
                return 89;
            case 5:
                return 115;
            default:
                return 44;
        }
    }
}
