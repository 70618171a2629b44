package net.jalrobex.ae.enchanthandler.effects;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.AEnchantmentType;
import net.jalrobex.ae.api.EffectActivationEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class WebWalkerEffect implements Listener {
    private static final List<UUID> activatedUsers;
    private static final String[] stringTable;

    static {
        String[] table = new String[3];
        int count = 0;
        String temp = "";
        int buffer = "".length();
        char length = '\u0003';
        int index = -1;
        while (true) {
            index++;
            String chunk = temp.substring(index, index + length);
            table[count++] = decodeString(60, toXorCharArray(chunk));
            index += length;
            if (index >= buffer) {
                break;
            }
            length = temp.charAt(index);
        }
        stringTable = table;
        activatedUsers = new ArrayList<>();
    }

    public static void registerEffect(JavaPlugin plugin) {
        AEAPI.registerEffect(plugin, stringTable[1], ((EffectActivationEvent e) -> {
                    if (!e.getEnchantmentType().equals(AEnchantmentType.EFFECT_STATIC))
                        return false;

                    Player p = ((Player) e.getMainEntity());
                    if (e.isRemoval()) {
                        if (!p.hasMetadata(stringTable[2]))
                            return false;

                        p.removeMetadata(stringTable[2], plugin);
                        activatedUsers.remove(p.getUniqueId());
                        return true;
                    }

                    p.setMetadata(stringTable[2], new FixedMetadataValue(plugin, true));
                    activatedUsers.add(p.getUniqueId());
                    return true;
                })
        );

    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        if (e.getTo() == null) return;

        if (!e.getTo().getBlock().getType().name().endsWith(stringTable[0])) return;

        if (activatedUsers.isEmpty()) return;

        if (!e.getPlayer().hasMetadata(stringTable[2])) return;

        Player p = e.getPlayer();
        PotionEffect potionEffect = p.getActivePotionEffects().stream().filter(e2 -> e2.getType().equals(PotionEffectType.SPEED)).findAny().orElse(null);
        if (potionEffect != null && potionEffect.getAmplifier() != 8) return;

        p.removePotionEffect(PotionEffectType.SPEED);
        e.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 10, 8));

    }

    private static char[] toXorCharArray(String s) {
        char[] strChar = s.toCharArray();

        if (strChar.length < 2)
            strChar[0] ^= 87;

        return strChar;
    }

    private static String decodeString(int i, char[] strChar) {
        for (int j = 0, strLength = strChar.length; j < strLength; j++)
            strChar[j] ^= i ^ switch (j % 7) {
                case 0 -> 55;
                case 1 -> 95;
                case 2 -> 40;
                case 3 -> 83;
                case 4 -> 79;
                case 5 -> 60;
                default -> 87;
            };

        return new String(strChar).intern();
    }
}
