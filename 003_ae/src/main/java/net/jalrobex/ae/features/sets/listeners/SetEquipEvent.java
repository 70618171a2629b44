package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.SetsAPI;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

/**
 * Event to handle set equipping
 */
public class SetEquipEvent implements Listener {
    private static int[] guardArray;
    private static final String[] lookupKeys;

    static {
        // decode the lookup keys from length-prefixed chunks
        final String[] keys = new String[2];
        int keyIndex = 0;
        final String encoded = "";
        final int length = "".length();
        char chunkLength = '\b';
        int offset = -1;
        setGuardArray(null);
        while (true) {
            ++offset;
            final String decoded = xorSequence(95, toXorSequence(encoded.substring(offset, offset + chunkLength)));
            keys[keyIndex++] = decoded;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        lookupKeys = keys;
    }

    /**
     * Handles the unequipping of a set
     * @param entity Entity that stopped wearing the set
     * @param set name of the set that should be unequiped
     * @param event Event to trigger
     */
    private static AdvancedAbility unequip(LivingEntity entity, String set, Event event) {
        Core.getSetsManager().getSet(set).getEquipMessage(false).forEach(entity::sendMessage);
        AdvancedAbility triggeredReturn = Core.getSetsManager().triggerEvent(new ActionExecutionBuilder(lookupKeys[1])
                .setEvent(event)
                .setAttacker(entity)
                .setAttackerMain(true)
                .setRemoval(true)
                .asPermanent()
        );
        entity.removeMetadata(lookupKeys[0], Core.getInstance());
        return triggeredReturn;
    }

    /**
     * Handles armor equip event
     * @param e Event
     */
    public static AdvancedAbility onArmorChange(ArmorEquipEvent e) {
        return handle(e.getPlayer(), e.getNewArmorPiece(), e.getType(), e);
    }

    /**
     * Handle set change event upon armor equip/unequip
     * @param entity Entity that un/equipped the set
     * @param newPiece Armor piece to check if it changes the set
     * @param type ArmorType of newPiece
     * @param event Event that triggered the change
     */
    public static AdvancedAbility handle(LivingEntity entity, ItemStack newPiece, ArmorType type, Event event) {
        final int[] guardAtThisSpot1 = getGuardArray();
        String currentlyWornSetName = null;
        AdvancedAbility triggeredReturn = null;
        final int[] guardAtThisSpot2 = guardAtThisSpot1;
        if(entity.hasMetadata(lookupKeys[0])) {
            // player has metadata from armor set
            currentlyWornSetName = entity.getMetadata(lookupKeys[0]).get(0).asString();
        }
        final String newPieceSetName = SetsAPI.getSet(newPiece);
        if(newPieceSetName != null && currentlyWornSetName != null) {
            // is currently wearing a set
            if(!newPieceSetName.equalsIgnoreCase(currentlyWornSetName)) {
                // different set, removing set
                triggeredReturn = unequip(entity, currentlyWornSetName, event);
            }
        } else if(newPieceSetName == null && currentlyWornSetName != null) {
            // Unequipping set
            triggeredReturn = unequip(entity, currentlyWornSetName, event);
        }
        if(currentlyWornSetName == null && newPieceSetName != null) {
            // was not wearing a set, check the other worn pieces
            ArmorType[] values = ArmorType.values();
            for (int length = values.length, index = 0; index < length; ++index) {
                ItemStack itemStack;
                final ArmorType armorType = values[index];
                if (type == armorType) {
                    if (guardAtThisSpot2 == null) {
                        continue;
                    }
                    AdvancedEffect.setGuardArray(new String[1]);
                }
                switch (armorType) {
                    case LEGGINGS: {
                        itemStack = entity.getEquipment().getLeggings();
                        break;
                    }
                    case CHESTPLATE: {
                        itemStack = entity.getEquipment().getChestplate();
                        break;
                    }
                    case BOOTS: {
                        itemStack = entity.getEquipment().getBoots();
                        break;
                    }
                    case HELMET: {
                        itemStack = entity.getEquipment().getHelmet();
                        break;
                    }
                    default: {
                        itemStack = null;
                        break;
                    }
                }
                final ItemStack pieces = itemStack;
                if (pieces == null) {
                    return triggeredReturn;
                }
                final String set = SetsAPI.getSet(pieces);
                if (set == null) {
                    return triggeredReturn;
                }
                if (newPieceSetName == null) {
                    return triggeredReturn;
                }
                if (!set.equalsIgnoreCase(newPieceSetName)) {
                    return triggeredReturn;
                }
                if (guardAtThisSpot2 != null) {
                    break;
                }
            }
            // if all set, add metadata
            ArmorSet armorSet = Core.getSetsManager().getSet(newPieceSetName);
            if(armorSet == null) {
                return triggeredReturn;
            }
            entity.setMetadata(lookupKeys[0], new FixedMetadataValue(Core.getInstance(), armorSet.getSetPath()));
            armorSet.getEquipMessage(true).forEach(entity::sendMessage);
            triggeredReturn = Core.getSetsManager().triggerEvent(new ActionExecutionBuilder(lookupKeys[1])
                    .setEvent(event)
                    .setAttacker(entity)
                    .setAttackerMain(true)
                    .setRemoval(false)
                    .asPermanent()
            );
        }
        return triggeredReturn;
    }

    public static void setGuardArray(int[] guardArray) {
        SetEquipEvent.guardArray = guardArray;
    }

    public static int[] getGuardArray() {
        return guardArray;
    }
    private static char[] toXorSequence(final String s) {
        final char[] array;
        if ((array = s.toCharArray()).length < 2) {
            final int n = 0;
            final char c = array[n];
            final int n2 = 38;
            array[n] = (char)(n2 ^ c);
        }
        return array;
    }
    private static String xorSequence(final int init, final char[] cArr) {
        final int length = cArr.length;
        char[] cArr2 = cArr;
        final int n = init;
        int length2 = length;
        int n2 = 0;
        while (length2 > n2) {
            final char[] array = cArr2;
            final int n3 = n2;
            final char c = array[n3];
            final int n4;
            switch (n2 % 7) {
                case 0: {
                    n4 = 'M';
                    break;
                }
                case 1: {
                    n4 = '\u0005';
                    break;
                }
                case 2: {
                    n4 = 'T';
                    break;
                }
                case 3: {
                    n4 = '>';
                    break;
                }
                case 4: {
                    n4 = 's';
                    break;
                }
                case 5: {
                    n4 = '\u0001';
                    break;
                }
                default: {
                    n4 = '&';
                    break;
                }
            }
            array[n3] = (char)(c ^ (n ^ n4));
            ++n2;
            cArr2 = cArr2;
            length2 = length2;
        }
        return new String(cArr2).intern();
    }
}
