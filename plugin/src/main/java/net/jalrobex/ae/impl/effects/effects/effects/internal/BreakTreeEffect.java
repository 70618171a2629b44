package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Iterator;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.BreakWholeTree;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class BreakTreeEffect
        extends AdvancedEffect {
    private static final String[] STRINGS;

    public BreakTreeEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[3], STRINGS[0], STRINGS[1]);
        this.setBlockEffect(true);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        return this.executeEffect(task, task.getBuilder().getBlock().getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        Block block = location.getBlock();
        if (!AManager.isLog(block.getType())) {
            return true;
        }
        Iterator<Block> iterator = new BreakWholeTree(block).get().iterator();
        boolean equals;
        while (iterator.hasNext()) {
            Block tree = iterator.next();
            equals = tree.equals(block);
            if (equals) {
                continue;
            }
            // blocks carrying this metadata are dropped from the tree without drops
            if (tree.hasMetadata(STRINGS[2])) {
                iterator.remove();
                continue;
            }
            task.getBuilder().getDrops().addDrops(tree, new ItemStack(tree.getType()));
        }
        task.getBuilder().getDrops().getSettings().setBreakBlocks(true);
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "\u0008\u0003D@f.\u0005.\u001eVO-)M/QVIb1@j\u0005SDh\u0002o\u0014";
        int encodedLength = "\u0008\u0003D@f.\u0005.\u001eVO-)M/QVIb1@j\u0005SDh\u0002o\u0014".length();
        char partLength = '\u001a';
        int index = -1;
        outer:
        while (true) {
            int key = 115;
            index++;
            String part = encoded.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                String value = decrypt(key, toChars(part));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += partLength) < encodedLength) {
                            partLength = encoded.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += partLength) < encodedLength) {
                            partLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "zE\u000f\u0000\u0010M7^d\nyR\u0015\u00117s\u0000iE\u0015";
                        encodedLength = "zE\u000f\u0000\u0010M7^d\nyR\u0015\u00117s\u0000iE\u0015".length();
                        partLength = '\u0009';
                        index = -1;
                        break;
                }
                key = 2;
                index++;
                part = encoded.substring(index, index + partLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
    }
}
