// Stand-in for Bukkit's org.bukkit.FireworkEffect: the burst of a firework (shape, colours, trail, flicker).
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {
    public enum Type {
        BALL, BALL_LARGE, STAR, BURST, CREEPER
    }

    private final Type type;
    private final List<Color> colors;
    private final boolean trail;
    private final boolean flicker;

    private FireworkEffect(Type type, List<Color> colors, boolean trail, boolean flicker) {
        this.type = type;
        this.colors = colors;
        this.trail = trail;
        this.flicker = flicker;
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private Type type = Type.BALL;
        private final List<Color> colors = new ArrayList<>();
        private boolean trail;
        private boolean flicker;

        public Builder with(Type type) { this.type = type; return this; }
        public Builder withColor(Color color) { colors.add(color); return this; }
        public Builder trail(boolean trail) { this.trail = trail; return this; }
        public Builder flicker(boolean flicker) { this.flicker = flicker; return this; }

        public FireworkEffect build() {
            if (colors.isEmpty()) throw new IllegalStateException("Must have at least one color");
            return new FireworkEffect(type, List.copyOf(colors), trail, flicker);
        }
    }
}
