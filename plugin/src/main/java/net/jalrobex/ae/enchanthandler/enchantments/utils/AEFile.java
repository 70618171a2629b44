/*
 * Wraps one YAML configuration file in the plugin's data folder: the constructor loads it once,
 * get exposes the in-memory copy for reading and editing, and save writes it back to the same
 * file. The file name is set at class initialization by decodeString, which XORs each character
 * with a base value combined with one constant from a seven-step cycle. A static seed, set to 0 in
 * the first static block, decides what getCode returns.
 */
package net.jalrobex.ae.enchanthandler.enchantments.utils;

import java.io.File;
import java.io.IOException;

import net.jalrobex.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class AEFile {

	private final FileConfiguration config;
	/**
	 * This needs Core.getInstance() to return the plugin already, and fileName to be set by the
	 * static block that runs before any constructor.
	 */
	private final File file = new File(Core.getInstance().getDataFolder(),
			AEFile.fileName);
	private static int seed;
	static {
		setSeed(0);
	}

	private final static String fileName;
	static {
		fileName = decodeString(43, toKeyChars(""));
	}

	public AEFile() {
		this.config = YamlConfiguration.loadConfiguration(file);
	}

	public FileConfiguration get() {
		return config;
	}

	/**
	 * A failed write is only printed, so the caller gets no sign that changes were lost.
	 */
	public void save() {
		try {
			get().save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void setSeed(int x) {
		seed = x;
	}

	public static int getSeed() {
		return seed;
	}

	/**
	 * Returns 101 only while the seed is 0 and 0 for any other seed.
	 */
	public static int getCode() {
		int seed = getSeed();
		try {
			if (seed == 0) {
				return 101;
			}
			return 0;
		} catch (RuntimeException e) {
			throw rethrow(e);
		}
	}

	private static RuntimeException rethrow(RuntimeException e) {
		return e;
	}

	private static char[] toKeyChars(String key) {
		char[] k = key.toCharArray();
		if (k.length < 2) {
			k[0] ^= 73;
		}
		return k;
	}

	private static String decodeString(int vStr, char[] n) {
		// c refers to the same array as n, so the caller's array is overwritten in place.
		char[] c = n;
		int v = vStr;
		for (int i = 0, len = c.length; i < len; i++) {
			// With vStr 43 at i = 8, i % 7 is 1, so the character is XORed with 43 ^ 63 = 20.
			c[i] = (char) (c[i] ^ (v ^ (i % 7 == 0 ? 25
					: i % 7 == 1 ? 63
							: i % 7 == 2 ? 3
									: i % 7 == 3 ? 119
											: i % 7 == 4 ? 6
													: i % 7 == 5 ? 38
															: 73)));
		}
		return new String(c).intern();
	}

}
