package net.jalrobex.ae.handlers.placeholders;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PapiPlaceholders extends PlaceholderExpansion {
    private static String cachedState;

    @NotNull
    @Override
    public String getIdentifier() {
        return stringTable[6];
    }

    @NotNull
    @Override
    public String getAuthor() {
        return stringTable[0];
    }

    @NotNull
    @Override
    public String getVersion() {
        return stringTable[1];
    }

    @Override
    public String onRequest(OfflinePlayer player, String s) {
        String state = getCachedState();
        if (s.equalsIgnoreCase(stringTable[8]))
            return AEnchants.getEnchants().size() + "";
        else if (s.startsWith(stringTable[9])) {
            AdvancedGroup group = AdvancedGroup.matchGroup(s.split(stringTable[9])[1]);
            if (group == null)
                return stringTable[2];
            return AEnchants.getGroupList(group).size() + "";
        } else if (s.equalsIgnoreCase(stringTable[7])) {
            if (!player.isOnline())
                return stringTable[5];
            ItemStack itemStack = player.getPlayer().getInventory().getItemInHand();

            if (itemStack == null || itemStack.getType().name().equalsIgnoreCase(stringTable[4]))
                return stringTable[5];

            int count = NBTapi.getEnchantments(itemStack).size();
            return count + "";
        } else if (s.startsWith(stringTable[3])) {
            if (!player.isOnline())
                return stringTable[5];
            String[] split = s.split(stringTable[3]);

            AdvancedGroup group = AdvancedGroup.matchGroup(split[1]);
            if (group == null)
                return stringTable[2];

            ItemStack itemStack = player.getPlayer().getInventory().getItemInHand();

            if (itemStack == null || itemStack.getType().name().equalsIgnoreCase(stringTable[4]))
                return stringTable[5];

            AdvancedGroup finalEnchGroup = group;
            int count = (int) NBTapi.getEnchantments(itemStack)
                    .stream()
                    .filter(s2 -> AEnchants.matchEnchant(s2).getGroup().getName().equalsIgnoreCase(finalEnchGroup.getName()))
                    .count();
            return count + "";
        }

        if (state == null)
            Core.checkState(new String[5]);
        return s;
    }

    public static void setCachedState(String cachedState) {
        PapiPlaceholders.cachedState = cachedState;
    }

    public static String getCachedState() {
        return cachedState;
    }

    private static final String[] stringTable;

    // Decodes the packed string table in two passes
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setCachedState("");
        char chunkLength = '\u0002';
        int index = -1;
        outer:
        while (true) {
            int key = 67;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        stringTable = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0005';
                        index = -1;
                        break;
                }
                key = 96;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 46;
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int index = 0;
        while (chars.length > index) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 90;
                    break;
                }
                case 1: {
                    mask = 82;
                    break;
                }
                case 2: {
                    mask = 36;
                    break;
                }
                case 3: {
                    mask = 121;
                    break;
                }
                case 4: {
                    mask = 2;
                    break;
                }
                case 5: {
                    mask = 22;
                    break;
                }
                default: {
                    mask = 46;
                }
            }
            chars[index] ^= key ^ mask;
            index++;
        }
        return new String(chars).intern();
    }
}
