package net.jalrobex.ae.enchanthandler.effectsreader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.enchanthandler.effects.ParseEffectLine;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.AreaUtils;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class RadiusHandler {
    private final List<LivingEntity> targets;
    private String effectLine;
    private final Entity player;
    private static final String[] tagKeys;

    // decodes the key strings
    static {
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0003';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = transformChars(41, toCharArrayFixed(encoded.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(pos);
        }
        encoded = "";
        length = "".length();
        partLength = '\u0004';
        pos = -1;
        while (true) {
            pos++;
            decoded[index++] = transformChars(125, toCharArrayFixed(encoded.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(pos);
        }
        tagKeys = decoded;
    }

    public RadiusHandler(String effectLine, Entity player) {
        this.effectLine = effectLine;
        this.player = player;
        this.targets = parseEffectLine();
    }
    public List<LivingEntity> getTargets() { return this.targets; }
    public String getEffectLine() { return effectLine; }

    /**
     * Get all the targets in the effect line
     * @return LivingEntity list
     */
    private List<LivingEntity> parseEffectLine() {
        int radius = 0;
        String flowMarker = EnchantsReader.getFlowMarker();
        RadiusTarget radiusTarget = null;
        try {
            String substring = ParseEffectLine.getTag(effectLine, tagKeys[0]);
            if (substring == null) return null; //Terminate method if null
            effectLine = ParseEffectLine.removeTag(effectLine, tagKeys[0], "");
            String[] parts = substring.split(" ");
            if (flowMarker == null) {
                return null;
            }
            int length = parts.length;
            int i = 0;
            while (i < length) {
                String part = parts[i];
                if (part.startsWith(tagKeys[3])) {
                    radius = Integer.parseInt(part.split("")[1].replaceAll(tagKeys[2], ""));
                } else if (part.startsWith(tagKeys[1])) {
                    radiusTarget = RadiusTarget.valueOf(part.split("")[1].toUpperCase(Locale.ROOT));
                }
                ++i;
            }
            if (radius == 0 || radiusTarget == null) {
                return null;
            }
            List<LivingEntity> targets = new ArrayList<>();
            if (radiusTarget.equals(RadiusTarget.UNDAMAGEABLE)) {
                targets = AreaUtils.getPlayersInRadius(radius, player, true, false, false);
            } else if (radiusTarget.equals(RadiusTarget.DAMAGEABLE)) {
                targets = AreaUtils.getPlayersInRadius(radius, player, true, true, false);
            } else if (radiusTarget.equals(RadiusTarget.ALL)) {
                targets = AreaUtils.getPlayersInRadius(radius, player, false, false, false);
            } else if (radiusTarget.equals(RadiusTarget.MOBS)) {
                targets = AreaUtils.getPlayersInRadius(radius, player, false, false, true);
            }
            return targets;
        } catch (Exception exception) {
            AManager.reportIssue(exception, tagKeys[5] + radius + tagKeys[4] + radiusTarget + "");
        }
        return null;
    }

    private static char[] toCharArrayFixed(String data) {
        char[] tocharArray = data.toCharArray();
        if (tocharArray.length < 2) tocharArray[0] ^= 0x15;
        return tocharArray;
    }

    private static String transformChars(int k, char[] value) {
        for (int j = 0; j < value.length; ++j) {
            switch (j % 7) {
            case 0:
                value[j] ^= k ^ 27;
                break;
            case 1:
                value[j] ^= k ^ 57;
                break;
            case 2:
                value[j] ^= k ^ 118;
                break;
            case 3:
                value[j] ^= k ^ 21;
                break;
            case 4:
                value[j] ^= k ^ 100;
                break;
            case 5:
                value[j] ^= k ^ 41;
                break;
            default:
                value[j] ^= k ^ 21;
                break;
            }
        }
        return new String(value).intern();
    }
}
