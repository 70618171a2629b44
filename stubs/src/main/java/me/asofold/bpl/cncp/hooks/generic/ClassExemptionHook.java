// Stand-in for CompatNoCheatPlus's me.asofold.bpl.cncp.hooks.generic.ClassExemptionHook: a hook that exempts players
// from checks through its exemption manager; the prefix names the classes it stands for.
package me.asofold.bpl.cncp.hooks.generic;

import me.asofold.bpl.cncp.hooks.Hook;

public abstract class ClassExemptionHook implements Hook {
    protected final ExemptionManager man = new ExemptionManager();
    private final String classPrefix;

    public ClassExemptionHook(String classPrefix) {
        this.classPrefix = classPrefix;
    }
}
