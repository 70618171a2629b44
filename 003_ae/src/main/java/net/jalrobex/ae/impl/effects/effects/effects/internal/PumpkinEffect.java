package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.utils.PumpkinDeathListener;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class PumpkinEffect extends AdvancedEffect {

    private static final String[] effectStrings;

    public PumpkinEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[3], effectStrings[1], effectStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity effectUser, String[] arguments) {
        ItemStack helmet = effectUser.getEquipment().getHelmet() == null ? null : effectUser.getEquipment().getHelmet().clone();

        String pumpkinEnum = MinecraftVersion.isNew() ? effectStrings[0] : effectStrings[3];
        if (ASManager.isValid(helmet) && helmet.getType().name().equalsIgnoreCase(pumpkinEnum)) {
            return true;
        }

        ItemStack pumpkin = new ItemStack(ASManager.matchMaterial(pumpkinEnum, 1, 0));

        effectUser.getEquipment().setHelmet(MinecraftVersion.isNew() ? pumpkin : new ItemStack(Material.PUMPKIN, 1, (short) 4));

        PumpkinDeathListener listener = new PumpkinDeathListener(helmet, pumpkin.getType(), ASManager.parseInt(arguments[0]), effectUser);
        Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> {
            AdvancedEffect[] allEffects = ApplyPotionEffect.getEffects();
            if (listener.playerDied) {
                return;
            }
            if (effectUser instanceof Player) {
                Player player = (Player) effectUser;
                List<ItemStack> allItems = new ArrayList<>();
                allItems.addAll(Arrays.asList(player.getInventory().getArmorContents()));
                allItems.addAll(Arrays.asList(player.getInventory().getContents()));

                for (ItemStack item : allItems) {
                    if (allEffects == null) return;
                    if (item == null) continue;
                    else if(item.getType() == pumpkin.getType()) {
                        item.setAmount(item.getAmount() - 1);
                        if (allEffects != null) break;
                    }
                    if (allEffects == null) break;
                }
            }
            effectUser.getEquipment().setHelmet(helmet);
        }, ASManager.parseInt(arguments[0]));

        return true;
    }

    // Decodes the encoded name table in two parts; each chunk is prefixed by its length
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000e';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(118, prepareChars(encoded.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        encoded = "";
        length = "".length();
        chunkLength = '\n';
        position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(54, prepareChars(encoded.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        effectStrings = decoded;
    }

    private static String decodeString(int key, final char[] array) {
        for (int i = 0; i < array.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 77;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }

    private static char[] prepareChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final int n = 0;
            charArray[n] ^= 'M';
        }
        return charArray;
    }
}
