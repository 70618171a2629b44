/*
 * Listens for two events. Before an ability fires, it charges the ability's soul cost against the
 * item that triggered it, cancelling the ability when the item holds too few souls or a
 * SoulUseEvent listener cancels. When a player kills an entity, it credits souls to the killer's
 * held item. Both handlers read SoulsAPI.getActiveKey once on entry: when it is null they stop
 * after their first write, and when it is set they continue into later slots or branches. A
 * two-entry string table of its own, filled by the static initializer, supplies the permission and
 * the item tag both handlers test.
 */
package net.jalrobex.ae.features.souls;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.impl.effects.api.AbilityPreactivateEvent;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class SoulsEvents implements Listener {
    private static final String[] strings;

    @EventHandler
    public void onAbilityActivate(AbilityPreactivateEvent event) {
        String activeKey = SoulsAPI.getActiveKey();
        AdvancedAbility effect = event.getEffect();
        // Free abilities skip every check, including the permission test below.
        if (effect.getSouls() == 0)
            return;
        LivingEntity player = event.getActionExecution().getBuilder().getMain();
        ItemStack weaponHeld = event.getActionExecution().getBuilder().getItem();

        RollItemType rollItemTypes = event.getActionExecution().getBuilder().getItemType();
        // Entities holding this permission are never charged and never cancelled by this handler.
        if (!player.hasPermission(strings[1])) {
            int souls = effect.getSouls();
            // Guards negative costs, which pass the zero check above.
            if (souls <= 0) {
                return;
            }

            int ownedSouls = SoulsAPI.getSoulsOnItem(weaponHeld);

            // Spending exactly what is owned is allowed: 3 owned and a cost of 3 leaves 0, which
            // passes.
            boolean canUse = ownedSouls - souls >= 0;
            int sub = souls;
            SoulUseEvent soulUseEvent = new SoulUseEvent(weaponHeld, player, souls, ownedSouls >= sub);
            // The event goes out already cancelled when the item is short, so listeners see that
            // outcome and can change it before it is read back.
            soulUseEvent.setCancelled(!canUse);
            Bukkit.getPluginManager().callEvent(soulUseEvent);

            // A shortage cancels the ability even if a listener uncancels the SoulUseEvent.
            if (!canUse || soulUseEvent.isCancelled()) {
                event.setCancelled(true);
            }
            // Souls are deducted whenever the SoulUseEvent ends uncancelled and the slot type is
            // known; with a null slot nothing is written back.
            if (!soulUseEvent.isCancelled() && rollItemTypes != null) {
                weaponHeld = SoulsAPI.useSouls(weaponHeld, souls);

                // while activeKey is set, each case falls through to the following slots
                switch (rollItemTypes) {
                    // With activeKey null, HAND writes the hand and returns, OTHER returns without
                    // writing, and each armor case writes only its own slot; with activeKey set, a
                    // HAND item is also copied into boots, helmet, leggings and chestplate.
                    case HAND:
                        AManager.setItemStackHandByVersion((Player)player, weaponHeld, true);
                        if (activeKey == null) return;
                    case BOOTS:
                        player.getEquipment().setBoots(weaponHeld);
                        if (activeKey == null) return;
                    case OTHER:
                        if (activeKey == null) return;
                    case HELMET:
                        player.getEquipment().setHelmet(weaponHeld);
                        if (activeKey == null) return;
                    case LEGGINGS:
                        player.getEquipment().setLeggings(weaponHeld);
                        if (activeKey == null) return;
                    case CHESTPLATE:
                        player.getEquipment().setChestplate(weaponHeld);
                }
                // Reached after CHESTPLATE, or after any case when activeKey is set; a null key
                // ends the handler here, leaving the ability uncancelled unless the shortage check
                // cancelled it.
                if (activeKey == null) return;
            }
            // Reached when no deduction happened or activeKey is set; unless the SoulUseEvent is
            // marked custom, the ability is cancelled here.
            if (!soulUseEvent.isCustom()) {
                event.setCancelled(true);
            }
        }
    }


    @EventHandler
    public void onDeath(EntityDeathEvent event) {
        String activeKey = SoulsAPI.getActiveKey();
        // Only kills credited to a player count.
        if (event.getEntity().getKiller() == null)
            return;

        Player p = event.getEntity().getKiller();

        ItemStack toCheck = new ItemInHand(p).get();

        // This is the global switch from SoulsAPI; when it is off, no item is touched.
        if (!SoulsAPI.isSoulsEnabled()) return;

        // This tag comes from this class's own table, not SoulsAPI's, and the held item must carry
        // it to collect souls.
        if (!NBTapi.contains(strings[0], toCheck)) return;


        ItemStack out = toCheck;
        // Player victims are credited here. With activeKey null the handler stops; otherwise
        // control falls into the mob branch and can credit again. Example: with soulsPerKill 2,
        // both sources enabled and activeKey set, one player kill adds 4.
        if (event.getEntity() instanceof Player) {
            // With player collection off, a player kill gives nothing even if mob collection is
            // on.
            if (!Values.m_collectSoulsfromPlayers) return;
            out = SoulsAPI.addSouls(toCheck, Values.m_soulsPerKill);
            p.setItemInHand(out);
            if (activeKey == null) return;
        }

        // Starts from out, so souls already added for a player kill are kept.
        if (Values.m_collectSoulsfromMobs) {
            out = SoulsAPI.addSouls(out, Values.m_soulsPerKill);
            p.setItemInHand(out);
        }

    }

    static {
        // Two entries: index 0 is the item tag tested in onDeath and index 1 the permission tested
        // in onAbilityActivate.
        String[] decoded = new String[2];
        String str = "";
        int n = 0;
        int len = str.length();
        // Length of the first chunk; each later chunk's length is the char right after the
        // previous chunk.
        char encKey = 0xD;
        int pos = -1;
        while (true) {
            ++pos;
            String tmp = str.substring(pos, pos + encKey);
            char[] chars = toCharArrayXored(tmp);
            // The same decoding key is used for every chunk in this table.
            char key = 0x4e;
            String value = decodeString(key, chars);
            decoded[n++] = value;
            pos += encKey;
            if (pos < len) {
                encKey = str.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * Same scheme as in SoulsAPI but with its own mask; only single-character chunks are changed.
     */
    private static char[] toCharArrayXored(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = ((char)(chars[0] ^ 0x4F));
        }
        return chars;
    }

    /**
     * XORs each char with key and a mask picked by position modulo 7, restarting at each chunk;
     * the masks differ from SoulsAPI's, so the two tables cannot be decoded with each other's
     * routine.
     */
    private static String decodeString(int key, char[] chars)
    {
        for (int n = 0; n < chars.length; n++) {
            char c = chars[n];
            switch (n % 7) {
                case 0:
                    c = (char)(c ^ key ^ 0x42);
                    break;
                case 1:
                    c = (char)(c ^ key ^ 0x30);
                    break;
                case 2:
                    c = (char)(c ^ key ^ 0x48);
                    break;
                case 3:
                    c = (char)(c ^ key ^ 0x76);
                    break;
                case 4:
                    c = (char)(c ^ key ^ 0x34);
                    break;
                case 5:
                    c = (char)(c ^ key ^ 0x5);
                    break;
                default:
                    c = (char)(c ^ key ^ 0x4F);
                    break;
            }

            chars[n] = c;
        }
        // Interned so equal strings share one instance.
        return (new String(chars)).intern();
    }



}
