package net.jalrobex.ae.features.tinkerer;

import java.io.File;
import java.io.IOException;

import net.jalrobex.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class TFile {
    private final FileConfiguration fc;
    private final File file = new File(Core.getInstance().getDataFolder(), fileName);
    private static final String fileName;

    public TFile() {
        this.fc = YamlConfiguration.loadConfiguration(this.file);
    }

    public FileConfiguration get() {
        return this.fc;
    }

    public void save() {
        try {
            this.fc.save(this.file);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            char[] target = chars;
            target[0] = (char)((long)target[0] ^ 0x5A);
        }
        return chars;
    }

    // XORs every character with the seed and a key picked by its position
    private static String decode(int value, char[] chars) {
        char[] buffer = chars;
        int length = buffer.length;
        char[] output = buffer;
        int seed = value;
        int i = 0;
        while (length > i) {
            char[] outputCopy = output;
            int seedCopy = seed;
            int lengthCopy = length;
            length = lengthCopy;
            output = outputCopy;
            seed = seedCopy;
            buffer = output;
            value = i++;
            buffer[value] = (char)((long)buffer[value] ^ (long)((long)seed ^ (long)((long)value % 7L != 0L ? ((long)value % 7L != 1L ? ((long)value % 7L != 2L ? ((long)value % 7L != 3L ? ((long)value % 7L != 4L ? ((long)value % 7L != 5L ? 90L : 118L) : 65L) : 119L) : 7L) : 13L) : 93L)));
        }
        return new String(output).intern();
    }

    static {
        fileName = TFile.decode(124, TFile.prepare("U\u0018\u0015`XxCS_\u0002fQ"));
    }
}
