package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class PassiveDeathTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[7];
        int index = 0;
        String data = "R<\u0005qcU1]9\u0013c~K\nR/\u0019ho@ K1\u0013\u0006G3\u0002k~Z\u0010V2\u0002gg\\;D\"\u0003lnZ=L:.U\u00153L\nz\u001bw]2KO#\u0003k\u0009>M_wT`\u0018?LM#\u001fk\u0011:GN#\u0016{]7L\nf\u001av\u0014\"[";
        int length = "R<\u0005qcU1]9\u0013c~K\nR/\u0019ho@ K1\u0013\u0006G3\u0002k~Z\u0010V2\u0002gg\\;D\"\u0003lnZ=L:.U\u00153L\nz\u001bw]2KO#\u0003k\u0009>M_wT`\u0018?LM#\u001fk\u0011:GN#\u0016{]7L\nf\u001av\u0014\"["
                .length();
        char chunkLength = '\r';
        int position = -1;
        outer:
        while (true) {
            int key = 38;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "K0!ceE3X0\u0006~\u001d1XLx";
                        length = "K0!ceE3X0\u0006~\u001d1XLx".length();
                        chunkLength = '\u0009';
                        position = -1;
                        break;
                }
                key = 14;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public PassiveDeathTrigger() {
        super(STRINGS[0]);
        setComboEnabled(true);
        setDescription(STRINGS[4]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPassiveDeath(EntityDamageEvent event) {
        if (event.getCause().name().contains(STRINGS[2])
                || event.getCause().name().contains(STRINGS[1])
                || event.getCause().name().contains(STRINGS[6])) {
            return;
        }

        if (!(event.getEntity() instanceof LivingEntity)) {
            return;
        }

        if (event.getEntity().hasMetadata(STRINGS[5])) {
            return;
        }

        LivingEntity killed = (LivingEntity) event.getEntity();

        if (killed.getHealth() - event.getFinalDamage() > 0) {
            return;
        }

        if (MinecraftVersion.getVersionNumber() >= 1130) {
            ItemStack main = killed.getEquipment().getItemInMainHand();
            ItemStack off = killed.getEquipment().getItemInOffHand();


            if (main.getType().name().equalsIgnoreCase(STRINGS[3]) || off.getType().name().equalsIgnoreCase(STRINGS[3])) {
                return;
            }
        }

        for (StackItem stackItem : GetAllRollItems.get(killed)) {
            executionBuilder()
                    .setVictim(killed)
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setStackItem(stackItem)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
        }
    }

    private static char[] unmask(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int salt;
            switch (pos % 7) {
                case 0:
                    salt = 36;
                    break;
                case 1:
                    salt = 91;
                    break;
                case 2:
                    salt = 112;
                    break;
                case 3:
                    salt = 4;
                    break;
                case 4:
                    salt = 12;
                    break;
                case 5:
                    salt = 37;
                    break;
                default:
                    salt = 82;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
