/*
 * Removes an enchantment from the item in an execution task's builder, and when the damage that
 * triggered it would kill the wearing player, holds the swap until respawn. On lethal damage the
 * stack before removal and the stack after it are stored for that player. On death the original is
 * taken out of the drops. On respawn it is taken out of the inventory and out of
 * KeepOnDeathEffect's return list, and the stripped item is given instead. A next-tick task
 * applies the stripped item at once if the player is still alive.
 */
package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.KeepOnDeathEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.Pair;
import net.jalrobex.ae.impl.utils.VanillaEnchants;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveEnchantEffect extends AdvancedEffect {

    /**
     * Keyed by player UUID; the pair's key is the stack before removal and its value the stack
     * after. A second lethal hit before respawn overwrites the earlier pair, and the respawn
     * listener or the next-tick check removes the entry.
     */
    public final static Map<UUID, Pair<ItemStack, ItemStack>> respawnRemoveAddItems = new HashMap<>();

    public RemoveEnchantEffect(JavaPlugin instance){
        super(instance,decodedStrings[2], decodedStrings[0], decodedStrings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity wearer, String[] values) {
        // The clone is taken before any change because setItemMeta edits item in place; without it
        // the before and after stacks would be the same object.
        ItemStack item = executionTask.getBuilder().getItem(), preItem = item.clone();
        int[] cachedInts = RemoveSoulsEffect.getCachedInts();

        String enchantmentString = values[0];


        Enchantment vanillaEnchantment;
        // A vanilla name is stripped through the item meta, which must be set back since
        // getItemMeta returns a copy.
        if((vanillaEnchantment = VanillaEnchants.displayNameToEnchant(enchantmentString)) != null) {
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.removeEnchant(vanillaEnchantment);
        item.setItemMeta(itemMeta);
    }
        // The AEAPI path runs for names that are not vanilla, or for any name when the shared int
        // array is null; it returns false when AEAPI does not recognise the name.
        if(vanillaEnchantment == null || cachedInts == null) {
        if (!AEAPI.isAnEnchantment(enchantmentString)) {
            return false;
        }
            // AEAPI returns the stack to use, so the reference is replaced.
            item = AEAPI.removeEnchantment(item, enchantmentString);
        }

        if(executionTask.getBuilder().getEvent() instanceof EntityDamageEvent){
            EntityDamageEvent event = (EntityDamageEvent) executionTask.getBuilder().getEvent();
            // Only the wearer, as a player, counts, and only when health minus final damage is at
            // or below zero: 4 health and 6 damage gives -2, which is lethal.
            if( event.getEntity() instanceof Player && event.getEntity().equals(wearer) && ((Player) event.getEntity()).getHealth() - event.getFinalDamage() <= 0){
                Player player = (Player) event.getEntity();
                respawnRemoveAddItems.put(player.getUniqueId(), new Pair<>(preItem, item));
                // a player who lives on (a totem, or damage lessened later) loses the enchantment now
                ItemStack removed = item;
                // runTask runs on the next tick. If the player survived, the entry is removed and
                // the stripped item applied. If the player died, the entry stays for the death and
                // respawn listeners, and the remove check keeps the item from being applied after
                // the respawn listener has already consumed the entry.
                Bukkit.getScheduler().runTask(EffectsHandler.getInstance(), () -> {
                    if (!player.isDead() && respawnRemoveAddItems.remove(player.getUniqueId()) != null)
                        updateItem(wearer, removed, executionTask.getBuilder().getItemType());
                });
                // Returning here skips updateItem, so the equipped item keeps its enchantment
                // until the next tick or respawn.
                return true;
            }
        }

        updateItem(wearer, item, executionTask.getBuilder().getItemType());
        // When AdvancedEffect's string array is null, RemoveSoulsEffect's shared int array is
        // replaced with three zeros.
        if(AdvancedEffect.getCachedStrings()==null){
            RemoveSoulsEffect.setCachedInts(new int[3]);
        }

        return true;
    }

    // On respawn, replaces the original item with the one the enchantment was removed from
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    private void onPlayerRespawn(PlayerRespawnEvent playerRespawnEvent){
        // Players with no stored pair are ignored, so respawns after ordinary deaths are left
        // alone.
        Player player = playerRespawnEvent.getPlayer();
        if(!respawnRemoveAddItems.containsKey(player.getUniqueId())) return;
        List<ItemStack> returnItem;
        if((returnItem = KeepOnDeathEffect.returnItems.get(player.getUniqueId()))!=null){
            // List.remove drops the first stack equal to the original, so KeepOnDeathEffect does
            // not also hand the original back.
            returnItem.remove(respawnRemoveAddItems.get(player.getUniqueId()).getKey());
            KeepOnDeathEffect.returnItems.put(player.getUniqueId(), returnItem);
        }
        // The original is taken from the inventory before the stripped copy is given, so the
        // player ends with one version.
        player.getInventory().removeItem(respawnRemoveAddItems.get(player.getUniqueId()).getKey());
        ASManager.giveItem(player, respawnRemoveAddItems.get(player.getUniqueId()).getValue());
        // Clearing the entry keeps a later respawn from swapping items again.
        respawnRemoveAddItems.remove(player.getUniqueId());
    }

    // Keeps the original item out of the death drops
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    private void onPlayerDeath(PlayerDeathEvent playerDeathEvent){
        // Removing the original from the drops keeps it from falling on the ground; the entry
        // stays in the map for the respawn listener.
        if(!respawnRemoveAddItems.containsKey(playerDeathEvent.getEntity().getUniqueId())) return;
        playerDeathEvent.getDrops().remove(respawnRemoveAddItems.get(playerDeathEvent.getEntity().getUniqueId()).getKey());
    }

    // Decodes the obfuscated string table passed to the constructor.
    private static final String[] decodedStrings = decodeStrings();

    /**
     * Only a one-character chunk is XORed here, with 66.
     */
    private static char[] toChars(String encodedString) {
        char[] characters = encodedString.toCharArray();
        if (characters.length < 2) {
            characters[0] = (char) (characters[0] ^ 66);
        }

        return characters;
    }

    /**
     * Each character is XORed in place with key XOR a value chosen by position modulo 7, and the
     * decoded string is interned.
     */
    private static String decode(int key, char[] characters) {
        int length = characters.length;
        char[] decoded = characters;
        int mask = key;
        for (int idx = 0; length > idx; ++idx) {
            char[] current = decoded;
            int currentMask = mask;
            int position = idx;
            int lookup;

            switch (idx % 7) {
                case 1:
                    lookup = 92;
                    break;
                case 2:
                    lookup = 69;
                    break;
                case 3:
                    lookup = 11;
                    break;
                case 4:
                    lookup = 52;
                    break;
                case 5:
                    lookup = 93;
                    break;
                case 6:
                    lookup = 66;
                    break;
                default:
                    lookup = 16;
            }

            current[position] = (char) (current[position] ^ (currentMask ^ lookup));
        }

        return new String(decoded).intern();
    }

    /**
     * The first chunk is 24 characters and each later length is the character after the previous
     * chunk; chunks are decoded with key 78 into three slots until the index reaches the end.
     */
    private static String[] decodeStrings() {
        String[] values = new String[3];
        int valueIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0018';
        int index = -1;

        while (true) {
            index++;
            values[valueIndex++] = decode(78, toChars(encoded.substring(index, index + chunkLength)));

            if ((index += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }

        return values;
    }
}
