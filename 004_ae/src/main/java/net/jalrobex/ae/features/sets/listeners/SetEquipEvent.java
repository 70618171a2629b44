/*
 * Tracks which armor set a living entity wears and fires that set's equip or unequip messages and
 * static effects as its armor changes. Every listener funnels into handle, which compares the set
 * stored in the entity's metadata under keys[0] with the set of the incoming item. That metadata
 * is the only per-entity state: equipping writes it, and unequip clears it. Join and world change
 * re-check every worn piece after a 10L delay, while quit passes null for every slot to end an
 * active set. The static currentSet, changed through setCurrentSet, alters how handle scans the
 * armor slots.
 */
package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEnchantmentType;
import net.jalrobex.ae.features.sets.SetsAPI;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.utils.ArmorEquipEvent;
import net.jalrobex.ae.utils.ArmorType;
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
     * Shared by all entities and read at the start of every handle call.
     */
    private static String currentSet = null;
    private static final String[] keys;

    // Splits the packed, length-prefixed data into its encoded keys and decodes each one
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\b';
        setCurrentSet(null);
        int offset = -1;
        while (true) {
            offset++;
            String key = decryptString(125, xorChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = key;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        keys = decoded;
    }

    /**
     * Sends the previous set's unequip messages, removes the metadata and then triggers its static
     * effects with the removal flag set to true.
     */
    private static void unequip(LivingEntity player, String previousSet, Event event) {
        ArmorSet previousSetData = Core.getSetsManager().getSet(previousSet);

        previousSetData.getEquipMessage(false).forEach(player::sendMessage);
        // Clearing the metadata is what makes the next handle call treat the entity as wearing no
        // set.
        player.removeMetadata(keys[0], Core.getInstance());

        Core.getSetsManager().handleEffectTrigger(player, null, previousSetData,
                AEnchantmentType.EFFECT_STATIC, true, event, true);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onArmorChange(ArmorEquipEvent event) {
        // At MONITOR priority with ignoreCancelled, only armor changes that were not cancelled
        // reach handle.
        handle(event.getPlayer(), event.getNewArmorPiece(), event.getType(), event);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onWorldChange(PlayerChangedWorldEvent event) {
        // Runs 10L later and re-checks every worn piece. The metadata survives the world change,
        // so pieces of the same set change nothing, while a piece of another set ends the old one.
        SchedulerUtils.runTaskLater(() -> {
            Player player = event.getPlayer();

            ArmorType.getArmorContents(player).forEach(
                    (type, itemStack) -> handle(player, itemStack, type, event)
            );
        }, 10L);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        final String currentSet = SetEquipEvent.getCurrentSet();
        Player player = event.getPlayer();
        // The first call with a null item unequips the active set and removes the metadata. Later
        // calls see no previous set and a null new set, so they do nothing.
        ArmorType.getArmorContents(player).forEach(
                (type, itemStack) -> handle(player, null, type, event)
        );
        if (Core.getFlags() != null) {
            setCurrentSet(keys[1]);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // On join, each worn piece is passed to handle in turn. The first piece whose slot scan
        // finds a full matching set equips it, and the remaining pieces are compared against the
        // stored value.
        SchedulerUtils.runTaskLater(() -> {
            Player player = event.getPlayer();
            ArmorType.getArmorContents(player).forEach(
                    (type, itemStack) -> handle(player, itemStack, type, event)
            );
        }, 10L);
    }

    /**
     * Public and static so other code can re-check an entity directly. newItem may be null, which
     * counts as no set.
     */
    public static void handle(LivingEntity player, ItemStack newItem, ArmorType type, Event event) {
        String currentSet = SetEquipEvent.getCurrentSet();

        String previousSet = null;
        if (player.hasMetadata(keys[0])) {
            previousSet = player.getMetadata(keys[0]).get(0).asString();
            //player has metadata
        }
        String updatedSet = SetsAPI.getSet(newItem);
        // Check metadata

        if (updatedSet == null || previousSet == null) {
            if (updatedSet == null && previousSet != null) {
                unequip(player, previousSet, event);
                return;
            }
        } else if (!updatedSet.equalsIgnoreCase(previousSet)) {
            unequip(player, previousSet, event);
            if (currentSet != null) {
                // Only reached when the set changes while currentSet is non-null.
                Core.setFlags(new String[4]);
            }
        }

        // Newly equipped
        if (previousSet == null && updatedSet != null) {

            // Every other slot must hold an item of the same set, compared ignoring case; the
            // first empty slot or mismatch returns without equipping. Example: with X helmet,
            // chestplate and leggings worn and X boots equipped, BOOTS is skipped and the other
            // three match, so X is equipped. Without leggings, getLeggings gives null and nothing
            // happens.
            for (ArmorType armorType : ArmorType.values()) {
                // Skip the slot that triggered this check
                if (type == armorType && currentSet == null) {
                    continue;
                }

                ItemStack armor = null;
                switch (armorType) {
                    case HELMET:
                        armor = player.getEquipment().getHelmet();
                        break;
                    case LEGGINGS:
                        armor = player.getEquipment().getLeggings();
                        break;
                    case CHESTPLATE:
                        armor = player.getEquipment().getChestplate();
                        break;
                    case BOOTS:
                        armor = player.getEquipment().getBoots();
                        break;
                    default:
                        break;
                }

                if (armor == null) return;

                String set = SetsAPI.getSet(armor);
                if (set == null) return;
                if (updatedSet == null) return;
                if (!set.equalsIgnoreCase(updatedSet)) return;

                // When currentSet is non-null, the scan stops after the first slot that matches.
                if (currentSet != null) {
                    break;
                }
            }
            // Player is fully armored
            ArmorSet armorSet = Core.getSetsManager().getSet(updatedSet);
            // If the sets manager does not know the name, no metadata is stored and the entity
            // stays without a set.
            if (armorSet == null) return;

            // The set path stored here is what later handle calls read back as previousSet.
            player.setMetadata(keys[0], new FixedMetadataValue(Core.getInstance(), armorSet.getSetPath()));
            armorSet.getEquipMessage(true).forEach(player::sendMessage);
            // This is the same trigger that unequip uses, but with the removal flag false.
            Core.getSetsManager().handleEffectTrigger(player, null, armorSet, AEnchantmentType.EFFECT_STATIC, false, event, true);
        }

    }

    public static void setCurrentSet(String currentSet) {
        SetEquipEvent.currentSet = currentSet;
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 47;
        }
        return chars;
    }

    /**
     * Uses the same scheme as in GrindstoneUseEvent: an XOR chosen by position modulo 7, then key,
     * with the result interned. Only the per-position values differ.
     */
    private static String decryptString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; ) {
            switch (i % 7) {
                case 0:
                    chars[i] ^= 118;
                    break;
                case 1:
                    chars[i] ^= 25;
                    break;
                case 2:
                    chars[i] ^= 16;
                    break;
                case 3:
                    chars[i] ^= 79;
                    break;
                case 4:
                    chars[i] ^= 40;
                    break;
                case 5:
                    chars[i] ^= 67;
                    break;
                case 6:
                    chars[i] ^= 47;
                    break;
            }
            chars[i++] ^= key;
        }
        return new String(chars).intern();
    }

    public static String getCurrentSet() {
        return currentSet;
    }
}
