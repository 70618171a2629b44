package net.jalrobex.ae.enchanthandler.enchantments;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class APloppableEnchantment {

    private final int success;
    private final int failure;
    private final AdvancedEnchantment ae;
    private final int level;
    @Nullable
    private final Player player;

    public APloppableEnchantment(Integer success, Integer fail, AdvancedEnchantment ae, Integer level, @Nullable Player player) {
        this.success = success;
        this.failure = fail;
        this.ae = ae;
        this.level = level;
        this.player = player;
    }
    @Nullable
    public Player getPlayer() {
        return player;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getSuccess() {
        return Math.max(0, Math.min(100, success));
    }

    public Integer getFailure() {
        return Math.max(0, Math.min(100, failure));
    }

    public AdvancedEnchantment getEnchant() {
        return ae;
    }
}
