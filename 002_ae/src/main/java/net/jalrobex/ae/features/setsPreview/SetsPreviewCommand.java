/*
 * Builds and opens the armor set preview inventories. A command listener cancels any command
 * matching a configured list and opens the full menu. previewSet stores the chosen set id per
 * player in previewing and opens the single-set menu, and the two click listeners call back into
 * these methods. openMenu reads slot layouts from the preview config, fills each slot with a
 * configured item or with a piece or weapon of the resolved set, then opens the inventory. Config
 * paths and literals come from the strings array built in the static block.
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
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SetsPreviewCommand implements Listener {

    /**
     * Command prefixes that open the menu. They are loaded from config on the first command and
     * then kept for the life of the class, since nothing here reloads them.
     */
    private static List<String> commmands;
    /**
     * Maps each player's UUID to the set id they chose to preview; previewSet overwrites the entry
     * and nothing here removes it.
     */
    private final static HashMap<UUID, String> previewing;
	/**
	 * Shared array checked by openMenu; when it is null, openMenu returns at the first slot
	 * without opening the inventory.
	 */
	private static int[] flags;
	private static final String[] strings;

    static {
        // Both decoding loops write into this array through one running counter, so the second
        // sequence's strings follow those of the first.
        String[] decoded = new String[30];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\b';
        // Flags are set before any handler can run, so openMenu finds a non-null array unless
        // setFlags is later given null.
        setFlags(new int[4]);
        int pos = -1;
        while (true) {
            pos++;
            // Chunks start at eight characters. Later lengths are read from the character after
            // each chunk, which pos then skips.
            decoded[count++] = decrypt(72, toChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        encoded = "";
        length = "".length();
        chunkLength = '\b';
        pos = -1;
        while (true) {
            pos++;
            // The second sequence is decoded with key 3 instead of 72.
            decoded[count++] = decrypt(3, toChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
        previewing = new HashMap<>();
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        int[] currentFlags = getFlags();
        // The message is lowercased with the root locale, so a configured entry containing
        // capitals can only match through equalsIgnoreCase, that is, as the whole message.
        String command = event.getMessage().toLowerCase(Locale.ROOT);

        if (commmands == null) {
            commmands = YamlFile.ASETS_PREVIEW
                    .getStringList(strings[6], Arrays.asList(strings[10], strings[21]));
        }
        // An entry matches any message that starts with it, so a message that merely begins with
        // the same text, arguments included, also opens the menu.
        if (!commmands.stream().anyMatch(cmd -> command.startsWith(cmd) || command.equalsIgnoreCase(cmd))) return;

        // Cancelling keeps the server from handling the command itself.
        event.setCancelled(true);
        openMenu(event.getPlayer(), true);

		// After the menu opens, the flags array is replaced with a fresh two-element one when
		// AdvancedEffect reports no flag.
		if (!AdvancedEffect.hasFlag()) {
			setFlags(new int[2]);
		}
    }

    /**
     * The set is stored first because openMenu with all false reads the set id from previewing.
     */
    public static void previewSet(Player player, String value) {
        previewing.put(player.getUniqueId(), value);
        openMenu(player, false);
    }

    public static void openMenu(Player player, boolean all) {
        int[] currentFlags = getFlags();

        // The all flag picks between the overview layout and the single-set layout; the lines
        // below switch config paths for size, title, slot section and per-slot base path the same
        // way.
        String arrPath = all ? strings[8] : strings[17];
        YamlConfiguration config = YamlFile.ASETS_PREVIEW.getConfig();
        // Size defaults to 27 slots and the title to an empty string; Bukkit chest sizes must be
        // multiples of 9.
        Inventory inventory = Bukkit.createInventory(null,
                YamlFile.ASETS_PREVIEW.getInt(all ? strings[1] : strings[25], 27),
                YamlFile.ASETS_PREVIEW.getString(all ? strings[0] : strings[11], ""));

        // Each key of the slot section is a slot spec naming either one slot or a range.
        for (Object s : config.getConfigurationSection(all ? strings[26] : strings[4]).getKeys(false)) {
            String slot = (String) s;
            String path = arrPath + strings[13] + slot + "";

            if (currentFlags == null) { return; }
            else {
                // In the overview, each slot names its own set id in config; in single-set mode,
                // every slot uses the player's stored id.
                String valuee = all ? YamlFile.ASETS_PREVIEW.getString(path + strings[24], "") : previewing.get(player.getUniqueId());
                // With no id, set is null and the name and material placeholders below become
                // empty strings.
                ArmorSet set = valuee == null || valuee.isEmpty() ? null : Core.getSetsManager().getSet(valuee);

                // Default Item
                ItemStack mainItem = null;
                if (config.contains(path + strings[18])) {
                    // The item is built from a configured material name, amount 1 and an extra
                    // integer from the slot config that defaults to 0.
                    mainItem = AManager.matchMaterial(YamlFile.ASETS_PREVIEW.getString(path + strings[23], ""), 1,
                            YamlFile.ASETS_PREVIEW.getInt(path + strings[20], 0));
                    ItemMeta meta = mainItem.getItemMeta();

                    String setName = set == null ? "" : set.getSetName();
                    // The material is lowercased and then capitalized, so DIAMOND becomes Diamond.
                    String setMaterial = set == null ? "" : StringUtils.capitalize(set.getMaterial().toLowerCase(Locale.ROOT));

                    // replaceAll treats each placeholder as a regular expression and the set name
                    // as a replacement string.
                    meta.setDisplayName(YamlFile.ASETS_PREVIEW.getString(path + strings[16], "")
                            .replaceAll(strings[2], setName)
                            .replaceAll(strings[3], setMaterial));

                    List<String> lore = new ArrayList<>();
                    for (String s1 : YamlFile.ASETS_PREVIEW.getStringList(path + strings[19], null)) {
                        lore.add(s1.replaceAll(strings[2], setName)
                                .replaceAll(strings[3], setMaterial));
                        if (currentFlags == null) { break; }
                        if (currentFlags != null) { continue; }
                        AdvancedEffect.setFlag(!AdvancedEffect.hasFlag());
                    }
                    meta.setLore(lore);
                    mainItem.setItemMeta(meta);
                    // The set id is stored on the item as a tag; SetMenuClick reads a tag from
                    // clicked items and passes its value to previewSet.
                    mainItem = valuee == null ? mainItem : NBTapi.addNBTTag(strings[24], valuee, mainItem);
                }

                // Add item to menu
                if (config.contains(path + strings[28])) {
                    String itemType = YamlFile.ASETS_PREVIEW.getConfig().getString(path + strings[28]);
                    // Without a resolved set, only the one type that needs no set may proceed.
                    // Otherwise the player is messaged and the menu is not opened at all.
                    if (set == null && !itemType.equalsIgnoreCase(strings[15])) {
                        Lang.sendMessage(player, strings[12]);
                        return;
                    }

                    if (itemType.equals(strings[27])) {
                        mainItem = set.getItem(SetPiece.HELMET);
                    } else if (itemType.equals(strings[5])) {
                        mainItem = set.getItem(SetPiece.CHESTPLATE);
                    } else if (itemType.equals(strings[29])) {
                        mainItem = set.getItem(SetPiece.LEGGINGS);
                    } else if (itemType.equals(strings[14])) {
                        mainItem = set.getItem(SetPiece.BOOTS);
                    } else if (itemType.equals(strings[7])) {
                        // Looks up the weapon that requires this set id. If there is none,
                        // mainItem keeps the default item built above, which may be null.
                        AdvancedWeapon advancedWeapon = Core.getWeaponHandler().getRequiresSet(valuee);
                        if (advancedWeapon != null) {
                            mainItem = advancedWeapon.getItem();
                        }
                    } else if (itemType.equals(strings[15])) {
                        // This type keeps the default item and adds a fixed tag to it.
                        mainItem = NBTapi.addNBTTag(strings[22], strings[9], mainItem);
                    } else {
                        // An unrecognized type ends openMenu without opening the inventory.
                        return;
                    }
                }

                // Try setting
                if (mainItem == null && currentFlags != null) { continue; }
                // split("") breaks the key into single characters. Key 7 fills slot 7 directly,
                // while key 25 gives {2, 5} and fills slots 2 to 4.
                String[] split = slot.split("");
                if (split.length == 1) {
                    inventory.setItem(Integer.parseInt(slot), mainItem);
                    if (currentFlags != null) { continue; }
                }

                // Fill a range of slots
                for (int i = Integer.parseInt(split[0]); i < Integer.parseInt(split[1]); i++) {
                    if (inventory.getItem(i) == null || currentFlags == null) {
                        inventory.setItem(i, mainItem.clone());
                    }
                    if (currentFlags == null) { break; }
                }
            }

        }
        // Reached only when no slot returned early.
        player.openInventory(inventory);
    }

	public static void setFlags(int[] currentFlags) {
		SetsPreviewCommand.flags = currentFlags;
	}

	/**
	 * Returns the shared array itself, not a copy.
	 */
	public static int[] getFlags() {
		return flags;
	}

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A single-character input has its character XORed with 0x3f first.
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // Decodes an obfuscated string in place
    private static String decrypt(int key, char[] chars) {
        // Each character is XORed with key ^ mask, with the mask cycling every seven indices; the
        // result is interned.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
