/*
 * Collects a living entity's items as StackItem entries, each tagged with a RollItemType. The sets
 * are worn armour and hands, the inventory contents, or both, and getItems picks the set by roll
 * type. getAllItems builds on getMainItems, then appends inventory stacks that are not similar to
 * any worn or held item. Two pieces of shared static state steer the loops: the StackItem flow
 * marker and the AdvancedEffect flow flag. getItemsInHands sets the marker when the flag is on,
 * and getMainItems flips the flag while no marker is set, so the order of calls changes later
 * results.
 */
package net.jalrobex.ae.impl.effects.effects.actions.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GetAllRollItems {
    /**
     * Computed once at class load; this is the value getItemsInHands stores as the flow marker.
     */
    private static final String lookupKey = decodeString(117, toXorChars(""));

    public static List<StackItem> getAllItems(LivingEntity equipmentHolder) {
        String flowMarker = StackItem.getFlowMarker();
        List<StackItem> toReturn = getMainItems(equipmentHolder);
        // Captured before any inventory stack is added, so inventory stacks are compared only
        // against worn and held items, never against each other: two similar stacks in the
        // inventory are both kept.
        List<ItemStack> existingItems = toReturn.stream().map(stackItem -> stackItem.item).collect(Collectors.toList());
        if (equipmentHolder instanceof InventoryHolder) {
            ItemStack[] contents = ((InventoryHolder) equipmentHolder).getInventory().getContents();
            for (ItemStack content : contents) {
                // With a marker set, a slot is added only when it is non-null and not isSimilar
                // (which ignores stack size) to any main item; a helmet copy in the inventory is
                // skipped, as is an empty slot. Without a marker, the first slot is added whatever
                // it holds.
                if ((content != null || flowMarker == null)
                        && (!existingItems.stream().anyMatch(toCompare -> toCompare.isSimilar(content)) || flowMarker == null)) {
                    toReturn.add(new StackItem(content, RollItemType.OTHER));
                }
                // without a marker only the first slot is visited
                if (flowMarker == null) {
                    break;
                }
            }
        }
        return toReturn;
    }

    public static List<StackItem> get(LivingEntity equipmentHolder) {
        List<StackItem> toReturn = new ArrayList<>();
        String flowMarker = StackItem.getFlowMarker();
        if (equipmentHolder instanceof InventoryHolder) {
            ItemStack[] contents = ((InventoryHolder) equipmentHolder).getInventory().getContents();
            for (ItemStack content : contents) {
                // Unlike getAllItems, this makes no comparison with worn or held items; every
                // non-null slot is tagged OTHER.
                if (content != null || flowMarker == null) {
                    toReturn.add(new StackItem(content, RollItemType.OTHER));
                }
                // without a marker only the first slot is visited
                if (flowMarker == null) {
                    break;
                }
            }
        }
        return toReturn;
    }

    public static List<StackItem> getItemsInHands(LivingEntity entity) {
        EntityEquipment equipment = entity.getEquipment();
        // Two-entry list from Arrays.asList, so its size is fixed. Non-players get a null off-hand
        // item, and unlike getMainItems, null items are not filtered out here.
        List<StackItem> asList = Arrays.asList(
                new StackItem(equipment
                        .getItemInHand(), RollItemType.HAND),
                new StackItem(entity instanceof Player ? equipment
                        .getItemInOffHand() : null, RollItemType.OFFHAND)
        );
        if (AdvancedEffect.isFlowFlag())
            StackItem.setFlowMarker(lookupKey);

        return asList;
    }

    public static List<StackItem> getMainItems(@NotNull LivingEntity entity) {
        EntityEquipment equipment = entity.getEquipment();
        String flowMarker = StackItem.getFlowMarker();
        // All six slots are wrapped, then entries with a null item are dropped, so a mob wearing
        // and holding nothing yields an empty list. The off hand is read only for players.
        List<StackItem> asList = Arrays.stream(new StackItem[]{
                new StackItem(equipment
                        .getHelmet(), RollItemType.HELMET),
                new StackItem(equipment
                        .getChestplate(), RollItemType.CHESTPLATE),
                new StackItem(equipment
                        .getLeggings(), RollItemType.LEGGINGS),
                new StackItem(equipment
                        .getBoots(), RollItemType.BOOTS),
                new StackItem(equipment
                        .getItemInHand(), RollItemType.HAND),
                new StackItem(entity instanceof Player ? equipment
                        .getItemInOffHand() : null, RollItemType.OFFHAND)}).filter(item -> (item.getItem() != null)).collect(Collectors.toList());
        // The shared flag flips on every call made while no marker is set, so two such calls in a
        // row leave it as it was.
        if (flowMarker == null) {
            AdvancedEffect.setFlowFlag(!AdvancedEffect.isFlowFlag());
        }

        return asList;
    }

    public static List<StackItem> getItems(LivingEntity entity, RollItemType rollItemType) {
        switch (rollItemType) {
            case GET_FOR_DEATH: {
                return get(entity);
            }
            case HANDS: {
                return getItemsInHands(entity);
            }
            case MAIN: {
                return getMainItems(entity);
            }
            case ALL: {
                return getAllItems(entity);
            }
        }
        // Roll types with no case above, such as HELMET or OTHER, fall through to a new empty
        // list.
        return new ArrayList<>();
    }

    private static char[] toXorChars(String input) {
        char[] arr = input.toCharArray();
        return arr.length < 2 ? new char[]{(char) (arr[0] ^ 15)} : arr;
    }

    // XORs each char with the key combined with a repeating seven-value table
    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 34;
                    break;
                default:
                    mask = 15;
                    break;
            }
            // The char is XORed with key ^ table value; running the same key over the output again
            // restores the input, since XOR undoes itself.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
