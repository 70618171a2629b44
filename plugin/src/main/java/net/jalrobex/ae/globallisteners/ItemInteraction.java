package net.jalrobex.ae.globallisteners;

import net.jalrobex.ae.features.tinkerer.RightClickEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class ItemInteraction implements Listener {

    private static int interactionState = 0;

    private static final String[] blockNames;

    static {
        // decode the block name table
        String[] decoded = new String[3];
        int index = 0;
        setInteractionState(28);
        String source = "u\u0004#5\u0009q\u000c(7\u0014\u0017Xa\u0003\u0009u\u0004#5\u0014\u0014^u\u0019";
        int sourceLength = "u\u0004#5\u0009q\u000c(7\u0014\u0017Xa\u0003\u0009u\u0004#5\u0014\u0014^u\u0019".length();
        char chunkLength = '\u0004';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(22, toXorChars(source.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= sourceLength) break;
            chunkLength = source.charAt(position);
        }
        blockNames = decoded;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.isCancelled()) {
            return;
        }
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        if (event.getClickedBlock() != null) {
            final String type = event.getClickedBlock().getType().name();
            if (type.equals(blockNames[2]) || type.equals(blockNames[1]) || type.equals(blockNames[0]))
                return;
        }

        RightClickEvent.onPlayerUse(event);
    }

    public static void setInteractionState(int interactionState) {
        ItemInteraction.interactionState = interactionState;
    }

    public static int getInteractionState() {
        return interactionState;
    }

    public static int getPriorityOffset() {
        return ItemInteraction.getInteractionState() == 0 ? 26 : 0;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 7;
        return chars;
    }

    private static String decodeString(int keyStart, char[] ans) {
        int key = keyStart;
        char[] arr = ans;
        int arrLength = arr.length;
        int i = 0;
        while (arrLength > i) {
            int xor = key;
            switch (i % 7) {
                case 0: {
                    xor ^= 0x30;
                    break;
                }
                case 1: {
                    xor ^= 0x5B;
                    break;
                }
                case 2: {
                    xor ^= 0x72;
                    break;
                }
                case 3: {
                    xor ^= 0x6D;
                    break;
                }
                case 4: {
                    xor ^= 0x5D;
                    break;
                }
                case 5: {
                    xor ^= 0x52;
                    break;
                }
                default: {
                    xor ^= 7;
                    break;
                }
            }
            arr[i] = (char) (arr[i] ^ xor);
            ++i;
        }
        return new String(arr).intern();
    }

}
