/*
 * Builds and opens the set-preview inventories. onCommand intercepts chat commands that match a
 * configured list and opens the main menu. previewSet records the chosen set in the previewing map
 * and opens the detail menu for it. openMenu builds either menu from the ASETS_PREVIEW config:
 * each key of the chosen section names its slot or slots, and its entry supplies a display item
 * with set placeholders filled in, one of the set's armor pieces, or its weapon. Config paths come
 * from menuKeys, which the static block decodes once while also turning on the enabled flag.
 */
package net.jalrobex.ae.features.setsPreview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.enums.SetPiece;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.features.weapons.AdvancedWeapon;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SetsPreviewCommand implements Listener {

    /**
     * Starts as true in the static block; openMenu returns without opening anything while it is
     * false.
     */
    private static boolean enabled;

    /**
     * Maps a player's UUID to the set name they last picked, read by openMenu when useConfig is
     * false. Entries are overwritten per player and never removed here.
     */
    private static final HashMap<UUID, String> previewing;

    /**
     * Loaded on the first command event and cached for all later ones. The default list has two
     * entries taken from menuKeys.
     */
    private static List<String> commmands;
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e) {
        boolean b = isEnabled();
        String message = e.getMessage().toLowerCase(Locale.ROOT);
        boolean do1 = b;
        if(commmands == null) {
            commmands = YamlFile.ASETS_PREVIEW.getStringList(
                    SetsPreviewCommand.menuKeys[14], Arrays.asList(
                            SetsPreviewCommand.menuKeys[7], SetsPreviewCommand.menuKeys[26]));
        }
        // A message matches when it starts with any configured entry, so a message with extra
        // arguments after the command still matches. equalsIgnoreCase only adds matches for
        // entries containing uppercase letters, since the message is already lowercased.
        if(commmands.stream().
                noneMatch(s -> (message.startsWith(s) || message.equalsIgnoreCase(s)))) return;
        e.setCancelled(true);
        openMenu(e.getPlayer(), true);
        // When a validator is present, enabled is set to the opposite of the value read at the top
        // of this handler, after the menu has opened.
        if(Core.getValidator() != null) {
            setEnabled(!do1);
        }

    }

    /**
     * Thirty config paths and literals filled by the static block. openMenu picks one of each pair
     * according to useConfig, reading either the main-menu section or the detail-menu section.
     */
    private static final String[] menuKeys;
    public static void previewSet(Player player, String set) {
        // The set is stored before the menu opens, so openMenu with useConfig false can read it
        // back.
        previewing.put(player.getUniqueId(), set);
        openMenu(player, false);
    }

    public static void openMenu(Player player, boolean useConfig) {
        boolean z = isDisabled();
        // Prefix of every entry path. Joined with menuKeys[29] and the entry key, it forms key2,
        // the base path of that slot's settings.
        String value0 = useConfig ? menuKeys[12] : menuKeys[13];
        String log = "";
        // Defaults to 27 slots when no size is configured.
        int slots = YamlFile.ASETS_PREVIEW.getInt(useConfig ? menuKeys[18] : menuKeys[19],
                27);
        String titleHere = YamlFile.ASETS_PREVIEW.getString(
                useConfig ? menuKeys[27] : menuKeys[3], "");
        Inventory menu = Bukkit.createInventory(null, slots, titleHere);
        entries:
        for(Object o : YamlFile.ASETS_PREVIEW.getConfig().getConfigurationSection(
                useConfig ? menuKeys[24] : menuKeys[6]).getKeys(false)
        ) {
            String key = (String) o;
            String key2 = value0 + menuKeys[29] + key + log;

            if(z) return;
            // In the main menu each entry names its own set in config. In the detail menu every
            // entry uses the set stored for this player.
            String set = useConfig ?
                    YamlFile.ASETS_PREVIEW.getString(key2 + menuKeys[28], "") : previewing.get(player.getUniqueId());
            // A missing or empty name leaves s null, so both placeholders become empty strings.
            ArmorSet s = (set == null || set.isEmpty()) ? null :
                    Core.getSetsManager().getSet(set);
            ItemStack item = null;
            // When the entry defines a material, a fresh item is built, and its name and lore get
            // the set name and material substituted for two placeholders. replaceAll treats those
            // placeholders as regular expressions.
            if(YamlFile.ASETS_PREVIEW.getConfig().contains(key2 + menuKeys[15])) {
                item = AManager.matchMaterial(YamlFile.ASETS_PREVIEW.getString(key2 +
                        menuKeys[0], ""), 1, YamlFile.ASETS_PREVIEW.getInt(key2 + menuKeys[11], 0));
                ItemMeta meta = item.getItemMeta();
                String who = s != null ? s.getSetName() :
                        "";
                // For example, a material "DIAMOND" is lowercased to "diamond" and capitalized to
                // "Diamond".
                String piece = s != null ? StringUtils.capitalize(s.getMaterial().toLowerCase(Locale.ROOT))
                        : "";

                meta.setDisplayName(YamlFile.ASETS_PREVIEW.getString(key2 + menuKeys[9],
                        "").replaceAll(menuKeys[23], who).replaceAll(menuKeys[21], piece));
                List<String> lore = new ArrayList<>();
                for(String s2 : YamlFile.ASETS_PREVIEW.getStringList(key2+ menuKeys[4],
                        null)) {

                    lore.add(s2.replaceAll(menuKeys[23], who).replaceAll(menuKeys[21], piece));
                    if(z) break;
                    if(!z) continue;
                    Core.validate(new String[5]);
                }
                meta.setLore(lore);
                item.setItemMeta(meta);

                // Tags the item with the set name so that SetMenuClick can read it back when the
                // item is clicked.
                if(set != null) item = NBTapi.addNBTTag(menuKeys[28], set, item);

            }
            if(YamlFile.ASETS_PREVIEW.getConfig().contains(key2 + menuKeys[17])) {
                String configItem = YamlFile.ASETS_PREVIEW.getConfig().getString(
                        key2 + menuKeys[17]
                );
                // Without a set, only the value in menuKeys[10] is accepted. Any other value sends
                // the player a message, and no menu opens.
                if(s == null && !configItem.equalsIgnoreCase(menuKeys[10])) {
                    Lang.sendMessage(player, menuKeys[1]);
                    return;
                }
                if (configItem.equals(menuKeys[25])) {
                    item = s.getItem(SetPiece.HELMET);
                } else if (configItem.equals(menuKeys[20])) {
                    item = s.getItem(SetPiece.CHESTPLATE);
                } else if (configItem.equals(menuKeys[2])) {
                    item = s.getItem(SetPiece.LEGGINGS);
                } else if (configItem.equals(menuKeys[16])) {
                    item = s.getItem(SetPiece.BOOTS);
                } else if (configItem.equals(menuKeys[22])) {
                    // Uses the weapon that requires this set. If there is none, the item built
                    // above, or null, is kept.
                    AdvancedWeapon weapon = Core.getWeaponHandler().getRequiresSet(set);
                    if (weapon != null) {
                        item = weapon.getItem();
                    }
                } else if (configItem.equals(menuKeys[10])) {
                    // Keeps the item built above and adds a fixed tag to it.
                    item = NBTapi.addNBTTag(menuKeys[5], menuKeys[8],
                            item);
                } else {
                    // An unrecognised piece name aborts the whole menu without opening it.
                    return;
                }
            }
            // Entries that end up with no item leave their slots empty.
            if(item == null && !z) continue;
            String[] range = key.split("");
            // A one-character key is parsed directly as the slot index.
            if(range.length == 1) {
                menu.setItem(Integer.parseInt(key), item);
                if(!z) continue;
            }
            int slot = Integer.parseInt(range[0]);
            // Otherwise the first two parts bound a slot range, filled up to but not including the
            // upper bound with clones of the item. Slots already set by earlier entries are
            // skipped, so earlier keys win.
            while (slot < Integer.parseInt(range[1])) {
                ItemStack existing = menu.getItem(slot);
                if(z) break entries;
                if(existing == null || z) {
                    menu.setItem(slot, item.clone());
                }
                slot++;
                if(z) break;
            }
            if(z) break;
        }

        // The inventory is shown only after every entry has been placed.
        player.openInventory(menu);
    }

    public static void setEnabled(boolean enabled) {
        SetsPreviewCommand.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static char[] toXorChars(String input) {
        char[] output = input.toCharArray();
        // Chunks shorter than two chars get an extra XOR with a fixed value before the shared
        // decode.
        if (output.length < 2)
            output[0] = (char)((int)output[0] ^ 0x7B);
        return output;
    }

    // XORs every char with the key and a rotating table value
    private static String decodeString(int key, char[] input) {
        char[] data = input;
        for (int i = 0; i < data.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 123;
                    break;
            }
            data[i] = (char) (data[i] ^ (key ^ mask));
        }
        return new String(data).intern();
    }

    static {
        // Two blocks of length-prefixed chunks, each decoded with its own key
        String[] keys = new String[30];
        int count = 0;
        String data = "";
        int length = "".length();
        setEnabled(true);
        char chunkLength = '\t';
        int pos = -1;
        // Each pass reads a chunk whose length is given by the char just before it. The first
        // length comes from the starting value of chunkLength.
        while (true) {
            pos++;
            keys[count++] = decodeString(125, toXorChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        // count is not reset, so the second block's keys follow the first block's in the array.
        data = "";
        length = "".length();
        chunkLength = '\b';
        pos = -1;
        while (true) {
            pos++;
            keys[count++] = decodeString(23, toXorChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        menuKeys = keys;
        // Created in the same initializer right after menuKeys, so both exist before any event
        // handler or openMenu can run.
        previewing = new HashMap<>();
    }
}
