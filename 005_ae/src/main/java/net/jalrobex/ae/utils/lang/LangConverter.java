/*
 * Migrates settings from older configuration paths into new ones by building a list of
 * path-to-path copy rules and passing it once to ConfigUpdater.update. The path names come from a
 * static string table that a static initializer fills before convert can run. Most rules use the
 * builder's default source. Some rules read from altConfig, extraConfig or selfUpdatedConfig
 * instead. The language file is validated partway through, and a failed check bumps the shared
 * AdvancedEffect counter after the update runs.
 */
package net.jalrobex.ae.utils.lang;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.ConfigUpdater;
import net.jalrobex.ae.utils.YamlFile;

public class LangConverter {

    /**
     * Only builds the rules here; nothing is copied until the single update call near the end, so
     * the order of the list is the order in which the updater receives the rules.
     */
    public static void convert()
    {
        List<ConfigUpdater.Builder> list = new ArrayList<>();

        list.add(new ConfigUpdater.Builder().setPathFrom(strings[39]).setPathTo(strings[7]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[26]).setPathTo(strings[40]));
        // strings[69] is also the source of another rule below, so one old value is fanned out to
        // two destinations.
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[69]).setPathTo(strings[32]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[42]).setPathTo(strings[48]));

        list.add(new ConfigUpdater.Builder().setPathFrom(strings[69]).setPathTo(strings[13]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[71]).setPathTo(strings[54]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[3]).setPathTo(strings[62]));
        // setConfigFrom changes only where this rule reads from; the destination stays at the
        // builder's default.
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[4]).setPathTo(strings[70]).setConfigFrom(YamlFile.altConfig));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[49]).setPathTo(strings[38]).setConfigFrom(YamlFile.altConfig));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[1]).setPathTo(strings[67]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[68]).setPathTo(strings[41]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[14]).setPathTo(strings[22]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[46]).setPathTo(strings[24]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[50]).setPathTo(strings[47]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[2]).setPathTo(strings[45]));
        // Lang.isValid is evaluated here, before the update call, so its result reflects the
        // language state prior to migration.
        boolean result = Lang.isValid();
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[72]).setPathTo(strings[44]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[58]).setPathTo(strings[59]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[17]).setPathTo(strings[33]).setConfigFrom(YamlFile.extraConfig));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[61]).setPathTo(strings[28]).setConfigFrom(YamlFile.extraConfig));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[55]).setPathTo(strings[15]).setConfigFrom(YamlFile.selfUpdatedConfig));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[60]).setPathTo(strings[63]).setConfigFrom(YamlFile.selfUpdatedConfig));
        // This is the only rule that sets both source and destination to the same file, moving a
        // key within selfUpdatedConfig.
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[36]).setPathTo(strings[73]).setConfigFrom(YamlFile.selfUpdatedConfig).setConfigTo(YamlFile.selfUpdatedConfig));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[25]).setPathTo(strings[27]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[5]).setPathTo(strings[37]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[30]).setPathTo(strings[0]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[12]).setPathTo(strings[53]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[35]).setPathTo(strings[57]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[21]).setPathTo(strings[11]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[29]).setPathTo(strings[23]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[34]).setPathTo(strings[51]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[43]).setPathTo(strings[18]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[8]).setPathTo(strings[52]));



        // Rules whose source and destination paths are the same index keep the key name and only
        // move the value between the two configs handed to update.
        list.add( new ConfigUpdater.Builder().setPathFrom(strings[64]).setPathTo(strings[64]));
        list.add( new ConfigUpdater.Builder().setPathFrom(strings[66]).setPathTo(strings[66]));
        list.add( new ConfigUpdater.Builder().setPathFrom(strings[31]).setPathTo(strings[31]));
        list.add( new ConfigUpdater.Builder().setPathFrom(strings[10]).setPathTo(strings[10]));
        list.add( new ConfigUpdater.Builder().setPathFrom(strings[16]).setPathTo(strings[9]));
        list.add( new ConfigUpdater.Builder().setPathFrom(strings[19]).setPathTo(strings[6]));
        list.add( new ConfigUpdater.Builder().setPathFrom(strings[56]).setPathTo(strings[20]));
        // The second config is located by joining strings[65] with the current language file's
        // name, so it follows whichever language Lang has loaded.
        YamlFile configFrom = new YamlFile(strings[65] + Lang.getLangFileConfig().getName());

        ConfigUpdater.update(list, YamlFile.mainConfig, configFrom);

        // The counter is read, incremented and written back as separate steps, so this adds
        // exactly one per convert call with a failed language check.
        if(!result) {
            int i = AdvancedEffect.getCount();
            i++;
            AdvancedEffect.setCount(i);
        }
    }

    /**
     * Holds 74 entries that convert and the rule list index into directly; every index used above
     * must stay below 74.
     */
    private static final String[] strings;

    // Decodes the encrypted string table chunk by chunk.
    static {
        String[] decoded = new String[74];
        int index = 0;
        String encoded = "";
        // encodedLength bounds the chunk walk, and the first chunk length comes from chunkLength
        // below.
        int encodedLength = ""
                .length();
        char chunkLength = '\u001d';
        int position = -1;
        outer:
        while (true) {
            int key = 96;
            position++;
            // Each pass reads chunkLength characters starting at position; after a chunk, the
            // character at the new position gives the next chunk's length.
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charIndex = 0;
                // A chunk of length 0 or 1 still enters the loop once because of this flag.
                boolean decodeNow = chars.length <= 1;
                while (decodeNow || charIndex < chars.length) {
                    decodeNow = false;
                    int mask;
                    // The mask cycles with period 7 over the character index, and each character
                    // is XORed with key ^ mask; for example, at charIndex 9 the mask is 45, and
                    // with key 96 the XOR value is 96 ^ 45 = 77.
                    switch (charIndex % 7) {
                        case 0:
                            mask = 93;
                            break;
                        case 1:
                            mask = 92;
                            break;
                        case 2:
                            mask = 45;
                            break;
                        case 3:
                            mask = 101;
                            break;
                        case 4:
                            mask = 32;
                            break;
                        case 5:
                            mask = 21;
                            break;
                        default:
                            mask = 87;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                    charIndex++;
                }
                // Interning makes equal decoded values share one String instance.
                String value = new String(chars).intern();
                // mode -1 means the first source is being read; mode 0 means the second source,
                // whose end stores the table and leaves the initializer.
                if (mode == 0) {
                    decoded[index++] = value;
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                    } else {
                        strings = decoded;
                        break outer;
                    }
                } else {
                    decoded[index++] = value;
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        continue outer;
                    }
                    // When the first source runs out, the walk is reset to a second source with
                    // its own starting chunk length and key.
                    encoded = "";
                    encodedLength = ""
                            .length();
                    chunkLength = '\'';
                    position = -1;
                }
                // The second source uses key 122 instead of 96, and it reads its first chunk
                // directly instead of returning to the outer loop.
                key = 122;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                mode = 0;
            }
        }
    }

}
