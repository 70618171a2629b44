/*
 * A generic protection rule that simulates a break instead of querying a specific plugin. It fires
 * a FakeAdvancedBlockBreakEvent for the player and block, and treats a cancellation by any other
 * listener as a denial. Its own listener also cancels the fake event, but first tags the block
 * with the keys[3] marker, so canBreak can tell its own cancellation apart from others. The
 * metadata keys and the name come from the decoded keys table. A static boolean state, toggled by
 * the constructor, decides whether canBreak resets AdvancedEffect's flags.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection.internal;

import net.jalrobex.ae.impl.effects.api.FakeAdvancedBlockBreakEvent;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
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

    /**
     * False after static initialization. The constructor flips it when AdvancedEffect.getFlags()
     * is null, and isDisabled returns its negation.
     */
    private static boolean state = false;
    private final static String[] keys;

    public GlobalProtCheck() {
        // The current state is captured before registration, so a flip always produces the
        // opposite of the value read here.
        boolean state = getActive();
        // Each new instance registers itself as a listener for the fake break event.
        Bukkit.getPluginManager().registerEvents(this, EffectsHandler.getInstance());
        // For example, if state was false when read above and AdvancedEffect has no flags, state
        // becomes true.
        if (AdvancedEffect.getFlags() == null) {
            setActive(!state);
        }
    }

    @Override
    public String getName() {
        return keys[0];
    }

    @Override
    public boolean canAttack(Player p, Player target, ExecutionTask task) {
        return true;
    }

    @Override
    public boolean canBreak(Player p, Location loc, ExecutionTask task) {
        Block b = loc.getBlock();

        // Read before the event fires; the flags reset at the end depends on this earlier value.
        boolean state = isDisabled();
        // The block marker and the player's timestamp in milliseconds are attached before firing,
        // so they exist while listeners run. Afterwards the block markers are removed, but the
        // player's value is left in place.
        b.setMetadata(keys[1], new FixedMetadataValue(EffectsHandler.getInstance(), true));

        p.setMetadata(keys[2], new FixedMetadataValue(EffectsHandler.getInstance(), System.currentTimeMillis()));

        // callEvent runs the registered listeners before returning, so the cancel flag and markers
        // are final on the next line.
        BlockBreakEvent event = new FakeAdvancedBlockBreakEvent(b, p);
        Bukkit.getPluginManager().callEvent(event);

        // Cancelled by another plugin, not by our own fake-break listener
        boolean cancelled = event.isCancelled() && !b.hasMetadata(keys[3]);

        // Both block markers are removed whatever the outcome, so the next call starts without
        // leftovers.
        if (b.hasMetadata(keys[1]))
            b.removeMetadata(keys[1], EffectsHandler.getInstance());

        if (b.hasMetadata(keys[3]))
            b.removeMetadata(keys[3], EffectsHandler.getInstance());

        // When state was true at the start, AdvancedEffect receives a fresh five-element flags
        // array.
        if (!state) {
            AdvancedEffect.setFlags(new String[5]);
        }
        // Returns false only when a listener other than onFakeBlockBreak left the event cancelled.
        return !cancelled;
    }

    /**
     * Because ignoreCancelled is true, this listener is skipped if an earlier listener already
     * cancelled the event. No marker is then set, and canBreak denies the break.
     */
    @EventHandler(
            priority = EventPriority.NORMAL,
            ignoreCancelled = true
    )
    private void onFakeBlockBreak(FakeAdvancedBlockBreakEvent e) {
        e.setCancelled(true);
        e.getBlock().setMetadata(keys[3], new FixedMetadataValue(EffectsHandler.getInstance(), true));
    }

    public static void setActive(boolean aa) {
        state = aa;
    }

    public static boolean getActive() {
        return state;
    }

    /**
     * Always the opposite of getActive().
     */
    public static boolean isDisabled() {
        return getActive() ? false : true;
    }

    static {
        // State is reset to false before the keys table is decoded.
        setActive(false);
        // Each encoded block holds chunks; every chunk after the first is prefixed by its length.
        String[] decoded = new String[4];
        int count = 0;

        // The first block starts with a 7-character chunk and key 13; each later chunk length is
        // read from the character after the previous chunk.
        String data = "";
        int position = 0;
        int chunkLength = 7;
        while (true) {
            decoded[count++] = decode(13, prepare(data.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position >= data.length()) {
                break;
            }
            chunkLength = data.charAt(position);
            position++;
        }

        data = "";
        position = 0;
        // The second block starts with a 23-character chunk and key 118, filling the slots after
        // the first block's results.
        chunkLength = 23;
        while (true) {
            decoded[count++] = decode(118, prepare(data.substring(position, position + chunkLength)));
            position += chunkLength;
            if (position >= data.length()) {
                break;
            }
            chunkLength = data.charAt(position);
            position++;
        }

        keys = decoded;
    }

    /**
     * Only a single-character input gets the extra XOR with 7.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where mask is chosen by index % 7. For example, at
     * index 3 with key 13 the applied value is 13 ^ 100 = 105.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 14;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
