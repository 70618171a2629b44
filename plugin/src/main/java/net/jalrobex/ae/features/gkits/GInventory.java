package net.jalrobex.ae.features.gkits;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ConfigItemCreator;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The god kits menu ({@code /gkits}): titled {@code inventory.name}, {@code inventory.size} slots, each kit's
 * {@code kits.<kit>.display} item at its {@code slot}, tagged with the kit's name for {@link GClick}.
 */
public final class GInventory {

    private GInventory() {
    }

    public static void openForPlayer(Player player) {
        Inventory inventory = Bukkit.createInventory(null, YamlFile.GKITS.getInt("inventory.size", 27),
                MCI.color(YamlFile.GKITS.getString("inventory.name")));
        for (String kit : YamlFile.GKITS.getKeys("kits")) {
            String path = "kits." + kit + ".display";
            ItemStack icon = ConfigItemCreator.fromConfigSection(YamlFile.GKITS.getConfig(), path, null, null, player);
            if (icon == null) continue;
            inventory.setItem(YamlFile.GKITS.getInt(path + ".slot"), NBTapi.addNBTTag("ae_gkit", kit, icon));
        }
        player.openInventory(inventory);
    }
}
