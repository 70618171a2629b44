/*
 * Tracks which armor set a living entity wears by storing the set path as metadata under keys[0],
 * and fires the set's effects under trigger keys[1] when the set is put on or taken off.
 * Armor-change, world-change, join and quit events all feed into handle. For world change and
 * join, handle is rescheduled per armor slot after a delay of 10L, while quit passes a null item
 * for each slot. handle compares the set of the new piece with the stored one, then either
 * unequips the old set or, if every other piece matches, equips the new one. The static flags
 * array, set by this class and by GrindstoneUseEvent, changes which pieces handle checks and
 * whether AdvancedEffect's flag is toggled.
 */
package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.SetsAPI;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class SetEquipEvent implements Listener {
    
    /**
     * Only whether this is null is ever read; the contents of the array are not used.
     */
    private static int flags[] = null;
    
    private static final String[] keys;

    // Unpacks the encoded keys when the class is loaded
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = packed.length();
        // The first part is eight characters long; each later part's length is the character that
        // follows the previous part.
        char partLength = '\b';
        int pos = -1;
        // Each time the class loads, flags is reset to null, so the all-pieces check in handle is
        // the starting behaviour.
        setFlags(null);
        while (true) {
            pos++;
            decoded[index++] = decode(93, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        keys = decoded;
    }
    
    /**
     * Looks up the set by its stored path and uses the result without a null check, then sends the
     * unequip messages and clears the metadata before firing the trigger with true; handle's equip
     * path fires the same trigger with false.
     */
    private static void unequip(LivingEntity entity, String set, Event event) {
        ArmorSet armorSet = Core.getSetsManager().getSet(set);
        armorSet.getEquipMessage(false).forEach(entity::sendMessage);
        
        entity.removeMetadata(keys[0], Core.getInstance());
        Core.getSetsManager().handleEffectTrigger(entity, null, armorSet, keys[1], true, event, true);
    }

    @EventHandler( priority = EventPriority.MONITOR, ignoreCancelled = true )
    public void onArmorChange(ArmorEquipEvent event) {
        handle(event.getPlayer(), event.getNewArmorPiece(), event.getType(), event);
    }
    
    @EventHandler( priority = EventPriority.MONITOR, ignoreCancelled = true )
    public void onWorldChange(PlayerChangedWorldEvent event) {
        // The armor is read when the delayed task runs, not when the event fires.
        SchedulerUtils.runTaskLater(() -> {
            Player player = event.getPlayer();
            ArmorType.getArmorContents(player).forEach((type, item) -> {
                handle(player, item, type, event);
            });

        },10L);
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Remove all metadatas
        ArmorType.getArmorContents(player).forEach((type, item) -> {
            // A null item for each slot lets handle see no new set and unequip any stored one
            // before the player leaves.
            handle(player, null, type, event);
        });
    }
    
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Check metadata, armor, apply stuff
        SchedulerUtils.runTaskLater(() ->{
            Player player = event.getPlayer();
            ArmorType.getArmorContents(player).forEach((type, item) -> {
                handle(player, item, type, event);
            });
        }, 10L);
    }
    
    /**
     * OLD is the set path stored in metadata and NEW is the set of the incoming piece. When both
     * are present and differ, the old set is unequipped and the method then returns at the
     * both-present check, so the new set is only applied by a later call that finds no stored set.
     */
    public static void handle(LivingEntity player, ItemStack newItem, ArmorType type, Event event) {
        String OLD = null;
        int[] flags = getFlags();

        // IS PLAYER WEARING OLD PIECE OF ARMOR?
        if (player.hasMetadata(keys[0])) OLD = player.getMetadata(keys[0]).get(0).asString();


        String NEW = SetsAPI.getSet(newItem);

        if (NEW != null && OLD != null) {
            if (!NEW.equalsIgnoreCase(OLD)) {
                // Entered new set, remove old one
                unequip(player, OLD, event);
                if (flags != null) {
                    AdvancedEffect.setFlag(!AdvancedEffect.getFlag());
                }
            }
        }
        // Taking off or replacing a set piece with a non-set item removes the whole set.
        if (NEW == null && OLD != null) {
            unequip(player, OLD, event);
            return;
        }

        // both sets present, nothing more to do
        if (OLD != null && NEW != null) return;


        // With flags null, the slot being changed is skipped, because the incoming piece is
        // checked through NEW, and every other slot must hold a piece of the same set (ignoring
        // case), or nothing is equipped. For example, putting on boots of set x equips x only if
        // the helmet, chestplate and leggings are all x. With flags non-null, the loop breaks
        // after the first slot that matches.
        if (OLD == null && NEW != null) {
            for (ArmorType armorType : ArmorType.values()) {
                if (type == armorType) {
                    if (flags == null) {
                        continue;
                    }
                }
                ItemStack item = null;
                switch (armorType) {
                    case HELMET:
                        item = player.getEquipment().getHelmet();
                        break;

                    case CHESTPLATE:
                        item = player.getEquipment().getChestplate();
                        break;

                    case LEGGINGS:
                        item = player.getEquipment().getLeggings();
                        break;
                    case BOOTS:
                        item = player.getEquipment().getBoots();
                        break;
                }
                if (item == null) {
                    return;
                }
                String equippedSet = SetsAPI.getSet(item);
                if (equippedSet == null) {
                    return;
                }
                if (NEW == null) {
                    return;
                }
                if (!equippedSet.equalsIgnoreCase(NEW))
                    return;
                if (flags != null) {
                    break;
                }
            }
            ArmorSet armorSet = Core.getSetsManager().getSet(NEW);
            if (armorSet == null) return;

            // The stored path is what later calls read back as OLD.
            player.setMetadata(keys[0], new FixedMetadataValue(Core.getInstance(), armorSet.getSetPath()));

            armorSet.getEquipMessage(true).forEach(player::sendMessage);
            // The false argument marks an equip; unequip passes true in the same position.
            Core.getSetsManager().handleEffectTrigger(player, null, armorSet, keys[1], false, event, true);
        }
    }

    /**
     * Passing null restores the check that every other armor slot holds the same set.
     */
    public static void setFlags(int[] flags) {
        SetEquipEvent.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }

    /**
     * Only a one-character input gets an extra XOR with 0x52.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    /**
     * Same scheme as in GrindstoneUseEvent but with other masks; for example, index 0 with seed 93
     * XORs the character with 93 ^ 1 = 92.
     */
    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

}
