package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.plugin.java.JavaPlugin;

public class ProjectileEffect extends AdvancedEffect {


    public ProjectileEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[0],
                decodedStrings[1],
                decodedStrings[2]);
        addArgument(0, EntityType.class);
    }


    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity creator, String[] strings) {
        EntityType entityType = EntityType.fromName(strings[0]);
        if (entityType == null) {
            return false;
        }
        Projectile projectile = (Projectile) creator.getWorld().spawnEntity(creator.getEyeLocation(), entityType);
        projectile.setShooter(creator);
        projectile.setVelocity(creator.getEyeLocation().getDirection().multiply(1.5));
        return true;
    }

    private static final String[] decodedStrings;

    // Decodes the strings this effect uses
    static {
        String[] decodedArray = new String[3];
        int index = 0;
        String encodedString = "";
        char firstKey = '\n';
        int position = encodedString.length();
        int offset = -1;
        do {
            offset++;
            String chunk = encodedString.substring(offset, offset + firstKey);

            char[] decodedChars = ProjectileEffect.decodeChars(chunk);

            String decodedString = ProjectileEffect.decodeString(34, decodedChars);
            decodedArray[index++] = decodedString;
            if ((offset += firstKey) < position) {
                firstKey = encodedString.charAt(offset);
            } else {
                break;
            }

        } while (true);

        decodedStrings = decodedArray;
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'a';
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int i = 0;
        int len = chars.length;
        while (len > i) {
            char[] array = chars;
            int k = key;
            char c = array[i];
            int i2 = i % 7;
            char c2;
            if (i2 != 0) {
                if (i2 != 1) {
                    if (i2 != 2) {
                        if (i2 != 3) {
                            if (i2 != 4) {
                                if (i2 != 5) {
                                    c2 = 'a';
                                } else {
                                    c2 = 'p';
                                }
                            } else {
                                c2 = '_';
                            }
                        } else {
                            c2 = 'j';
                        }
                    } else {
                        c2 = '\u0006';
                    }
                } else {
                    c2 = 's';
                }
            } else {
                c2 = '\r';
            }
            array[i] = (char) (c ^ (k ^ c2));
            i++;
        }
        return new String(chars).intern();
    }

}
