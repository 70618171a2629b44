package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.AreaUtils;

import org.bukkit.entity.LivingEntity;

public class AOETarget extends TargetType {

    private static final String[] configStrings;
    static {
        // Decodes the string table in two passes with different seeds
        String[] strings = new String[4];
        int count = 0;
        String encoded = "$e\u0011\u0003$F8";
        int encodedLength = encoded.length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            strings[count++] = decode(95, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        encoded = "&j<_\u0012Hb@\u001e\u000bz7T'\u0001\u0002\u0009j>Bi\u0014\u0003B?6\u0009`NP.^<B|\u0012\u0011\nv&T:U\\\u001a~!@b\u0014M/S\u001f\u000bk\u0009\u001d\u0007kn\u0014z";
        encodedLength = encoded.length();
        chunkLength = '\u0002';
        offset = -1;
        while (true) {
            offset++;
            strings[count++] = decode(37, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        configStrings = strings;
    }

    public AOETarget() {
        super(configStrings[1]);
    }

    @Override
    public TargetResults getTargets(String key, String targetString, ExecutionTask task) {
        if (targetString == null) {
            task.reportIssue(key,configStrings[3]);
            return TargetResults.builder().build();
        }
        HashMap<TargetArgument, String> targetArgumentStringHashMap = classifyTarget(targetString);

        int radius = AManager.parseInt(targetArgumentStringHashMap.getOrDefault(TargetArgument.RADIUS,""));
        int limit = AManager.parseInt(targetArgumentStringHashMap.getOrDefault(TargetArgument.LIMIT, configStrings[2]));
        String valueOrDefault = targetArgumentStringHashMap.getOrDefault(TargetArgument.TARGET,
                configStrings[0]);
        RadiusTarget radiusTarget = RadiusTarget.valueOf(valueOrDefault.toUpperCase(Locale.ROOT));

        List playersInRadius = new ArrayList<>();

        LivingEntity main = task.getBuilder().getMain();
        if(radiusTarget.equals(RadiusTarget.UNDAMAGEABLE)) {
            playersInRadius = AreaUtils.getPlayersInRadius(radius, main, true, false, false);
        }else if(radiusTarget.equals(RadiusTarget.DAMAGEABLE)) {
            playersInRadius = AreaUtils.getPlayersInRadius(radius, main, true, true, false);
        }else if(radiusTarget.equals(RadiusTarget.ALL)) {
            playersInRadius = AreaUtils.getPlayersInRadius(radius, main, false, false, false);
        }else if(radiusTarget.equals(RadiusTarget.MOBS)) {
            playersInRadius = AreaUtils.getPlayersInRadius(radius, main, false, false, true);
        }

        return TargetResults.builder().targetList(playersInRadius.subList(0, Math.min(playersInRadius.size(), limit))).build();
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 69;
                    break;
                case 5:
                    key = 85;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
