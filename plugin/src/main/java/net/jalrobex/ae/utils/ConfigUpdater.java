/*
 * Moves YAML values from one path and file to another, driven by a list of Builder objects that
 * each name a source path and a target path. update fills in any config a builder leaves null,
 * then hands it to moveValue. moveValue either expands a "**" wildcard into one recursive move per
 * key, or copies a single value and then deletes it from the source. Every write is followed by
 * save and reload. resetTinkerer separately replaces a tinkerer file that has no "version" key
 * with the bundled default.
 */
package net.jalrobex.ae.utils;

import java.io.File;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.apache.commons.lang3.StringUtils;

public class ConfigUpdater {
    public static void update(List<Builder> builders, YamlFile configFrom, YamlFile configTo) {
        // Each builder is handled on its own: an exception is printed and logged, and the loop
        // goes on to the next builder.
        for (Builder builder : builders) {
            try {
                if (builder.getConfigFrom() == null)
                    builder.setConfigFrom(configFrom);

                if (builder.getConfigTo() == null)
                    builder.setConfigTo(configTo);

                moveValue(builder);
            } catch (Exception exception) {
                exception.printStackTrace();
                // The paths read here come from the builder, which a wildcard move rewrites on
                // each key, so after such a move they show the last expanded key rather than the
                // pattern.
                Core.getInstance().getLogger().severe("An error occurred while moving config value \""
                        + builder.getPathFrom() + "\" from \"" + builder.getConfigFrom().getFile().getName() + "\" " +
                        "to " + builder.getPathTo() + "\" im \"" + builder.getConfigTo().getFile().getName() +
                        "\"! " + exception.getMessage());
            }
        }
    }

    private static void moveValue(Builder builder) {
        String pathFrom = builder.getPathFrom();
        String pathTo = builder.getPathTo();
        // A builder with no target path moves nothing. A null pathFrom throws at the next check,
        // and update catches and logs it.
        if (pathTo == null)
            return;

        // Check if we need to move an entire section
        if (pathFrom.contains("**") && pathTo.contains("**")) {
            // The -1 limit keeps trailing empty parts, so split always has a second element when
            // "**" ends the path. For example, "a.**.b" splits into "a." and ".b".
            String[] split = pathFrom.split("\\*\\*", -1);
            for (String key : builder.getConfigFrom().getKeys(split[0])) {
                // With key "k", "a.**.b" becomes "a.k.b", and a target of "x.**" becomes "x.k".
                // The same builder is reused, so its paths are overwritten for each key.
                String newPathFrom = split[0] + key + split[1];
                String newPathTo = StringUtils.replaceOnce(pathTo, "**", key);

                moveValue(builder.setPathFrom(newPathFrom).setPathTo(newPathTo));
            }
            return;
        }

        // A missing source value ends the move and leaves both files untouched.
        Object value = builder.getConfigFrom().get(pathFrom);
        if (value == null)
            return;

        // An existing value at the target is never overwritten. The source entry is still removed
        // below, so the source value is dropped in that case.
        if (!builder.getConfigTo().contains(pathTo)) {
            builder.getConfigTo().set(pathTo, value);
            builder.getConfigTo().save();
            builder.getConfigTo().reload();
        }

        if (builder.getConfigFrom().contains(pathFrom)) {
            builder.getConfigFrom().set(pathFrom, null);
            builder.getConfigFrom().save();
            builder.getConfigFrom().reload();
        }
    }

    /**
     * Acts only when the file has no "version" key. If the rename fails, nothing is logged and the
     * file is not regenerated.
     */
    public void resetTinkerer() {
        if (YamlFile.TINKERER.get("version") == null) {
            File renamedTinkererFile = new File(Core.getInstance().getDataFolder(), "tinkerer.yml.old");
            if (YamlFile.TINKERER.getFile().renameTo(renamedTinkererFile)) {
                Core.getInstance().getLogger().info("Converting new tinkerer format...");
                Core.getInstance().getLogger().info("Seems like you have an old tinkerer.yml file. It has been " +
                        "renamed to tinkerer.yml.old");
                Core.getInstance().getLogger().info("A new tinkerer.yml file has been generated.");

                // Passing false does not overwrite an existing file, but the rename above has just
                // moved the old one out of the way.
                Core.getInstance().saveResource("menus/tinkerer.yml", false);
                YamlFile.TINKERER.reload();
            }
        }
    }

    /**
     * A mutable holder whose setters return this for chaining. Null configs are filled in by
     * update, and a null pathTo turns the move into a no-op.
     */
    public static class Builder {
        private String pathFrom, pathTo;
        private YamlFile configFrom, configTo;

        public YamlFile getConfigFrom() {
            return this.configFrom;
        }

        public YamlFile getConfigTo() {
            return this.configTo;
        }

        public String getPathFrom() {
            return pathFrom;
        }

        public String getPathTo() {
            return this.pathTo;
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
}
