// Stand-in for CompatNoCheatPlus's me.asofold.bpl.cncp.hooks.Hook: a plug-in's hook into CompatNoCheatPlus.
package me.asofold.bpl.cncp.hooks;

public interface Hook {
    String getHookName();

    String getHookVersion();
}
