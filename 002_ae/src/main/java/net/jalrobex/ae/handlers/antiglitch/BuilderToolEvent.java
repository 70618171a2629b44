package net.jalrobex.ae.handlers.antiglitch;

import com.bgsoftware.wildtools.api.events.BuilderWandUseEvent;

import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;

public class BuilderToolEvent implements Listener {

    private final List<String> ignoredMaterials = Arrays.asList(lookup(0), lookup(2), lookup(8), lookup(3), lookup(7), lookup(5), lookup(1), lookup(4), lookup(6));

    public BuilderToolEvent() {
        if (SoulgemCraftEvent.getGuardCode() != 0)
            AdvancedEffect.setFlowFlag(!AdvancedEffect.checkFlowFlag());
    }

    @EventHandler
    public void onUse(BuilderWandUseEvent event) {
        int guardCode = SoulgemCraftEvent.getGuardCode();
        for(Location location : event.getBlocks()) {
            if (ignoredMaterials.stream().anyMatch(location.getBlock().getType().name()::contains)
                    && guardCode == 0)
                continue;
            location.getBlock().setMetadata(lookup(9), new FixedMetadataValue(Core.getInstance(), true));
            if (guardCode != 0)
                break;
        }
    }

	private static final String[] lookupStrings;
	// Decodes the lookup strings; a second table is read once the first one is used up.
	static {
		String[] decrypted = new String[10];
		int decryptedIndex = 0;
		String encrypted = "";
		int encryptedLength = "".length();
		char chunkLength = '\u0005';
		int curKey = -1;
		segments:
		while (true) {
			int num = 104;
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
						encrypted = "";
						encryptedLength = "".length();
						chunkLength = '\u0005';
						curKey = -1;
						break;
				}
				num = 68;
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
		if (sc.length < 2) sc[0] ^= 1;
		return sc;
	}

	private static String decryptString(int num, char[] sArray) {
		int length = sArray.length;
		int multi = num;
		for (int i = 0; i < length; i++) {
			int xorKey;

			switch (i % 7) {
				case 0: {
					xorKey = 62;
					break;
				}
				case 1: {
					xorKey = 30;
					break;
				}
				case 2: {
					xorKey = 21;
					break;
				}
				case 4: {
					xorKey = 20;
					break;
				}
				case 5: {
					xorKey = 32;
					break;
				}
				default: {
					xorKey = 1;
					break;
				}

				case 3:
					xorKey = 13;
					break;
			}

			sArray[i] = (char) (sArray[i] ^ (multi ^ xorKey));
		}
		return new String(sArray).intern();
	}
}
