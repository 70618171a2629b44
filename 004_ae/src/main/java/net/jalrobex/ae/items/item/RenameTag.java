package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.configs.YamlFile;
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
    protected ItemStack item;
    protected final List<UUID> playersRenaming;
    private static final String[] STRINGS;

    // Decodes the class's string table from its encoded chunks.
    static {
        String[] decoded = new String[30];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001e';
        int offset = -1;
        outer: while (true) {
            int key = 48;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0006';
                        offset = -1;
                        break;
                }
                key = 44;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }

    public RenameTag(ConfigurationSection section) {
        this.section = section;
        this.playersRenaming = Collections.synchronizedList(new ArrayList<>());
    }


    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();

        if (!this.playersRenaming.contains(player.getUniqueId())) {
            return;
        }
        event.setCancelled(true);
        Bukkit.getScheduler().runTask(Core.getInstance(), () -> {
        if (!this.playersRenaming.contains(player.getUniqueId())) {
            return;
        }
        ItemInHand itemInHand = new ItemInHand(player);
        ItemStack item = itemInHand.get().clone();
        if (event.getMessage().equalsIgnoreCase(STRINGS[28])) {
            event.setCancelled(true);
            this.playersRenaming.remove(player.getUniqueId());
            player.sendMessage(STRINGS[15]);
            AManager.giveItem(player, this.build());
            return;
        }
        if (!(AManager.isValid(item))) {
            event.setCancelled(true);
            this.playersRenaming.remove(player.getUniqueId());
            this.getNoHandItemMessages().forEach(player::sendMessage);
            AManager.giveItem(player, this.build());
            return;
        }
        if (this.renameEnchantedOnly() && NBTapi.getEnchantments(item).isEmpty() && item.getEnchantments().isEmpty()) {
            event.setCancelled(true);
            this.playersRenaming.remove(player.getUniqueId());
            this.getItemNotEnchantedMessages().forEach(player::sendMessage);
            AManager.giveItem(player, this.build());
            return;
        }
        if (event.getMessage().length() > Values.i_itemnametagMaxNameLength) {
            event.setCancelled(true);
            this.playersRenaming.remove(player.getUniqueId());
            player.sendMessage(STRINGS[12]);
            AManager.giveItem(player, this.build());
            return;
        }

        if (!Core.canApplyTo(item.getType(), item)) {
            event.setCancelled(true);
            this.playersRenaming.remove(player.getUniqueId());
            player.sendMessage(STRINGS[22]);
            AManager.giveItem(player, this.build());
            return;
        }
        event.setCancelled(true);
        String message = event.getMessage().toUpperCase();
        for (String string : this.blacklistedWords()) {
            String string2 = string.toUpperCase();
            if (!(message.contains(string2))) continue;
            player.sendMessage(STRINGS[26] + string2 + STRINGS[2]);
            this.playersRenaming.remove(player.getUniqueId());
            AManager.giveItem(player, this.build());
            return;
        }
        message = event.getMessage();
        if (this.allowColors()) {
            String string;
            if (this.allowMagic()) {
                string = ColorUtils.format(message);
            } else {
                message = message.replace(STRINGS[19], "");
                message = message.replace(STRINGS[4], "");
                message = message.replace(STRINGS[18], "");
                message = message.replace(STRINGS[8], "");
                message = message.replace(STRINGS[13], "");
                string = ColorUtils.format(message = message.replace(STRINGS[21], ""));
            }
            message = string;
        }
        String string = message;
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(string);
        item.setItemMeta(itemMeta);
        itemInHand.set(item);

        for (String string3 : this.getSuccessMessages()) {
            player.sendMessage(string3.replace(STRINGS[24], string));
        }

        this.playersRenaming.remove(player.getUniqueId());
        });
    }

    @Override
    public void onMainHandInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        if (this.playersRenaming.contains(player.getUniqueId())) return;

        event.setCancelled(true);
        ItemInHand itemInHand = new ItemInHand(player);
        this.playersRenaming.add(player.getUniqueId());
        this.getActivatedMessages().forEach(player::sendMessage);
        ItemStack item = itemInHand.get().clone();
        itemInHand.set(new ItemStack(Material.AIR));
        if (item.getAmount() > 0) {
            item.setAmount(item.getAmount() - 1);
            itemInHand.set(item);
        }
    }

    @Override
    public ItemStack build() {
        if (this.item != null) {
            return this.item;
        }
        ItemStack itemStack = new ItemBuilder(this.section).toItemStack();
        this.item = itemStack;
        return this.item;
    }

    protected boolean allowColors() {
        return YamlFile.CONFIG.getBoolean(STRINGS[29], true);
    }

    protected boolean allowMagic() {
        return YamlFile.CONFIG.getBoolean(STRINGS[5], false);
    }

    protected List<String> getSuccessMessages() {
        return YamlFile.CONFIG.getStringList(STRINGS[14], Collections.singletonList(STRINGS[23]));
    }

    protected List<String> getActivatedMessages() {
        return YamlFile.CONFIG.getStringList(STRINGS[17], Collections.singletonList(STRINGS[16]));
    }

    protected List<String> getNoHandItemMessages() {
        return YamlFile.CONFIG.getStringList(STRINGS[0], Collections.singletonList(STRINGS[10]));
    }

    protected String name() {
        return YamlFile.CONFIG.getString(STRINGS[27], STRINGS[3]);
    }

    protected boolean renameEnchantedOnly() {
        return YamlFile.CONFIG.getBoolean(STRINGS[25], true);
    }

    protected List<String> getItemNotEnchantedMessages() {
        return YamlFile.CONFIG.getStringList(STRINGS[6], Collections.singletonList(STRINGS[20]));
    }

    protected List<String> blacklistedWords() {
        return YamlFile.CONFIG.getStringList(STRINGS[7], Arrays.asList(STRINGS[1], STRINGS[11], STRINGS[9]));
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
