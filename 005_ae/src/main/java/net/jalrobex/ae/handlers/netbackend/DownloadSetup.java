/*
 * Downloads a setup's files into the plugin's data folder, always off the server's main thread.
 * For Setup.DEFAULT, init deletes the folder's files; for other setups it fetches each listed file
 * from the setup's link, replaces any existing copy and logs a colored message for each success or
 * failure, then logs a closing block of messages. rename copies four files to names prefixed with
 * the current time in milliseconds, through copyFile, which picks the copy routine by Minecraft
 * version. When Setup.b returns non-null, the loops stop after their first file.
 */
package net.jalrobex.ae.handlers.netbackend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.SchedulerUtils;
import net.jalrobex.ae.utils.files.FileUtilsCopyStream;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;

class DownloadSetup {
    public static void init(Setup setup) {
        // Read before the thread check, so each call, including the rescheduled one, reads it
        // again.
        String flag = Setup.b();
        // Network and file work would block the server tick, so a call from the main thread
        // reschedules itself as an async task and returns.
        if (Bukkit.isPrimaryThread()) {
            SchedulerUtils.runTaskAsync(() -> init(setup));
            return;
        }

        File folder = Core.getInstance().getDataFolder();

        // remove previous files
        if (setup == Setup.DEFAULT) {
            // File.delete fails on non-empty directories, so only files and empty folders directly
            // inside are removed.
            for (File file : folder.listFiles()) {
                file.delete();
                if (flag != null) return;
            }
        }

        // the default setup only clears the folder
        if (setup != Setup.DEFAULT || flag != null) {
            String[] fileNames = setup.getFiles();
            // The URL is the link plus the file name joined as-is, so the link must already end
            // with a path separator.
            String link = Setup.getLink(setup);
            for (String itemName : fileNames) {

                File file = new File(folder, itemName);
                boolean exists = file.exists();


                try {
                    URL url = new URL(link + itemName);
                    URLConnection urlConnection = url.openConnection();
                    // Sets a request header before connecting.
                    urlConnection.setRequestProperty(lookupStrings[13], lookupStrings[7]);
                    urlConnection.connect();
                    InputStream in = urlConnection.getInputStream();
                    // The old file is deleted only after the stream opened, so a failed connection
                    // leaves the previous copy in place.
                    if (exists) file.delete();
                    FileUtilsCopyStream.copyInputStreamToFile(in, file);

                    AManager.error(MCI.color(lookupStrings[3] + itemName + lookupStrings[6]));
                } catch (IOException e) {
                    // Each file's IOException is caught, so the remaining files are still tried.
                    e.printStackTrace();
                    AManager.error(MCI.color(lookupStrings[8] + itemName + lookupStrings[6]));
                }

                if (flag != null) break;
            }
        }
        // The same message opens and closes the summary block.
        AManager.error(MCI.color(lookupStrings[14]));
        AManager.error(MCI.color(lookupStrings[9]));
        AManager.error(MCI.color(lookupStrings[1]));

        AManager.error(MCI.color(lookupStrings[14]));
    }

    /**
     * Copies rather than moves: the originals stay, and the copies get a timestamp prefix, e.g.
     * 1234567890123 followed by the suffix.
     */
    private static void rename(File folder) {
        File c = new File(folder, lookupStrings[2]);
        File ci = new File(folder, lookupStrings[0]);
        File d = new File(folder, lookupStrings[4]);
        File di = new File(folder, lookupStrings[11]);
        String i = System.currentTimeMillis() + "";

        try {
            copyFile(c, new File(folder, i + lookupStrings[15]));
            copyFile(ci, new File(folder, i + lookupStrings[10]));
            copyFile(d, new File(folder, i + lookupStrings[5]));
            copyFile(di, new File(folder, i + lookupStrings[12]));
        } catch(IOException ignored) {
            ignored.printStackTrace();
        }
    }

    private static void copyFile(File source, File destination) throws IOException {
        String flag = Setup.b();
        // Older versions use Apache Commons IO directly; newer ones use the copy bundled with
        // craftbukkit, and a non-null flag makes both copies run.
        if(!MinecraftVersion.isNew()) {
            FileUtils.copyFile(source, destination);
            if(flag == null) return;
        }
        org.bukkit.craftbukkit.libs.org.apache.commons.io.FileUtils.copyFile(source, destination);
    }

    private static final String[] lookupStrings;
    static {
        // unpacks the lookup strings from two packed strings
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first packed string starts with 16-char parts and key 34; each char is XORed with
        // key ^ mask.
        char partLength = 16;
        int key = 34;
        boolean secondPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // A following length char means another part comes from the same packed string.
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // After the first packed string runs out, decoding restarts on the second with part
            // length '+' (43) and key 114, and stops when that one also ends.
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            partLength = '+';
            position = -1;
            key = 114;
        }
        lookupStrings = decoded;
    }
}
