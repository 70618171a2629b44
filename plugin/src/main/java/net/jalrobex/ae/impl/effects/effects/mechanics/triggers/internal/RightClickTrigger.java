package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class RightClickTrigger extends AdvancedTrigger {

    private static final String[] lookupStrings;

    // Decodes two packed string tables (with different keys) into lookupStrings.
    static {
        String[] decoded = new String[4];
        int index = 0;
        String packed = "\u001dn\u001a9ywm\u0003n\u001e:\u0014\u0018O8\u001f\rQA:\u0007/\u0018J@ZoD1\u0018NC";
        int packedLength = "\u001dn\u001a9ywm\u0003n\u001e:\u0014\u0018O8\u001f\rQA:\u0007/\u0018J@ZoD1\u0018NC"
                .length();
        char chunkLength = '\u000b';
        int offset = -1;
        outer:
        while (true) {
            int key = 100;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                String value = decode(key, toKeyChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "#\u000cxW\u0007\nGr\u0017d]AZ)u\u000b`L\r\u000f\u0000u@{^\u0002\u0009\u0006h\n9L\u0016\u0008\u0000a\u000bfKI\u0007\u0008tCfQ\u0003\u0009\u0013+\rxQ\u0007\n";
                        packedLength = "#\u000cxW\u0007\nGr\u0017d]AZ)u\u000b`L\r\u000f\u0000u@{^\u0002\u0009\u0006h\n9L\u0016\u0008\u0000a\u000bfKI\u0007\u0008tCfQ\u0003\u0009\u0013+\rxQ\u0007\n"
                                .length();
                        chunkLength = '\r';
                        offset = -1;
                        break;
                }
                key = 45;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
    }

    public RightClickTrigger() {
        super(lookupStrings[0]);
        setDescription(lookupStrings[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK && event.isCancelled()) return;
        if (!YamlFile.CONFIG.getBoolean(lookupStrings[3], false) && event.getHand() == EquipmentSlot.OFF_HAND)
            return;
        Player player = event.getPlayer();
        List<StackItem> items = GetAllRollItems.getMainItems(player);

        for (StackItem item : items) {
            executionBuilder()
                    .setAttacker(player)
                    .setAttackerMain(true)
                    .setEvent(event)
                    .processVariables(lookupStrings[2] + AManager.getBlockMaterial(event.getClickedBlock()))
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .setBlock(event.getClickedBlock())
                    .buildAndExecute();
        }
    }

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
