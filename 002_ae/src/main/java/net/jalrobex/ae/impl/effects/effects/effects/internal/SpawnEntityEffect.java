package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SpawnEntityEffect extends AdvancedEffect {

    public SpawnEntityEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[1], strings[0]);
        addArgument(0, EntityType.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity caster, String[] args) {
        EntityType type = EntityType.fromName(args[0]);
        if (type == null) return false;
        caster.getWorld().spawnEntity(caster.getLocation(), type);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        EntityType type = EntityType.fromName(args[0]);
        if (type == null) return false;
        location.getWorld().spawnEntity(location, type);
        return true;
    }

    private static final String[] strings;

    static {
        // Encoded chunks, each prefixed by its length
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(105, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 42;
                    break;
                default:
                    mask = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
