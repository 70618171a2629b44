/*
 * Places a block of a configured material, either at the block from a block-break or block-click
 * event or at coordinates given in the arguments, after a protection check. The decoded STRINGS
 * table supplies the three values passed to the AdvancedEffect constructor and the warning text
 * for unsupported events. executeEffect first resolves the location, then validates the material,
 * then hands the placement to a scheduled task that only fills a block that is still air.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ReallyFastBlockHandler;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SetBlockEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Splits two packed string tables into length-prefixed parts and decodes each one
    static {
        String[] decoded = new String[4];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '(';
        int offset = -1;
        // The first table is decoded with key 2, and the loop switches to key 111 for the second.
        int key = 2;
        boolean secondTable = false;
        while (true) {
            // offset starts at -1 so this increment lands on 0. With the initial length 40, the
            // first part is chars 0 to 39 and offset becomes 40. The char at 40 is the next
            // length, and the next increment skips past it to 41.
            offset++;
            decoded[index++] = decode(key, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            // secondTable makes the table switch happen only once, so reaching the end of the
            // second table stops decoding.
            if (secondTable) {
                break;
            }
            // the remaining strings come from a second table with its own key
            secondTable = true;
            packed = "";
            packedLength = "".length();
            partLength = '\u0013';
            // Reset to -1 because the loop increments before each read.
            offset = -1;
            key = 111;
        }
        STRINGS = decoded;
    }

    public SetBlockEffect(JavaPlugin plugin) {
        // Slots 3, 2 and 1 go to the superclass, and slot 0 is kept as the warning message used in
        // executeEffect.
        super(plugin, STRINGS[3], STRINGS[2], STRINGS[1]);

        setBlockEffect(true);
    }

    @Override
    public boolean executeEffect(final ExecutionTask task, Location loc, String[] arguments) {
        AdvancedEffect[] effects = ApplyPotionEffect.effectArray();
        Location location;
        // The labeled block lets the block-break branch skip the click handling. With four
        // arguments, arguments[1..3] are parsed as x, y, z in the event block's world, so
        // {"STONE","10","64","-5"} targets 10, 64, -5. Otherwise the event's own block location is
        // used.
        resolve: {
            if (task.getBuilder().getEvent() instanceof BlockBreakEvent) {
                BlockBreakEvent event = (BlockBreakEvent) task.getBuilder().getEvent();
                location = arguments.length == 4 ?
                        new Location(event.getBlock().getWorld(),
                                ASManager.parseInt(arguments[1]), ASManager.parseInt(arguments[2]), ASManager.parseInt(arguments[3])) :
                        event.getBlock().getLocation();
                // Only a non-null effects array leaves the block here. Otherwise a block-break
                // falls through to the next check and, since it is not a PlayerInteractEvent, gets
                // the warning.
                if (effects != null) {
                    break resolve;
                }
            }
            if (!(task.getBuilder().getEvent() instanceof PlayerInteractEvent)) {
                warn(STRINGS[0]);
                return true;
            }
            PlayerInteractEvent event = (PlayerInteractEvent) task.getBuilder().getEvent();
            // Clicking air yields no block, so there is no target and the effect ends while still
            // reporting success.
            if (event.getClickedBlock() == null) {
                return true;
            }
            location = arguments.length == 4 ?
                    new Location(event.getClickedBlock().getWorld(),
                            ASManager.parseInt(arguments[1]), ASManager.parseInt(arguments[2]), ASManager.parseInt(arguments[3])) :
                    event.getClickedBlock().getLocation();
            if (effects == null) {
                warn(STRINGS[0]);
                return true;
            }
        }

        // matchMaterial takes the name in arguments[0]. An unknown name or a non-block material is
        // the only case that returns false.
        final Material material = Material.matchMaterial(arguments[0]);

        if (material == null || !material.isBlock()) {
            return false;
        }

        // This assumes the builder's main entity is a Player. When protection denies breaking, the
        // effect reports success without placing anything.
        if (!EffectsHandler.getProtection().canBreak(location, (Player) task.getBuilder().getMain(), task)) {
            return true;
        }

        // location is assigned on several paths, so it is copied into a final local for the
        // lambda.
        final Location finalLocation = location;
        SchedulerUtils.runTaskLater(() -> {
            Block block = finalLocation.getBlock();

            // The block is re-read when the task runs, so anything placed during the delay of 2 is
            // left alone rather than overwritten.
            if (!ASManager.isAir(block)) {
                return;
            }

            ReallyFastBlockHandler.getForWorld(finalLocation.getWorld())
                    .setType(material, block);
        }, 2L);

        return true;
    }

    /**
     * Each char is XORed with the key combined with a position mask that repeats every seven
     * characters, and the result is interned.
     */
    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * A single-character part gets an extra XOR on its first char before decode.
     */
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x33;
        }
        return charArray;
    }
}
