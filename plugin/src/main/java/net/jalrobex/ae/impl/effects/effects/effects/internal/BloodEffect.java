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

public class BloodEffect extends AdvancedEffect {


    private static final String[] bloodStrings;


    // Decodes two packed string tables in length-prefixed chunks, each with its own seed
    static {
        String[] strings = new String[6];
        int count = 0;
        String packed = "\\\nx2C1N*V\u0004t\\#>$[\u0018b\u0018+p!\u0017\rf\u000e6w%[\u0018'\u001d,zfD\u0012r\u0012&>'C]s\u0014'>2V\u000f`\u00196\u0003/h\u000f\u0008R\u0007a<C.\u000bN";
        int packedLength = "\\\nx2C1N*V\u0004t\\#>$[\u0018b\u0018+p!\u0017\rf\u000e6w%[\u0018'\u001d,zfD\u0012r\u0012&>'C]s\u0014'>2V\u000f`\u00196\u0003/h\u000f\u0008R\u0007a<C.\u000bN".length();
        char chunkLength = '\u0005';
        int offset = -1;
        outer:
        while (true) {
            int seed = 22;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                String decoded = decodeString(seed, toXorChars(chunk));
                switch (phase) {
                    case 0:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "d*@\u0013f\u000e=v9\u0002\u0005\u001d";
                        packedLength = "d*@\u0013f\u000e=v9\u0002\u0005\u001d".length();
                        chunkLength = '\u0009';
                        offset = -1;
                        break;
                }
                seed = 40;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
        bloodStrings = strings;
    }

    public BloodEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, BloodEffect.bloodStrings[0], BloodEffect.bloodStrings[1], BloodEffect.bloodStrings[5]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        String version = Bukkit.getVersion();
        AManager.playEffect(version.contains(BloodEffect.bloodStrings[2]) ? BloodEffect.bloodStrings[3] : BloodEffect.bloodStrings[4], 0, 10, location);
        location.getWorld().playEffect(location.clone().add(0, 0.8, 0), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        return executeEffect(task, entity.getLocation(), args);
    }

    private static char[] toXorChars(String charSequence) {
        char[] chars = charSequence.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 84);
        }
        return chars;
    }

    private static String decodeString(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                default: {
                    key = 84;
                    break;
                }
                case 0: {
                    key = 8;
                    break;
                }
                case 1: {
                    key = 80;
                    break;
                }
                case 2: {
                    key = 33;
                    break;
                }
                case 3: {
                    key = 107;
                    break;
                }
                case 4: {
                    key = 17;
                    break;
                }
                case 5: {
                    key = 106;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
