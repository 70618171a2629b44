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

    private String effectLine;
    private final List<LivingEntity> targets;
    private final Entity player;
    private static final String[] strings;

    // decodes the string table in two blocks
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char c = '\u0006';
        int position = -1;
        outer:
        while (true) {
            int key = 34;
            position++;
            String chunk = encoded.substring(position, position + c);
            int stage = -1;
            while (true) {
                String value = RadiusHandler.decodeStrings(key, RadiusHandler.toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += c) < encodedLength) {
                            c = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += c) < encodedLength) {
                            c = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        c = '\u0004';
                        position = -1;
                        break;
                }
                key = 2;
                position++;
                chunk = encoded.substring(position, position + c);
                stage = 0;
            }
        }
        strings = decoded;
    }

    public RadiusHandler(String effectLine, Entity entity) {
        this.effectLine = effectLine;
        this.player = entity;
        this.targets = this.parseEffectLine();
    }

    public List<LivingEntity> getTargets() {
        return this.targets;
    }

    public String getEffectLine() {
        return this.effectLine;
    }

    private List<LivingEntity> parseEffectLine() {
        int[] flags = RunnableMetrics.getFlags();
        int radius = 0;
        RadiusTarget radiusTarget = null;
        try {
            String token;
            String tag = ParseEffectLine.getTag(this.effectLine, strings[5]);
            if (tag == null) {
                return null;
            }
            this.effectLine = ParseEffectLine.removeTag(this.effectLine, strings[5], "");
            String[] parts = tag.split(" ");
            int partCount = parts.length;
            int index = 0;
            while (index < partCount) {
                token = parts[index];
                try {
                    boolean isRadius = token.startsWith(strings[3]);
                    if (flags != null) {
                        if (isRadius) {
                            radius = Integer.parseInt(token.split("")[1].replaceAll(strings[2], ""));
                        } else if (token.startsWith(strings[0])) {
                            radiusTarget = RadiusTarget.valueOf(token.split("")[1].toUpperCase(Locale.ROOT));
                        }
                    }
                }
                catch (Exception exception) {
                    throw RadiusHandler.passThrough(exception);
                }
                ++index;
                if (flags == null) break;
            }
            if (radius == 0) return null;
            try {
                if (radiusTarget == null) return null;
            }
            catch (Exception exception) {
                throw RadiusHandler.passThrough(exception);
            }
            List<LivingEntity> list = new ArrayList<>();
            if (radiusTarget.equals(RadiusTarget.UNDAMAGEABLE)) {
                return AreaUtils.getPlayersInRadius(radius, this.player, true, false, false);
            }
            if (radiusTarget.equals(RadiusTarget.DAMAGEABLE)) {
                return AreaUtils.getPlayersInRadius(radius, this.player, true, true, false);
            }
            if (radiusTarget.equals(RadiusTarget.ALL)) {
                return AreaUtils.getPlayersInRadius(radius, this.player, false, false, false);
            }
            if (!radiusTarget.equals(RadiusTarget.MOBS)) return list;
            return AreaUtils.getPlayersInRadius(radius, this.player, false, false, true);
        }
        catch (Exception exception) {
            StringBuilder stringBuilder = new StringBuilder();
            AManager.reportIssue(exception, stringBuilder.append(strings[1]).append(radius).append(strings[4]).append(radiusTarget).append("").toString());
            return null;
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    private static char[] toChars(String value) {
        char[] chars;
        char[] result = chars = value.toCharArray();
        if (result.length >= 2) return result;
        char[] target = result;
        target[0] = (char)(target[0] ^ 28);
        return result;
    }

    private static String decodeStrings(int key, char[] chars) {
        char[] input = chars;
        int length = input.length;
        char[] buffer = chars;
        char[] bufferAlias = buffer;
        int lengthCopy = length;
        int keyCopy = key;
        int index = 0;
        do {
            char[] current = buffer;
            int currentKey = key;
            int remaining = length;
            if (remaining <= index) {
                return new String(chars).intern();
            }
            int sourceIndex = index;
            int slot = index % 7;
            char[] target = buffer;
            int targetIndex = index;
            target[targetIndex] = (char)(target[sourceIndex] ^ key ^ (slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? (slot != 4 ? (slot != 5 ? 28 : 19) : 115) : 15) : 35) : 37) : 26));
            ++index;
        } while (true);
    }

}
