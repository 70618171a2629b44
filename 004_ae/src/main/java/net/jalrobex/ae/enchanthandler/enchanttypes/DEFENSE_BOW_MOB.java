package net.jalrobex.ae.enchanthandler.enchanttypes;

import java.util.Iterator;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEnchantmentType;
import net.jalrobex.ae.enchanthandler.ProcessEnchantment;
import net.jalrobex.ae.enchanthandler.effects.Combo;
import net.jalrobex.ae.enchanthandler.effectsreader.Effect;
import net.jalrobex.ae.enchanthandler.effectsreader.EnchantsReader;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.GetAllRollItems;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.StackItem;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class DEFENSE_BOW_MOB implements Listener {


    private static final AEnchantmentType aeType = AEnchantmentType.DEFENSE_BOW_MOB;
    private static final String[] lookupStrings;

    // Unpacks the lookup keys from their encoded chunks.
    static {
        String[] decoded = new String[5];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        outer: while (true) {
            int key = 25;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0005';
                        offset = -1;
                        break;
                }
                key = 91;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public DEFENSE_BOW_MOB() {}
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent en) {
        boolean b = HELD.altControlFlag();
        if (!(en.getDamager() instanceof Projectile))
            return;

        Projectile pr = (Projectile) en.getDamager();

        if (!(pr.getShooter() instanceof LivingEntity))
            return;


        if (pr.getShooter() instanceof Player)
            return;



        if (!(en.getEntity() instanceof LivingEntity))
            return;

        if (en.getEntity().hasMetadata(lookupStrings[4]))
            return;

        LivingEntity player = (LivingEntity) pr.getShooter();
        LivingEntity en2 = (LivingEntity) en.getEntity();

        if (en2.getHealth() - en.getFinalDamage() <= 0)
            return;

        boolean shotFromAbove = (en.getDamager().getLocation().getY() - en2.getLocation().getY()) > 1.45;

        Combo.endCombos(en2.getUniqueId());

        Core.getSetsManager().triggerEvent(player, aeType, en, en2, false, "");
        List<StackItem> items = GetAllRollItems.getMainItems(en2);

        for (StackItem item : items) {
            EnchantsReader ea = new EnchantsReader(item.i, en, aeType, en2, en2, item.rit, en2);

            EnchantsReader enc = ea.processVariables(lookupStrings[0] + shotFromAbove,
                    lookupStrings[2] +
                            (pr instanceof Arrow ? lookupStrings[3] : lookupStrings[1]));
            Iterator efs = enc.get().iterator();


            while (efs.hasNext()) {
                Effect ef = (Effect) efs.next();
                new ProcessEnchantment(aeType, en, ef, enc.getAllEffects(), item.i, item.rit, player, en2, false).init();
                if(b) {
                    break;
                }
            }
            if(b) {
                break;
            }
        }
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
