/*
 * Turns raw configuration-style text into chat text in three stages. First, for a given player,
 * PlaceholderAPI substitution is applied; next, on servers reporting version 1160 or later,
 * pattern-matched color codes are converted; last, & codes are translated. The pattern and the
 * placeholder plugin's name come from decodedStrings, which the static block fills once by
 * splitting one packed constant into length-prefixed blocks and unmasking each with decodeString.
 * The list variants rewrite the given list in place and return it. getLastColor finds the color in
 * effect at the end of a legacy-formatted string.
 */
package net.jalrobex.ae.utils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ColorUtils {

    private static final Pattern hexPattern;
    /**
     * Index 0 holds the regex compiled into hexPattern; index 1 holds the plugin name checked
     * before calling PlaceholderAPI.
     */
    private static final String[] decodedStrings;

    static {
        decodedStrings = new String[2];
        int decodedIndex = 0;

        String encoded = "";
        int stringLen = encoded.length();
        int i = -1;
        // The first block has a fixed length of 18. Each later block's length is read from the
        // single char just after the previous block, and the i++ at the top of the loop then skips
        // that char.
        int decodeBlockSize = 18;

        while (true) {
            i++;
            String encodedBlock = encoded.substring(i, i + decodeBlockSize);
            String decoded = decodeString(109, toCharsDecoded(encodedBlock));
            decodedStrings[decodedIndex++] = decoded;

            // The loop stops once the index reaches the end of the constant; the array has room
            // for only two strings, so a third block would overflow it.
            if ((i += decodeBlockSize) >= stringLen) break;
            decodeBlockSize = encoded.charAt(i);
        }
        hexPattern = Pattern.compile(decodedStrings[0]);
    }

    /*
    Formats hex and & color codes
     */
    public static String format(String s) {
        // Null and empty input are returned unchanged.
        if (s == null || s.isEmpty()) return s;
        if (MinecraftVersion.getVersionNumber() >= 1160) {
            Matcher matcher = hexPattern.matcher(s);

            // Each match is replaced everywhere it occurs, then the matcher is rebuilt on the new
            // string, because the old matcher still scans the previous text and its offsets no
            // longer line up.
            while (matcher.find()) {
                String color = s.substring(matcher.start(), matcher.end());
                s = StringUtils.replace(s, color, ChatColor.of(color.replace("", "")
                        .replace("", "")) + "");
                matcher = hexPattern.matcher(s);
            }
        }
        // & codes are translated last, on every server version.
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /*
    Applies placeholders for the player if possible, then formats colors
     */
    public static String format(String s, @Nullable Player player) {
        if (player == null) return format(s);
        // Placeholders are resolved before colors so that color codes in placeholder output also
        // get formatted; the enabled check keeps PlaceholderAPI from being called when that plugin
        // is not running.
        if (Bukkit.getServer().getPluginManager().isPluginEnabled(decodedStrings[1])) {
            s = PlaceholderAPI.setPlaceholders(player, s);
        }
        return format(s);
    }

    public static List<String> format(List<String> list) {
        // The list is changed in place and the same instance is returned, so an unmodifiable list
        // throws UnsupportedOperationException.
        list.replaceAll(ColorUtils::format);
        return list;
    }

    public static List<String> format(List<String> list, @Nullable Player player) {
        // A null player falls back to color formatting alone for each entry.
        if (player == null) return format(list);
        list.replaceAll(s -> format(s, player));
        return list;
    }

    public static String stripColor(@NotNull String s) {
        return ChatColor.stripColor(s);
    }

    public static List<String> stripColor(List<String> list) {
        // Same in-place rule as the list format methods.
        list.replaceAll(ColorUtils::stripColor);
        return list;
    }

    /**
     * Follows the last component's extra children down to the deepest last one and returns its
     * color. Callers pass only non-empty lists, since get(size - 1) on an empty list throws.
     */
    private static ChatColor getLastColor(List<BaseComponent> baseComponents) {
        BaseComponent last = baseComponents.get(baseComponents.size() - 1);
        List<BaseComponent> extra = last.getExtra();

        if (extra != null && !extra.isEmpty()) {
            return getLastColor(extra);
        }
        return last.getColor();
    }

    public static String getLastColor(String s) {
        if (MinecraftVersion.isNew()) {
            BaseComponent[] textComponents = TextComponent.fromLegacyText(s);
            // A string that yields no components has no last color, so an empty string is
            // returned.
            if (textComponents.length == 0) return "";
            BaseComponent last = textComponents[textComponents.length - 1];
            List<BaseComponent> extra = last.getExtra();

            if (extra == null || extra.isEmpty()) {
                // Concatenating with an empty string turns the ChatColor into its String form.
                return last.getColor() + "";
            }
            return getLastColor(extra) + "";
        }
        // Otherwise Bukkit's legacy getLastColors scans the raw string.
        return org.bukkit.ChatColor.getLastColors(s);
    }

    // String utils
    // Decodes a string constant in place, xoring each char with the seed and a rotating key
    private static String decodeString(int initSeed, char[] chars) {
        char[] decoded = chars;
        int seed = initSeed;
        for (int i = 0; decoded.length > i; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 72;
                    break;
                case 4:
                    key = 34;
                    break;
                case 5:
                    key = 114;
                    break;
                default:
                    key = 2;
                    break;
            }
            // Same scheme as in AreaUtils, with its own seven keys; with seed 109, index 0 uses
            // mask 109 ^ 67 = 46.
            decoded[i] = (char) (decoded[i] ^ (seed ^ key));
        }
        // intern() returns the canonical pooled instance of the result.
        return new String(decoded).intern();
    }

    private static char[] toCharsDecoded(String string) {
        char[] encoded = string.toCharArray();
        // Only an array shorter than two chars is changed, by XORing its first char with 2; longer
        // blocks pass through unchanged.
        if (encoded.length < 2) {
            encoded[0] = (char) (encoded[0] ^ 2);
        }
        return encoded;
    }
}
