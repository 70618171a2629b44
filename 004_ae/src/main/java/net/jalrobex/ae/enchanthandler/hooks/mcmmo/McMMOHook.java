/*
 * Wraps calls into a McMMO helper behind a Bukkit plugin check. The constructor marks the hook
 * enabled only when the named plugin is enabled and a probe call to isBleeding(null) does not
 * throw NoSuchMethodError. The other methods forward straight to McMMO. A static active flag, set
 * true at class load, is kept apart from the per-instance enabled flag.
 */
package net.jalrobex.ae.enchanthandler.hooks.mcmmo;

import java.util.List;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class McMMOHook {

    private boolean enabled = false;
    private static boolean active;
    public McMMOHook(Core plugin) {
        if(Bukkit.getPluginManager().isPluginEnabled(pluginName)) {
        	try {
        		// A null victim is enough for the probe. NoSuchMethodError means the linked method
        		// is missing, so the hook stays disabled, while any other exception, such as one
        		// caused by the null argument, is swallowed and still counts as enabled.
        		isBleeding(null);
        	} catch (NoSuchMethodError ex) {
        		enabled = false;
        		return;
        	} catch (Exception ignored) {}
        	enabled = true;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getSkillLevel(Player player, String skill) {
        return McMMO.getSkillLevel(player, skill);
    }

    public void addSkillExperience(Player player, String skill, int amount) {
        McMMO.addSkillExperience(player, skill, amount);
    }

    public boolean isBleeding(Player victim) {
        return McMMO.isBleeding(victim);
    }

    public List<String> getSkills() { return McMMO.getSkills(); }

    public boolean callFakeEvent(Block theBlock, Player player) { return McMMO.callFakeEvent(theBlock, player); }

    public static void setActive(boolean isActive) {
        McMMOHook.active = isActive;
    }
    public static boolean isActive() {
        return active;
    }
    /**
     * Plain negation of isActive(), so this is true only after setActive(false).
     */
    public static boolean isInactive() {
        return !isActive();
    }

    private static final String pluginName;

    static {
        McMMOHook.setActive(true);
        pluginName = decrypt(120, toChars(""));
    }

    private static char[] toChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 5);
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ (switch (index % 7) {
                case 0 -> 32;
			case 6 -> 5;
			case 1 -> 82;
			case 2 -> 44;
			case 3 -> 59;
			case 4 -> 5;
			case 5 -> 57;
			default -> 0;
})));
        }
        return new String(chars).intern();
    }
}
