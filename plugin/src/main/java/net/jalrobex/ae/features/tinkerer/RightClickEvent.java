package net.jalrobex.ae.features.tinkerer;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class RightClickEvent {
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "wKRP44U=S@Cs4\u00108HPR\u000b*CPE8#U=S@C\u0009>T\\B-\u0003\u0001)C\u0007>T\\B-$V\u00094GT^>3\r*R";
        int length = "wKRP44U=S@Cs4\u00108HPR\u000b*CPE8#U=S@C\u0009>T\\B-\u0003\u0001)C\u0007>T\\B-$V\u00094GT^>3\r*R".length();
        char chunkLength = '\u0012';
        int position = -1;
        outer:
        while (true) {
            int key = 103;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = RightClickEvent.decodeString(key, RightClickEvent.toKeyChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "~\u001c\u0018\u0014`7Er\u000b\u000f\u001cg4Rb\u001b\u0009W}x[r\u0017~\u0006\u0009\u001caxUcF\u0010\u0018zw\u001b\u007f\u0009\u0013\u001d>vX{\u0011";
                        length = "~\u001c\u0018\u0014`7Er\u000b\u000f\u001cg4Rb\u001b\u0009W}x[r\u0017~\u0006\u0009\u001caxUcF\u0010\u0018zw\u001b\u007f\u0009\u0013\u001d>vX{\u0011".length();
                        chunkLength = '\u0016';
                        position = -1;
                        break;
                }
                key = 41;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public static void onPlayerUse(PlayerInteractEvent event) {
        if (event.getItem() == null) {
            return;
        }
        ItemStack itemStack = event.getItem().clone();
        Player player = event.getPlayer();
        if (!itemStack.hasItemMeta()) {
            return;
        }
        if (!itemStack.getItemMeta().hasDisplayName()) {
            return;
        }
        if (NBTapi.contains(strings[4], itemStack)) {
            event.setUseItemInHand(Event.Result.DENY);
            return;
        }
        if (!NBTapi.contains(strings[2], itemStack)) return;
        String displayName = ColorUtils.stripColor(itemStack.getItemMeta().getDisplayName());
        if (!displayName.equalsIgnoreCase(ColorUtils.stripColor(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString(strings[5]), AdvancedGroup.matchGroup(NBTapi.get(strings[2], itemStack)))))) && !NBTapi.contains(strings[1], itemStack)) {
            return;
        }
        event.setCancelled(true);
        if (MinecraftVersion.getVersionNumber() >= 190 && event.getHand() == EquipmentSlot.OFF_HAND) {
            Lang.sendMessage(player, strings[6]);
            return;
        }
        player.setItemInHand(new ItemStack(Material.AIR));
        if (itemStack.getAmount() > 1) {
            itemStack.setAmount(itemStack.getAmount() - 1);
            AManager.giveItem(player, itemStack);
        }
        AdvancedGroup advancedGroup = AdvancedGroup.matchGroup(NBTapi.get(strings[2], itemStack));
        if (ThreadLocalRandom.current().nextInt(100) + 1 <= GroupsFile.getInstance().getInt(strings[3] + advancedGroup.getName() + strings[0])) {
            AManager.giveItem(player, TinkererItems.magicDust(advancedGroup));
        } else {
            AManager.giveItem(player, TinkererItems.mysteryDust());
        }
        player.updateInventory();
    }

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length >= 2) return chars;
        chars[0] = (char) (chars[0] ^ 0x1F);
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
