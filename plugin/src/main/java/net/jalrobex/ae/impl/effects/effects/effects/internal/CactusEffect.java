package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class CactusEffect
        extends AdvancedEffect {
    private static final String[] STRINGS;

    public CactusEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[3], STRINGS[0], STRINGS[5]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        return this.executeEffect(task, entity.getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        AManager.playEffect(Bukkit.getVersion().contains(STRINGS[1]) ? STRINGS[4] : STRINGS[2], 0, 10, location);
        Location loc = location.clone().add(0.0, 0.8, 0.0);
        location.getWorld().playEffect(loc, Effect.STEP_SOUND, Material.CACTUS);
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "\u0017x-f09\\gw-|7lNgq*y&zI\u0003v:t\u0009\u0003F\u0005O\u001cU|\u0011U\u0006\u0004U\u000fK\u0016J";
        int encodedLength = "\u0017x-f09\\gw-|7lNgq*y&zI\u0003v:t\u0009\u0003F\u0005O\u001cU|\u0011U\u0006\u0004U\u000fK\u0016J".length();
        char partLength = '\u0015';
        int index = -1;
        outer:
        while (true) {
            int key = 69;
            index++;
            String part = encoded.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                String value = decrypt(key, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += partLength) < encodedLength) {
                            partLength = encoded.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += partLength) < encodedLength) {
                            partLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "\u0012L\u0003G\u001eRm\u000e\u0002{h";
                        encodedLength = "\u0012L\u0003G\u001eRm\u000e\u0002{h".length();
                        partLength = '\u0008';
                        index = -1;
                        break;
                }
                key = 92;
                index++;
                part = encoded.substring(index, index + partLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
    }
}
