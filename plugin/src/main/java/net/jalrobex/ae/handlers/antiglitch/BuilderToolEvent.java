package net.jalrobex.ae.handlers.antiglitch;

import com.bgsoftware.wildtools.api.events.BuilderWandUseEvent;

import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.Core;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.metadata.FixedMetadataValue;

public class BuilderToolEvent implements Listener {
    
    private final List<String> ignoredMaterials;
    private static final String[] lookupStrings;
    
    // Decodes the encrypted string table in chunks, switching key and data source after the first pass
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "$xT\u0011Ha\u0001?e[P\u0005\u001d_\u007f}r\u0006\u0009VhniT\u0006\u001aXn}rO\u0008\u0008R\u007fhtO:\u001e\u0005\u0007Rvsh\u0007\u001aBwlmI;\n\u0019B}}t_6\u000bY\u007f\u0006\u0009VyhsS";
        int dataLength = "$xT\u0011Ha\u0001?e[P\u0005\u001d_\u007f}r\u0006\u0009VhniT\u0006\u001aXn}rO\u0008\u0008R\u007fhtO:\u001e\u0005\u0007Rvsh\u0007\u001aBwlmI;\n\u0019B}}t_6\u000bY\u007f\u0006\u0009VyhsS".length();
        char chunkLength = '\u000b';
        int offset = -1;
        outer:
        while (true) {
            int key = 28;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decrypt(key, prepare(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "\u000fYe\u007fhY!\u0016]cc";
                        dataLength = "\u000fYe\u007fhY!\u0016]cc".length();
                        chunkLength = '\u000b';
                        offset = -1;
                        break;
                }
                key = 23;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }
    
    public BuilderToolEvent() {
        this.ignoredMaterials = Arrays.asList(lookupStrings[8], lookupStrings[7], lookupStrings[3], lookupStrings[9], lookupStrings[6], lookupStrings[4], lookupStrings[1], lookupStrings[5], lookupStrings[2]);
    }
    
    @EventHandler
    public void onUse(BuilderWandUseEvent event) {
        for (Location location : event.getBlocks()) {
            if (!ignoredMaterials.stream().anyMatch(location.getBlock().getType().name()::contains)) {
                location.getBlock().setMetadata(lookupStrings[0], new FixedMetadataValue(Core.getInstance(), true));
            }
        }
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
