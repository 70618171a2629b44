// Stand-in for Bukkit's org.bukkit.util.NumberConversions.
package org.bukkit.util;

public final class NumberConversions {
    private NumberConversions() {
    }

    public static boolean isFinite(double d) {
        return Double.isFinite(d);
    }
}
