package net.jalrobex.ae.impl.effects.effects.effects;

import java.util.LinkedHashMap;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Listener;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One effect of an ability line, "NAME:arg1:arg2 @Target". Subclasses run it on each target entity and/or location.
 */
public abstract class AdvancedEffect implements Listener {
    private final JavaPlugin plugin;
    private final String name;
    private final String description;
    private final String usage;
    private final Map<Integer, Class<?>> arguments = new LinkedHashMap<>();
    private boolean blockEffect;
    private boolean exemptFromAC;

    public AdvancedEffect(JavaPlugin plugin, String name, String description, String usage) {
        this.plugin = plugin;
        this.name = name;
        this.description = description;
        this.usage = usage;
    }

    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        return false;
    }

    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        return false;
    }

    protected void addArgument(int index, Class<?> type) {
        arguments.put(index, type);
    }

    /**
     * @return the other party of the activation: the victim for the attacker, the attacker for the victim
     */
    protected LivingEntity getOtherEntity(LivingEntity entity, ExecutionTask task) {
        ActionExecutionBuilder builder = task.getBuilder();
        return entity == builder.getAttacker() ? builder.getVictim() : builder.getAttacker();
    }

    /**
     * Puts a changed copy of the item back where it came from on the entity.
     */
    protected void updateItem(LivingEntity entity, ItemStack item, RollItemType type) {
        EntityEquipment equipment = entity.getEquipment();
        if (equipment == null || type == null) return;
        switch (type) {
            case OFFHAND -> new ItemInHand(entity).setOffhand(item);
            case HELMET -> equipment.setHelmet(item);
            case CHESTPLATE -> equipment.setChestplate(item);
            case LEGGINGS -> equipment.setLeggings(item);
            case BOOTS -> equipment.setBoots(item);
            default -> new ItemInHand(entity).set(item);
        }
    }

    protected void warn(String message) {
        plugin.getLogger().warning("[" + name + "] " + message);
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return how the effect is written; "%e" in it stands for the name
     */
    public String getUsage() {
        return usage.replace("%e", name);
    }

    public boolean isBlockEffect() {
        return blockEffect;
    }

    protected void setBlockEffect(boolean blockEffect) {
        this.blockEffect = blockEffect;
    }

    public boolean isExemptFromAC() {
        return exemptFromAC;
    }

    protected void setExemptFromAC(boolean exemptFromAC) {
        this.exemptFromAC = exemptFromAC;
    }
}
