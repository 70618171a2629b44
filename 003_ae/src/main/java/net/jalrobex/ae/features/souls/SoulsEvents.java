package net.jalrobex.ae.features.souls;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.impl.effects.api.AbilityPreactivateEvent;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class SoulsEvents implements Listener {
    
    private static final String[] keys;
    // Decodes the encoded key strings
    static {
        String[] decoded = new String[2];
        int index = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u000f';
        int pos = -1;
        while (true) {
            pos++;
            String value = decode(93, prepare(data.substring(pos, pos + chunkLength)));
            decoded[index++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        keys = decoded;
    }

    @EventHandler
    public void onAbilityActivate(AbilityPreactivateEvent event) {
        AdvancedAbility effect = event.getEffect();
        int[] cache = SoulsAPI.getSoulsCache();
        if (effect.getSouls() == 0) {
            return;
        }

        LivingEntity player = event.getActionExecution().getBuilder().getMain();
        ItemStack item = event.getActionExecution().getBuilder().getItem();
        RollItemType type = event.getActionExecution().getBuilder().getItemType();
        if (player.hasPermission(keys[0])) {
            return;
        }

        int souls = effect.getSouls();
        if (souls > 0) {
            int total = SoulsAPI.getSoulsOnItem(item);
            boolean success = true;
            if (total - souls < 0) {
                success = false;
            }

            SoulUseEvent e = new SoulUseEvent(item, player, souls, total >= souls);
            e.setCancelled(!success);
            Bukkit.getPluginManager().callEvent(e);

            if (!success || e.isCancelled()) {
                event.setCancelled(true);
            }

            if (!e.isCancelled()) {
                if (type != null) {
                    ItemStack returnItem = SoulsAPI.useSouls(item, souls);
                    switch (type) {
                        case HAND: {
                            AManager.setItemStackHandByVersion((Player) player, returnItem, true);
                            if (cache == null) {
                                return;
                            }

                        }
                        case BOOTS: {
                            player.getEquipment().setBoots(returnItem);
                            if (cache == null) {
                                return;
                            }

                        }
                        case OTHER: {
                            if (cache == null) {
                                return;
                            }

                        }
                        case HELMET: {
                            player.getEquipment().setHelmet(returnItem);
                            if (cache == null) {
                                return;
                            }

                        }
                        case LEGGINGS: {
                            player.getEquipment().setLeggings(returnItem);
                            if (cache == null) {
                                return;
                            }

                        }
                        case CHESTPLATE: {
                            player.getEquipment().setChestplate(returnItem);
                            if (cache == null) {
                                return;
                            }

                        }
                    }
                    if (cache == null) {
                        return;
                    }
                }
            }
            if (!e.isCustom()) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        int[] cache = SoulsAPI.getSoulsCache();
        if (event.getEntity().getKiller() == null) {
            return;
        }

        Player player = event.getEntity().getKiller();
        ItemStack used = new ItemInHand(player).get();
        if (!SoulsAPI.isSoulsEnabled()) {
            return;
        }

        if (!NBTapi.contains(keys[1], used)) {
            return;
        }

        if (event.getEntity() instanceof Player) {
            if (!Values.m_collectSoulsfromPlayers) {
                return;
            }
            used = SoulsAPI.addSouls(used, Values.m_soulsPerKill);
            player.setItemInHand(used);
            if (cache == null) {
                return;
            }
        }

        if (Values.m_collectSoulsfromMobs) {
            used = SoulsAPI.addSouls(used, Values.m_soulsPerKill);
            player.setItemInHand(used);
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
