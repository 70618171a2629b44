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
    private static final String[] STRINGS;
    public SwingTrigger() {
        super(STRINGS[0x2]);
        setDescription(STRINGS[0x1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        String[] checkState = HoldItemTrigger.getCheckState();
        if (event.getItem()==null) return;
        if (event.getAction() != Action.LEFT_CLICK_BLOCK && event.getAction() != Action.LEFT_CLICK_AIR) return;
        if (MinecraftVersion.getVersionNumber() >= 190 && event.getHand() == EquipmentSlot.OFF_HAND) return;

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();

        String type;
        Location loc;
        if(event.getClickedBlock()==null){
            type=STRINGS[0];
            loc = player.getLocation();
            if(checkState==null){
                type = event.getClickedBlock().getType().name();
                loc = event.getClickedBlock().getLocation().add(0.5, 0.5, 0.5);
            }
        } else {
            type = event.getClickedBlock().getType().name();
            loc = event.getClickedBlock().getLocation().add(0.5, 0.5,0.5);
        }

        executionBuilder()
                .setAttacker(player)
                .setAttackerMain(true)
                .setBlock(
                        loc.getBlock()
                )
                .processVariables(
                        STRINGS[0x3]+type,
                        STRINGS[0x4]+loc.getX()+""+loc.getY()+""+loc.getZ()
                )
                .setEvent(event)
                .setItemType(RollItemType.HAND)
                .setItem(item)
                .buildAndExecute();
    }

    // Decodes the packed string table in two passes
    static{
        String[] decoded = new String[5];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        outer:
        while (true) {
            int key = 73;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\r';
                        offset = -1;
                        break;
                }
                key = 32;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 1;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
