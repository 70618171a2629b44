package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.jetbrains.annotations.NotNull;

public class RightClickEntityTrigger extends AdvancedTrigger {

    private static final String[] lookupStrings;

    // Decodes the packed string table into lookupStrings.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "tXU0:\u0008}t\u0013N\"5\u000e{iY\u000c0!\u000f}`XS7~\u0000uu\u0010S-4\u000en*^M-0\r\u0012Utf\u000c\u00079YKtb\u000f\u000c#TStu\u001d\u001ePUD*s\u001fur\u001dS-4\u000en'^M-0\r:fS\u0001!=\u0012ssD";
        int packedLength = "tXU0:\u0008}t\u0013N\"5\u000e{iY\u000c0!\u000f}`XS7~\u0000uu\u0010S-4\u000en*^M-0\r\u0012Utf\u000c\u00079YKtb\u000f\u000c#TStu\u001d\u001ePUD*s\u001fur\u001dS-4\u000en'^M-0\r:fS\u0001!=\u0012ssD"
                .length();
        char chunkLength = '\u0029';
        int offset = -1;
        while (true) {
            offset++;
            String value = decode(8, toKeyChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        lookupStrings = decoded;
    }

    public RightClickEntityTrigger() {
        super(lookupStrings[1]);
        setDescription(lookupStrings[2]);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(@NotNull PlayerInteractAtEntityEvent event) {
        if (event.isCancelled()) return;
        if (!YamlFile.CONFIG.getBoolean(lookupStrings[0], false) && event.getHand() == EquipmentSlot.OFF_HAND)
            return;

        if (!(event.getRightClicked() instanceof LivingEntity)) return;

        Player player = event.getPlayer();
        LivingEntity entity = (LivingEntity) event.getRightClicked();
        List<StackItem> items = GetAllRollItems.getMainItems(player);

        for (StackItem item : items) {
            executionBuilder()
                    .setAttacker(player)
                    .setVictim(entity)
                    .setAttackerMain(true)
                    .setEvent(event)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();
        }
    }

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
