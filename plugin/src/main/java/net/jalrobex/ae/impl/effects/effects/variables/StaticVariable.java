package net.jalrobex.ae.impl.effects.effects.variables;

import java.util.Locale;

import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.impl.effects.effects.utils.Combo;
import net.jalrobex.ae.impl.effects.effects.variables.Variables.VariableData;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * The condition variables without arguments ("%health%", "%victim is sneaking%", ...). Each gives one plain value,
 * compared as text or number, of the entity its prefix selects: "%victim ..%" the other entity of the activation,
 * "%player ..%", "%attacker ..%" or no prefix the entity whose item activated it.
 */
public enum StaticVariable {
    CAN_BREAK, FOOD, HELMET, CHESTPLATE, LEGGINGS, BOOTS, IS_BLOCKING, IS_FLYING, IS_SNEAKING, IS_OP, TRIGGER_TYPE,
    IS_RIDING, PASSENGERS, BLOCK_BELOW, COMBO, CUSTOM_NAME, HEALTH, HEALTH_PERCENTAGE, IS_GLIDING, IS_SPRINTING,
    IS_CROUCHING, IS_HOLDING, IS_HOSTILE, IS_DAMAGEABLE, IS_ON_FIRE, IS_REMOVAL, IS_UNDER_WATER, ITEM_SLOT, MAX_HEALTH,
    MOB_TYPE, NAME, NEARBY_MOBS, OFFHAND_ITEM, PLAYERS, TIME, X, Y, Z, X_DOUBLE, Y_DOUBLE, Z_DOUBLE, YAW, PITCH,
    SOULS_ON_ITEM;

    /** radius, in blocks, in which "nearby mobs" counts */
    private static final double NEARBY_RADIUS = 10;

    private final String name = name().toLowerCase(Locale.ROOT).replace('_', ' ');

    /**
     * @return the text between the % signs, without prefix ("health percentage")
     */
    public String getName() {
        return name;
    }

    public static String getValue(VariableData data, StaticVariable variable, String line, ActionExecution execution) {
        boolean victim = line.toLowerCase(Locale.ROOT).contains("%victim " + variable.getName() + "%");
        LivingEntity entity = byPrefix(data, victim ? "victim" : null);
        if (entity == null) return "";
        return String.valueOf(variable.compute(entity, execution == null ? null : execution.getBuilder()));
    }

    /**
     * @param prefix "victim", "player", "attacker" or null
     * @return the other entity for "victim", otherwise the entity whose item activated the ability
     */
    static LivingEntity byPrefix(VariableData data, String prefix) {
        if ("victim".equalsIgnoreCase(prefix) && data.secondary != null) return data.secondary;
        return data.primary != null ? data.primary : data.secondary;
    }

    private Object compute(LivingEntity entity, ActionExecutionBuilder builder) {
        Player player = entity instanceof Player ? (Player) entity : null;
        Location location = entity.getLocation();
        return switch (this) {
            case CAN_BREAK -> player == null
                    || EffectsHandler.getProtection().canBreak(block(entity, builder).getLocation(), player, null);
            case FOOD -> player == null ? 20 : player.getFoodLevel();
            case HELMET -> material(entity.getEquipment().getHelmet());
            case CHESTPLATE -> material(entity.getEquipment().getChestplate());
            case LEGGINGS -> material(entity.getEquipment().getLeggings());
            case BOOTS -> material(entity.getEquipment().getBoots());
            case IS_BLOCKING -> player != null && player.isBlocking();
            case IS_FLYING -> player != null && player.isFlying();
            case IS_SNEAKING, IS_CROUCHING -> player != null && player.isSneaking();
            case IS_OP -> entity.isOp();
            case TRIGGER_TYPE -> builder == null ? "" : builder.getType();
            case IS_RIDING -> entity.isInsideVehicle();
            case PASSENGERS -> entity.getPassengers().size();
            case BLOCK_BELOW -> location.getBlock().getRelative(BlockFace.DOWN).getType().name();
            case COMBO -> Combo.getCombos(entity.getUniqueId());
            case CUSTOM_NAME -> entity.getCustomName() == null ? "" : ChatColor.stripColor(entity.getCustomName());
            case HEALTH -> entity.getHealth();
            case HEALTH_PERCENTAGE -> entity.getHealth() * 100 / entity.getMaxHealth();
            case IS_GLIDING -> entity.isGliding();
            case IS_SPRINTING -> player != null && player.isSprinting();
            case IS_HOLDING -> material(new ItemInHand(entity).get());
            case IS_HOSTILE -> entity instanceof Monster;
            case IS_DAMAGEABLE -> !entity.isInvulnerable() && (player == null
                    || player.getGameMode() == GameMode.SURVIVAL || player.getGameMode() == GameMode.ADVENTURE);
            case IS_ON_FIRE -> entity.getFireTicks() > 0;
            case IS_REMOVAL -> builder != null && builder.isRemoved();
            case IS_UNDER_WATER -> entity.getEyeLocation().getBlock().getType() == Material.WATER;
            case ITEM_SLOT -> builder == null || builder.getItemType() == null ? "" : builder.getItemType().name();
            case MAX_HEALTH -> entity.getMaxHealth();
            case MOB_TYPE -> entity.getType().name();
            case NAME -> entity.getName();
            case NEARBY_MOBS -> entity.getNearbyEntities(NEARBY_RADIUS, NEARBY_RADIUS, NEARBY_RADIUS).stream()
                    .filter(e -> e instanceof LivingEntity && !(e instanceof Player)).count();
            case OFFHAND_ITEM -> material(new ItemInHand(entity).getOffhand());
            case PLAYERS -> Bukkit.getOnlinePlayers().size();
            case TIME -> entity.getWorld().getTime();
            case X -> location.getBlockX();
            case Y -> location.getBlockY();
            case Z -> location.getBlockZ();
            case X_DOUBLE -> location.getX();
            case Y_DOUBLE -> location.getY();
            case Z_DOUBLE -> location.getZ();
            case YAW -> location.getYaw();
            case PITCH -> location.getPitch();
            case SOULS_ON_ITEM -> SoulsAPI.getSoulsOnItem(item(entity, builder));
        };
    }

    private static String material(ItemStack item) {
        return AManager.isValid(item) ? item.getType().name() : Material.AIR.name();
    }

    /**
     * @return the activation's item, or the item in hand when it has none
     */
    private static ItemStack item(LivingEntity entity, ActionExecutionBuilder builder) {
        if (builder != null && AManager.isValid(builder.getItem())) return builder.getItem();
        return new ItemInHand(entity).get();
    }

    /**
     * @return the activation's block, or the block the entity stands in when it has none
     */
    private static Block block(LivingEntity entity, ActionExecutionBuilder builder) {
        if (builder != null && builder.getBlock() != null) return builder.getBlock();
        return entity.getLocation().getBlock();
    }
}
