/*
 * Fetches text from a URL made of a table prefix plus a caller argument, reshapes it line by line,
 * writes it to a file through MarketInventory, and then reloads the enchantments config and MCI
 * for the player. get drives this flow and calls readUrl for the HTTP read. A static guard feeds
 * getFlagValue, and a nonzero flag stops both the read and the reshaping after their first line.
 * The static initializer sets the guard and fills stringTable, which both methods read.
 */
package net.jalrobex.ae.handlers.tokenHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.handlers.netsharing.MarketInventory;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.UnescapeHtml;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.entity.Player;

public class ObtainToken {
	/**
	 * Set to 27 at class load, which makes getFlagValue return 0 unless setGuard(0) is called
	 * later.
	 */
	private static int guard;

	public ObtainToken() {
	}

	public static List<String> readUrl(String urlString) {
		int flag = getFlagValue();
		List<String> list = new ArrayList<>();
		try {
			// Spaces are removed before parsing, so an argument containing spaces still forms one
			// URL.
			URL url = new URL(urlString.replaceAll(" ", ""));
			URLConnection conn = url.openConnection();
			conn.setRequestProperty(stringTable[8], stringTable[1]);
			conn.connect();
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
			String line;
			while ((line = br.readLine()) != null) {
				list.add(line);
				// With a nonzero flag only the first line is kept.
				if (flag != 0) break;
			}
			return list;
		} catch (Exception ignored) {
		}
		// Every exception, whether from a bad URL or a failed connection, ends up here as a
		// one-element list holding an empty string.
		return Collections.singletonList("");
	}

	public static void get(Player p, String arg) {
		int flag = getFlagValue();
		String response;
		try {
			List<String> list = readUrl(stringTable[0] + arg);
			// readUrl catches its own errors, so this catch mostly fires when the response has no
			// lines and get(0) throws IndexOutOfBoundsException.
			response = list.get(0);
		} catch (Exception exception) {
			p.sendMessage(AManager.color(stringTable[7]));
			exception.printStackTrace();
			return;
		}
		response = UnescapeHtml.unescape_perl_string(response);
		StringBuilder loader = new StringBuilder();
		boolean partial = false;
		// The split and replaceAll arguments are regular expressions, and each piece becomes one
		// newline-terminated line.
		for (String t : response.split(stringTable[5])) {
			loader.append(t.replaceAll(stringTable[2], stringTable[6])).append("\n");
			if (flag != 0) {
				partial = true;
				break;
			}
		}
		// An early stop writes only the first line, without the existing file contents
		String content = partial ? loader.toString() : MarketInventory.readTextFile(stringTable[9]) + loader;
		MarketInventory.writeTextFile(stringTable[9], content);
		// The reloads run only after the write, so they see the new file contents.
		YamlFile.ENCHANTMENTS.reload();
		Lang.sendMessage(p, stringTable[3], stringTable[4] + arg);
		MCI.reload(p);
	}

	public static void setGuard(int guard) {
		ObtainToken.guard = guard;
	}

	public static int getGuard() {
		return guard;
	}

	/**
	 * Inverts the guard: a guard of 0 gives 45, and any other value gives 0.
	 */
	public static int getFlagValue() {
		return getGuard() != 0 ? 0 : 45;
	}

	private static final String[] stringTable;

	// Sets the guard and decodes the packed string table in two passes
	static {
		// Two passes fill this array in order through the shared count. The first pass uses key 4
		// and a starting chunk length of '5' (53 chars), and the second uses key 95 and '\n' (10).
		// After each chunk, the char that follows it gives the next chunk's length. When the
		// second pass runs out, the table is published.
		String[] decoded = new String[10];
		int count = 0;
		setGuard(27);
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '5';
		int index = -1;
		outer:
		while (true) {
			int key = 4;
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
						stringTable = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((index += chunkLength) < packedLength) {
							chunkLength = packed.charAt(index);
							continue outer;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\n';
						index = -1;
						break;
				}
				key = 95;
				index++;
				chunk = packed.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) chars[0] ^= 70;
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		int index = 0;
		while (chars.length > index) {
			int mask;
			switch (index % 7) {
				case 0: {
					mask = 120;
					break;
				}
				case 1: {
					mask = 95;
					break;
				}
				case 2: {
					mask = 59;
					break;
				}
				case 3: {
					mask = 13;
					break;
				}
				case 4: {
					mask = 20;
					break;
				}
				case 5: {
					mask = 65;
					break;
				}
				default: {
					mask = 70;
				}
			}
			chars[index] ^= key ^ mask;
			index++;
		}
		return new String(chars).intern();
	}
}
