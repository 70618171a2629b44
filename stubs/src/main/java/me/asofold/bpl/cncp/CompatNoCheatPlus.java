// Stand-in for CompatNoCheatPlus's me.asofold.bpl.cncp.CompatNoCheatPlus: the plug-in, holding the hooks other
// plug-ins add.
package me.asofold.bpl.cncp;

import java.util.ArrayList;
import java.util.List;

import me.asofold.bpl.cncp.hooks.Hook;

public class CompatNoCheatPlus {
    private static final CompatNoCheatPlus INSTANCE = new CompatNoCheatPlus();
    private static final List<Hook> HOOKS = new ArrayList<>();

    public static CompatNoCheatPlus getInstance() {
        return INSTANCE;
    }

    public static boolean addHook(Hook hook) {
        return HOOKS.add(hook);
    }
}
