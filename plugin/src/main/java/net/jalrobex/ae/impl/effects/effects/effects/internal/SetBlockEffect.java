package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.ReallyFastBlockHandler;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SetBlockEffect extends AdvancedEffect {
    public SetBlockEffect(JavaPlugin plugin) {
        super(plugin, strings[1], strings[0], strings[3]);
        this.setBlockEffect(true);
    }

    @Override
    public boolean executeEffect(ExecutionTask objects, Location location, String[] settings) {
        Location loc;
        resolve:
        {
            if (objects.getBuilder().getEvent() instanceof BlockBreakEvent) {
                BlockBreakEvent e = (BlockBreakEvent) objects.getBuilder().getEvent();
                loc = settings.length == 4 ? new Location(e.getBlock().getWorld(), AManager.parseInt(settings[1]), AManager.parseInt(settings[2]), AManager.parseInt(settings[3])) : e.getBlock().getLocation();
                break resolve;
            }
            if (!(objects.getBuilder().getEvent() instanceof PlayerInteractEvent)) {
                warn(strings[2]);
                return true;
            }
            PlayerInteractEvent e = (PlayerInteractEvent) objects.getBuilder().getEvent();
            if (e.getClickedBlock() == null)
                return true;
            loc = settings.length == 4 ? new Location(e.getClickedBlock().getWorld(), AManager.parseInt(settings[1]), AManager.parseInt(settings[2]), AManager.parseInt(settings[3])) : e.getClickedBlock().getLocation();
        }

        Material material = Material.matchMaterial(settings[0]);
        if (material != null && material.isBlock()) {
            // check permission
            if (!EffectsHandler.getProtection().canBreak(loc, (Player) objects.getBuilder().getMain(), objects))
                return true;

            final Material mat = material;
            final Location loc2 = loc;

            SchedulerUtils.runTaskLater(() -> {
                Block before = loc2.getBlock();

                // only place into air
                if (!AManager.isAir(before))
                    return;

                ReallyFastBlockHandler.getForWorld(loc2.getWorld()).setType(mat, before);
            }, 2L);

            return true;
        }
        return false;
    }

    // decodes the packed string table: the first part with key 36, the second with key 122
    static {
        String[] s = new String[4];
        int retCounter = 0;
        String a = "c7a]\u000b\u0016D\u0013<iH\u000bX\u0005Q7o]\u0005\u0009`\u001eTa,zjp\u0010";
        int aLen = a.length();
        int stringSize = '\u0013';
        int c = -1;
        outer:
        while (true) {
            int xor = 36;
            c++;
            String decrypted = a.substring(c, c + stringSize);
            int xorpos = -1;
            while (true) {
                String value = process(xor, toChars(decrypted));
                switch (xorpos) {
                    case 0:
                        s[retCounter++] = value;
                        if ((c += stringSize) < aLen) {
                            stringSize = a.charAt(c);
                            break;
                        }
                        break outer;
                    default:
                        s[retCounter++] = value;
                        if ((c += stringSize) < aLen) {
                            stringSize = a.charAt(c);
                            continue outer;
                        }
                        a = ">@\n?r$4.N~\u0012U\u0019\u000e\u0004w;\u0013\u0010%2#L\u0010'\u0010\u0007\u0009MW\u0017'x<$.I\u0017#{ >@\n?r$4.Nd\\})/(W\u0017!|VAQ]`Z\u000c1EW9\u0004^";
                        aLen = a.length();
                        stringSize = '\u0028';
                        c = -1;
                        break;
                }
                xor = 122;
                c++;
                decrypted = a.substring(c, c + stringSize);
                xorpos = 0;
            }
        }
        strings = s;
    }
    private static final String[] strings;

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    private static String process(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
