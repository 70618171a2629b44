package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Iterator;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.BreakWholeTree;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class BreakTreeEffect extends AdvancedEffect {

    private static final String[] strings;

    public BreakTreeEffect(JavaPlugin plugin) {
        super(plugin, BreakTreeEffect.strings[3], BreakTreeEffect.strings[2], BreakTreeEffect.strings[0]);
        this.setBlockEffect(true);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity armorHolder, String[] args) {
        return this.executeEffect(task, task.getBuilder().getBlock().getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        Block block = location.getBlock();
        if (!ASManager.isLog(block.getType())) {
            return true;
        }
        BreakWholeTree bwt = new BreakWholeTree(block);
        for (Iterator<Block> iterator = bwt.get().iterator(); iterator.hasNext(); ) {
            Block treeBlock = iterator.next();
            if (treeBlock.equals(block)) {
                continue;
            }
            if (treeBlock.hasMetadata(BreakTreeEffect.strings[1])) {
                iterator.remove();
                continue;
            }
            task.getBuilder().getDrops().addDrops(treeBlock, new ItemStack(treeBlock.getType()));
        }
        task.getBuilder().getDrops().getSettings().setBreakBlocks(true);
        return true;
    }

    // Decodes the class's string table from length-prefixed chunks.
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        outer:
        while (true) {
            int key = 64;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = xorDecode(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u001a';
                        position = -1;
                        break;
                }
                key = 2;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    private static String xorDecode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 1;
        }
        return charArray;
    }
}
