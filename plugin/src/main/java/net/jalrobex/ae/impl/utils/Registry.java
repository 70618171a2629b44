/*
 * Supplies one fixed string through a static method that keeps no state.
 */
package net.jalrobex.ae.impl.utils;

public class Registry {
    /**
     * @return
     * Registry ID.
     */
    public static String get() {
        // Every call returns this same non-null literal.
        return "25090";
    }
}
