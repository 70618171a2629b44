package net.jalrobex.ae.impl.effects.effects.effects.internal;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class BreakBlockEffect
        extends AdvancedEffect {
    private final ImmutableList<String> bannedMaterials;
    private static final String[] STRINGS;

    public BreakBlockEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[0], STRINGS[7], STRINGS[5]);
        this.bannedMaterials = ImmutableList.<String>builder().addAll(YamlFile.CONFIG.getStringList(STRINGS[1], Arrays.asList(STRINGS[4], STRINGS[9], STRINGS[3], STRINGS[6], STRINGS[8], STRINGS[2]))).build();
        this.setBlockEffect(true);
        this.setExemptFromAC(true);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location block, String[] args) {
        String blockName = block.getBlock().getType().name();
        if (AManager.contains(blockName, this.bannedMaterials)) {
            return true;
        }
        if (!(task.getAbility().getWhitelist() == null || task.getAbility().getWhitelist().isEmpty() || AManager.contains(blockName, task.getAbility().getWhitelist()))) {
            return true;
        }
        if (!(task.getAbility().getBlacklist() == null || task.getAbility().getBlacklist().isEmpty() || !AManager.contains(blockName, task.getAbility().getBlacklist()))) {
            return true;
        }
        task.getBuilder().getDrops().getSettings().setTool(task.getBuilder().getItem());
        if (task.getBuilder().getDrops().getAllBlocks().contains(block.getBlock())) {
            return true;
        }
        task.getBuilder().getDrops().getSettings().setBreakBlocks(true);
        task.getBuilder().getDrops().addDrops(block.getBlock(), block.getBlock().getDrops(task.getBuilder().getItem()));
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "o[% $\u001eraF#*\u001e^l\u0014\u0015\u0006/W^'\u0002\u0013\n [\u0000k\u000c\u000e\u000c*\u001dOe\u0001\u0002\u0004-Y^}\u0007~Y!6!\u0004b\u0010hG$>?\u000ebyH,>)\u0013q`L\u0007oL$3 \u0002{\u0002\u0008l\nhG$>?\u000ebyH,+o{\u0005\u0000\u00042\u0010Ya\u0005A\u001b BJl\u0014A\r-_Nb@\u0000\u0001%\u0010I{\u000f\u0011\u001caYYz@\u0008\u001b$]^";
        int encodedLength = "o[% $\u001eraF#*\u001e^l\u0014\u0015\u0006/W^'\u0002\u0013\n [\u0000k\u000c\u000e\u000c*\u001dOe\u0001\u0002\u0004-Y^}\u0007~Y!6!\u0004b\u0010hG$>?\u000ebyH,>)\u0013q`L\u0007oL$3 \u0002{\u0002\u0008l\nhG$>?\u000ebyH,+o{\u0005\u0000\u00042\u0010Ya\u0005A\u001b BJl\u0014A\r-_Nb@\u0000\u0001%\u0010I{\u000f\u0011\u001caYYz@\u0008\u001b$]^".length();
        char partLength = '\u000b';
        int index = -1;
        outer:
        while (true) {
            int key = 90;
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
                        encoded = "1\u0018`{x[\"0\u0007<\u001ba`uW1";
                        encodedLength = "1\u0018`{x[\"0\u0007<\u001ba`uW1".length();
                        partLength = '\u0008';
                        index = -1;
                        break;
                }
                key = 9;
                index++;
                part = encoded.substring(index, index + partLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
    }
}
