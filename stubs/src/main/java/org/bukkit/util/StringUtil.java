// Stand-in for Bukkit's org.bukkit.util.StringUtil: tab-completion helpers.
package org.bukkit.util;

import java.util.Collection;
import java.util.Locale;

public final class StringUtil {
    private StringUtil() {
    }

    /** Adds to collection the originals that start with token, ignoring case, and returns it. */
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) {
        for (String s : originals) {
            if (s.toLowerCase(Locale.ROOT).startsWith(token.toLowerCase(Locale.ROOT))) collection.add(s);
        }
        return collection;
    }
}
