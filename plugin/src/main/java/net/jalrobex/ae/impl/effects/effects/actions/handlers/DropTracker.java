package net.jalrobex.ae.impl.effects.effects.actions.handlers;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.abilities.SmeltMaterial;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Coordinates between actual breaks (which register how their spawned items are handled) and
 * synthesised drops (which register the stacks they already gave out).
 *
 * <p>Captures are keyed on (player UUID, world UUID, block x/y/z) and expire three seconds
 * after being written. Consumers claim them via {@link #consumeForDrop}.
 */
public final class DropTracker {

    private record ActualCapture(boolean addToInventory, boolean smelt, int dropsMultiplier) {
    }

    private static final Cache<DropKey, ActualCapture> ACTUAL_CAPTURES = CacheBuilder.newBuilder()
            .expireAfterWrite(3L, TimeUnit.SECONDS)
            .build();

    private static final Cache<DropKey, Suppression> SUPPRESSIONS = CacheBuilder.newBuilder()
            .expireAfterWrite(3L, TimeUnit.SECONDS)
            .build();

    private record Suppression(ExpectedDrops expected, boolean tpDrops) {
    }

    private record DropKey(UUID player, UUID world, int x, int y, int z) {

        private static DropKey of(UUID player, Location location) {
            if (player == null || location == null) {
                return null;
            }
            World world = location.getWorld();
            if (world == null) {
                return null;
            }
            return new DropKey(player, world.getUID(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
        }
    }

    private DropTracker() {
    }

    /**
     * Records how the actual drops at this block should be handled (inventory, smelting,
     * multiplier). Any pending suppression at the same key is discarded.
     */
    public static void captureActualDrops(UUID player, Location location, boolean addToInv,
                                          boolean smeltDrops, int dropsMultiplier) {
        DropKey key = DropKey.of(player, location);
        if (key == null) {
            return;
        }
        ACTUAL_CAPTURES.put(key, new ActualCapture(addToInv, smeltDrops, Math.max(1, dropsMultiplier)));
        SUPPRESSIONS.invalidate(key);
    }

    /**
     * Records synthesised drops. If the actual break later spawns matching items at the same
     * block/player, they'll be consumed (and removed from the world).
     */
    public static void recordGiven(UUID player, Location location, Collection<ItemStack> items, boolean tpDrops) {
        if (items == null || items.isEmpty()) {
            return;
        }
        DropKey key = DropKey.of(player, location);
        if (key == null) {
            return;
        }

        if (ACTUAL_CAPTURES.getIfPresent(key) != null) {
            // The actual capture wins; synthesised drops here are ignored.
            return;
        }
        Suppression suppression = SUPPRESSIONS.getIfPresent(key);
        if (suppression == null) {
            suppression = new Suppression(new ExpectedDrops(), tpDrops);
        }
        suppression.expected().addAll(items);
        SUPPRESSIONS.put(key, suppression);
    }

    /**
     * Consume any matching capture for the given (player, location) from the supplied item list.
     * When a capture exists: if it's a credited (addToInventory) capture, the transformed copies
     * of the spawned stacks are given to the player, the spawned entities are despawned, and the
     * list is cleared. Otherwise, the spawned entities' stacks are swapped in-place for the
     * transformed copies. When no capture exists but a synthesised suppression matches, the
     * similar-stack suppression logic is applied.
     *
     * @return true if a capture or a suppression was found for the key
     */
    public static boolean consumeForDrop(Player player, Location location, List<Item> items) {
        if (player == null || location == null || items == null) {
            return false;
        }
        DropKey key = DropKey.of(player.getUniqueId(), location);
        if (key == null) {
            return false;
        }

        ActualCapture capture = ACTUAL_CAPTURES.getIfPresent(key);
        if (capture != null) {
            // One-shot: remove from cache as soon as it applies, then apply its smelting and
            // multiplier to the loot list. Any synthesised suppression at the same key is dropped.
            ACTUAL_CAPTURES.invalidate(key);
            SUPPRESSIONS.invalidate(key);
            consumeActual(player, items, capture);
            return true;
        }

        Suppression suppression = SUPPRESSIONS.getIfPresent(key);
        if (suppression == null) {
            return false;
        }
        consumeSuppressed(player, items, key, suppression);
        return true;
    }

    private static void consumeActual(Player player, List<Item> items, ActualCapture capture) {
        if (items.isEmpty()) {
            return;
        }

        if (capture.addToInventory()) {
            // Processed stacks all join the player's inventory; the underlying Item
            // entities are discarded.
            List<ItemStack> processed = new ArrayList<>(items.size());
            for (Item item : items) {
                if (item == null) {
                    continue;
                }
                ItemStack raw = item.getItemStack();
                if (raw == null || raw.getType().isAir()) {
                    continue;
                }
                ItemStack copy = transformActualDrop(raw, capture);
                if (copy == null || copy.getType().isAir() || copy.getAmount() <= 0) {
                    continue;
                }
                processed.add(copy);
            }
            if (!processed.isEmpty()) {
                AManager.giveItem(player, processed);
            }
            for (Item item : items) {
                if (item != null && item.isValid()) {
                    item.remove();
                }
            }
            items.clear();
            return;
        }

        // Visible drop case: keep the spawned Items and swap their stacks for the
        // transformed copies. If a transformed stack is empty, the entity is removed.
        Iterator<Item> it = items.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            if (item == null) {
                it.remove();
                continue;
            }
            ItemStack raw = item.getItemStack();
            if (raw == null || raw.getType().isAir()) {
                continue;
            }
            ItemStack copy = transformActualDrop(raw, capture);
            if (copy == null || copy.getType().isAir() || copy.getAmount() <= 0) {
                item.remove();
                it.remove();
                continue;
            }
            item.setItemStack(copy);
        }
    }

    private static ItemStack transformActualDrop(ItemStack raw, ActualCapture capture) {
        ItemStack copy = raw.clone();
        if (capture.smelt()) {
            ItemStack smelted = SmeltMaterial.material(copy.getType());
            if (smelted != null && !smelted.getType().isAir()) {
                copy.setType(smelted.getType());
            }
        }
        if (capture.dropsMultiplier() > 1) {
            long total = (long) copy.getAmount() * (long) capture.dropsMultiplier();
            copy.setAmount((int) Math.min(Integer.MAX_VALUE, total));
        }
        return copy;
    }

    private static void consumeSuppressed(Player player, List<Item> items, DropKey key, Suppression suppression) {
        ExpectedDrops expected = suppression.expected();
        Iterator<Item> it = items.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            if (item == null) {
                it.remove();
                continue;
            }
            ItemStack stack = item.getItemStack();
            if (stack == null || stack.getType().isAir()) {
                continue;
            }
            int consumed = expected.consume(stack);
            if (consumed <= 0) {
                continue;
            }
            if (stack.getAmount() <= 0) {
                item.remove();
                it.remove();
            } else {
                item.setItemStack(stack);
            }
        }

        if (expected.isEmpty()) {
            SUPPRESSIONS.invalidate(key);
        } else {
            SUPPRESSIONS.put(key, suppression);
        }

        // "Teleport drops": any spawned items left over are given to the player's
        // inventory and their entities are removed.
        if (suppression.tpDrops() && !items.isEmpty()) {
            List<ItemStack> leftover = items.stream()
                    .filter(i -> i != null && i.getItemStack() != null)
                    .map(i -> i.getItemStack().clone())
                    .filter(s -> !s.getType().isAir() && s.getAmount() > 0)
                    .toList();
            if (!leftover.isEmpty()) {
                AManager.giveItem(player, leftover);
            }
            for (Item item : items) {
                if (item != null && item.isValid()) {
                    item.remove();
                }
            }
            items.clear();
        }
    }

    private static final class ExpectedDrops {
        private final List<ItemStack> expected = Collections.synchronizedList(new ArrayList<>());

        private void addAll(Collection<ItemStack> items) {
            for (ItemStack item : items) {
                if (item == null || item.getType().isAir() || item.getAmount() <= 0) {
                    continue;
                }
                expected.add(item.clone());
            }
        }

        /**
         * Consume up to {@code stack.getAmount()} from the pool of expected drops that match
         * the given stack. Returns the number actually consumed. The stack's amount is
         * decremented accordingly. Consumed entries drop out of the pool.
         */
        private int consume(ItemStack stack) {
            if (stack == null || expected.isEmpty()) {
                return 0;
            }
            int total = 0;
            List<ItemStack> snapshot;
            synchronized (expected) {
                snapshot = new ArrayList<>(expected);
            }
            for (ItemStack exp : snapshot) {
                if (stack.getAmount() <= 0) {
                    break;
                }
                if (exp == null || !exp.isSimilar(stack)) {
                    continue;
                }
                int take = Math.min(exp.getAmount(), stack.getAmount());
                exp.setAmount(exp.getAmount() - take);
                stack.setAmount(stack.getAmount() - take);
                total += take;
                if (exp.getAmount() <= 0) {
                    synchronized (expected) {
                        expected.remove(exp);
                    }
                }
            }
            return total;
        }

        private boolean isEmpty() {
            return expected.isEmpty();
        }
    }
}
