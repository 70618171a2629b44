package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.PlayASound;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class TntEffect extends AdvancedEffect {

    private static final String[] strings;

    // Decodes the packed string table, stored in two parts with their own keys.
    static {
        String[] decoded = new String[6];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\t';
        int offset = -1;
        int key = 33;
        boolean secondPart = false;
        while (true) {
            offset++;
            decoded[index++] = decode(key, unmask(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) < length) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            length = "".length();
            chunkLength = '\u0003';
            offset = -1;
            key = 90;
        }
        strings = decoded;
    }

    public TntEffect(JavaPlugin plugin) {
        super(plugin, strings[4], strings[3], strings[5]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] settings) {
        executeEffect(task, target.getLocation(), settings);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location l, String[] settings) {
        double max = (settings.length > 0) ? Double.parseDouble(settings[0]) : 3D;
        double speed = (settings.length > 1) ? Double.parseDouble(settings[1]) : 3D;

        l.getWorld().getNearbyEntities(l, speed, speed, speed).forEach(en -> {
            if (!en.getType().isAlive()) {
                return;
            }
        });

        PlayASound.playSound(MinecraftVersion.getVersionNumber() >= 190 ? strings[2] : strings[0], l);
        ASManager.playEffect(strings[1], 0, 3, l);

        return true;
    }

    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 92;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
