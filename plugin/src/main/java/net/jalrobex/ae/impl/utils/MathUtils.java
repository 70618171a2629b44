package net.jalrobex.ae.impl.utils;

import java.util.List;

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

    public static boolean isDouble(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /**
     * @return a random whole number from min to max, both included
     */
    public static int randomBetween(int min, int max) {
        return java.util.concurrent.ThreadLocalRandom.current().nextInt(Math.min(min, max), Math.max(min, max) + 1);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * @return the number of the list nearest to the value (the first of two as near)
     */
    public static int getClosestInt(int value, List<Integer> numbers) {
        int closest = numbers.get(0);
        for (int n : numbers) {
            if (Math.abs(n - value) < Math.abs(closest - value)) closest = n;
        }
        return closest;
    }
}
