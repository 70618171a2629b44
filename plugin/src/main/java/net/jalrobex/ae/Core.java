package net.jalrobex.ae;

import java.io.File;

import lombok.Getter;

import net.jalrobex.ae.abilities.ItemEnchantsReader;
import net.jalrobex.ae.enchantmentTable.ETableHandler;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookRightClick;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.hooks.anticheat.AntiCheatExemptions;
import net.jalrobex.ae.enchanthandler.regionHandling.DisabledRegionsHandler;
import net.jalrobex.ae.features.adminInventory.AdminInventory;
import net.jalrobex.ae.features.alchemist.AlchemistInventory;
import net.jalrobex.ae.features.alchemist.AlchemistInventoryClicks;
import net.jalrobex.ae.features.enchanter.ConfirmInventory;
import net.jalrobex.ae.features.enchanter.Enchanter;
import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.features.enchanter.paymentMethods.DiamondsPayment;
import net.jalrobex.ae.features.enchanter.paymentMethods.EmeraldsPayment;
import net.jalrobex.ae.features.enchanter.paymentMethods.GoldIngotsPayment;
import net.jalrobex.ae.features.enchanter.paymentMethods.LevelsPayment;
import net.jalrobex.ae.features.enchanter.InteractEvent;
import net.jalrobex.ae.features.gkits.GClick;
import net.jalrobex.ae.features.gkits.editor.GListeners;
import net.jalrobex.ae.features.orbs.Orb;
import net.jalrobex.ae.features.orbs.OrbApply;
import net.jalrobex.ae.features.heroic.ArmorUpgradeApplyEvent;
import net.jalrobex.ae.features.heroic.HeroicApplyEvent;
import net.jalrobex.ae.features.heroic.HeroicArmorDamageEvent;
import net.jalrobex.ae.features.heroic.HeroicHandler;
import net.jalrobex.ae.features.mobDrops.MobDrops;
import net.jalrobex.ae.features.sets.SetsManager;
import net.jalrobex.ae.features.sets.commands.SetsCommand;
import net.jalrobex.ae.features.sets.listeners.SetEquipEvent;
import net.jalrobex.ae.features.sets.listeners.SkullPlace;
import net.jalrobex.ae.features.setsPreview.SetMenuClick;
import net.jalrobex.ae.features.setsPreview.SetSpecificPreviewClick;
import net.jalrobex.ae.features.setsPreview.SetsPreviewCommand;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulGemClick;
import net.jalrobex.ae.features.souls.SoulsEvents;
import net.jalrobex.ae.features.tinkerer.ItemUse;
import net.jalrobex.ae.features.tinkerer.TinkererInventory;
import net.jalrobex.ae.features.weapons.WeaponHandler;
import net.jalrobex.ae.globallisteners.InventoryClicks;
import net.jalrobex.ae.globallisteners.ItemInteraction;
import net.jalrobex.ae.globallisteners.listeners.AdminChatListener;
import net.jalrobex.ae.globallisteners.listeners.AdminClickEvent;
import net.jalrobex.ae.globallisteners.listeners.ClickListener;
import net.jalrobex.ae.globallisteners.listeners.ClearCommandEvent;
import net.jalrobex.ae.globallisteners.listeners.EnchantmentTableRightClick;
import net.jalrobex.ae.globallisteners.listeners.GrindstoneListener;
import net.jalrobex.ae.globallisteners.listeners.HatCommandEvent;
import net.jalrobex.ae.globallisteners.listeners.HealCommandEvent;
import net.jalrobex.ae.globallisteners.listeners.LeaveEvent;
import net.jalrobex.ae.globallisteners.listeners.OffHandEvent;
import net.jalrobex.ae.globallisteners.listeners.WorldFilter;
import net.jalrobex.ae.handlers.additionalFiles.EnumFiles;
import net.jalrobex.ae.handlers.antiglitch.BuilderToolEvent;
import net.jalrobex.ae.handlers.antiglitch.SoulgemCraftEvent;
import net.jalrobex.ae.handlers.antiglitch.effect.PlayerResurrect;
import net.jalrobex.ae.handlers.anvil.AnvilEvent;
import net.jalrobex.ae.handlers.commands.AEGiveCommand;
import net.jalrobex.ae.handlers.commands.AlchemistCommand;
import net.jalrobex.ae.handlers.commands.ApplyCommand;
import net.jalrobex.ae.handlers.commands.EnchanterCommand;
import net.jalrobex.ae.handlers.commands.EnchantmentsCommand;
import net.jalrobex.ae.handlers.commands.GEditCommand;
import net.jalrobex.ae.handlers.commands.GKitsCommand;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.handlers.commands.TinkererCommand;
import net.jalrobex.ae.handlers.commands.WithdrawSouls;
import net.jalrobex.ae.handlers.commands.editor.EnchantsEditorHandler;
import net.jalrobex.ae.handlers.lootPopulation.PopulationHandler;
import net.jalrobex.ae.handlers.lootPopulation.listeners.VillagerLootPopulator;
import net.jalrobex.ae.handlers.lootPopulation.listeners.WorldLootPopulator;
import net.jalrobex.ae.handlers.netbackend.PremadeCommandHandler;
import net.jalrobex.ae.handlers.placeholders.PapiPlaceholders;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.effects.utils.TridentShootHandler;
import net.jalrobex.ae.impl.effects.handler.BowFullChangeHandler;
import net.jalrobex.ae.impl.effects.handler.HeldItemsMoveHandler;
import net.jalrobex.ae.impl.effects.handler.PlayerPlacedBlocksHandler;
import net.jalrobex.ae.impl.utils.protection.events.BlockModifyListener;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.editor.ConfigEditorMenu;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.items.ItemLoader;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.ConfigUpdater;
import net.jalrobex.ae.utils.EnchantsConverter;
import net.jalrobex.ae.utils.EnchantsUpdater;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.lang.LangConverter;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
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
    private static HeroicHandler heroicHandler;
    @Getter
    private static ItemLoader itemLoader;
    @Getter
    private static PopulationHandler populationHandler;
    @Getter
    private static EnchantsEditorHandler enchantsEditorHandler;
    @Getter
    private static DisabledRegionsHandler disabledRegionsHandler;
    @Getter
    private static Economy economy;
    @Getter
    private static PaymentHandler paymentHandler;

    public static Core getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        // a data folder from before the menus folder (its enchanter menu in config.yml): its menus, messages and
        // enchantments are converted below
        boolean oldLayout = !new File(getDataFolder(), "menus").exists() && YamlConfiguration
                .loadConfiguration(new File(getDataFolder(), "config.yml")).isConfigurationSection("enchanter");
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
        new WorldFilter(this);

        new SoulGem();
        new Orb(this);
        itemLoader = new ItemLoader(this);

        economy = getServer().getServicesManager().load(Economy.class);
        new EffectsHandler("ae_", this, new ItemEnchantsReader());
        disabledRegionsHandler = new DisabledRegionsHandler(this);
        AntiCheatExemptions.init(this);
        AdvancedGroup.loadGroups();
        setsManager = new SetsManager(this);
        weaponHandler = new WeaponHandler(this);
        heroicHandler = new HeroicHandler();
        AEnchantmentSorting.start();
        AEnchants.initializeEnchantsListBlacklist();
        enchantsEditorHandler = new EnchantsEditorHandler();
        ConfigEditorMenu.register(this, enchantsEditorHandler);
        paymentHandler = new PaymentHandler();
        new DiamondsPayment(this);
        new EmeraldsPayment(this);
        new GoldIngotsPayment(this);
        new LevelsPayment(this);
        new ETableHandler();
        new AnvilEvent();
        populationHandler = new PopulationHandler(this);
        for (World world : getServer().getWorlds()) world.getPopulators().add(new WorldLootPopulator());

        registerListeners(new SoulsEvents(), new TridentShootHandler(), new BowFullChangeHandler(),
                new HeldItemsMoveHandler(), new PlayerPlacedBlocksHandler(this), new BlockModifyListener(),
                new AdminInventory(), new AdminClickEvent(), new AdminChatListener(),
                new InventoryClicks(), new Enchanter(), new ConfirmInventory(), new AlchemistInventory(),
                new AlchemistInventoryClicks(), new SoulgemCraftEvent(), new MobDrops(), new VillagerLootPopulator(),
                MinecraftVersion.isPaper() ? new GrindstoneListener.PaperListener() : new GrindstoneListener.SpigotListener());
        if (getServer().getPluginManager().isPluginEnabled("WildTools")) registerListeners(new BuilderToolEvent());
        registerListeners(new ClickListener(), new InteractEvent(), new SoulGemClick(), new OrbApply(),
                new BookRightClick());
        registerListeners(new TinkererInventory(), new ItemInteraction(), new ItemUse());
        registerListeners(new PremadeCommandHandler());
        registerListeners(new SetEquipEvent(), new SkullPlace(), new SetsPreviewCommand(), new SetMenuClick(),
                new SetSpecificPreviewClick(), new HeroicApplyEvent(), new ArmorUpgradeApplyEvent(),
                new HeroicArmorDamageEvent());
        if (Values.m_openEnchanterWithEnchantmentTable) registerListeners(new EnchantmentTableRightClick());
        registerCommand(new WithdrawSouls("withdrawsouls"));
        GKitsCommand.init();
        registerCommand(new GKitsCommand(GKitsCommand.getGkitCommand().get(0)));
        registerListeners(new GClick(), new GListeners(), new GEditCommand());
        registerCommand(new MCI("ae"));
        registerCommand(new AEGiveCommand("aegive"));
        registerCommand(new EnchantmentsCommand());
        registerCommand(new SetsCommand());
        registerCommand(new EnchanterCommand("enchanter"));
        registerCommand(new TinkererCommand("tinkerer"));
        registerCommand(new AlchemistCommand("alchemist"));
        if (HooksHandler.isEnabled(HookPlugin.PLACEHOLDERAPI)) new PapiPlaceholders().register();
        registerListeners(new OffHandEvent(), new LeaveEvent(), new PlayerResurrect(), new HealCommandEvent(),
                new ClearCommandEvent(), new HatCommandEvent());
        registerCommand(new ApplyCommand("apply"));
    }

    @Override
    public void onDisable() {
        EffectsHandler.getEffectStorage().unload();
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
