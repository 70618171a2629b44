package net.jalrobex.ae.handlers.additionalFiles;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;

public class EnumFiles {

    public static void generateFiles() {
        List<String> mats = new ArrayList<>();
        Arrays.stream(Material.values()).forEach(material -> mats.add(material.name()));
        generateFile(lookup(3), mats);

        List<String> sounds = new ArrayList<>();
        Arrays.stream(Sound.values()).forEach(sound -> sounds.add(sound.name()));
        generateFile(lookup(2), sounds);
    }

    private static void generateFile(String fileName, List<String> options) {
        File file = new File(Core.getInstance().getDataFolder(), fileName);
        try {
            if(file.exists())
                file.delete();
            file.createNewFile();
            file.setWritable(true);
            try (FileWriter fw = new FileWriter(file)) {
                fw.write(lookup(1)+Bukkit.getVersion()+"\n");
                for (String option : options) {
                    fw.write(option+"\n");
                }
            }
        } catch (IOException e) {
            Core.getInstance().getLogger().info(lookup(0)+fileName);
        }
    }

	private static final String[] lookupStrings;
	// Decodes the lookup strings; a second table is read once the first one is used up.
	static {
		String[] decrypted = new String[4];
		int decryptedIndex = 0;
		String encrypted = "P_(~c\\T|D}eu\u0015Nv\u0010)zb\\\\z\\82\u001e0\u0010\u0013sj\u0019I3_32s\u0014_3C8`q\u0019H3F8`t\u0015U}\u0010\n`_(|c\u000f\u0014gH)";
		int encryptedLength = "P_(~c\\T|D}eu\u0015Nv\u0010)zb\\\\z\\82\u001e0\u0010\u0013sj\u0019I3_32s\u0014_3C8`q\u0019H3F8`t\u0015U}\u0010\n`_(|c\u000f\u0014gH)".length();
		char chunkLength = '\u0019';
		int curKey = -1;
		segments:
		while (true) {
			int num = 89;
			curKey++;
			String curString = encrypted.substring(curKey, curKey + chunkLength);
			int curMode = -1;
			while (true) {
				String tempString = decryptString(num, prepareChars(curString));
				switch (curMode) {
					case 0:
						decrypted[decryptedIndex++] = tempString;
						if ((curKey += chunkLength) < encryptedLength) {
							chunkLength = encrypted.charAt(curKey);
							break;
						}
						lookupStrings = decrypted;
						break segments;
					default:
						decrypted[decryptedIndex++] = tempString;
						if ((curKey += chunkLength) < encryptedLength) {
							chunkLength = encrypted.charAt(curKey);
							continue segments;
						}
						encrypted = "\u0011>F\u0018\u001az4\u0010,\u001c\u0009\u0010g";
						encryptedLength = "\u0011>F\u0018\u001az4\u0010,\u001c\u0009\u0010g".length();
						chunkLength = '\r';
						curKey = -1;
						break;
				}
				num = 54;
				curKey++;
				curString = encrypted.substring(curKey, curKey + chunkLength);
				curMode = 0;
			}
		}
	}

	private static String lookup(int offset) {
		return lookupStrings[offset];
	}

	private static char[] prepareChars(String s) {
		char[] sc = s.toCharArray();
		if (sc.length < 2) sc[0] ^= 99;
		return sc;
	}

	private static String decryptString(int num, char[] sArray) {
		int length = sArray.length;
		int multi = num;
		for (int i = 0; i < length; i++) {
			int xorKey;

			switch (i % 7) {
				case 0: {
					xorKey = 74;
					break;
				}
				case 1: {
					xorKey = 105;
					break;
				}
				case 3: {
					xorKey = 75;
					break;
				}
				case 4: {
					xorKey = 94;
					break;
				}
				case 5: {
					xorKey = 37;
					break;
				}
				default: {
					xorKey = 99;
					break;
				}

				case 2:
					xorKey = 4;
					break;
			}

			sArray[i] = (char) (sArray[i] ^ (multi ^ xorKey));
		}
		return new String(sArray).intern();
	}
}
