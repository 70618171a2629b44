package net.jalrobex.ae.impl.effects.effects.mechanics.targets;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

public class TargetResults {
    private List<LivingEntity> targetList;
    private List<Location> targetLocations;
    private String effect;

    public TargetResults(List<LivingEntity> targetList) {
        this.targetList = targetList;
    }

    private static String defaultEffect() {
        return null;
    }

    public static TargetResultsBuilder builder() {
        return new TargetResultsBuilder();
    }

    public List<LivingEntity> getTargetList() {
        return this.targetList;
    }

    public List<Location> getTargetLocations() {
        return this.targetLocations;
    }

    public String getEffect() {
        return this.effect;
    }

    public TargetResults(List<LivingEntity> targetList, List<Location> targetLocations, String effect) {
        this.targetList = targetList;
        this.targetLocations = targetLocations;
        this.effect = effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public static class TargetResultsBuilder {
        private List<LivingEntity> targetList;
        private List<Location> targetLocations;
        private boolean effectSet;
        private String effectValue;
        private static final String[] strings;

        // Decodes the builder's string table from length-prefixed chunks
        static {
            String[] decoded = new String[3];
            int i = 0;
            String data = "cBd\u001eW\u0010);Fw\u0019]\u0000/r\u0012cBu\u0019C\u0012/;.n\u001bP\u0001# \u000crE.\u001b\u0003s\u001fT\u0001\u0018*\u0011t\u0014E\u0006d\u001b\u0003s\u001fT\u0001\u0018*\u0011t\u0014E\u0006\u0008:\u000bm\u001cT\u0007b;\u0003s\u001fT\u0001\u0006&\u0011uE";
            int length = data.length();
            char chunkLength = '\u000f';
            int pos = -1;
            while (true) {
                pos++;
                decoded[i++] = decodeString(80, decodeChars(data.substring(pos, pos + chunkLength)));
                if ((pos += chunkLength) >= length) {
                    break;
                }
                chunkLength = data.charAt(pos);
            }
            strings = decoded;
        }

        TargetResultsBuilder() {
        }

        public TargetResultsBuilder targetList(List<LivingEntity> targetList) {
            this.targetList = targetList;
            return this;
        }

        public TargetResultsBuilder targetLocations(List<Location> targetLocations) {
            this.targetLocations = targetLocations;
            return this;
        }

        public TargetResultsBuilder effect(String effect) {
            this.effectValue = effect;
            this.effectSet = true;
            return this;
        }

        public TargetResults build() {
            String effectValue = this.effectValue;
            if (!this.effectSet) {
                effectValue = defaultEffect();
            }

            return new TargetResults(this.targetList, this.targetLocations, effectValue);
        }

        @Override
        public String toString() {
            return strings[2] + String.valueOf(this.targetList) + strings[1] + String.valueOf(this.targetLocations) + strings[0] + String.valueOf(this.effectValue) + ")";
        }

        private static char[] decodeChars(String str) {
            char[] charArray = str.toCharArray();
            if (charArray.length < 2) {
                charArray[0] ^= 26;
            }
            return charArray;
        }

        private static String decodeString(int key, char[] decodedChars) {
            int len = decodedChars.length;
            int i = 0;
            char[] chars = decodedChars;
            int xorKey = key;
            while (len > i) {
                int c = 0;
                switch (i % 7) {
                    case 0:
                        c = 31;
                        break;
                    case 1:
                        c = 50;
                        break;
                    case 2:
                        c = 81;
                        break;
                    case 3:
                        c = 40;
                        break;
                    case 4:
                        c = 97;
                        break;
                    case 5:
                        c = 37;
                        break;
                    default:
                        c = 26;
                }
                chars[i] = (char) (chars[i] ^ (xorKey ^ c));

                i += 1;
            }
            return new String(chars).intern();
        }
    }
}
