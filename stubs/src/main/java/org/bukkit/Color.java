// Stand-in for Bukkit's org.bukkit.Color: an RGB colour.
package org.bukkit;

public final class Color {
    public static final Color RED = new Color(255, 0, 0);
    public static final Color WHITE = fromRGB(255, 255, 255);

    private final int red, green, blue;

    private Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static Color fromRGB(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255)
            throw new IllegalArgumentException("RGB values must be 0-255: " + red + "," + green + "," + blue);
        return new Color(red, green, blue);
    }

    public int asRGB() { return red << 16 | green << 8 | blue; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.asRGB() == asRGB();
    }

    @Override
    public int hashCode() {
        return asRGB();
    }
}
