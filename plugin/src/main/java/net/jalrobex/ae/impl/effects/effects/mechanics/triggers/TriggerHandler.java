package net.jalrobex.ae.impl.effects.effects.mechanics.triggers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.jalrobex.ae.impl.effects.armorutils.ArmorListener;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.external.CustomMobDefenseTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArrowHitTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.AttackMobTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.AttackTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.BowFireTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.CatchFishTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.DeathTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.DefenseMobProjectileTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.DefenseMobTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.DefenseProjectileTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.DefenseTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.EatTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ElytraFlyTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ExplosionTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.FallDamageTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.FireTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HookEntityTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ItemBreakTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.JoinTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.JumpTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.KillMobTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.KillPlayerTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.MiningTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.PassiveDeathTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.RepeatingTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.RightClickEntityTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.RightClickTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.RodCastTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ShieldBlockTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ShootMobTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ShootTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.StruckTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.SwingTrigger;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class TriggerHandler {

    private final HashMap<String, AdvancedTrigger> triggerMap = new HashMap<>();
    private static final String[] strings;

    public TriggerHandler(JavaPlugin addonPlugin) {
        register(addonPlugin, new ArrowHitTrigger());
        register(addonPlugin, new AttackMobTrigger());
        register(addonPlugin, new AttackTrigger());
        register(addonPlugin, new BowFireTrigger());
        register(addonPlugin, new CatchFishTrigger());
        register(addonPlugin, new HookEntityTrigger());

        register(addonPlugin, new DeathTrigger());
        register(addonPlugin, new DefenseMobProjectileTrigger());
        register(addonPlugin, new DefenseMobTrigger());
        register(addonPlugin, new DefenseProjectileTrigger());
        register(addonPlugin, new DefenseTrigger());

        register(addonPlugin, new EatTrigger());
        register(addonPlugin, new ElytraFlyTrigger());
        register(addonPlugin, new ArmorWearTrigger());
        register(addonPlugin, new ExplosionTrigger());
        register(addonPlugin, new FallDamageTrigger());
        register(addonPlugin, new FireTrigger());
        register(addonPlugin, new HoldItemTrigger());
        register(addonPlugin, new ItemBreakTrigger());
        register(addonPlugin, new RightClickEntityTrigger());
        if (MinecraftVersion.isPaper())
            register(addonPlugin, new JumpTrigger());
        register(addonPlugin, new JoinTrigger());
        register(addonPlugin, new KillMobTrigger());
        register(addonPlugin, new KillPlayerTrigger());
        register(addonPlugin, new MiningTrigger());
        register(addonPlugin, new PassiveDeathTrigger());
        register(addonPlugin, new RightClickTrigger());
        register(addonPlugin, new RodCastTrigger());
        register(addonPlugin, new ShieldBlockTrigger());
        register(addonPlugin, new ShootMobTrigger());
        register(addonPlugin, new ShootTrigger());
        register(addonPlugin, new StruckTrigger());
        register(addonPlugin, new SwingTrigger());
        register(addonPlugin, new RepeatingTrigger());


        PluginManager pm = Bukkit.getPluginManager();
        if (pm.isPluginEnabled(strings[1])) {
            registerExternal(addonPlugin, new CustomMobDefenseTrigger(), strings[1]);
        }


        registerListeners(addonPlugin);
    }

    private void registerListeners(JavaPlugin plugin) {
        Bukkit.getPluginManager().registerEvents(new ArmorListener(), plugin);
    }

    public void registerExternal(JavaPlugin addonPlugin, AdvancedTrigger trigger, String pluginName) {
        // check if dependant pluginName is enabled
        if (!Bukkit.getPluginManager().isPluginEnabled(pluginName)) {
            return;
        }

        register(addonPlugin, trigger);
    }

    public void register(JavaPlugin plugin, AdvancedTrigger trigger) {
        if (!plugin.equals(EffectsHandler.getInstance())) {
            EffectsHandler.getInstance().getLogger().info(plugin.getName() + strings[2] + trigger.getTriggerName());
        }
        triggerMap.put(trigger.getTriggerName(), trigger);
    }

    public Collection<AdvancedTrigger> getTriggers() {
        return triggerMap.values();
    }

    public List<String> getTriggersAsString() {
        return new ArrayList<>(triggerMap.keySet());
    }

    public boolean isValid(String trigger) {
        return triggerMap.keySet().contains(trigger);
    }

    private static String decrypt(int key, char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            chars[i] = (char) (c ^ (key ^ (i % 7 == 0 ? 70 :
                    i % 7 == 1 ? 7 :
                            i % 7 == 2 ? 103 :
                                    i % 7 == 3 ? 6 :
                                            i % 7 == 4 ? 73 :
                                                    i % 7 == 5 ? 39 : 60)));
        }
        return new String(chars).intern();
    }

    private static char[] toCharArrayXor(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 60;
        }

        return chars;
    }


    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "J\u001cx\u001cN\u000cy\u001do\u0019Y:'\\4v\u001aD\u0015\u0018\u000b|\u001f^*6]\u000b|\u001c\u0017-0Q\u001e~\u001dEcb";
        int packedLength = "J\u001cx\u001cN\u000cy\u001do\u0019Y:'\\4v\u001aD\u0015\u0018\u000b|\u001f^*6]\u000b|\u001c\u0017-0Q\u001e~\u001dEcb".length();
        char segmentLength = '\u0005';
        int position = -1;

        while (true) {
            ++position;
            decoded[index++] = decrypt(126, toCharArrayXor(packed.substring(position, position + segmentLength)));
            if ((position += segmentLength) >= packedLength) {
                break;
            }

            segmentLength = packed.charAt(position);
        }
        strings = decoded;
    }
}
