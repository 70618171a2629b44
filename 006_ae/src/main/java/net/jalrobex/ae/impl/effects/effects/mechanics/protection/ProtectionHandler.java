package net.jalrobex.ae.impl.effects.effects.mechanics.protection;

import java.util.HashMap;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.FactionsCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.LandsCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.SlimeFunCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.external.WorldGuardCheck;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.internal.GlobalProtCheck;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.LocalLocation;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ProtectionHandler {

    private static AdvancedEffect[] effects;
    private final HashMap<String, ProtectionType> protectionMap = new HashMap<>();
    private static final String[] texts;

    public ProtectionHandler(JavaPlugin plugin) {
        getEffects();
        if (HooksHandler.isEnabled(HookPlugin.WORLDGUARD)) register(plugin, new WorldGuardCheck());
        if (HooksHandler.isEnabled(HookPlugin.SLIMEFUN)) register(plugin, new SlimeFunCheck());
        if (HooksHandler.isEnabled(HookPlugin.FACTIONS)) register(plugin, new FactionsCheck());
        if (HooksHandler.isEnabled(HookPlugin.LANDS)) register(plugin, new LandsCheck());
        register(plugin, new GlobalProtCheck());
        if (AdvancedEffect.getGuardState() != null) effects = new AdvancedEffect[5];
    }

    public void register(JavaPlugin plugin, ProtectionType type) {
        if (!plugin.equals(EffectsHandler.getInstance())) {
            String pluginName = plugin.getName();
            EffectsHandler.getInstance().getLogger().info(pluginName + texts[2] + type.getName());
        }
        protectionMap.put(type.getName(), type);
    }

    public boolean canBreak(Location location, Player player, ExecutionTask handler) {
        boolean can = protectionMap.values().stream()
                .allMatch(protectionType -> protectionType.canBreak(player, location, handler));

        AdvancedEffect[] snapshot = getEffects();
        ASManager.debug(texts[3] + player.getName() + texts[1] + new LocalLocation(location).getEncode() + texts[0] + can);
        if (snapshot != null) AdvancedEffect.setGuardState(new int[2]);
        return can;
    }

    public boolean canAttack(Player attacker, Player victim, ExecutionTask handler) {

        return protectionMap.values().stream()
                .allMatch(protectionType -> protectionType.canAttack(attacker, victim, handler));
    }


    public static void setEffects(AdvancedEffect[] value) {
        effects = value;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }

    // Decodes two packed string tables; each chunk is preceded by its length.
    static {
        String[] decoded = new String[4];
        int index = 0;
        setEffects(null);
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decode(68, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        packed = "";
        length = "".length();
        chunkLength = '"';
        position = -1;
        while (true) {
            position++;
            decoded[index++] = decode(34, toChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        texts = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 78);
        return chars;
    }

    private static String decode(int key, char[] s) {
        for (int i = 0, l = s.length; i < l; ++i) {
            switch (i % 7) {
                case 0:
                    s[i] = (char) (s[i] ^ key ^ 97);
                    break;
                case 1:
                    s[i] = (char) (s[i] ^ key ^ 124);
                    break;
                case 2:
                    s[i] = (char) (s[i] ^ key ^ 24);
                    break;
                case 3:
                    s[i] = (char) (s[i] ^ key ^ 83);
                    break;
                case 4:
                    s[i] = (char) (s[i] ^ key ^ 78);
                    break;
                case 5:
                    s[i] = (char) (s[i] ^ key ^ 44);
                    break;
                default:
                    s[i] = (char) (s[i] ^ key ^ 78);
                    break;
            }
        }
        return (new String(s)).intern();
    }
}
