package net.jalrobex.ae.enchanthandler.effects;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.apache.commons.lang.StringUtils;

public class ParseEffectLine {

    private static final String[] strings;
    public static int lastRandom;

    static {
        // Decodes the two encoded tables chunk by chunk; each chunk is prefixed by its length.
        String[] decoded = new String[25];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        outer:
        while (true) {
            int key = 27;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0004';
                        pos = -1;
                        break;
                }
                key = 20;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
        ParseEffectLine.lastRandom = 0;
    }

    public static String initFor(String itemEnch) {
        String itemMeta = itemEnch
                .replace(strings[6], "")
                .replace(strings[9], "")
                .replace(strings[18], "")
                .replace(strings[20], "")
                .replace(strings[12], System.currentTimeMillis()+"");

        if(itemEnch.contains(strings[22])
                && itemEnch.contains(strings[17])
        ) {
            String tmp = StringUtils.substringBetween(itemMeta, strings[22], strings[17]);

            String[] parts = tmp.split("");
            int rand;
            try {
                int lowest = AManager.parseInt(parts[0]);
                int highest = AManager.parseInt(parts[1])+1;
                rand = ThreadLocalRandom.current().nextInt(lowest, highest);
            } catch (Exception exception) {
                rand = 0;
            }

            ParseEffectLine.lastRandom = rand;

            itemMeta = itemMeta.replace(strings[22]+tmp+strings[17], Integer.toString(rand));
        }

        if(itemEnch.contains(strings[19])
                && itemEnch.contains(strings[8])
        ) {
            String tmp = StringUtils.substringBetween(itemMeta, strings[19], strings[8]);

            List<String> options = Arrays.asList(tmp.split(""));
            int random = ThreadLocalRandom.current().nextInt(options.size());
            itemMeta = itemMeta.replace(strings[19]+tmp+strings[8], options.get(random));
        }

        if(itemEnch.contains(strings[3])
                && itemEnch.contains(strings[21])) {
            final String calc = getTag(itemMeta, strings[23]);
            try {
                try {
                    itemMeta = removeTag(itemMeta, strings[23], AManager.parseThroughCalculator(calc)+"");
                } catch (Exception ex) {
                    Core.getInstance().getLogger().info(strings[11]+itemEnch+strings[14]);
                }
                itemMeta = itemMeta.replace(strings[3], "");
                itemMeta = itemMeta.replace(strings[21], "");
            }catch(Exception e) {
                Core.getInstance().getLogger().info(strings[11]+itemEnch+strings[14]);
                e.printStackTrace();
                return itemMeta;
            }
        }

        if(itemEnch.contains(strings[5])
                && itemEnch.contains(strings[0])) {
            String chance = getTag(itemMeta, strings[10]);
            itemMeta = removeTag(itemMeta, strings[10], "");

            final int chanceVal = AManager.parseInt(chance.replaceAll(strings[24], ""));
            if (ThreadLocalRandom.current().nextInt(100) + 1 > chanceVal) {
                itemMeta = "";
            }
        }

        if(itemEnch.contains(strings[7])
                && itemEnch.contains(strings[1])) {
            final String calc = getTag(itemMeta, strings[16]);
            try {
                itemMeta = removeTag(itemMeta, strings[16], "" + Math.round(Double.parseDouble(calc)));
            } catch (Exception ex) {
                Core.getInstance().getLogger().info(strings[2]+itemEnch+strings[14]);
                ex.printStackTrace();
            }
        }

        return itemMeta;
    }

    public static String getTag(String s, String tag) {
        return StringUtils.substringBetween(s, "" + tag + "", strings[13] + tag + "");
    }

    public static String removeTag(String s, String tag, String with) {
        String aff = StringUtils.substringBetween(s, ""+tag+"", strings[13]+tag+"");
        String removed = s
                .replace(strings[15]+tag+""+aff+strings[13]+tag+"",with)
                .replace(strings[15]+tag+""+aff+strings[13]+tag+strings[4],with)
                .replace(""+tag+""+aff+strings[13]+tag+strings[4],with);
        String[] decodedStrings = FreezeEffect.getDecodedStrings();

        removed = removed.replace(""+tag+""+aff+strings[13]+tag+"", with);

        if(decodedStrings != null) {
            AdvancedEffect.setFlag(!AdvancedEffect.getFlag());
        }

        return removed;
    }

    private static char[] toXorChars(String encoded) {
        char[] result = encoded.toCharArray();
        final int strLen = result.length;
        if (strLen < 2) {
            result[0] ^= 'K' ^ 'b';
        }
        return result;
    }

    private static String decodeString(int key, char[] xor) {
        final int claimed = xor.length;
        int index = 0;
        while (true) {
            if (claimed <= index)
            {
                return new String(xor).intern();
            }
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 41;
                    break;
            }
            xor[index] = (char) (xor[index] ^ (key ^ mask));
            index++;
        }
    }

}
