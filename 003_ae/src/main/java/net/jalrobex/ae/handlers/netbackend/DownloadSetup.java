/*
 * Fetches each file name a Setup lists by appending it to that setup's link and copying the
 * response into the plugin data folder, always off the server's main thread. Whether
 * Setup.getEffects() returns null steers the steps: for Setup.DEFAULT the folder's existing files
 * are deleted first, and the run then logs colored messages through AManager.error. Helpers copy
 * four named files to timestamp-prefixed backups, choosing a FileUtils implementation by server
 * version.
 */
package net.jalrobex.ae.handlers.netbackend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.SchedulerUtils;
import net.jalrobex.ae.utils.files.FileUtilsCopyStream;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;

/**
 * Holds sixteen strings decoded once in the static block; the messages, request header and file
 * names below read it by index.
 */
class DownloadSetup {
    private static final String[] strings;

    public static void init(Setup setup) {
        AdvancedEffect[] effects = Setup.getEffects();
        // When called on the main thread, it re-queues itself as an async task and returns, so
        // blocking network and disk work stays off the server tick; the async call then passes
        // this check.
        if (Bukkit.isPrimaryThread()) {
            SchedulerUtils.runTaskAsync(() -> DownloadSetup.init(setup));
            return;
        }
        File dataFolder = Core.getInstance().getDataFolder();
        // Holds whether the file existed and is later reused as the size of the final message array.
        int exists;
        finish:
        {
            download:
            {
                // With effects non-null, only the first file is deleted before returning; with
                // effects null, all are deleted and the download loop is skipped.
                if (setup == Setup.DEFAULT) {
                    for (File oldFile : dataFolder.listFiles()) {
                        oldFile.delete();
                        if (effects != null) {
                            return;
                        }
                    }
                    if (effects == null) {
                        break download;
                    }
                }
                String[] fileNames = setup.getFiles();
                String link = Setup.getLink(setup);
                for (String fileName : fileNames) {
                    File target = new File(dataFolder, fileName);
                    // Existence is noted before connecting, so an old file is deleted only after
                    // the input stream has opened; if the connection throws, the existing file
                    // stays.
                    exists = target.exists() ? 1 : 0;
                    if (effects != null) {
                        break finish;
                    }
                    try {
                        URLConnection connection = new URL(link + fileName).openConnection();
                        // Sets a request header whose name and value both come from the decoded
                        // table.
                        connection.setRequestProperty(strings[12], strings[8]);
                        connection.connect();
                        InputStream in = connection.getInputStream();
                        if (exists != 0) {
                            target.delete();
                        }
                        FileUtilsCopyStream.copyInputStreamToFile(in, target);
                        AManager.error(MCI.color(strings[0] + fileName + strings[10]));
                    }
                    catch (IOException exception) {
                        exception.printStackTrace();
                        AManager.error(new String[]{MCI.color(strings[4] + fileName + strings[10])});
                    }
                    if (effects != null) {
                        break;
                    }
                }
            }
            AManager.error(new String[]{MCI.color(strings[5])});
            AManager.error(MCI.color(strings[7]));
            AManager.error(MCI.color(strings[11]));
            // Gives the final message array one slot for the single line set below.
            exists = 1;
        }
        String[] lines = new String[exists];
        lines[0] = MCI.color(strings[5]);
        AManager.error(lines);
    }

    /**
     * Copies four files in the given directory to names built from one shared millisecond
     * timestamp plus a suffix, leaving the originals in place.
     */
    private static void rename(File file) {
        File firstFile = new File(file, strings[13]);
        File secondFile = new File(file, strings[6]);
        File thirdFile = new File(file, strings[1]);
        File fourthFile = new File(file, strings[2]);
        String timestamp = "" + System.currentTimeMillis();
        try {
            DownloadSetup.copyFile(firstFile, new File(file, timestamp + strings[15]));
            DownloadSetup.copyFile(secondFile, new File(file, timestamp + strings[14]));
            DownloadSetup.copyFile(thirdFile, new File(file, timestamp + strings[3]));
            DownloadSetup.copyFile(fourthFile, new File(file, timestamp + strings[9]));
        }
        catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    private static void copyFile(File file, File file2) throws IOException {
        AdvancedEffect[] effects = Setup.getEffects();
        try {
            // Older servers use the Apache Commons IO FileUtils; newer ones use the copy relocated
            // under CraftBukkit's libs package.
            if (!MinecraftVersion.isNew()) {
                FileUtils.copyFile(file, file2);
                if (effects == null) return;
            }
            org.bukkit.craftbukkit.libs.org.apache.commons.io.FileUtils.copyFile(file, file2);
        }
        catch (IOException exception) {
            throw DownloadSetup.passThrough(exception);
        }
    }

    /**
     * Returns its argument unchanged, so the caller rethrows the same exception.
     */
    private static IOException passThrough(IOException exception) {
        return exception;
    }

    // Single characters get an extra XOR before the main decoding pass.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    // XORs every character with the key and a mask picked by its position.
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        // The table fills in two blocks: the first is decoded with key 20, then a second with key
        // 107 once the first text is used up; the loop ends after the second block.
        String[] decoded = new String[16];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0010';
        int key = 20;
        // pos starts at -1 and is incremented before each slice, stepping past the length
        // character that precedes every chunk after the first.
        int pos = -1;
        // Each chunk of the encoded text is prefixed by its length; the second block uses another key.
        while (true) {
            pos++;
            decoded[index++] = decodeString(key, toXorChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (key == 107) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\u0017';
            key = 107;
            pos = -1;
        }
        strings = decoded;
    }
}
