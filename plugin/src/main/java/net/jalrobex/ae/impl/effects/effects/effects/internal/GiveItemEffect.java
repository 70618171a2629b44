package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class GiveItemEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Unpacks the encoded constructor strings
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "zjdz\u0000yDS#{k\u00164\u0005Il2k\u001b<\u0005Mosf\u0016+\u001dzJDZ,\u0010qxN(#>\u0018qxQ[^?g\u001f\u0001B_P&\u0017q\u0003\u0009zJDZ,\u0010qxN";
        int length = packed.length();
        char partLength = '\u001b';
        int offset = -1;
        while (true) {
            offset++;
            strings[index++] = decode(75, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = strings;
    }

    public GiveItemEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[2], STRINGS[0], STRINGS[1]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {

        int amount = args.length > 1 ? AManager.parseInt(args[1], 1) : 1;

        ItemStack item = AManager.matchMaterial(args[0], amount, 0);
        if (!(entity instanceof Player)) {
            return false;
        }
        Player player = (Player) entity;
        AManager.giveItem(player, item);

        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        int amount = args.length > 1 ? AManager.parseInt(args[1], 1) : 1;

        ItemStack item = AManager.matchMaterial(args[0], amount, 0);
        location.getWorld().dropItem(location, item);
        return true;
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
