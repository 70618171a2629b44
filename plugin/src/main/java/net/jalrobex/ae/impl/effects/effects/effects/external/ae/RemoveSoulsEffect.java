package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveSoulsEffect extends AdvancedEffect {
    private static boolean suppressRemoval;
    private static final String[] effectLabels;

    // Decodes the packed effect labels.
    static {
        String[] decoded = new String[3];
        int index = 0;
        setSuppressRemoval(false);
        String packed = "\u0016S@T\u00101\u001b7YXW\u0015t]6Y@\u001b\u000f ^)\u000baS\u0017\u0007'\u0019t\u0011xy\u0005\u000c\u0016s`t0\u0011d\u0017yxw5";
        int length = "\u0016S@T\u00101\u001b7YXW\u0015t]6Y@\u001b\u000f ^)\u000baS\u0017\u0007'\u0019t\u0011xy\u0005\u000c\u0016s`t0\u0011d\u0017yxw5"
                .length();
        char chunkLength = '\u0016';
        int pos = -1;
        while (true) {
            pos++;
            String label = decode(65, mask(packed.substring(pos, pos + chunkLength)));
            decoded[index++] = label;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        effectLabels = decoded;
    }

    public RemoveSoulsEffect(JavaPlugin pl) {
        super(pl, effectLabels[2], effectLabels[0], effectLabels[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask eTask, LivingEntity target, String[] params) {
        ItemStack item = eTask.getBuilder().getItem();
        int souls = AManager.parseInt(params[0]);

        if (!AManager.isValid(item)) {
            return true;
        }

        int itemSouls = SoulsAPI.getSoulsOnItem(item);
        SoulUseEvent event = new SoulUseEvent(item, target, souls, itemSouls >= souls);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || event.isCustom())
            return true;

        if (itemSouls < souls)
            return true;

        updateItem(target, SoulsAPI.useSouls(item, souls), eTask.getBuilder().getItemType());
        return true;
    }

    public static void setSuppressRemoval(boolean val) {
        suppressRemoval = val;
    }
    public static boolean getSuppressRemoval() {
        return suppressRemoval;
    }
    public static boolean isNotSuppressed() {
        return !getSuppressRemoval();
    }

    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 5;
                    break;
                case 1:
                    salt = 119;
                    break;
                case 2:
                    salt = 108;
                    break;
                case 3:
                    salt = 122;
                    break;
                case 4:
                    salt = 39;
                    break;
                case 5:
                    salt = 21;
                    break;
                default:
                    salt = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
