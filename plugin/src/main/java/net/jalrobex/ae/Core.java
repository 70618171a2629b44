package net.jalrobex.ae;

import java.io.File;

import lombok.Getter;

import net.jalrobex.ae.abilities.ItemEnchantsReader;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.hooks.anticheat.AntiCheatExemptions;
import net.jalrobex.ae.enchanthandler.regionHandling.DisabledRegionsHandler;
import net.jalrobex.ae.features.adminInventory.AdminInventory;
import net.jalrobex.ae.features.sets.SetsManager;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulsEvents;
import net.jalrobex.ae.features.weapons.WeaponHandler;
import net.jalrobex.ae.globallisteners.listeners.AdminChatListener;
import net.jalrobex.ae.globallisteners.listeners.AdminClickEvent;
import net.jalrobex.ae.handlers.additionalFiles.EnumFiles;
import net.jalrobex.ae.handlers.antiglitch.BuilderToolEvent;
import net.jalrobex.ae.handlers.antiglitch.SoulgemCraftEvent;
import net.jalrobex.ae.handlers.commands.AEGiveCommand;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.handlers.commands.WithdrawSouls;
import net.jalrobex.ae.handlers.placeholders.PapiPlaceholders;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.effects.utils.TridentShootHandler;
import net.jalrobex.ae.impl.effects.handler.BowFullChangeHandler;
import net.jalrobex.ae.impl.effects.handler.HeldItemsMoveHandler;
import net.jalrobex.ae.impl.effects.handler.PlayerPlacedBlocksHandler;
import net.jalrobex.ae.impl.utils.protection.events.BlockModifyListener;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.items.ItemLoader;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ConfigUpdater;
import net.jalrobex.ae.utils.EnchantsConverter;
import net.jalrobex.ae.utils.EnchantsUpdater;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.lang.LangConverter;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {
    private static Core instance;
    @Getter
    private static SetsManager setsManager;
    @Getter
    private static WeaponHandler weaponHandler;
    @Getter
    private static ItemLoader itemLoader;
    @Getter
    private static DisabledRegionsHandler disabledRegionsHandler;

    public static Core getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        // a data folder from before the menus folder: its menus, messages and enchantments are converted below
        boolean oldLayout = new File(getDataFolder(), "config.yml").exists() && !new File(getDataFolder(), "menus").exists();
        saveDefaultConfig();
        if (!new File(getDataFolder(), "armorSets").exists()) saveResource("armorSets/phantom.yml", false);
        if (!new File(getDataFolder(), "customWeapons").exists()) saveResource("customWeapons/reaper.yml", false);
        Lang.init(getConfig().getString("settings.language", Lang.defaultLocale));
        LangConverter.convert();
        Lang.load(Lang.getLocale(), true);
        if (oldLayout) EnchantsConverter.start(this);
        EnchantsUpdater.update();
        new ConfigUpdater().resetTinkerer();
        EnumFiles.generateFiles();
        Values.init();

        new SoulGem();
        itemLoader = new ItemLoader(this);

        new EffectsHandler("ae_", this, new ItemEnchantsReader());
        disabledRegionsHandler = new DisabledRegionsHandler(this);
        AntiCheatExemptions.init(this);
        AdvancedGroup.loadGroups();
        setsManager = new SetsManager(this);
        weaponHandler = new WeaponHandler(this);
        AEnchantmentSorting.start();
        AEnchants.initializeEnchantsListBlacklist();

        registerListeners(new SoulsEvents(), new TridentShootHandler(), new BowFullChangeHandler(),
                new HeldItemsMoveHandler(), new PlayerPlacedBlocksHandler(this), new BlockModifyListener(),
                new AdminInventory(), new AdminClickEvent(), new AdminChatListener(), new SoulgemCraftEvent());
        if (getServer().getPluginManager().isPluginEnabled("WildTools")) registerListeners(new BuilderToolEvent());
        registerCommand(new WithdrawSouls("withdrawsouls"));
        registerCommand(new MCI("ae"));
        registerCommand(new AEGiveCommand("aegive"));
        if (HooksHandler.isEnabled(HookPlugin.PLACEHOLDERAPI)) new PapiPlaceholders().register();
    }

    /**
     * @return whether custom enchantments can go on the item: some enchantment applies to its material
     */
    public static boolean canApplyTo(Material material, ItemStack item) {
        return item != null && AEnchants.getEnchantTypeList().stream().anyMatch(e -> e.canBeApplied(material));
    }

    public static String getWhiteScrollName() {
        return ColorUtils.format(YamlFile.CONFIG.getString("items.white-scroll.name", "&fWhite Scroll"));
    }

    private void registerListeners(Listener... listeners) {
        for (Listener listener : listeners) {
            getServer().getPluginManager().registerEvents(listener, this);
        }
    }

    private void registerCommand(Command command) {
        getServer().getCommandMap().register(getName(), command);
    }
}
