package net.jalrobex.ae.features.souls;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.impl.effects.api.AbilityPreactivateEvent;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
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
    private static final String[] STRINGS;

    @EventHandler
    public void onAbilityActivate(AbilityPreactivateEvent event) {
        AdvancedEffect[] storedEffects = SoulsAPI.getEffects();
        AdvancedAbility ability = event.getEffect();
        AdvancedEffect[] effects = storedEffects;
        if (ability.getSouls() == 0) {
            return;
        }
        LivingEntity p = event.getActionExecution().getBuilder().getMain();
        ItemStack item = event.getActionExecution().getBuilder().getItem();
        RollItemType rollItemType = event.getActionExecution().getBuilder().getItemType();
        if (p.hasPermission(SoulsEvents.STRINGS[0])) {
            return;
        }
        boolean typePermits = false;
        int souls = ability.getSouls();
        if (souls > 0) {
            int itemSouls = SoulsAPI.getSoulsOnItem(item);
            if (itemSouls - souls >= 0) {
                typePermits = true;
            }
            SoulUseEvent e = new SoulUseEvent(item, p, souls, itemSouls >= souls);
            e.setCancelled(!typePermits);
            Bukkit.getPluginManager().callEvent(e);
            if (!typePermits || e.isCancelled()) {
                event.setCancelled(true);
            }
            if (!e.isCancelled() && rollItemType != null) {
                ItemStack itemStack = SoulsAPI.useSouls(item, souls);
                switch (rollItemType) {
                    case HAND: {
                        AManager.setItemStackHandByVersion((Player) p, itemStack, true);
                        if (effects != null) break;
                    }
                    case BOOTS: {
                        p.getEquipment().setBoots(itemStack);
                        if (effects != null) break;
                    }
                    case OTHER: {
                        if (effects != null) break;
                    }
                    case HELMET: {
                        p.getEquipment().setHelmet(itemStack);
                        if (effects != null) break;
                    }
                    case LEGGINGS: {
                        p.getEquipment().setLeggings(itemStack);
                        if (effects != null) break;
                    }
                    case CHESTPLATE: {
                        p.getEquipment().setChestplate(itemStack);
                    }
                }
                if (effects != null) return;
            }
            if (!e.isCustom()) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        AdvancedEffect[] effects = SoulsAPI.getEffects();
        if (event.getEntity().getKiller() == null) return;
        Player player = event.getEntity().getKiller();
        ItemStack itemStack = new ItemInHand(player).get();
        if (!SoulsAPI.isSoulsEnabled()) {
            return;
        }
        if (!NBTapi.contains(SoulsEvents.STRINGS[1], itemStack)) {
            return;
        }
        if (event.getEntity() instanceof Player) {
            if (!Values.m_collectSoulsfromPlayers)
                return;
            itemStack = SoulsAPI.addSouls(itemStack, Values.m_soulsPerKill);
            player.setItemInHand(itemStack);
            if (effects != null) return;
        }
        if (Values.m_collectSoulsfromMobs) {
            player.setItemInHand(SoulsAPI.addSouls(itemStack, Values.m_soulsPerKill));
        }
    }

    static {
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunk = '\u000f';
        int pos = -1;
        // encoded strings; each chunk is followed by the length of the next one
        while (true) {
            pos++;
            strings[index++] = SoulsEvents.decodeString(100,
                    SoulsEvents.prepareChars(encoded.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(pos);
        }
        STRINGS = strings;
    }

    private static char[] prepareChars(String string) {
        char[] c = string.toCharArray();
        if (c.length < 2) {
            char[] arrc = c;
            arrc[0] = (char) (arrc[0] ^ 121);
        }
        return c;
    }

    private static String decodeString(int seed, char[] chars) {
        int amount = chars.length;
        char[] c = chars;
        int s = seed;
        for (int i = 0; i < amount; ++i) {
            c[i] = (char) (c[i] ^ (s ^ (i % 7 == 0 ? 14 : (i % 7 == 1 ? 110 : (i % 7 == 2 ? 79 : (i % 7 == 3 ? 17 : (i % 7 == 4 ? 81 : (i % 7 == 5 ? 32 : 121))))))));
        }
        return new String(c).intern();
    }
}
