package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class InvincibleEffect extends AdvancedEffect {
    private final List<UUID> entityMap = new ArrayList<>();
    private static final String[] strings;

    static {
        // Encoded parts are length-prefixed: each part's length is the char that follows it
        String t = "o\u000b\u0011;\u00045@J\u000fZ;\u0019a]V\u0013Z7\u0019cAN\u0004\u001f,\u0016wXG\nk$,\u00179V}`&?\nk$,\u00179V}`&?";
        int index = -1;
        String[] strs = new String[3];
        int i = 0;
        int partLength = '\u001d';
        for (; ; ) {
            index++;
            strs[i++] = decode(0x45, unmask(t.substring(index, index + partLength)));
            if ((index += partLength) >= t.length()) {
                break;
            }
            partLength = t.charAt(index);
        }
        strings = strs;
    }

    public InvincibleEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[0], strings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity holder, String[] args) {
        if (task.getBuilder().isRemoved()) {
            holder.setInvulnerable(false);

            entityMap.remove(holder.getUniqueId());
            return true;
        }

        holder.setInvulnerable(true);
        entityMap.add(holder.getUniqueId());
        return true;
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!entityMap.contains(event.getEntity().getUniqueId())) return;
        event.setCancelled(true);
    }

    private static char[] unmask(String part) {
        char[] charArray = part.toCharArray();
        int length = charArray.length;
        if (length < 2) charArray[0] = (char) (charArray[0] ^ 113);
        return charArray;
    }

    private static String decode(int keySeed, char[] message) {
        char[] charArray = message;
        int length = charArray.length;
        int index = 0;
        while (length > index) {
            int wrongcharnum = keySeed;
            char[] wrongchar = charArray;
            int num = index;
            char charAtnum = wrongchar[num];
            int xor;
            switch (index % 7) {
                case 0:
                    xor = 103;
                    break;
                case 1:
                    xor = 47;
                    break;
                case 2:
                    xor = 63;
                    break;
                case 3:
                    xor = 27;
                    break;
                case 4:
                    xor = 50;
                    break;
                case 5:
                    xor = 80;
                    break;
                default:
                    xor = 113;
                    break;
            }
            charAtnum ^= wrongcharnum ^ xor;
            wrongchar[num] = (char) charAtnum;
            index++;
            charArray = wrongchar;
        }
        return new String(charArray).intern();
    }
}
