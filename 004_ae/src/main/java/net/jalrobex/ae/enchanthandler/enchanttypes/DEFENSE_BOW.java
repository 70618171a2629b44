package net.jalrobex.ae.enchanthandler.enchanttypes;

import java.util.Iterator;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEnchantmentType;
import net.jalrobex.ae.enchanthandler.ProcessEnchantment;
import net.jalrobex.ae.enchanthandler.effects.Combo;
import net.jalrobex.ae.enchanthandler.effectsreader.Effect;
import net.jalrobex.ae.enchanthandler.effectsreader.EnchantsReader;
import net.jalrobex.ae.enchanthandler.enchanttypes.handlers.TridentShootHandler;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.GetAllRollItems;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.RollItemType;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.StackItem;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class DEFENSE_BOW implements Listener {


    private static final AEnchantmentType aeType = AEnchantmentType.DEFENSE_BOW;
    private static final String[] lookupStrings;

    // Unpacks the lookup keys from their encoded chunks.
    static {
        String[] decoded = new String[9];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int offset = -1;
        outer: while (true) {
            int key = 30;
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
                        chunkLength = '\t';
                        offset = -1;
                        break;
                }
                key = 112;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public DEFENSE_BOW() {}

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onProjectileHitEvent(EntityDamageByEntityEvent en) {
        boolean b = HELD.controlFlag();

        if (!(en.getDamager() instanceof Projectile))
            return;

        Projectile pr = (Projectile) en.getDamager();

        if (!(pr.getShooter() instanceof Player))
            return;

        if (!(en.getEntity() instanceof LivingEntity))
            return;

        if (en.getEntity().hasMetadata(lookupStrings[7]))
            return;

        Player player = (Player) pr.getShooter();
        ItemStack i;
        if (pr instanceof Arrow) {
            if (!pr.hasMetadata(lookupStrings[1]))
                return;
            RollItemType rollItemType = (RollItemType) pr.getMetadata(lookupStrings[1]).get(0).value();
            i = new ItemInHand(player).get(rollItemType);
            if(!b)
                return;
        } else {
            if(!MinecraftVersion.isNew() || !(pr instanceof Trident))
                return;
            i = TridentShootHandler.getItem(player.getUniqueId());
            if(i == null)
                return;
        }
        if (i.getType() != Material.BOW) {
            if(!MinecraftVersion.isNew())
                return;
            if(i.getType() != Material.TRIDENT) {
                if(MinecraftVersion.getVersionNumber() < 1140)
                    return;
                if(i.getType() != Material.CROSSBOW)
                    return;
            }
        }

        if (pr.hasMetadata(lookupStrings[5])) {
            if (!pr.getMetadata(lookupStrings[5]).get(0).asBoolean())
                return;
        }

        LivingEntity en2 = (LivingEntity) en.getEntity();

        if (en.getCause().name().equalsIgnoreCase(lookupStrings[2])) {
            if (en2.hasMetadata(lookupStrings[4]))
                return;
        }

        if (en2 instanceof Player) {
            if (((Player) en2).isBlocking() && en.getFinalDamage() <= 0)
                return;
        }

        boolean shotFromAbove = (pr.getLocation().getY() - en2.getLocation().getY()) > 1.45;

        Combo.add(en2.getUniqueId());
        Core.getSetsManager().triggerEvent(player, aeType, en, en2, false, "");
        List<StackItem> items = GetAllRollItems.getMainItems(en2);

        for (StackItem item : items) {

            EnchantsReader ea = new EnchantsReader(item.i, en, aeType, player, en2, item.rit, en2);

            EnchantsReader enc = ea.processVariables(lookupStrings[8] + shotFromAbove,
                    lookupStrings[6] +
                            (pr instanceof Arrow ? lookupStrings[0] : lookupStrings[3]));
            Iterator efs = enc.get().iterator();


            while (efs.hasNext()) {
                Effect ef = (Effect) efs.next();
                new ProcessEnchantment(aeType, en, ef, enc.getAllEffects(), item.i, item.rit, player, en2, false).init();
                if(!b) {
                    break;
                }
            }
            if(!b) {
                break;
            }
        }
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
