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
import net.jalrobex.ae.utils.AManager;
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
    public static final Map<UUID, Pair<ItemStack, ItemStack>> respawnRemoveAddItems = new HashMap<>();
    private static final String[] effectLabels;

    // Decodes the packed effect labels.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "\u0000+AH\u000f]X\u0017 OO\u0018VS#\u0000\u000bah/}'3\u0000,b7{o3\u0000xj<vsr\u0008~h48s:\u000b,n-}j\u000cw\u000b6;\u001cVD\u001a/BSg";
        int length = "\u0000+AH\u000f]X\u0017 OO\u0018VS#\u0000\u000bah/}'3\u0000,b7{o3\u0000xj<vsr\u0008~h48s:\u000b,n-}j\u000cw\u000b6;\u001cVD\u001a/BSg"
                .length();
        char chunkLength = '\u000e';
        int pos = -1;
        while (true) {
            pos++;
            String label = decode(22, mask(packed.substring(pos, pos + chunkLength)));
            decoded[index++] = label;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        effectLabels = decoded;
    }

    public RemoveEnchantEffect(JavaPlugin pl) {
        super(pl, effectLabels[0], effectLabels[1], effectLabels[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask eTask, LivingEntity target, String[] params) {
        ItemStack item = eTask.getBuilder().getItem();
        ItemStack previousItem = item.clone();
        String enchName = params[0];

        Enchantment ench = VanillaEnchants.displayNameToEnchant(enchName);
        removal:
        {
            if (ench != null) {
                ItemMeta itemMeta = item.getItemMeta();
                itemMeta.removeEnchant(ench);
                item.setItemMeta(itemMeta);

                break removal;
            }
            if (AEAPI.isAnEnchantment(enchName)) {
                item = AEAPI.removeEnchantment(item, enchName);
            } else {
                return false;
            }
        }

        if (eTask.getBuilder().getEvent() instanceof EntityDamageEvent) {
            EntityDamageEvent event = ((EntityDamageEvent)eTask.getBuilder().getEvent());
            if (event.getEntity() instanceof Player && event.getEntity().equals(target)) {
                double remainingHealth = ((Player)event.getEntity()).getHealth() - event.getFinalDamage();
                if (remainingHealth <= 0) {
                    Player pl = ((Player)event.getEntity());
                    respawnRemoveAddItems.put(pl.getUniqueId(), new Pair<>(previousItem, item));
                    // a player who lives on (a totem, or damage lessened later) loses the enchantment now
                    ItemStack removed = item;
                    Bukkit.getScheduler().runTask(EffectsHandler.getInstance(), () -> {
                        if (!pl.isDead() && respawnRemoveAddItems.remove(pl.getUniqueId()) != null)
                            updateItem(target, removed, eTask.getBuilder().getItemType());
                    });
                    return true;
                }
            }
        }
        updateItem(target, item, eTask.getBuilder().getItemType());
        return true;
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    private void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        if (!respawnRemoveAddItems.containsKey(player.getUniqueId())) {
            return;
        }
        List<ItemStack> returnItems = KeepOnDeathEffect.returnItems.get(player.getUniqueId());
        if (returnItems != null) {
            returnItems.remove(respawnRemoveAddItems.get(player.getUniqueId()).getKey());
            KeepOnDeathEffect.returnItems.put(player.getUniqueId(), returnItems);
        }

        player.getInventory().removeItem(respawnRemoveAddItems.get(player.getUniqueId()).getKey());
        AManager.giveItem(player, respawnRemoveAddItems.get(
                player.getUniqueId()).getValue());
        respawnRemoveAddItems.remove(player.getUniqueId());
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    private void onPlayerDeath(PlayerDeathEvent event) {
        if (!respawnRemoveAddItems.containsKey(event.getEntity().getUniqueId())) {
            return;
        }
        event.getDrops().remove(respawnRemoveAddItems.get(event.getEntity().getUniqueId()).getKey());
    }

    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 68;
                    break;
                case 1:
                    salt = 120;
                    break;
                case 2:
                    salt = 26;
                    break;
                case 3:
                    salt = 17;
                    break;
                case 4:
                    salt = 79;
                    break;
                case 5:
                    salt = 14;
                    break;
                default:
                    salt = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
