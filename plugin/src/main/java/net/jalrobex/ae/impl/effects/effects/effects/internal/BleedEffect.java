package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class BleedEffect extends AdvancedEffect {


    private static final String[] bleedStrings;


    // Decodes the packed string table in length-prefixed chunks
    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "\u001c3Y_\u0001Mk0 U_\u0006M}=7W^\u0005\u0013\u001ew\u007f6$t7\u0008\u00066,R\u0010\u0015w\u0004HQK\u0018\u0011yiLW#\u0018\u001cf\u007f ;^\u001d\rfs1&Lo";
        int packedLength = "\u001c3Y_\u0001Mk0 U_\u0006M}=7W^\u0005\u0013\u001ew\u007f6$t7\u0008\u00066,R\u0010\u0015w\u0004HQK\u0018\u0011yiLW#\u0018\u001cf\u007f ;^\u001d\rfs1&Lo".length();
        char chunkLength = '\u0012';
        int offset = -1;
        while (true) {
            offset++;
            strings[count++] = decodeString(120, toXorChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        bleedStrings = strings;
    }

    public BleedEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, BleedEffect.bleedStrings[1], BleedEffect.bleedStrings[0], BleedEffect.bleedStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        double damage = args.length >= 1 ? Double.parseDouble(args[0]) : 1.0;
        int duration = args.length >= 2 ? AManager.parseInt(args[1]) : 5;
        int delay = args.length >= 3 ? AManager.parseInt(args[2]) : 20;

        new BukkitRunnable() {
            // Ticks lived drop below this value once the entity has respawned
            private final long lastDeath = entity.getTicksLived();

            private static final String[] effectStrings;
            private int loop = 0;

            static {
                String[] strings = new String[3];
                int count = 0;
                String packed = "[M%\u0008&\"KJwcJ:\u0009.1T[l}B<\"";
                int packedLength = "[M%\u0008&\"KJwcJ:\u0009.1T[l}B<\"".length();
                char chunkLength = '\u0003';
                int offset = -1;
                while (true) {
                    offset++;
                    strings[count++] = decodeString(108, toXorChars(packed.substring(offset, offset + chunkLength)));
                    if ((offset += chunkLength) >= packedLength) {
                        break;
                    }
                    chunkLength = packed.charAt(offset);
                }
                effectStrings = strings;
            }

            @Override
            public void run() {
                if(!entity.isDead() && entity.getTicksLived() >= lastDeath) {
                    Location loc = entity.getLocation();
                    String version = Bukkit.getVersion();
                    AManager.playEffect(version.contains(effectStrings[0]) ? effectStrings[1] : effectStrings[2], 0, 10, loc);
                    loc.getWorld().playEffect(loc.add(0, 0.8, 0), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
                    task.getDamageHandler().damage(entity, damage);
                    loop++;
                    if(loop >= duration) this.cancel();
                } else {
                    this.cancel();
                }
            }

            private static char[] toXorChars(String charSequence) {
                char[] chars = charSequence.toCharArray();
                if (chars.length < 2) {
                    chars[0] = (char)(chars[0] ^ 111);
                }
                return chars;
            }

            private static String decodeString(int seed, char[] chars) {
                for (int index = 0; index < chars.length; index++) {
                    int key;
                    switch (index % 7) {
                        default: {
                            key = 111;
                            break;
                        }
                        case 0: {
                            key = 6;
                            break;
                        }
                        case 1: {
                            key = 15;
                            break;
                        }
                        case 2: {
                            key = 113;
                            break;
                        }
                        case 3: {
                            key = 103;
                            break;
                        }
                        case 4: {
                            key = 95;
                            break;
                        }
                        case 5: {
                            key = 93;
                            break;
                        }
                    }
                    chars[index] = (char)(chars[index] ^ (seed ^ key));
                }
                return new String(chars).intern();
            }
        }.runTaskTimer(EffectsHandler.getInstance(), delay, delay);
        return true;
    }

    private static char[] toXorChars(String charSequence) {
        char[] chars = charSequence.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 103);
        }
        return chars;
    }

    private static String decodeString(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                default: {
                    key = 103;
                    break;
                }
                case 0: {
                    key = 41;
                    break;
                }
                case 1: {
                    key = 42;
                    break;
                }
                case 2: {
                    key = 74;
                    break;
                }
                case 3: {
                    key = 66;
                    break;
                }
                case 4: {
                    key = 10;
                    break;
                }
                case 5: {
                    key = 21;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
