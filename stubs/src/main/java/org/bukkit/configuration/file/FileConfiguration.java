// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration: a root section that loads from and saves to text.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public FileConfigurationOptions options() {
        return options;
    }

    /** Sets the configuration whose values the paths not set here give (a server gives getConfig() the jar's copy). */
    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public FileConfiguration getDefaults() {
        return (FileConfiguration) defaults;
    }

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException {
        loadFromString(IOUtils.toString(reader));
    }
}
