package net.jalrobex.ae.impl.effects.effects.actions;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

import net.jalrobex.ae.impl.effects.effects.actions.handlers.DropsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * What a trigger knows of one activation: who, with which item, on which event, and the trigger's own variables.
 */
@Getter
public class ActionExecutionBuilder {
    private final String type;
    private LivingEntity attacker;
    private LivingEntity victim;
    private boolean attackerMain;
    private Event event;
    private ItemStack item;
    private RollItemType itemType;
    private StackItem stackItem;
    private Block block;
    private final DropsHandler drops = new DropsHandler(this);
    private final Map<String, String> variables = new LinkedHashMap<>();
    private boolean soulboundOnly;
    private boolean removed;
    private boolean permanent;

    public ActionExecutionBuilder(String type) {
        this.type = type;
    }

    /**
     * @return the entity whose items are read: the attacker when {@link #setAttackerMain(boolean)} is true
     */
    public LivingEntity getMain() {
        return attackerMain ? attacker : victim;
    }

    public LivingEntity getOther() {
        return attackerMain ? victim : attacker;
    }

    public ActionExecutionBuilder setAttacker(LivingEntity attacker) {
        this.attacker = attacker;
        return this;
    }

    public ActionExecutionBuilder setVictim(LivingEntity victim) {
        this.victim = victim;
        return this;
    }

    public ActionExecutionBuilder setAttackerMain(boolean attackerMain) {
        this.attackerMain = attackerMain;
        return this;
    }

    public ActionExecutionBuilder setEvent(Event event) {
        this.event = event;
        return this;
    }

    public ActionExecutionBuilder setItem(ItemStack item) {
        this.item = item;
        return this;
    }

    public ActionExecutionBuilder setItemType(RollItemType itemType) {
        this.itemType = itemType;
        return this;
    }

    public ActionExecutionBuilder setStackItem(StackItem stackItem) {
        this.stackItem = stackItem;
        return this;
    }

    public ActionExecutionBuilder setBlock(Block block) {
        this.block = block;
        return this;
    }

    public ActionExecutionBuilder addDrops(Block block, Collection<ItemStack> items) {
        drops.addDrops(block, items);
        return this;
    }

    public ActionExecutionBuilder addDrops(Block block, ItemStack... items) {
        return addDrops(block, Arrays.asList(items));
    }

    public ActionExecutionBuilder addDrops(Location location, ItemStack... items) {
        return addDrops(location.getBlock(), items);
    }

    /**
     * @param variables "%name%;value" pairs, replaced in the conditions and effect lines
     */
    public ActionExecutionBuilder processVariables(String... variables) {
        for (String variable : variables) {
            String[] split = variable.split(";", 2);
            if (split.length == 2) this.variables.put(split[0], split[1]);
        }
        return this;
    }

    public ActionExecutionBuilder setSoulboundOnly(boolean soulboundOnly) {
        this.soulboundOnly = soulboundOnly;
        return this;
    }

    /**
     * Marks a permanent effect being taken off (armour or held item removed): effects undo what they applied.
     */
    public ActionExecutionBuilder setRemoval(boolean removed) {
        this.removed = removed;
        this.permanent = true;
        return this;
    }

    public ActionExecutionBuilder asPermanent() {
        this.permanent = true;
        return this;
    }

    public void buildAndExecute() {
        new ActionExecution(this).run();
    }
}
