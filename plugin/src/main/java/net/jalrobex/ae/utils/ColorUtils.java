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
    private static final String[] decodedStrings;

    static {
        // Split the packed constant into length-prefixed parts and decode each one
        String[] strArr = new String[2];
        int i = 0;
        String str = "\u007f\"\\c\u0002 \u0010bt9\u0008N4+Xo\u0002E\u000es5\u001e[\u0006e\u0019O=\u001aJ\"]?";
        int length = "\u007f\"\\c\u0002 \u0010bt9\u0008N4+Xo\u0002E\u000es5\u001e[\u0006e\u0019O=\u001aJ\"]?".length();
        char partLength = '\u0012';
        int c = -1;
        while (true) {
            c++;
            String str2 = decrypt(66, prepare(str.substring(c, c + partLength)));
            strArr[i++] = str2;
            if ((c += partLength) >= length) {
                break;
            }
            partLength = str.charAt(c);
        }
        decodedStrings = strArr;
        hexPattern = Pattern.compile(decodedStrings[0]);
    }

    public static String format(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        if (MinecraftVersion.getVersionNumber() >= 1160) {
            for (Matcher matcher = hexPattern.matcher(str); matcher.find(); matcher = hexPattern.matcher(str)) {
                String substring = str.substring(matcher.start(), matcher.end());
                String replace = substring.replace("{", "").replace("}", "");
                str = StringUtils.replace(str, substring, "" + ChatColor.of(replace));
            }
        }
        return ChatColor.translateAlternateColorCodes('&', str);
    }

    public static String format(String str, @Nullable Player player) {
        if (player == null) {
            return format(str);
        }
        if (Bukkit.getServer().getPluginManager().isPluginEnabled(decodedStrings[1])) {
            str = PlaceholderAPI.setPlaceholders(player, str);
        }
        return format(str);
    }

    public static List<String> format(List<String> list) {
        list.replaceAll(ColorUtils::format);
        return list;
    }

    public static List<String> format(List<String> list, @Nullable Player player) {
        if (player == null) {
            return format(list);
        }
        list.replaceAll(str -> {
            return format(str, player);
        });
        return list;
    }

    public static String stripColor(@NotNull String str) {
        return ChatColor.stripColor(str);
    }

    public static List<String> stripColor(List<String> list) {
        list.replaceAll(ColorUtils::stripColor);
        return list;
    }

    private static ChatColor getLastColor(List<BaseComponent> list) {
        BaseComponent baseComponent = list.get(list.size() - 1);
        List<BaseComponent> extra = baseComponent.getExtra();
        return extra == null || extra.isEmpty() ? baseComponent.getColor() : getLastColor(extra);
    }

    public static String getLastColor(String str) {
        if (!MinecraftVersion.isNew()) {
            return org.bukkit.ChatColor.getLastColors(str);
        }
        BaseComponent[] fromLegacyText = TextComponent.fromLegacyText(str);
        if (fromLegacyText.length == 0) {
            return "";
        }
        BaseComponent baseComponent = fromLegacyText[fromLegacyText.length - 1];
        List<BaseComponent> extra = baseComponent.getExtra();
        return extra == null || extra.isEmpty() ? baseComponent.getColor() + "" : getLastColor(extra) + "";
    }

    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR mask
    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
