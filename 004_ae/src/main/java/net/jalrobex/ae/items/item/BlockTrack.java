/*
 * Keeps a running count of blocks broken with a tool, stored in an NBT tag on the tool and shown
 * as one lore line built from a configurable template. The tracker item is first merged onto a
 * tool in the inventory, which gives the tool the tag at zero and the matching lore line. After
 * that, each counted block break goes through addBlockToItem, which raises the tag and rewrites
 * that lore line. The same break may also add one soul to the held item, by chance.
 */
package net.jalrobex.ae.items.item;

import com.gmail.nossr50.events.fake.FakeBlockBreakEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BlockTrack extends AEItem {

    protected final ConfigurationSection section;
    protected ItemStack item;
    private static final String[] strings;

    // Decodes the packed string table in two passes with different keys
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ' ';
        int position = -1;
        outer: while (true) {
            int key = 52;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\t';
                        position = -1;
                        break;
                }
                key = 109;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public BlockTrack(ConfigurationSection section) {
        this.section = section;
    }


    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        // On versions whose number is 1120 or higher, breaks that drop no items are not counted.
        if(MinecraftVersion.getVersionNumber()>=1120 && !event.isDropItems()) return;

        if(Core.getMcMMOHook().isEnabled()) {
            // While the mcMMO hook is enabled, its FakeBlockBreakEvent instances are skipped, so
            // they don't add to the count.
            if(event instanceof FakeBlockBreakEvent) return;
        }

        Player player = event.getPlayer();

        ItemInHand itemInHand = new ItemInHand(player);

        // Blocks carrying this metadata key are never counted.
        if(event.getBlock().hasMetadata(strings[5]))
            return;

        // Tools without the counter tag come back unchanged from addBlockToItem, so untracked
        // items pass through this line untouched.
        ItemStack newRod = addBlockToItem(itemInHand.get(), 1);
        itemInHand.set(newRod);

        player.updateInventory();


        // check if mining souls is enabled
        if (!Values.m_miningSouls) return;

        // get random int
        int random = ThreadLocalRandom.current().nextInt(100) + 1;
        // compare against mining souls chance
        if (random >= Values.m_miningSoulsChance) {
            return;
        }

        ItemStack newItem = SoulsAPI.addSouls(itemInHand.get(), 1);
        itemInHand.set(newItem);

        player.updateInventory();




    }




    @Override
    public ItemStack build() {
        if (item != null) return item;
        item = new ItemBuilder(section).toItemStack();
        return item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        // Both stacks are cloned and changed as copies, then written back through the event.
        ItemStack clickedWith = event.getCurrentItem().clone();
        ItemMeta meta = clickedWith.getItemMeta();
        ItemStack cursorItem = event.getCursor().clone();


        if(!isValidForApplication(clickedWith.getType())) return;

        // A tool that already has the counter tag is left as it is, so the count is never reset to
        // zero.
        if(NBTapi.contains(strings[10], clickedWith)) return;

        Player player = (Player) event.getWhoClicked();
        if(player.getGameMode() == GameMode.CREATIVE) return;

        // The click is cancelled only after all the checks pass, so clicks that fail a check act
        // as normal clicks.
        event.setCancelled(true);

        String toDisplay = getNewAppliedLoreString().replace(strings[6], "0");
        
        List<String> existingLore = new ArrayList<>();
        if (meta.hasLore()) {
            existingLore = meta.getLore();
        }

        existingLore.add(toDisplay);
        meta.setLore(existingLore);

        clickedWith.setItemMeta(meta);

        // Sets the counter tag to 0, matching the "0" placed in the lore line above.
        clickedWith = NBTapi.addNBTTag(strings[10], 0, clickedWith);

        event.setCurrentItem(clickedWith);

        // Only one tracker is used up. If the cursor held more, the rest go back to the player
        // through AManager before the cursor is cleared.
        if (cursorItem.getAmount() > 1) {
            cursorItem.setAmount(cursorItem.getAmount() - 1);
            AManager.giveItem(player, cursorItem);
        }
        event.setCursor(null);
        player.updateInventory();

        getNewSuccessMessages().forEach(x -> player.sendMessage(x));
    }


    protected String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(strings[8], strings[9]);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(strings[0], Collections.singletonList(strings[11]));
    }

    protected boolean isValidForApplication(Material material) {
        String typeStr = material.toString();
        // A material qualifies when its name contains any one of the five configured fragments.
        return typeStr.contains(strings[3]) || typeStr.contains(strings[4]) || typeStr.contains(strings[1]) || typeStr.contains(strings[7]) || typeStr.contains(strings[2]);
    }

    public ItemStack addBlockToItem(ItemStack newRod, int amount) {
        String key = TransmogScroll.getKey();
        ItemMeta meta = newRod.getItemMeta();
        // Items without the counter tag are returned untouched, with no lore or NBT change.
        if(!NBTapi.contains(strings[10], newRod)) return newRod;

        long alreadyExist = NBTapi.getLong(strings[10], newRod);

        // The new total is read from the same tag as alreadyExist. For example, a tag of 41 and an
        // amount of 1 give 42.
        long newMined = amount + getMined(newRod);



        // Colour codes are stripped on both sides of the comparison, so the old line matches even
        // if its colours differ from the template's.
        String toReplace = ChatColor.stripColor(getNewAppliedLoreString()).replace(strings[6], alreadyExist + "");

        String toAdd = getNewAppliedLoreString().replace(strings[6], newMined + "");
        List<String> newLore = new ArrayList<>();
        if (meta.getLore() != null) {
            for (String s : meta.getLore()) {
                boolean matches = ChatColor.stripColor(s).equals(toReplace);
                // If the key is null, the method returns with only the NBT count raised and the
                // lore unchanged. This check runs only when the item has at least one lore line.
                if (key == null) {
                    return NBTapi.addNBTTag(strings[10], newMined, newRod);
                }
                if (matches) {
                    // The old count line is dropped here and the new one is added at the end.
                    // Because of this, the counter line moves below any lore that comes after it.
                    continue;
                }
                newLore.add(s);
            }
        }
        newLore.add(toAdd);

        meta.setLore(newLore);

        newRod.setItemMeta(meta);
        return NBTapi.addNBTTag(strings[10], newMined, newRod);
    }


    public long getMined(ItemStack newRod) {
        // Reads the stored count from the same tag that merging and addBlockToItem write.
        return NBTapi.getLong(strings[10], newRod);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        // Each character is XORed with the pass key combined with a mask that repeats every seven
        // positions.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 43;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
