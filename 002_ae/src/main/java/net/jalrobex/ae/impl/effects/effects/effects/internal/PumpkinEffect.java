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
    private static final String[] effectNames;

    // decodes the effect names from two encoded blocks with different keys when the class is loaded
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u000e';
        int offset = -1;
        int key = 43;
        boolean secondBlock = false;
        while (true) {
            offset++;
            decoded[index++] = decode(key, prepareChars(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) < length) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            length = "".length();
            partLength = '\u001e';
            offset = -1;
            key = 28;
        }
        effectNames = decoded;
    }

    public PumpkinEffect(JavaPlugin plugin) {
        super(plugin, effectNames[1], effectNames[2], effectNames[3]);

    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity entity, String[] arguments) {
        ItemStack originalPumpkin = entity.getEquipment().getHelmet() == null ? null : entity.getEquipment().getHelmet().clone();
        String materialName = MinecraftVersion.isNew() ? effectNames[0] : effectNames[1];
        if (ASManager.isValid(originalPumpkin)
                && originalPumpkin.getType().name().equalsIgnoreCase(materialName)) {
            return true;
        }

        ItemStack pumpkin = new ItemStack(ASManager.matchMaterial(materialName,1,0));

        entity.getEquipment().setHelmet(MinecraftVersion.isNew() ? pumpkin : new ItemStack(Material.PUMPKIN, 1, (short)4));

        PumpkinDeathListener listener = new PumpkinDeathListener(originalPumpkin, pumpkin.getType(), ASManager.parseInt(arguments[0]),entity);

        Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> {
            String marker = SmeltEffect.getMarker();
            if(!listener.playerDied) {

                // remove a pumpkin from the player's inventory
                if(entity instanceof Player) {
                    Player player = (Player) entity;
                    List<ItemStack> playerInventory = new ArrayList<>();

                    playerInventory.addAll(Arrays.asList(player.getInventory().getArmorContents()));
                    playerInventory.addAll(Arrays.asList(player.getInventory().getContents()));

                    for(ItemStack itemStack : playerInventory) {
                        if(marker != null) {
                            return;
                        }
                        if(itemStack == null) continue;
                        if(itemStack.getType() == pumpkin.getType()) {
                            itemStack.setAmount(itemStack.getAmount() - 1);
                            break;
                        }
                        if(marker != null) {
                            break;
                        }
                    }
                }

                // return the old helmet to the player
                entity.getEquipment().setHelmet(originalPumpkin);
            }
        }, ASManager.parseInt(arguments[0]));

        return true;
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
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
                    mask = 37;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
