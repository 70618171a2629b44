package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.SetsAPI;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.globallisteners.listeners.WorldFilter;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class SetEquipEvent implements Listener {


    private static AdvancedAbility unequip(LivingEntity livingEntity, String setPath, ArmorEquipEvent event) {
        ArmorSet set = Core.getSetsManager().getSet(setPath);
        if (event.isSendMessage()) {
            set.getEquipMessage(false).forEach(livingEntity::sendMessage);
        }

        AdvancedAbility ability = Core.getSetsManager().triggerEvent(new ActionExecutionBuilder(lookupKeys[0])
                .setEvent(event)
                .setAttacker(livingEntity)
                .setAttackerMain(true)
                .setRemoval(true)
                .asPermanent());

        livingEntity.removeMetadata(lookupKeys[1], Core.getInstance());
        return ability;
    }



    public static AdvancedAbility onArmorChange(ArmorEquipEvent event) {

        return handle(event.getPlayer(), event.getNewArmorPiece(), event.getType(), event);

    }
    public static AdvancedAbility handle(LivingEntity livingEntity, ItemStack newPiece, ArmorType newArmorType, ArmorEquipEvent event) {

        String foundSetInWearer = null;

        AdvancedAbility lastEffect = null;

        if (livingEntity.hasMetadata(lookupKeys[1])) {
            foundSetInWearer = livingEntity.getMetadata(lookupKeys[1]).get(0).asString();
        }

        String foundSetInPiece = SetsAPI.getSet(newPiece);


        /*  Checks if the wearer is already wearing a set piece
            And if the set piece is different from the one being worn
        * */
        if (!(foundSetInWearer != null) || !(foundSetInPiece != null)) {
            /*  The wearer has an active set but the new piece belongs to none,
                so the active set is removed
            * */

            boolean unequipForced = foundSetInWearer != null && foundSetInPiece == null;
            if (unequipForced) {
                lastEffect = unequip(livingEntity, foundSetInWearer, event);
            }

        } else {

            if (!foundSetInPiece.equalsIgnoreCase(foundSetInWearer)) {
                lastEffect = unequip(livingEntity, foundSetInWearer, event);
            }
        }

        /* If no set is active yet and the new piece belongs to a set
        */
        boolean setPieceNotFound = foundSetInWearer == null && foundSetInPiece != null;
        if (setPieceNotFound) {

            for (ArmorType type : ArmorType.values()) {

               if (newArmorType == type) {
                   continue;
               }

                ItemStack curPiece = null;

                switch (type) {

                    case BOOTS:
                        curPiece = livingEntity.getEquipment().getBoots();
                        break;
                    case CHESTPLATE:
                        curPiece = livingEntity.getEquipment().getChestplate();
                        break;
                    case HELMET:
                        curPiece = livingEntity.getEquipment().getHelmet();
                        break;
                    case LEGGINGS:
                        curPiece = livingEntity.getEquipment().getLeggings();
                        break;
                }


                if (curPiece == null) return lastEffect;
                String curSet = SetsAPI.getSet(curPiece);

                if (curSet == null) return lastEffect;
                if (foundSetInPiece == null) return lastEffect;

                if (!curSet.equalsIgnoreCase(foundSetInPiece)) {
                    return lastEffect; // User does not have full set
                }
            }

            // Player has full set
            ArmorSet armorSet = Core.getSetsManager().getSet(foundSetInPiece);
            if (armorSet == null) return lastEffect;

            if (!WorldFilter.canUseSet(livingEntity.getWorld().getName(), armorSet.getSetPath())) {
                return lastEffect;
            }

            livingEntity.setMetadata(lookupKeys[1], new FixedMetadataValue(Core.getInstance(), armorSet.getSetPath()));


            if (event.isSendMessage()) {
                armorSet.getEquipMessage(true).forEach(livingEntity::sendMessage);
            }

            lastEffect = Core.getSetsManager().triggerEvent(new ActionExecutionBuilder(lookupKeys[0])
                    .setEvent(event)
                    .setAttacker(livingEntity)
                    .setAttackerMain(true)
                    .setRemoval(false)
                    .asPermanent());
        }
        return lastEffect;
    }

    private static final String[] lookupKeys;

    // Decodes the lookup keys when the class is loaded
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "U'Us\u0015(\u001aC5Rb\u001f?\u0008q\u0013~Y$/ d";
        int packedLength = "U'Us\u0015(\u001aC5Rb\u001f?\u0008q\u0013~Y$/ d".length();
        char chunkLength = '\r';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // single-character chunks are decoded before the length check
            boolean decodeNext = chars.length <= 1;
            while (decodeNext || position < chars.length) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (52 ^ mask));
                position++;
                decodeNext = false;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        lookupKeys = decoded;
    }
}
