/*
 * Marks each projectile fired from a bow with whether the shot reached full draw, storing a byte
 * flag (1 or 0) under "projectile-max-force" in the projectile's persistent data. The force
 * threshold depends on the server version and on whether it runs Paper.
 */
package net.jalrobex.ae.impl.effects.handler;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.impl.utils.pdc.PDCHandler;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.persistence.PersistentDataType;

@FieldDefaults(level = AccessLevel.PRIVATE)
@RequiredArgsConstructor
public class BowFullChangeHandler implements Listener {
    /**
     * Cancelled shots are skipped, so their projectiles get no flag at all.
     */
    @EventHandler(ignoreCancelled = true)
    private void onBowShoot(EntityShootBowEvent event) {
        Entity projectile = event.getProjectile();
        // The threshold is 3 on versions newer than MC1_20_R3, otherwise 1; for example, a force
        // of 1.0 on a newer non-Paper server gives flag 0.
        float requiredForce = MinecraftVersion.isNewerThan(MinecraftVersion.MC1_20_R3) ? 3 : 1;

        // Paper from MC1_21_R4 on needs a force of 1
        if (MinecraftVersion.isPaper() && MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_21_R4)) {
            // This overrides the value chosen above, so this check must stay after it.
            requiredForce = 1;
        }

        // mark whether the projectile was shot at full force
        PDCHandler.set(projectile, "projectile-max-force", PersistentDataType.BYTE, (byte) (event.getForce() >= requiredForce ? 1 : 0));
    }
}
