/*
 * Builds numbered lists of StackItem entries from a living entity's equipment and inventory, each
 * entry tagged with a RollItemType. getItems dispatches on the requested type to one of four
 * collectors, and getAllItems builds on getMainItems before appending inventory stacks. Every
 * collector ends by streaming its entries through a counter that stamps positions 0, 1, 2 and
 * onward in list order, overwriting any number set earlier.
 */
package net.jalrobex.ae.impl.effects.effects.actions.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GetAllRollItems {

    public static List<StackItem> getAllItems(final LivingEntity entity) {
        List<StackItem> current = getMainItems(entity);

        // Main items are kept as plain stacks so inventory contents can be compared with
        // isSimilar, which ignores amount; an inventory stack similar to any worn or held item is
        // skipped, but similar inventory stacks are not deduplicated against each other.
        List<ItemStack> justItems = current.stream().map(i -> i.i).collect(Collectors.toList());
        if (entity instanceof InventoryHolder) {
            for (ItemStack item : ((InventoryHolder)entity).getInventory().getContents()) {
                if (item == null ||
                        // if already exists (main items)
                        justItems.stream().anyMatch(i -> i.isSimilar(item))) {
                    continue;
                }
                current.add(new StackItem(item, RollItemType.OTHER));
            }
        }

        AtomicInteger x = new AtomicInteger(0);

        // Renumbering runs over the merged list, so the k main items keep positions 0 to k-1 and
        // inventory entries continue from k.
        return current.stream()
                .peek(s -> {
                    s.setNumber(x.getAndIncrement());
                })
                .collect(Collectors.toList());
    }

    public static List<StackItem> get(final LivingEntity entity) {
        List<StackItem> current = new ArrayList<>();

        if (entity instanceof InventoryHolder) {
            // Every non-null inventory slot becomes an OTHER entry; equipment slots are not read
            // separately here.
            for (ItemStack item : ((InventoryHolder)entity).getInventory().getContents()) {
                if (item == null) {
                    continue;
                }
                current.add(new StackItem(item, RollItemType.OTHER));
            }
        }

        AtomicInteger x = new AtomicInteger(0);

        return current.stream()
                .peek(s -> {
                    s.setNumber(x.getAndIncrement());
                })
                .collect(Collectors.toList());
    }

    public static List<StackItem> getItemsInHands(final LivingEntity entity) {
        StackItem[] items = new StackItem[2];
        EntityEquipment equipment = entity.getEquipment();

        items[0] = new StackItem(equipment.getItemInHand(), RollItemType.HAND);
        // Non-players get an OFFHAND entry holding a null item, and this list is not filtered, so
        // it always has exactly two entries numbered 0 and 1.
        items[1] = new StackItem(entity instanceof Player ? equipment.getItemInOffHand() : null, RollItemType.OFFHAND);
        AtomicInteger x = new AtomicInteger(0);

        return Arrays.stream(items)
                .peek(s -> {
                    s.setNumber(x.getAndIncrement());
                })
                .collect(Collectors.toList());
    }

    public static List<StackItem> getMainItems(@NotNull final LivingEntity entity) {
        StackItem[] items = new StackItem[6];
        EntityEquipment equipment = entity.getEquipment();

        items[0] = new StackItem(equipment.getHelmet(), RollItemType.HELMET);
        items[1] = new StackItem(equipment.getChestplate(), RollItemType.CHESTPLATE);
        items[2] = new StackItem(equipment.getLeggings(), RollItemType.LEGGINGS);
        items[3] = new StackItem(equipment.getBoots(), RollItemType.BOOTS);
        items[4] = new StackItem(equipment.getItemInHand(), RollItemType.HAND);
        items[5] = new StackItem(entity instanceof Player ? equipment.getItemInOffHand() : null, RollItemType.OFFHAND);
        AtomicInteger x = new AtomicInteger(0);

        // Null items are dropped before numbering so positions stay contiguous: a non-player
        // wearing four armour pieces and holding an item yields five entries numbered 0 to 4.
        return Arrays.stream(items)
                .filter(i -> i.getItem() != null)
                .peek(s -> {
                    s.setNumber(x.getAndIncrement());
                })
                .collect(Collectors.toList());
    }

    public static List<StackItem> getItems(LivingEntity entity, RollItemType rollItemType) {
        
        // Types without a case, such as HAND or OTHER, fall through to an empty list; a null type
        // makes the switch throw NullPointerException.
        switch (rollItemType) {
            case HANDS:
                return getItemsInHands(entity);
            case ALL:
                return getAllItems(entity);
            case GET_FOR_DEATH:
                return get(entity);
            case MAIN:
                return getMainItems(entity);
        }

        return new ArrayList<>();
    }
}
