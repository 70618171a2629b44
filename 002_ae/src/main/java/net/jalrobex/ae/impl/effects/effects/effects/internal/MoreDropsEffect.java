/*
 * Multiplies drops for an ability: on an entity death it re-drops each non-armor, non-tool item a
 * configured number of extra times, and otherwise it hands the multiplier to the task builder's
 * drop settings. The entity overload handles death events directly and falls back to those
 * settings for any other event. The location overload first filters the target block's material
 * against the ability's whitelist and blacklist. Both overloads return true on every path.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.MythicMobsHook;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class MoreDropsEffect extends AdvancedEffect {
    public MoreDropsEffect(JavaPlugin plugin) {
        super(plugin,MoreDropsEffect.decodedStrings[2], MoreDropsEffect.decodedStrings[0], MoreDropsEffect.decodedStrings[1]);
        // The single argument is the multiplier; every branch reads it from args[0] through
        // ASManager.parseInt.
        this.addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        // A non-null flag from SmeltEffect stops the drop loop at its first item, before anything
        // is multiplied or the event's drops are cleared.
        String controlFlag = SmeltEffect.getControlFlag();
        if (task.getBuilder().getEvent() instanceof EntityDeathEvent) {
            final EntityDeathEvent entityDeathEvent = (EntityDeathEvent)task.getBuilder().getEvent();
            // MythicMobs deaths are left untouched but still report success.
            if (HooksHandler.isEnabled(HookPlugin.MYTHICMOBS) && ((MythicMobsHook)HooksHandler.getHook(HookPlugin.MYTHICMOBS)).isMythicMob(entityDeathEvent.getEntity())) {
                return true;
            }
            // The copy starts with every original drop, so a multiplier of n yields n+1 of each
            // eligible stack.
            final List<ItemStack> drops = new ArrayList<ItemStack>(entityDeathEvent.getDrops());
            final Iterator<ItemStack> iterator = entityDeathEvent.getDrops().iterator();

            while (true) {
                if (iterator.hasNext()) {
                    final ItemStack i = iterator.next();
                    if (controlFlag != null) {
                        break;
                    }
                    // Armor and tools are not multiplied
                    if (ArmorType.matchType(i) == null && !ASManager.isTool(i.getType())) {
                        // With args[0] = "2" and drops [bone], the list becomes [bone, bone,
                        // bone]; the same ItemStack instance is added each time, and the argument
                        // is re-parsed on every pass.
                        for (int j = 0; j < ASManager.parseInt(args[0]); ++j) {
                            drops.add(i);
                        }
                    }
                    continue;
                }
                // Clearing the event's drops keeps the game from dropping the originals alongside
                // the copies dropped below.
                entityDeathEvent.getDrops().clear();
                break;
            }
            final ItemStack[] itemStacks = drops.toArray(new ItemStack[0]);
            // Everything, originals included, is dropped manually at the dead entity's location.
            ASManager.dropItem(entityDeathEvent.getEntity().getLocation(), itemStacks);
            return true;
        }
        // For events other than a death, the multiplier is passed to the builder's drop settings,
        // and block breaking is switched on.
        task.getBuilder().getDrops().getSettings().setDropsMultiplier(ASManager.parseInt(args[0]));
        task.getBuilder().getDrops().getSettings().setBreakBlocks(true);
        return true;
    }

    @Override
    public boolean executeEffect(final ExecutionTask task, final Location location, final String[] args) {
        final String asString = location.getBlock().getType().name();
        // An empty or null whitelist allows every material; otherwise only block types that
        // ASManager.contains matches against it go on.
        if (task.getAbility().getWhitelist() != null && !task.getAbility().getWhitelist().isEmpty() && !ASManager.contains(asString, task.getAbility().getWhitelist())) {
            return true;
        }
        // A matching blacklist entry skips the block but still returns true, so the ability
        // reports success without changing any drop settings.
        if (task.getAbility().getBlacklist() != null && !task.getAbility().getBlacklist().isEmpty() && ASManager.contains(asString, task.getAbility().getBlacklist())) {
            return true;
        }
        task.getBuilder().getDrops().getSettings().setDropsMultiplier(ASManager.parseInt(args[0]));
        task.getBuilder().getDrops().getSettings().setBreakBlocks(true);
        return true;
    }

    private static final String[] decodedStrings;
    /**
     * Only single-character chunks receive this extra XOR before decryptString.
     */
    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'U';
        }
        return chars;
    }
    /**
     * Each char is XORed in place with the key combined with a mask picked by its index modulo 7,
     * and the result is interned.
     */
    private static String decryptString(int key, char[] data) {
        for (int i = 0; i < data.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = '}';
                    break;
                }
                case 1: {
                    mask = '7';
                    break;
                }
                case 2: {
                    mask = '\n';
                    break;
                }
                case 3: {
                    mask = '\u0014';
                    break;
                }
                case 4: {
                    mask = '\f';
                    break;
                }
                case 5: {
                    mask = '_';
                    break;
                }
                default: {
                    mask = 'U';
                    break;
                }
            }
            data[i] ^= key ^ mask;
        }
        return new String(data).intern();
    }
    // Decodes the string table; each chunk after the first is prefixed by its length.
    static {
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 14;
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decryptString(14, toCharArrayXor(encoded.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        decodedStrings = strings;
    }
}
