package net.jalrobex.ae.features.gkits;

import net.jalrobex.ae.impl.utils.configs.YamlFile;

/**
 * The god kits feature as a whole.
 */
public final class GKits {

    private GKits() {
    }

    /** Whether god kits are set up: the gkits file holds a {@code kits} section. */
    public static boolean isEnabled() {
        return YamlFile.GKITS.isConfigSection("kits");
    }
}
