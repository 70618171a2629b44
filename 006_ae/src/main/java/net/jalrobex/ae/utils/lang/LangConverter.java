/*
 * Builds a list of path-renaming rules and applies them to migrate the entries of a language file.
 * A static initializer fills a 74-entry table of path strings from length-prefixed encoded chunks,
 * using prepare and decrypt on each chunk. convert pairs entries of that table as source and
 * destination paths, in some rules also naming a source or destination YamlFile. It then hands the
 * whole list to ConfigUpdater.update, together with YamlFile.CONFIG and a YamlFile named after the
 * current language file.
 */
package net.jalrobex.ae.utils.lang;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.ConfigUpdater;

public class LangConverter {

	/**
	 * Each entry keeps the index it was decoded into, and convert reads entries only by fixed
	 * index, so the decoding order decides which path each index means.
	 */
	private static final String[] pathStrings;

	// Decodes the table of configuration paths from its encoded chunks
	static {
		// Each decoded chunk goes to the next free slot; decoding more than 74 chunks would throw
		// ArrayIndexOutOfBoundsException.
		String[] decoded = new String[74];
		int index = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0011';
		int position = -1;
		outer: while (true) {
			// The first encoded block is decoded with key 19 (stage -1, the default branch). The
			// second block is decoded with key 115 (stage 0).
			int key = 19;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				String value = decrypt(key, prepare(chunk));
				switch (stage) {
				case 0:
					decoded[index++] = value;
					// Example: a 17-char chunk at position 0 moves position to 17, where the next
					// length char is read. The position++ that follows makes the next chunk start
					// at 18.
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						break;
					}
					// The table is published only after the last chunk of the second block has
					// been stored.
					pathStrings = decoded;
					break outer;
				default:
					decoded[index++] = value;
					if ((position += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(position);
						continue outer;
					}
					// When the first block runs out, decoding switches to the second block. Its
					// first chunk length is '$' (36), and position restarts at -1 so that the
					// increment below lands on 0.
					encoded = "";
					encodedLength = ""
							.length();
					chunkLength = '$';
					position = -1;
					break;
				}
				key = 115;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				stage = 0;
			}
		}
	}

	public static void convert() {
		List<ConfigUpdater.Builder> lst = new ArrayList<>();
		// The flags are read before the update. Afterwards only their nullness matters.
		int[] flags = Lang.getFlowFlags();
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[58]).setPathTo(pathStrings[24]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[71]).setPathTo(pathStrings[62]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[33]).setPathTo(pathStrings[27]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[10]).setPathTo(pathStrings[41]));
		// Index 33 is also the source in an earlier rule, so one source path feeds two
		// destinations.
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[33]).setPathTo(pathStrings[49]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[70]).setPathTo(pathStrings[44]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[11]).setPathTo(pathStrings[21]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[57]).setPathTo(pathStrings[25])
				.setConfigFrom(YamlFile.COMMANDS));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[63]).setPathTo(pathStrings[9])
				.setConfigFrom(YamlFile.COMMANDS));

		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[61]).setPathTo(pathStrings[20]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[6]).setPathTo(pathStrings[14]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[45]).setPathTo(pathStrings[8]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[42]).setPathTo(pathStrings[17]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[5]).setPathTo(pathStrings[72]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[54]).setPathTo(pathStrings[13]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[43]).setPathTo(pathStrings[39]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[55]).setPathTo(pathStrings[34]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[48]).setPathTo(pathStrings[4])
				.setConfigFrom(YamlFile.TINKERER));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[60]).setPathTo(pathStrings[26])
				.setConfigFrom(YamlFile.TINKERER));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[19]).setPathTo(pathStrings[64])
				.setConfigFrom(YamlFile.GKITS));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[0]).setPathTo(pathStrings[3])
				.setConfigFrom(YamlFile.GKITS));
		// Here both the source and the destination config are GKITS.
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[35]).setPathTo(pathStrings[56])
				.setConfigFrom(YamlFile.GKITS).setConfigTo(YamlFile.GKITS));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[37]).setPathTo(pathStrings[46]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[52]).setPathTo(pathStrings[23]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[2]).setPathTo(pathStrings[30]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[51]).setPathTo(pathStrings[66]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[12]).setPathTo(pathStrings[22]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[15]).setPathTo(pathStrings[69]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[7]).setPathTo(pathStrings[28]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[38]).setPathTo(pathStrings[73]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[18]).setPathTo(pathStrings[31]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[36]).setPathTo(pathStrings[59]));
		// These rules use the same path on both sides, so the key keeps its name.
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[1]).setPathTo(pathStrings[1]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[53]).setPathTo(pathStrings[53]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[47]).setPathTo(pathStrings[47]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[32]).setPathTo(pathStrings[32]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[29]).setPathTo(pathStrings[68]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[16]).setPathTo(pathStrings[50]));
		lst.add(new ConfigUpdater.Builder().setPathFrom(pathStrings[40]).setPathTo(pathStrings[67]));

		// The target file name is table entry 65 followed by the name of the current language file
		// config.
		YamlFile config = new YamlFile(pathStrings[65] + Lang.getLangFileConfig().getName());
		ConfigUpdater.update(lst, YamlFile.CONFIG, config);
		if (flags != null)
			AdvancedEffect.setFlowFlags(new int[5]);
	}

	private static char[] prepare(String chunk) {
		char[] chars = chunk.toCharArray();
		// Only single-char chunks get the extra XOR with 0x6d before decrypt; longer chunks pass
		// through unchanged.
		if (chars.length < 2) {
			chars[0] ^= 0x6d;
		}
		return chars;
	}

	/**
	 * Each char is XORed in place with key ^ salt, and the salt cycles through seven values by i %
	 * 7. Example: with key 19 at i = 8, 8 % 7 = 1 gives salt 106, and 19 ^ 106 = 121.
	 */
	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int salt;
			switch (i % 7) {
			case 0:
				salt = 103;
				break;
			case 1:
				salt = 106;
				break;
			case 2:
				salt = 64;
				break;
			case 3:
				salt = 98;
				break;
			case 4:
				salt = 99;
				break;
			case 5:
				salt = 32;
				break;
			default:
				salt = 109;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ salt));
		}
		// The result is interned, so equal decoded paths share one String instance.
		return new String(chars).intern();
	}

}
