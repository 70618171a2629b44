package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Prevents players from placing armor set heads
 */
public class SkullPlace implements Listener {
    private static final String nbtKey = xorSequence(18, toXorSequence(""));


    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        if (NBTapi.contains(nbtKey, e.getItemInHand())) {
            e.setCancelled(true);
            e.setBuild(false);
        }
    }
    private static char[] toXorSequence(final String s) {
        final char[] array;
        if ((array = s.toCharArray()).length < 2) {
            final int n = 0;
            final char c = array[n];
            final int n2 = 22;
            array[n] = (char)(n2 ^ c);
        }
        return array;
    }
    private static String xorSequence(final int init, final char[] cArr) {
        final int length = cArr.length;
        char[] cArr2 = cArr;
        final int n = init;
        int length2 = length;
        int n2 = 0;
        while (length2 > n2) {
            final char[] array = cArr2;
            final int n3 = n2;
            final char c = array[n3];
            final int n4;
            switch (n2 % 7) {
                case 0: {
                    n4 = 'd';
                    break;
                }
                case 1: {
                    n4 = '4';
                    break;
                }
                case 2: {
                    n4 = 'o';
                    break;
                }
                case 3: {
                    n4 = '\u0005';
                    break;
                }
                case 4: {
                    n4 = '\u000e';
                    break;
                }
                case 5: {
                    n4 = '\u0013';
                    break;
                }
                default: {
                    n4 = '\u0016';
                    break;
                }
            }
            array[n3] = (char)(c ^ (n ^ n4));
            ++n2;
            cArr2 = cArr2;
            length2 = length2;
        }
        return new String(cArr2).intern();
    }
}
