package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class SwingTrigger extends AdvancedTrigger {

    private static final String[] decodedStrings;

    // Strings are stored encoded and decoded once when the class loads.
    static {
        String[] strings = new String[5];
        int index = 0;
        String encoded = "e\u0019JV)\u001fzGQC]o\u00128Q\u001dF[bFb[\u0005G\u0018p\u0009`@QG]e\u00025[\u0005JU\u0011\u0017\u0013CWj\r5^\u001eLY}\u000fz\\T\u0014\r\u0017\u0013CWj\r5F\u0008_],]";
        int length = "e\u0019JV)\u001fzGQC]o\u00128Q\u001dF[bFb[\u0005G\u0018p\u0009`@QG]e\u00025[\u0005JU\u0011\u0017\u0013CWj\r5^\u001eLY}\u000fz\\T\u0014\r\u0017\u0013CWj\r5F\u0008_],]".length();
        char chunkLength = '\'';
        int offset = -1;
        outer:
        while (true) {
            int key = 124;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        strings[index++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        decodedStrings = strings;
                        break outer;
                    default:
                        strings[index++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "\\\u001b[Ks\u0003N\u0005@";
                        length = "\\\u001b[Ks\u0003N\u0005@".length();
                        chunkLength = '\u0005';
                        offset = -1;
                        break;
                }
                key = 65;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public SwingTrigger() {
        super(decodedStrings[3]);
        setDescription(decodedStrings[0]);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent e) {
        if (e.getItem() == null)
            return;

        if (e.getAction() != Action.LEFT_CLICK_BLOCK && e.getAction() != Action.LEFT_CLICK_AIR)
            return;

        if (MinecraftVersion.getVersionNumber() >= 190 && e.getHand() == EquipmentSlot.OFF_HAND)
            return;

        Player p = e.getPlayer();
        ItemStack item = p.getInventory().getItemInMainHand();

        String block_type = decodedStrings[4];
        Location loc = p.getLocation();
        if (e.getClickedBlock() != null) {
            block_type = e.getClickedBlock().getType().name();
            loc = e.getClickedBlock().getLocation().add(0.5,0.5,0.5);
        }


        executionBuilder()
                .setAttacker(p).setAttackerMain(true)
                .setBlock(loc.getBlock())
                .processVariables(decodedStrings[2] + block_type, decodedStrings[1] + loc.getX()+":"+loc.getY()+":"+loc.getZ()
                        )
                .setEvent(e)
                .setItemType(RollItemType.HAND).setItem(item).buildAndExecute();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
