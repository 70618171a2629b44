package net.jalrobex.ae.impl.effects.effects.converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

public class EffectsConverter {

    private final HashMap<String, String> effectChanges = new HashMap<>();
    private final HashMap<String, String> typeChanges = new HashMap<>();

    public EffectsConverter() {
        this.effectChanges.put(decodedStrings[6], decodedStrings[15]);
        this.effectChanges.put(decodedStrings[22], decodedStrings[37]);
        this.effectChanges.put(decodedStrings[25], decodedStrings[17]);
        this.effectChanges.put(decodedStrings[33], decodedStrings[12]);
        this.effectChanges.put(decodedStrings[21], decodedStrings[43]);
        this.effectChanges.put(decodedStrings[4], decodedStrings[9]);
        this.effectChanges.put(decodedStrings[24], decodedStrings[27]);
        this.effectChanges.put(decodedStrings[10], decodedStrings[0]);
        this.effectChanges.put(decodedStrings[36], decodedStrings[2]);
        this.effectChanges.put(decodedStrings[14], decodedStrings[26]);
        this.effectChanges.put(decodedStrings[1], decodedStrings[13]);
        this.effectChanges.put(decodedStrings[20], decodedStrings[42]);
        this.effectChanges.put(decodedStrings[8], decodedStrings[11]);
        this.effectChanges.put(decodedStrings[16], decodedStrings[28]);
        String[] cached = getCachedStrings();
        this.effectChanges.put(decodedStrings[41], decodedStrings[38]);
        this.effectChanges.put(decodedStrings[39], decodedStrings[32]);
        this.effectChanges.put(decodedStrings[44], decodedStrings[23]);
        this.effectChanges.put(decodedStrings[7], decodedStrings[46]);

        this.typeChanges.put(decodedStrings[5], decodedStrings[19]);
        this.typeChanges.put(decodedStrings[34], decodedStrings[40]);
        this.typeChanges.put(decodedStrings[45], decodedStrings[30]);
        this.typeChanges.put(decodedStrings[3], decodedStrings[35]);
        if (cached == null) {
            AdvancedEffect.setCachedStrings(new String[1]);
        }
    }

    public List<String> convertEffects(List<String> effects) {
        List<String> converted = new ArrayList<>();
        String[] cached = getCachedStrings();
        for (String effect : effects) {
            if (effect.startsWith(decodedStrings[18])) {
                String powerAmount = effect.split("")[1];
                effect = decodedStrings[29] + powerAmount + "";
            }
            converted.add(replaceIgnoreCase(effect, effectChanges));
            if (cached == null) {
                break;
            }
        }
        if (AdvancedEffect.getCachedStrings() == null) {
            setCachedStrings(new String[4]);
        }
        return converted;
    }

    public String convertTypes(String type) {
        return replaceIgnoreCase(type, typeChanges);
    }

    private String replaceIgnoreCase(String source, HashMap<String, String> replacements) {
        String[] cached = getCachedStrings();
        for (Map.Entry<String, String> entry : replacements.entrySet()) {
            source = source.replaceAll(decodedStrings[31] + entry.getKey(), entry.getValue());
            if (cached == null)
                break;
        }
        return source;
    }

    public HashMap<String, String> getTypeChanges() {
        return this.typeChanges;
    }

    private static String[] cachedStrings;

    public static void setCachedStrings(String[] _tmpStrings) {
        EffectsConverter.cachedStrings = _tmpStrings;
    }

    public static String[] getCachedStrings() {
        return EffectsConverter.cachedStrings;
    }

    private static final String[] decodedStrings;

    private static String decodeString(int keyA, char[] arr) {
        int keyB = keyA;
        int len = arr.length;

        for (int i = 0; len > i; i++) {
            arr[i] ^= (keyB ^ switch (i % 7) {
                case 0 -> 0x71;
                case 1 -> 0x3c;
                case 2 -> 0x16;
                case 3 -> 0x5b;
                case 4 -> 0x73;
                case 5 -> 0x78;
                default -> 0x1f;
            });
        }
        return new String(arr).intern();
    }

    private static char[] toXorChars(String input) {
        char[] dCacher = input.toCharArray();
        if (dCacher.length < 2) {
            dCacher[0] ^= 0x1f;
        }
        return dCacher;
    }

    // Decodes the length-prefixed encoded chunks into the string table
    static {
        String[] decoded = new String[47];
        int count = 0;
        String encoded = "";
        int length = "".length();
        String[] initialCache = new String[2];
        char chunkLength = '\'';
        setCachedStrings(initialCache);
        int position = -1;
        outer:
        while (true) {
            int key = 0x34;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        decodedStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 0x7d;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

}
