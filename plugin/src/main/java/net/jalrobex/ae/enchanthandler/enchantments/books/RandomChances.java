/*
 * Supplies the destroy and success chances for a new book, either fixed values from config or a
 * random pair.
 */
package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

public class RandomChances {

    // {destroy,success}
    public static int[] generate() {
        if (YamlFile.CONFIG.getBoolean("chances.random")) {
            // The `chances.destroy` and `chances.success` values are ignored while random chances
            // are on.
            return generateAlwaysRandom();
        }
        String destroy = YamlFile.CONFIG.getString("chances.destroy");
        String success = YamlFile.CONFIG.getString("chances.success");
        return new int[]{AManager.parseInt(destroy), AManager.parseInt(success)};
    }


    public static int[] generateAlwaysRandom() {
        int destroy = ThreadLocalRandom.current().nextInt(100);
        // The two always add up to 100: destroy 37 gives success 63, and destroy ranges from 0 to
        // 99.
        int success = 100 - destroy;
        return new int[]{destroy, success};
    }
}
