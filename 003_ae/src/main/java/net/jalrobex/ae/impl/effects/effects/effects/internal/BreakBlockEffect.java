package net.jalrobex.ae.impl.effects.effects.effects.internal;

import com.google.common.collect.ImmutableList;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class BreakBlockEffect extends AdvancedEffect {

    private ImmutableList<String> bannedMaterials;
    private static final String[] strings;

    public BreakBlockEffect(JavaPlugin plugin) {
        super(plugin, BreakBlockEffect.strings[3], BreakBlockEffect.strings[0], BreakBlockEffect.strings[4]);
        this.bannedMaterials = ImmutableList.<String>builder()
                .add(BreakBlockEffect.strings[7], BreakBlockEffect.strings[5], BreakBlockEffect.strings[6], BreakBlockEffect.strings[8], BreakBlockEffect.strings[2], BreakBlockEffect.strings[1])
                .build();
        this.setBlockEffect(true);
        this.setExemptFromAC(true);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity armorHolder, String[] args) {
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        String type = location.getBlock().getType().name();
        if (ASManager.contains(type, this.bannedMaterials)) return true;
        else if (task.getAbility().getWhitelist() != null && !task.getAbility().getWhitelist().isEmpty() && !ASManager.contains(type, task.getAbility().getWhitelist()))
            return true;
        else if (task.getAbility().getBlacklist() != null && !task.getAbility().getBlacklist().isEmpty() && ASManager.contains(type, task.getAbility().getBlacklist()))
            return true;
        task.getBuilder().getDrops().getSettings().setTool(task.getBuilder().getItem());
        if (task.getBuilder().getDrops().getAllBlocks().contains(location.getBlock())) {
            return true;
        }
        task.getBuilder().getDrops().getSettings().setBreakBlocks(true);
        task.getBuilder().getDrops().addDrops(location.getBlock(), location.getBlock().getDrops(task.getBuilder().getItem()));
        return true;
    }

    // Decodes the class's string table from length-prefixed chunks.
    static {
        String[] decoded = new String[9];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        outer:
        while (true) {
            int key = 66;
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
                        chunkLength = '\u0007';
                        position = -1;
                        break;
                }
                key = 27;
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
                    mask = 30;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x78;
        }
        return charArray;
    }
}
