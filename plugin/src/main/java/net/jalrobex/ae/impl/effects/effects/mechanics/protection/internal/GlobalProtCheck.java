package net.jalrobex.ae.impl.effects.effects.mechanics.protection.internal;

import net.jalrobex.ae.impl.effects.api.FakeAdvancedBlockBreakEvent;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.metadata.FixedMetadataValue;

public class GlobalProtCheck implements ProtectionType, Listener {

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "AJn7%nW\u0010cNc3\u0012pFdDI:<mT`K";
        int length = "AJn7%nW\u0010cNc3\u0012pFdDI:<mT`K".length();
        char chunkLength = '\u0007';
        int position = -1;
        // Decodes the packed string table in two passes with different seeds
        outer:
        while (true) {
            int seed = 88;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(seed, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "2\u0015 yM8\u0013;6?bh2:,\u00112fH1\u001d=\u001f\u00098\u00158hI+\u001d?\u001f";
                        length = "2\u0015 yM8\u0013;6?bh2:,\u00112fH1\u001d=\u001f\u00098\u00158hI+\u001d?\u001f".length();
                        chunkLength = '\u0017';
                        position = -1;
                        break;
                }
                seed = 3;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public GlobalProtCheck() {
        Bukkit.getPluginManager().registerEvents(this, EffectsHandler.getInstance());
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public boolean canAttack(Player player, Player victim, ExecutionTask task) {
        return true;
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask task) {
        Block block = location.getBlock();
        block.setMetadata(strings[3], new FixedMetadataValue(EffectsHandler.getInstance(), true));
        player.setMetadata(strings[2], new FixedMetadataValue(EffectsHandler.getInstance(), System.currentTimeMillis()));
        BlockBreakEvent event = new FakeAdvancedBlockBreakEvent(block, player);
        Bukkit.getPluginManager().callEvent(event);
        // The own listener marks the block with strings[1]; only a cancellation without that mark counts
        boolean cancel = event.isCancelled() && !block.hasMetadata(strings[1]);
        if (block.hasMetadata(strings[3])) {
            block.removeMetadata(strings[3], EffectsHandler.getInstance());
        }

        if (block.hasMetadata(strings[1])) {
            block.removeMetadata(strings[1], EffectsHandler.getInstance());
        }

        return !cancel;
    }

    @EventHandler(
            priority = EventPriority.NORMAL,
            ignoreCancelled = true
    )
    private void onFakeBlockBreak(FakeAdvancedBlockBreakEvent event) {
        event.setCancelled(true);
        event.getBlock().setMetadata(strings[1], new FixedMetadataValue(EffectsHandler.getInstance(), true));
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 123;
        }

        return chars;
    }

    // Reverses the XOR masking of an encoded string constant
    private static String decodeString(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 123;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (seed ^ mask));
        }

        return (new String(chars)).intern();
    }
}
