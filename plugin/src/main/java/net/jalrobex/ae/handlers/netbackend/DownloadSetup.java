/*
 * Installs a premade setup into the plugin's data folder, off the server's main thread. For
 * DEFAULT, init deletes every entry in the data folder. For any other setup it fetches each listed
 * file from the setup's base link, writes it under the same relative path, and logs each success
 * or failure. A closing notice says a restart is needed to load the files. rename copies the
 * current config, enchantments, tinkerer menu and groups files to timestamped backups through
 * copyFile.
 */
package net.jalrobex.ae.handlers.netbackend;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.SchedulerUtils;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;

class DownloadSetup {
    public static void init(Setup setup) {
        // Deleting and downloading block on disk and network I/O, so the call reschedules itself
        // as an async task. The rescheduled call fails this check and does the work.
        if (Bukkit.isPrimaryThread()) {
            SchedulerUtils.runTaskAsync(() -> init(setup));
            return;
        }
        // Default path
        File enchantmentsFolder = Core.getInstance().getDataFolder();
        if (setup == Setup.DEFAULT) {
            // Remove all files
            for (File file : enchantmentsFolder.listFiles()) {
                // deleteQuietly removes directories with their contents and swallows failures, so
                // an entry that cannot be removed is not reported.
                FileUtils.deleteQuietly(file);
            }
        } else {
            String[] files = setup.getFiles();
            String link = Setup.getLink(setup);
            // Download all files
            for (String string : files) {
                // Names such as menus/gkits.yml resolve into subfolders; copyInputStreamToFile
                // creates missing parent directories and closes the stream.
                File file = new File(enchantmentsFolder, string);
                try {
                    // The URL is the base link plus the relative name: a base ending in /Vanilla/
                    // and the name config.yml give .../Vanilla/config.yml.
                    URLConnection con = new URL(link + string).openConnection();
                    con.setRequestProperty(
                            "User-Agent",
                            "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:31.0) Gecko/20100101 Firefox/31.0");
                    con.connect();

                    FileUtils.copyInputStreamToFile(con.getInputStream(), file);
                    AManager.error(MCI.color("&7Downloading &a" + string + " &7file..."));
                } catch (IOException e) {
                    e.printStackTrace();
                    AManager.error(MCI.color("&cFailed to download &a" + string + " &7file..."));
                }
            }
        }
        // The completion banner is printed whether or not any download failed.
        AManager.error(MCI.color("&a-----------------------------------------"));
        AManager.error(MCI.color("&7Download has been &acompleted!"));
        AManager.error(MCI.color("&a&nTo install&7 these new files, restart your server."));
        AManager.error(MCI.color("&a-----------------------------------------"));
    }

    private static void rename(File enchantmentsFolder) {
        File fileConfig = new File(enchantmentsFolder, "config.yml");
        File fileEnchantments = new File(enchantmentsFolder, "enchantments.yml");
        File file = new File(enchantmentsFolder, "menus/tinkerer.yml");
        File fileGroups = new File(enchantmentsFolder, "groups.yml");
        // All four backups share one millisecond timestamp, which groups them as one snapshot.
        String time = System.currentTimeMillis() + "";
        try {
            copyFile(fileConfig, new File(enchantmentsFolder, time + "-configBackup.yml"));
            copyFile(fileEnchantments,
                    new File(enchantmentsFolder, time + "-enchantmentsBackup.yml"));
            copyFile(file, new File(enchantmentsFolder, time + "-tinkererBackup.yml"));
            copyFile(fileGroups, new File(enchantmentsFolder, time + "-groupsBackup.yml"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private static void copyFile(File source, File destination) throws IOException {
        if (!MinecraftVersion.isNew()) {
            FileUtils.copyFile(source, destination);
        } else {
            FileUtils.copyFile(source, destination);

        }
    }
}
