package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * EFFECT_STATIC: the permanent effects of the worn armour. They are applied when a piece is put on and undone (a
 * removal activation) when it is taken off, on each {@link ArmorEquipEvent}; also on join and respawn (applied) and
 * on quit (undone).
 */
public class ArmorWearTrigger extends AdvancedTrigger {
    private static ArmorWearTrigger armorWearTrigger;

    public ArmorWearTrigger() {
        super("EFFECT_STATIC");
        setDescription("Permanent effects of the worn armour");
        armorWearTrigger = this;
    }

    public static ArmorWearTrigger getArmorWearTrigger() {
        return armorWearTrigger;
    }

    /**
     * A worn piece changed: undoes the effects of the old piece and applies those of the new one.
     *
     * @param type the slot, or null to take it from the pieces
     * @return whether there was a piece to handle
     */
    public boolean updateWornArmor(LivingEntity entity, ItemStack oldPiece, ItemStack newPiece, ArmorType type) {
        if (type == null) type = ArmorType.matchType(isValid(newPiece) ? newPiece : oldPiece);
        ArmorEquipEvent event = entity instanceof Player player
                ? new ArmorEquipEvent(player, ArmorEquipEvent.EquipMethod.COMMAND, type, oldPiece, newPiece, false)
                : null;
        return update(entity, oldPiece, newPiece, type, event);
    }

    private boolean update(LivingEntity entity, ItemStack oldPiece, ItemStack newPiece, ArmorType type,
                           ArmorEquipEvent event) {
        boolean handled = false;
        if (isValid(oldPiece)) {
            run(entity, oldPiece, type, event, true);
            handled = true;
        }
        if (isValid(newPiece)) {
            run(entity, newPiece, type, event, false);
            handled = true;
        }
        return handled;
    }

    private void run(LivingEntity entity, ItemStack piece, ArmorType type, ArmorEquipEvent event, boolean removal) {
        ActionExecutionBuilder builder = executionBuilder()
                .setAttacker(entity)
                .setAttackerMain(true)
                .setEvent(event)
                .setItemType(type == null ? RollItemType.OTHER : type.getRollItemType())
                .setItem(piece);
        if (removal) builder.setRemoval(true);
        else builder.asPermanent();
        builder.buildAndExecute();
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onArmorChange(ArmorEquipEvent e) {
        update(e.getPlayer(), e.getOldArmorPiece(), e.getNewArmorPiece(), e.getType(), e);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent e) {
        applyAll(e.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onRespawn(PlayerRespawnEvent e) {
        // the death took the pieces off; what is kept is put back on once the player is alive again
        Player player = e.getPlayer();
        Bukkit.getScheduler().runTask(EffectsHandler.getInstance(), () -> {
            if (player.isOnline() && !player.isDead()) applyAll(player);
        });
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        ArmorType.getArmorContents(player).forEach((type, piece) -> updateWornArmor(player, piece, null, type));
    }

    private void applyAll(Player player) {
        ArmorType.getArmorContents(player).forEach((type, piece) -> updateWornArmor(player, null, piece, type));
    }

    private static boolean isValid(ItemStack item) {
        return item != null && item.getType() != Material.AIR;
    }
}
