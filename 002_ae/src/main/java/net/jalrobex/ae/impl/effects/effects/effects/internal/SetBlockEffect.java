/*
 * Places a block of a configured material after a block break, as an effect driven by a
 * BlockBreakEvent. executeEffect reads the event from the task's builder and picks the target from
 * the arguments or the broken block. It then checks the material and the protection hook, and
 * schedules the placement two ticks later; the placement happens only if the target is still air
 * then. The three strings passed to the AdvancedEffect constructor are produced once, at class
 * initialisation, by decodeStrings with toChars, decode and keyAt.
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
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SetBlockEffect extends AdvancedEffect {
    private static final String[] effectStrings = decodeStrings();

    public SetBlockEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[1], effectStrings[0], effectStrings[2]);
        setBlockEffect(true);
    }

    @Override
    public boolean executeEffect(ExecutionTask effectInfo, Location location, String[] args) {
        BlockBreakEvent event = (BlockBreakEvent) effectInfo.getBuilder().getEvent();
        // With exactly four arguments, args[1..3] become x, y and z in the broken block's world,
        // so "STONE 10 64 -5" targets (10, 64, -5); any other count targets the broken block
        // itself.
        Location loc = args.length == 4 ?
                new Location(event.getBlock().getWorld(), ASManager.parseInt(args[1]), ASManager.parseInt(args[2]), ASManager.parseInt(args[3])) : event.getBlock().getLocation();
        Material material = Material.matchMaterial(args[0]);
        // Returns false for a name Bukkit cannot match and for materials that are not blocks.
        if (material == null || !material.isBlock()) return false;
        // A denied location still returns true, the same as a success, but nothing is scheduled.
        if(!EffectsHandler.getProtection().canBreak(loc, event.getPlayer(), effectInfo)) {
            return true;
        }
        // Placement is deferred by 2 ticks, past the current event handling; the air check then
        // skips it if the spot has been filled meanwhile.
        SchedulerUtils.runTaskLater(() -> {
            Block block = loc.getBlock();
            if(!ASManager.isAir(block)) return;
            ReallyFastBlockHandler.getForWorld(loc.getWorld()).setType(material, block);
        }, 2);
        return true;
    }

    // Decodes the encoded constant strings handed to the super constructor.
    private static String[] decodeStrings() {
        String encoded = "";
        int length = "".length();
        char chunkLength = 19;
        String[] results = new String[3];
        int index = 0;
        int offset = -1;
        while (true) {
            offset++;
            // Each chunk starts one past the previous separator and is XOR-decoded with key 35;
            // the char right after a chunk gives the next chunk's length, starting from 19.
            results[index++] = decode(35, toChars(encoded.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        return results;
    }

    private static char[] toChars(String value) {
        char[] value2 = value.toCharArray();
        if (value2.length < 2) {
            char c = value2[0];
            // Only a one-char chunk gets this extra XOR with 103; longer chunks pass through
            // unchanged.
            value2[0] = (char) (c ^ 103);
            return value2;
        }
        return value2;
    }

    private static String decode(int key, char[] data) {
        char[] data2 = data;
        int offset = 0;
        int key2 = key;
        for (int i = data.length; i > offset; ++offset, key2 = key, data2 = data) {
            char[] chars = data2;
            int idx = offset;
            // Each char is XORed with the fixed key combined with a per-position value from keyAt,
            // changing the array in place before the result is interned.
            chars[idx] = (char) (chars[idx] ^ (key2 ^ keyAt(offset)));
        }
        return new String(data).intern();
    }

    private static int keyAt(int offset) {
        // The values repeat every 7 positions, so position 9 uses the value for 9 % 7 = 2.
        switch (offset % 7) {
            case 0:
                return 65;
            case 1:
                return 21;
            case 2:
                return 24;
            case 3:
                return 16;
            case 4:
                return 3;
            case 5:
                return 63;
            default:
                return 103;
        }
    }
}
