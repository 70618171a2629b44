// Stand-in for Bukkit's org.bukkit.inventory.meta.FireworkMeta: a firework's flight power and burst effects.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {
    private int power;
    private List<FireworkEffect> effects = new ArrayList<>();

    public void setPower(int power) {
        if (power < 0 || power > 127) throw new IllegalArgumentException("Power must be 0-127");
        this.power = power;
    }

    public void addEffect(FireworkEffect effect) { effects.add(effect); }

    @Override
    public FireworkMeta clone() {
        FireworkMeta copy = (FireworkMeta) super.clone();
        copy.effects = new ArrayList<>(effects);
        return copy;
    }
}
