/*
 * Decides whether a player may break a block by firing a synthetic break event and checking
 * whether any listener cancels it. For that call only, the block carries a marker metadata entry,
 * and the player gets a metadata entry holding the current time in milliseconds. If the mcMMO hook
 * is enabled, mcMMO's FakeBlockBreakEvent is built reflectively in place of the plugin's own fake
 * event. Attacks are never restricted by this type. Metadata keys and the name come from a static
 * string table filled in by the static initializer.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection.internal;

import com.gmail.nossr50.events.fake.FakeBlockBreakEvent;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import net.jalrobex.ae.impl.effects.api.FakeAdvancedBlockBreakEvent;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.metadata.FixedMetadataValue;

public class GlobalProtCheck implements ProtectionType {

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public boolean canAttack(Player source, Player target, ExecutionTask executionTask) {
        return true;
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask task) {
        Block block = location.getBlock();
        String[] flowKeys = getCachedStrings();
        String[] blockKeys = strings;

        // The marker is added before the event is dispatched and removed after it returns, so it
        // exists only while listeners run.
        block.setMetadata(blockKeys[0], new FixedMetadataValue(EffectsHandler.getInstance(), true));
        {
            String playerKey = blockKeys[2];
            // The player entry is not removed here, so it stays on the player after the check with
            // the time of the last check.
            player.setMetadata(playerKey, new FixedMetadataValue(EffectsHandler.getInstance(), System.currentTimeMillis()));
        }

        // This event is the default. It is replaced only if the mcMMO hook is enabled and the
        // reflective construction succeeds.
        BlockBreakEvent breakEvent = new FakeAdvancedBlockBreakEvent(block, player);
        if (HooksHandler.isEnabled(HookPlugin.MCMMO)) {
            try {
                Constructor<FakeBlockBreakEvent> constructor = FakeBlockBreakEvent.class.getConstructor(Block.class, Player.class);
                constructor.setAccessible(true);
                // Any reflection failure is swallowed, and the default event built above is kept.
                breakEvent = constructor.newInstance(block, player);
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException ignored) {
            }
        }

        // Dispatch is synchronous, so the cancellation state read next already reflects every
        // listener.
        Bukkit.getPluginManager().callEvent(breakEvent);

        boolean isCancelled = breakEvent.isCancelled();

        String metadataKey = blockKeys[0];
        // The hasMetadata guard skips removal when a listener has already cleared the marker.
        if (block.hasMetadata(metadataKey)) {
            block.removeMetadata(metadataKey, EffectsHandler.getInstance());
        }

        boolean result = !isCancelled;

        // The static initializer stores a non-null array, so this toggle runs only after
        // setCachedStrings(null) has been called from elsewhere.
        if (flowKeys == null) {
            AdvancedEffect.setFlag(!AdvancedEffect.getFlag());
        }

        return result;
    }

    public static void setCachedStrings(String[] cachedStrings) {
        GlobalProtCheck.cachedStrings = cachedStrings;
    }

    public static String[] getCachedStrings() {
        return cachedStrings;
    }

    /**
     * Shared static state read on every canBreak call and replaceable through the public setter.
     */
    private static String[] cachedStrings;
    private static final String[] strings;
    // Decodes the class's string table from length-prefixed chunks
    static {
        String[] decoded = new String[3];
        int dataIndex = 0;
        setCachedStrings(new String[3]);
        String data = "";
        int length = data.length();
        char chunkLength = '\t';
        int pos = -1;
        while (true) {
            pos++;
            decoded[dataIndex++] = decodeString(41, decodeChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        strings = decoded;
    }

    public GlobalProtCheck() {

    }

    /**
     * A one-character chunk has its character XORed with 84. Longer chunks are returned unchanged.
     */
    private static char[] decodeChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 84;
        }
        return charArray;
    }
    /**
     * Each character is XORed in place with the key combined with a mask that cycles every seven
     * positions by index. The result is interned.
     */
    private static String decodeString(int key, char[] decodedChars) {
        int len = decodedChars.length;
        int i = 0;
        char[] chars = decodedChars;
        int xorKey = key;
        while (len > i) {
            int c = 0;
            switch (i % 7) {
                case 0:
                    c = 62;
                    break;
                case 1:
                    c = 45;
                    break;
                case 2:
                    c = 14;
                    break;
                case 3:
                    c = 126;
                    break;
                case 4:
                    c = 80;
                    break;
                case 5:
                    c = 29;
                    break;
                default:
                    c = 84;
            }
            chars[i] = (char) (chars[i] ^ (xorKey ^ c));

            i += 1;
        }
        return new String(chars).intern();
    }
}
