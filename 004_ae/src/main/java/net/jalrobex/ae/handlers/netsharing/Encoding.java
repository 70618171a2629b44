package net.jalrobex.ae.handlers.netsharing;

import java.util.HashMap;

public class Encoding {
	private static final HashMap<String, String> replaceables;

	// Decodes the packed string table in two passes, then fills the replacement map
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0003';
		int index = -1;
		outer:
		while (true) {
			int key = 16;
			index++;
			String chunk = packed.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, toXorChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((index += chunkLength) < packedLength) {
							chunkLength = packed.charAt(index);
							break;
						}
						replaceables = new HashMap<>();
						replaceables.put(decoded[3], "");
						replaceables.put(decoded[0], "");
						replaceables.put(decoded[2], " ");
						replaceables.put("", "");
						replaceables.put(decoded[1], "\n");
						break outer;
					default:
						decoded[count++] = value;
						if ((index += chunkLength) < packedLength) {
							chunkLength = packed.charAt(index);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\u0004';
						index = -1;
						break;
				}
				key = 126;
				index++;
				chunk = packed.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) chars[0] ^= 25;
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		int index = 0;
		while (chars.length > index) {
			int mask;
			switch (index % 7) {
				case 0: {
					mask = 117;
					break;
				}
				case 1: {
					mask = 87;
					break;
				}
				case 2: {
					mask = 80;
					break;
				}
				case 3: {
					mask = 66;
					break;
				}
				case 4: {
					mask = 44;
					break;
				}
				case 5: {
					mask = 31;
					break;
				}
				default: {
					mask = 25;
				}
			}
			chars[index] ^= key ^ mask;
			index++;
		}
		return new String(chars).intern();
	}
}
