package net.jalrobex.ae.handlers.netbackend;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.SchedulerUtils;
import net.jalrobex.ae.utils.files.FileUtilsCopyStream;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;

class DownloadSetup {

    private static final String[] messages;

    static {
        String[] decoded = new String[16];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\f';
        int pos = -1;
        int key = 41;
        boolean secondPart = false;
        // two blocks of length-prefixed chunks: the first decoded with key 41, the second with key 26
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            decoded[index++] = xorToString(key, toXorChars(chunk));
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            key = 26;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0011';
            pos = -1;
        }
        messages = decoded;
    }

    public static void init(Setup setup) {
        if (Bukkit.isPrimaryThread()) {
            SchedulerUtils.runTaskAsync(()->{
                init(setup);
            });
            return;
        }
        File folder = Core.getInstance().getDataFolder();

        if(setup != Setup.DEFAULT) {
            String[] files = setup.getFiles();
            String link = Setup.getLink(setup);

            for(String s : files) {
                File file = new File(folder, s);

                try {

                    URL url = new URL(link + s);
                    URLConnection urlConnection = url.openConnection();
                    urlConnection.setRequestProperty(messages[8], messages[12]);
                    urlConnection.connect();
                    InputStream in = urlConnection.getInputStream();

                    if (file.exists())
                        file.delete();

                    FileUtilsCopyStream.copyInputStreamToFile(in, file);

                    AManager.error(MCI.color(messages[6] + s + messages[2]));

                } catch (IOException e) {
                    e.printStackTrace();
                    AManager.error(MCI.color(messages[11] + s + messages[2]));
                }
            }
        }else{

            for (File file : folder.listFiles()){
                file.delete();
            }
        }


        AManager.error(MCI.color(messages[9]));
        AManager.error(MCI.color(messages[5]));
        AManager.error(MCI.color(messages[13]));
        AManager.error(MCI.color(messages[9]));
    }

    private static void rename(File root) {
        File
        firstSource = new File(root, messages[1]),
        secondSource = new File(root, messages[3]),
        thirdSource = new File(root, messages[0]),
        fourthSource = new File(root, messages[4]);

        String ms = System.currentTimeMillis() + "";
        File
        firstCopy = new File(root, ms + messages[14]),
        secondCopy = new File(root, ms + messages[15]),
        thirdCopy = new File(root, ms + messages[7]),
        fourthCopy = new File(root, ms + messages[10]);


        try {
            copyFile(firstSource, firstCopy);
            copyFile(secondSource, secondCopy);
            copyFile(thirdSource, thirdCopy);
            copyFile(fourthSource, fourthCopy);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copyFile(File source, File dest) throws IOException {
        if (!MinecraftVersion.isNew())
            FileUtils.copyFile(source, dest);
        else
            org.bukkit.craftbukkit.libs.org.apache.commons.io.FileUtils.copyFile(source, dest);
    }





    private static char[] toXorChars(String xorString) {
        final char[] chars = xorString.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x13;
        return chars;
    }

    /**
     * Converts an XOR'ed character array to an interned string
     *
     * @param base     integer key mixed into every character
     * @param xedChars the XOR'ed character array
     * @return interned string
     */
    private static String xorToString(int base, char[] xedChars) {
        for (int i = 0, len = xedChars.length; i < len; ++i)
            xedChars[i] = (char) (xedChars[i] ^ (base ^ switch (i % 7) {
                case 0 -> '_';
                case 1 -> '`';
                case 2 -> ')';
                case 3 -> '\032';
                case 4 -> '<';
                case 5 -> 'j';
                default -> 0x13;
            }));
        return new String(xedChars).intern();
    }





}
