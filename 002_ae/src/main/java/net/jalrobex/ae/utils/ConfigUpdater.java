/*
 * Moves YAML values between config files, as described by Builder objects. update fills in default
 * source and target files for each builder and hands it to moveValue. moveValue copies the value
 * at pathFrom into configTo at pathTo, then deletes it from configFrom, saving and reloading each
 * file it changes. A path containing the configStrings[8] marker is expanded over the keys of a
 * source section, with one recursive move per key. resetTinkerer is separate: it renames the
 * TINKERER file aside when a given key is absent.
 */
package net.jalrobex.ae.utils;

import java.io.File;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.apache.commons.lang.StringUtils;

@SuppressWarnings({"WeakerAccess", "unchecked"})
public class ConfigUpdater {
    // A builder's own files take precedence, so from and mainConfig only replace nulls. A failure
    // in one builder is logged with both paths and both file names, and the loop then moves on to
    // the next builder.
    public static void update(List<Builder> builderList, YamlFile from, YamlFile mainConfig) {
        String[] flags = AManager.getFlags();
        for (Builder builder : builderList) {
            try {
                if (builder.getConfigFrom() == null) builder.setConfigFrom(from);
                if (builder.getConfigTo() == null) builder.setConfigTo(mainConfig);
                moveValue(builder);
            } catch (Exception e) {
                e.printStackTrace();
                Core.getInstance().getLogger().severe(configStrings[2] + builder.getPathFrom() + configStrings[11] + builder.getConfigFrom().getFile().getName() +
                        configStrings[3] + builder.getPathTo() + configStrings[1] + builder.getConfigTo().getFile().getName() + configStrings[5] + e.getMessage());
            }
            // When AManager.getFlags() returned null, only the first builder is processed.
            if (flags == null) break;
        }
    }

    // Existing target values are never overwritten. The source entry is still removed whenever a
    // source value was found.
    private static void moveValue(Builder builder) {
        String fromPath = builder.getPathFrom();
        String[] flags = AManager.getFlags();
        String toPath = builder.getPathTo();

        // A null pathTo means the builder only names a source, and nothing moves.
        if (toPath == null) return;
        // Wildcard expansion needs the marker in both paths. If either path lacks it, both are
        // used literally.
        if (fromPath.contains(configStrings[8]) &&
                toPath.contains(configStrings[8])
        ) {

            // split[0] is the section whose keys are enumerated and split[1] is the suffix
            // appended after each key, so fromPath must have text after the separator for split[1]
            // to exist.
            String[] split = fromPath.split(configStrings[0]);
            for (String key : builder.getConfigFrom()
                    .getKeys(split[0])) {
                fromPath = split[0] + key + split[1];
                // Only the first marker in the toPath template is replaced. toPath itself is not
                // reassigned, so every iteration starts from the original template.
                String newToPath = StringUtils.replaceOnce(toPath, configStrings[8], key);
                // The setters mutate and return the same builder, so each iteration overwrites the
                // shared builder's paths instead of copying it.
                Builder newBuilder = builder.setPathFrom(fromPath).setPathTo(newToPath);
                moveValue(newBuilder);
                if (flags == null) break;
            }
            // Returning here stops the wildcard path from also being looked up literally.
            return;
        }

        Object o = builder.getConfigFrom().get(fromPath);
        if (o == null) return;

        // Each file is saved and then reloaded, so later reads of it see the persisted state.
        if (!builder.getConfigTo().contains(toPath)) {
            builder.getConfigTo().set(toPath, o);
            builder.getConfigTo().save();
            builder.getConfigTo().reload();
        }
        if (builder.getConfigFrom().contains(fromPath)) {
            // Setting a path to null removes the key from the source file.
            builder.getConfigFrom().set(fromPath, null);
            builder.getConfigFrom().save();
            builder.getConfigFrom().reload();
        }
    }

    // Does nothing if TINKERER already has the configStrings[10] key. The file is reloaded and the
    // three log lines are written only when the rename succeeds.
    public void resetTinkerer() {
        if (YamlFile.TINKERER.get(configStrings[10]) != null) return;

        if (YamlFile.TINKERER.getFile().renameTo(new File(configStrings[9]))) {
            Core.getInstance().getLogger().info(configStrings[6]);
            Core.getInstance().getLogger().info(configStrings[4]);
            Core.getInstance().getLogger().info(configStrings[7]);

            YamlFile.TINKERER.reload();
        }
    }

    // Mutable holder of source and target paths and files. Its setters return this so calls can be
    // chained.
    public static class Builder {
        private String pathFrom, pathTo;

        private YamlFile configFrom, configTo;

        public YamlFile getConfigFrom() {
            return configFrom;
        }

        public YamlFile getConfigTo() {
            return configTo;
        }

        public String getPathFrom() {
            return pathFrom;
        }

        public String getPathTo() {
            return pathTo;
        }

        public Builder setPathFrom(String pathFrom) {
            this.pathFrom = pathFrom;
            return this;
        }

        public Builder setPathTo(String pathTo) {
            this.pathTo = pathTo;
            return this;
        }

        public Builder setConfigFrom(YamlFile configFrom) {
            this.configFrom = configFrom;
            return this;
        }

        public Builder setConfigTo(YamlFile configTo) {
            this.configTo = configTo;
            return this;
        }
    }

    // Table of 12 strings used as log text, path separators and markers. Each index is fixed by
    // the order in which the static block fills it.
    private static final String[] configStrings;

    static {
        // Reads the buffer in chunks. The first chunk length is _cnt; after each chunk, the char
        // at the current offset gives the next length. This runs in two phases, each with its own
        // key and starting length.
        String[] strings = new String[12];
        int _idx = 0;
        String _buf = "";
        int _len = _buf.length();
        int _cnt = 4;
        for (int _off = -1; ; ) {
            /*
             * Decrypt next string from the buffer
             */
            int _key = 101;
            _off++;
            String str = _buf.substring(_off, _off + _cnt);
            strings[_idx++] = decodeString(_key, prepareChars(str));
            if ((_off += _cnt) >= _len) {
                _buf = "";
                _len = _buf.length();
                _cnt = 7;
                _off = -1;
                for (; ; ) {
                    /*
                     * Decrypt next string from the buffer
                     */
                    _key = 30;
                    _off++;
                    str = _buf.substring(_off, _off + _cnt);
                    strings[_idx++] = decodeString(_key, prepareChars(str));
                    if ((_off += _cnt) >= _len) {
                        break;
                    }
                    _cnt = _buf.charAt(_off);
                }
                break;
            }
            _cnt = _buf.charAt(_off);
        }
        configStrings = strings;
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }

    // A one-char string has its char XORed with 0x26 before decodeString. Longer strings pass
    // through unchanged.
    private static char[] prepareChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 0x26);
        }
        return data;
    }

    // Each char is XORed with key ^ cycle[i % 7]. For example, with key 101 at index 8, mod is 1,
    // so the mask is 101 ^ 25 = 124. Interning makes equal results share one instance.
    private static String decodeString(int key, char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int mod = i % 7;
            int k = key ^ (mod == 0 ? 44 : mod == 1 ? 25 : mod == 2 ? 106 : mod == 3 ? 63 : mod == 4 ? 96 : mod == 5 ? 16 : 38);
            data[i] = (char) (data[i] ^ k);
        }
        return new String(data).intern();
    }
}
