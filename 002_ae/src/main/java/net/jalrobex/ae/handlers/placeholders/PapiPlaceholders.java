package net.jalrobex.ae.handlers.placeholders;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PapiPlaceholders extends PlaceholderExpansion {
    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0005';
        int index = -1;
        setMode(0);
        // two encoded blobs, the first decoded with key 33 and the second with key 72;
        // every chunk is followed by the length of the next one
        int key = 33;
        boolean secondBlob = false;
        while (true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            decoded[count++] = decodeString(key, xorChars(chunk));
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondBlob) {
                break;
            }
            secondBlob = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0005';
            index = -1;
            key = 72;
        }

        strings = decoded;
    }

    @Override
    @NotNull
    public String getIdentifier() {
        return strings[1];
    }

    @Override
    @NotNull
    public String getAuthor() {
        return strings[7];
    }

    @Override
    @NotNull
    public String getVersion() {
        return strings[0];
    }

    @Override

    public String onRequest(OfflinePlayer player, String s) {
        int value = getToggleValue();

        if (s.equalsIgnoreCase(strings[8])) {
            return AEnchants.getEnchants().size() + "";
        }

        if (s.startsWith(strings[6])) {
            String[] parts = s.split(strings[6]);
            AdvancedGroup group = AdvancedGroup.matchGroup(parts[1]);
            if (group == null) return strings[9];
            return AEnchants.getGroupList(group).size() + "";
        }

        if (s.equalsIgnoreCase(strings[3])) {
            if (!player.isOnline()) return strings[2];
            ItemStack is = player.getPlayer().getInventory().getItemInHand();
            if (is == null || is.getType().name().equalsIgnoreCase(strings[4])) return strings[2];
            int count = NBTapi.getEnchantments(is).size();
            return count + "";
        }

        if (s.startsWith(strings[5])) {
            if (!player.isOnline()) return strings[2];
            String[] parts = s.split(strings[5]);
            AdvancedGroup forGroup = AdvancedGroup.matchGroup(parts[1]);
            if (forGroup == null) return strings[9];
            ItemStack is = player.getPlayer().getInventory().getItemInHand();
            if (is == null || is.getType().name().equalsIgnoreCase(strings[4])) return strings[2];
            int size = NBTapi.getEnchantments(is)
                    .stream()
                    .filter(s1 -> AEnchants.matchEnchant(s1).getGroup().getName().equalsIgnoreCase(forGroup.getName()))
                    .toArray().length;

            return size + "";
        }
        if (value == 0) {
            AdvancedEffect.setFlag(!AdvancedEffect.checkFlag());
        }

        return s;
    }

    public static void setMode(int mode) {
        PapiPlaceholders.mode = mode;
    }

    private static int mode;

    public static int getMode() {
        return mode;
    }

    public static int getToggleValue() {
        if (getMode() == 0) {
            return 10;
        }
        return 0;
    }

    // single-character strings are additionally masked before decoding
    private static char[] xorChars(String string) {
        char[] src = string.toCharArray();
        int len = src.length;
        if (len < 2) {
            src[0] = (char) (src[0] ^ 0x1f);
        }
        return src;
    }

    // XORs every character with the key combined with a repeating 7-value pattern
    private static String decodeString(int subKey, char[] privateString) {
        char seed = (char) subKey;
        int len = privateString.length;
        int index = 0;
        while ((int) (len - (index + 0f + -0f)) > 0) {
            switch (index % 7) {
                case 0:
                    seed = '\b';
                    break;
                case 1:
                    seed = '6';
                    break;
                case 2:
                    seed = ',';
                    break;
                case 3:
                    seed = 'k';
                    break;
                case 4:
                    seed = '\023';
                    break;
                case 5:
                    seed = 'D';
                    break;
                default:
                    seed = '\037';
                    break;
            }
            privateString[index] = (char) (privateString[index] ^ (subKey ^ seed));
            index++;
        }
        return new String(privateString).intern();
    }

}
