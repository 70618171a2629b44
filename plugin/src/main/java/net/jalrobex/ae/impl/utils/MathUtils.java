package net.jalrobex.ae.impl.utils;

public final class MathUtils {

    private MathUtils() {
    }

    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
