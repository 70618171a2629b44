package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class ParticleLineEffect extends AdvancedEffect {

    public ParticleLineEffect(JavaPlugin plugin) {
        super(plugin,
                lookupStrings[0], lookupStrings[1], lookupStrings[2]
        );
        addArgument(0, Particle.class);
        addArgument(1, Integer.class);
        addArgument(2, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] values) {
        executeEffect(task, entity.getEyeLocation(), values);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] values) {
        String particleName = values[0];

        int amount = AManager.parseInt(values[1]);
        int length = AManager.parseInt(values[2]);
        Location mainLoc = task.getBuilder().getMain().getLocation().equals(location) ? getOtherEntity(task.getBuilder().getMain(), task).getLocation() : task.getBuilder().getMain().getLocation();
        double dis = mainLoc.distance(location)/length;
        for(int i = 0; i < length; i++) {
            Location cloneLoc = mainLoc.clone();
            Vector v = location.toVector().subtract(mainLoc.toVector()).normalize().multiply((i*dis));
            cloneLoc.add(v.getX(), v.getY(), v.getZ());
            AManager.playEffect(particleName, 0, amount, cloneLoc);
        }
        return true;
    }


    private static final String[] lookupStrings;
    // Decodes the packed table: each chunk is preceded by its length character.
    static {
        String[] strings = new String[3];
        int index = 0;
        String encoded = "K%RzIl'^;LgNj\u0019_\u0016aYs\u000f\n;\u0008i@e\u000f\u0004}DpOr[\u0002x\u0008e]\u001f>\u0001:\u0012Pn9O-CbE\u0011Q'%MaUa?%^<bEa,O,>";
        int length = "K%RzIl'^;LgNj\u0019_\u0016aYs\u000f\n;\u0008i@e\u000f\u0004}DpOr[\u0002x\u0008e]\u001f>\u0001:\u0012Pn9O-CbE\u0011Q'%MaUa?%^<bEa,O,>"
                .length();
        char chunkLength = '\r';
        int position = -1;
        while (true) {
            position++;
            String decoded = decodeString(103, prepareChars(encoded.substring(position, position + chunkLength)));
            strings[index++] = decoded;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        lookupStrings = strings;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 72;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
        return new String(chars).intern();
    }
}
