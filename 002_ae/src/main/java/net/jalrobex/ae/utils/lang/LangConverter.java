/*
 * Moves language and settings entries to new config locations by building a list of from/to path
 * mappings and handing it to ConfigUpdater in one call. Every path is an entry of the configPaths
 * table, which the static initializer fills once at class load. It does this by walking two packed
 * sources, each a series of length-prefixed, XOR-encoded segments, and decoding each segment into
 * one path string. After the update, convert flips a flag in AdvancedEffect when Lang reports a
 * non-null state.
 */
package net.jalrobex.ae.utils.lang;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.ConfigUpdater;

public class LangConverter {

    public static void convert() {
        // State is read before the update runs, so the flag toggle at the end depends on its value
        // before any entries move.
        int[] state = Lang.getState();

        // Each builder pairs a source path with a target path by index into configPaths. Some
        // entries also name the file the value comes from, such as COMMANDS, TINKERER or GKITS.
        List<ConfigUpdater.Builder> paths = new ArrayList<>();
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[40]).setPathTo(configPaths[62]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[14]).setPathTo(configPaths[15]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[41]).setPathTo(configPaths[17]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[25]).setPathTo(configPaths[67]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[41]).setPathTo(configPaths[31]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[10]).setPathTo(configPaths[68]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[32]).setPathTo(configPaths[43]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[3]).setPathTo(configPaths[47]).setConfigFrom(YamlFile.COMMANDS));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[6]).setPathTo(configPaths[56]).setConfigFrom(YamlFile.COMMANDS));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[39]).setPathTo(configPaths[73]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[61]).setPathTo(configPaths[63]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[60]).setPathTo(configPaths[71]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[9]).setPathTo(configPaths[5]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[38]).setPathTo(configPaths[72]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[50]).setPathTo(configPaths[59]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[64]).setPathTo(configPaths[23]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[26]).setPathTo(configPaths[35]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[48]).setPathTo(configPaths[34]).setConfigFrom(YamlFile.TINKERER));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[66]).setPathTo(configPaths[58]).setConfigFrom(YamlFile.TINKERER));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[7]).setPathTo(configPaths[12]).setConfigFrom(YamlFile.GKITS));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[8]).setPathTo(configPaths[16]).setConfigFrom(YamlFile.GKITS));
        // This is the only entry that also sets a target file; both sides are GKITS, so the key is
        // renamed inside that same file.
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[69]).setPathTo(configPaths[1]).setConfigFrom(YamlFile.GKITS)
                .setConfigTo(YamlFile.GKITS));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[44]).setPathTo(configPaths[42]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[51]).setPathTo(configPaths[2]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[52]).setPathTo(configPaths[28]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[57]).setPathTo(configPaths[18]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[46]).setPathTo(configPaths[37]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[24]).setPathTo(configPaths[49]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[29]).setPathTo(configPaths[30]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[20]).setPathTo(configPaths[13]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[19]).setPathTo(configPaths[33]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[53]).setPathTo(configPaths[21]));
        // In this entry and the next three, source and target use the same index, so the key name
        // stays the same.
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[36]).setPathTo(configPaths[36]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[54]).setPathTo(configPaths[54]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[11]).setPathTo(configPaths[11]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[45]).setPathTo(configPaths[45]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[55]).setPathTo(configPaths[4]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[70]).setPathTo(configPaths[0]));
        paths.add(new ConfigUpdater.Builder().setPathFrom(configPaths[65]).setPathTo(configPaths[22]));

        // The temporary file's path is a decoded prefix joined to the name of the current language
        // file.
        YamlFile temp = new YamlFile(configPaths[27] + Lang.getLangFileConfig().getName());

        ConfigUpdater.update(paths, YamlFile.CONFIG, temp);

        // The flag is inverted rather than set to a fixed value, so two calls with a non-null
        // state leave it as it was.
        if (state != null)
            AdvancedEffect.setFlag(!AdvancedEffect.isFlagSet());
    }

    /**
     * The table has 74 slots, matching the highest index used above, 73, plus one.
     */
    private static final String[] configPaths;
    static {
        // Decodes two length-prefixed packed sources; the first with key 5, the second with key 120
        String[] result = new String[74];
        int index_result = 0;
        String source = "";
        int length = ""
                .length();
        char queue = 19;
        int index_source = -1;
        int key = 5;
        boolean secondSource = false;
        // Each pass decodes one segment. The first pass starts at 0. After that, index_source
        // lands on the length char that precedes the next segment, and the increment at the top
        // skips past it. For example, the first segment spans chars 0 to 18, char 19 holds the
        // next length, and the next segment begins at 20.
        while (true) {
            index_source++;
            result[index_result++] = decodeString(key, toCharBuffer(source.substring(index_source, index_source + queue)));
            index_source += queue;
            if (index_source < length) {
                queue = source.charAt(index_source);
                continue;
            }
            // After the first source runs out, the loop switches once to the second source with
            // key 120 and first length '$' (36). It then stops when that source runs out as well.
            if (secondSource) {
                break;
            }
            secondSource = true;
            source = "";
            length = ""
                    .length();
            queue = '$';
            index_source = -1;
            key = 120;
        }

        configPaths = result;
    }

    /**
     * Only single-char segments get their char XORed with 0x55; longer ones are returned as they
     * are.
     */
    private static char[] toCharBuffer(final String s) {
        final char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x55;
        }
        return array;
    }

    /**
     * The parameter index is the key. Each char is XORed in place with the key XORed with one of
     * seven constants, chosen by position modulo 7.
     */
    private static String decodeString(int index, final char[] array) {
        int length = array.length;
        int index_buffer = 0;
        while (length > index_buffer) {
            final char[] array2 = array;
            final int n = index_buffer;
            // The constants repeat every seven chars, so positions 0 and 7 share 'D'. With key 5,
            // position 1 is XORed with 5 ^ 32 = 37.
            array2[n] ^= (char)(index ^ ((index_buffer % 7 == 0) ? 'D' : ((index_buffer % 7 == 1) ? ' ' : ((index_buffer % 7 == 2) ? '$' : ((index_buffer % 7 == 3) ? '/' : ((index_buffer % 7 == 4) ? '\u0016' : ((index_buffer % 7 == 5) ? '0' : 'U')))))));
            ++index_buffer;
        }
        // Interning gives back the canonical instance, so equal decoded paths share one String
        // object.
        return new String(array).intern();
    }
}
