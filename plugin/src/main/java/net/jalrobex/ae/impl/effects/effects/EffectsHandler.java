package net.jalrobex.ae.impl.effects.effects;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

import net.jalrobex.ae.impl.effects.effects.effects.EffectStorage;
import net.jalrobex.ae.impl.effects.effects.hook.AntiCheatHook;
import net.jalrobex.ae.impl.effects.effects.hook.type.NoCheatPlusHook;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionsHandler;
import net.jalrobex.ae.impl.effects.effects.mechanics.pointers.PointersHandler;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionHandler;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.Targets;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.TriggerHandler;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariablesHandler;
import net.jalrobex.ae.impl.effects.effects.reader.AbilitiesReader;
import net.jalrobex.ae.impl.utils.economy.EconomyHandler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * The effects engine: its registries (effects, triggers, targets, functions, variables, pointers, protections,
 * economies, anti-cheat hooks) and the reader that finds the abilities of an activation.
 */
public class EffectsHandler {
    @Getter
    private static JavaPlugin instance;
    /** prefix of the metadata keys the engine sets */
    @Getter
    private static String key;
    @Getter
    private static AbilitiesReader abilitiesReader;
    @Getter
    private static EffectStorage effectStorage;
    @Getter
    private static TriggerHandler triggerHandler;
    @Getter
    private static Targets targetHandler;
    @Getter
    private static FunctionsHandler functionsHandler;
    @Getter
    private static VariablesHandler variablesHandler;
    @Getter
    private static PointersHandler pointersHandler;
    @Getter
    private static ProtectionHandler protection;
    @Getter
    private static EconomyHandler economyHandler;
    @Getter
    private static final Map<String, AntiCheatHook> antiCheatHooks = new HashMap<>();

    public EffectsHandler(String key, JavaPlugin plugin, AbilitiesReader reader) {
        EffectsHandler.key = key;
        EffectsHandler.instance = plugin;
        EffectsHandler.abilitiesReader = reader;
        effectStorage = new EffectStorage(plugin);
        triggerHandler = new TriggerHandler(plugin);
        targetHandler = new Targets();
        functionsHandler = new FunctionsHandler(plugin);
        variablesHandler = new VariablesHandler(plugin);
        pointersHandler = new PointersHandler(plugin);
        protection = new ProtectionHandler(plugin);
        economyHandler = new EconomyHandler();
        new NoCheatPlusHook().register();
    }
}
