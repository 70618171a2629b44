package net.jalrobex.ae.handlers.commands;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchantmentTable.ETableHandler;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.features.adminInventory.AdminInventory;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.features.gkits.Gapi;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.features.orbs.Orb;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulTracker;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
import net.jalrobex.ae.handlers.netbackend.PremadeCommandHandler;
import net.jalrobex.ae.handlers.tokenHandler.ObtainToken;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.items.item.BlackScroll;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.FishTrack;
import net.jalrobex.ae.items.item.HolyWhiteScroll;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RandomizationScroll;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.SlotIncreaser;
import net.jalrobex.ae.items.item.StatTrack;
import net.jalrobex.ae.items.item.TransmogScroll;
import net.jalrobex.ae.items.item.WhiteScroll;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.PlInfo;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * The /ae admin command: enchant the held item, reload, give the plug-in's items, open the admin enchantment browser
 * or the enchantments editor, the premade setups menu, fetch a marketplace enchantment, post the debug paste.
 * Each sub-command is one case of {@link #execute}.
 */
public class MCI extends BukkitCommand {

    private static final String GIVE_USAGE = "/ae give <player> <item> [amount] [args]";
    private static final List<String> ITEMS = Arrays.asList("book", "randombook", "groupbook", "soulgem", "soultracker",
            "transmogscroll", "itemnametag", "randomization-scroll", "black-scroll", "slot-increaser", "blocktrak",
            "fishtrak", "stattrak", "mobtrak", "holywhitescroll", "heroicupgrade", "armorcrystal", "white-scroll", "magic-dust",
            "secret-dust", "mystery-dust", "orb");

    public MCI(String commandName) {
        super(commandName);
        this.description = "AdvancedEnchantments admin command.";
        this.usageMessage = "/" + commandName + " <enchant|reload|give|admin|editor|resetgkit|premade|market|debug>";
        this.setAliases(YamlFile.CONFIG.getStringList("commands." + commandName + ".aliases", Collections.singletonList("advancedenchantments")));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        if (!sender.hasPermission("ae.admin")) {
            Lang.sendMessage(sender, "commands.no-permission");
            return true;
        }
        if (args.length == 0) {
            Lang.sendMessage(sender, "commands.invalid-usage", "%usage%;" + usageMessage);
            return true;
        }
        if (!(sender instanceof Player) && Arrays.asList("enchant", "admin", "editor", "premade", "market").contains(args[0].toLowerCase(Locale.ROOT))) {
            sender.sendMessage("In-game only.");
            return true;
        }
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "enchant":
                enchant((Player) sender, args);
                break;
            case "reload":
                reload(sender);
                break;
            case "give":
                give(sender, args);
                break;
            case "admin":
                AdminInventory.openFor((Player) sender, args.length > 1 ? AManager.parseInt(args[1], 1) : 1);
                break;
            case "editor":
                Core.getEnchantsEditorHandler().openMainMenu((Player) sender);
                break;
            case "resetgkit":
                resetGKit(sender, args);
                break;
            case "premade":
                PremadeCommandHandler.open((Player) sender);
                break;
            case "market": // <enchantment>
                if (args.length < 2) Lang.sendMessage(sender, "commands.invalid-usage", "%usage%;/ae market <enchantment>");
                else ObtainToken.get((Player) sender, args[1]);
                break;
            case "debug": // [plugins]
                sender.sendMessage(PlInfo.createInfoLink(args.length > 1 && args[1].equalsIgnoreCase("plugins")));
                break;
            default:
                Lang.sendMessage(sender, "commands.invalid-usage", "%usage%;" + usageMessage);
        }
        return true;
    }

    /** Translates {@code &} colour codes (and {@code {#rrggbb}} hex colours), like {@link ColorUtils#format(String)}. */
    public static String color(String text) {
        return ColorUtils.format(text);
    }

    /** {@code /ae enchant <enchantment> <level>}: puts the enchantment on the held item; args are the command's. */
    public static void enchant(Player player, String[] args) {
        if (args.length < 3) {
            Lang.sendMessage(player, "commands.invalid-usage", "%usage%;/ae enchant <enchantment> <level>");
            return;
        }
        int level = AManager.parseInt(args[2]);
        AdvancedEnchantment enchant = enchantAt(player, args[1], level);
        if (enchant == null) return;
        ItemInHand hand = new ItemInHand(player);
        if (!AManager.isValid(hand.get())) {
            Lang.sendMessage(player, "commands.enchant.no-item");
            return;
        }
        hand.set(AEAPI.applyEnchant(enchant.getPath(), level, hand.get()));
        Lang.sendMessage(player, "commands.enchant.success", "%enchant%;" + enchant.getDisplay(level));
    }

    /** {@code /ae reload}: reads the config, locale, groups, enchantments and gkits files again. */
    public static void reload(CommandSender sender) {
        YamlFile.CONFIG.reload();
        YamlFile.ENCHANTMENTS.reload();
        YamlFile.GKITS.reload();
        GroupsFile.getInstance().reload();
        Lang.load(YamlFile.CONFIG.getString("settings.language", Lang.defaultLocale), true);
        Values.init();
        AdvancedGroup.loadGroups();
        EffectsHandler.getTriggerHandler().getTriggers().forEach(trigger -> trigger.setEnabled(true));
        AEnchantmentSorting.start();
        AEnchants.initializeEnchantsListBlacklist();
        ETableHandler.getTableHandler().reload();
        ETableHandler.getTableHandler().init();
        Lang.sendMessage(sender, "commands.reload");
    }

    /** {@code /ae resetgkit <player> [kit]}: ends the player's cooldown of the kit, or of every kit. */
    private static void resetGKit(CommandSender sender, String[] args) {
        if (args.length < 2) {
            Lang.sendMessage(sender, "commands.invalid-usage", "%usage%;/ae resetgkit <player> [kit]");
            return;
        }
        Player target = onlinePlayer(sender, args[1]);
        if (target == null) return;
        if (args.length > 2) {
            Gapi.resetDelay(target, args[2]);
        } else {
            Gapi.resetAll(target);
        }
        Lang.sendMessage(sender, "commands.resetgkit.success", "%player%;" + target.getName());
    }

    /** A book of a random enchantment of a random group, at a random level, with the configured chances. */
    public static ItemStack getRandomBook() {
        return randomBook(AdvancedGroup.getRandomGroup());
    }

    /** A random book, as {@link #getRandomBook()}, of a group that is not one of the given. */
    public static ItemStack getRandomBookExcluded(List<AdvancedGroup> excluded) {
        return randomBook(AdvancedGroup.getRandomGroupExcluded(excluded));
    }

    private static ItemStack randomBook(AdvancedGroup group) {
        AdvancedEnchantment enchant = AEnchants.getRandomEnchant(group);
        if (enchant == null) return null;
        List<Integer> levels = enchant.getLevelList();
        int[] chances = RandomChances.generate();
        return BookMaker.createABook(new APloppableEnchantment(chances[1], chances[0], enchant,
                levels.get(ThreadLocalRandom.current().nextInt(levels.size())), null));
    }

    /** {@code /ae give <player> <item> [amount] [args]}: gives one of the plug-in's items. */
    private static void give(CommandSender sender, String[] args) {
        if (args.length < 3) {
            Lang.sendMessage(sender, "commands.invalid-usage", "%usage%;" + GIVE_USAGE);
            return;
        }
        Player target = onlinePlayer(sender, args[1]);
        if (target == null) return;
        int amount = args.length > 3 ? AManager.parseInt(args[3]) : 1;
        if (amount <= 0) {
            Lang.sendMessage(sender, "commands.invalid-amount");
            return;
        }
        ItemStack item = makeItem(sender, args[2].toLowerCase(Locale.ROOT), Arrays.copyOfRange(args, Math.min(4, args.length), args.length));
        if (item == null) return;
        item = item.clone();
        item.setAmount(amount);
        AManager.giveItem(target, item);
        Lang.sendMessage(sender, "commands.give.success", "%amount%;" + amount, "%item%;" + args[2], "%player%;" + target.getName());
    }

    /** The item a give names, built from its args; null (after a message) when the name or an arg is wrong. */
    private static ItemStack makeItem(CommandSender sender, String name, String[] args) {
        AdvancedGroup group = args.length > 0 && AdvancedGroup.isGroup(args[0]) ? AdvancedGroup.matchGroup(args[0]) : null;
        switch (name) {
            case "book": { // <enchantment> <level> [success] [destroy]
                int level = args.length > 1 ? AManager.parseInt(args[1]) : 0;
                AdvancedEnchantment enchant = enchantAt(sender, args.length > 0 ? args[0] : "", level);
                if (enchant == null) return null;
                int[] chances = RandomChances.generate();
                int success = args.length > 2 ? AManager.parseInt(args[2]) : chances[1];
                int destroy = args.length > 3 ? AManager.parseInt(args[3]) : chances[0];
                return BookMaker.createABook(new APloppableEnchantment(success, destroy, enchant, level, null));
            }
            case "randombook":
                return getRandomBook();
            case "groupbook": // <group>
                return unknownGroup(sender, group) ? null : RightClickBook.create(group);
            case "soulgem": // <souls>
                return SoulGem.getGem(args.length > 0 ? Math.max(1, AManager.parseInt(args[0])) : 1);
            case "soultracker":
                return SoulTracker.make();
            case "transmogscroll":
                return Core.getItemLoader().getItem(TransmogScroll.class).build();
            case "itemnametag":
                return Core.getItemLoader().getItem(RenameTag.class).build();
            case "randomization-scroll": // [group]
                if (args.length == 0) return Core.getItemLoader().getItem(RandomizationScroll.class).build();
                return unknownGroup(sender, group) ? null : Core.getItemLoader().getItem(RandomizationScroll.class).buildFor(group);
            case "black-scroll": // [success]
                if (args.length == 0) return Core.getItemLoader().getItem(BlackScroll.class).build();
                return Core.getItemLoader().getItem(BlackScroll.class).buildFor(AManager.parseInt(args[0]));
            case "slot-increaser": // [group]
                if (args.length == 0) return Core.getItemLoader().getItem(SlotIncreaser.class).build();
                return unknownGroup(sender, group) ? null : Core.getItemLoader().getItem(SlotIncreaser.class).buildFor(group);
            case "blocktrak":
                return Core.getItemLoader().getItem(BlockTrack.class).build();
            case "fishtrak":
                return Core.getItemLoader().getItem(FishTrack.class).build();
            case "stattrak":
                return Core.getItemLoader().getItem(StatTrack.class).build();
            case "mobtrak":
                return Core.getItemLoader().getItem(MobTracker.class).build();
            case "holywhitescroll":
                return Core.getItemLoader().getItem(HolyWhiteScroll.class).build();
            case "heroicupgrade": // <set> [chance]
            case "armorcrystal": { // <set> [chance]
                if (args.length == 0 || Core.getSetsManager().getSet(args[0]) == null) {
                    Lang.sendMessage(sender, "sets.commands.invalid-set");
                    return null;
                }
                int chance = args.length > 1 ? AManager.parseInt(args[1]) : 100;
                return name.equals("heroicupgrade") ? Core.getHeroicHandler().getUpgradeItem(args[0], chance)
                        : Core.getHeroicHandler().getCrystal(args[0], chance);
            }
            case "white-scroll":
                return Core.getItemLoader().getItem(WhiteScroll.class).build();
            case "magic-dust": // <group> [percent]
                if (unknownGroup(sender, group)) return null;
                return args.length > 1 ? TinkererItems.magicDustNonRandom(group, AManager.parseInt(args[1])) : TinkererItems.magicDust(group);
            case "secret-dust": // <group>
                return unknownGroup(sender, group) ? null : TinkererItems.secretDust(group);
            case "mystery-dust":
                return TinkererItems.mysteryDust();
            case "orb": // <armor|weapon|tool> [slots] [success]
                if (args.length == 0 || !Arrays.asList("armor", "weapon", "tool").contains(args[0].toLowerCase(Locale.ROOT))) {
                    Lang.sendMessage(sender, "commands.invalid-usage", "%usage%;" + GIVE_USAGE.replace("[args]", "<armor|weapon|tool> [slots] [success]"));
                    return null;
                }
                return Orb.getOrb(args[0], args.length > 1 ? AManager.parseInt(args[1]) : YamlFile.CONFIG.getInt("slots.max", 7) + 1,
                        args.length > 2 ? AManager.parseInt(args[2]) : 0);
            default:
                Lang.sendMessage(sender, "commands.give.invalid-item", "%items%;" + String.join(", ", ITEMS));
                return null;
        }
    }

    /** The enchantment named, or null (after a message) when there is none or it has no such level. */
    private static AdvancedEnchantment enchantAt(CommandSender sender, String name, int level) {
        AdvancedEnchantment enchant = AEnchants.matchEnchant(name.toLowerCase(Locale.ROOT));
        if (enchant == null) {
            Lang.sendMessage(sender, "commands.enchantment-not-found", "%enchant%;" + name);
            return null;
        }
        if (!enchant.getLevelList().contains(level)) {
            Lang.sendMessage(sender, "commands.invalid-level", "%levels%;" + enchant.getLevelList());
            return null;
        }
        return enchant;
    }

    /** The online player named, or null (after a message). */
    private static Player onlinePlayer(CommandSender sender, String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null || !player.isOnline()) {
            Lang.sendMessage(sender, "commands.offline-player");
            return null;
        }
        return player;
    }

    /** True (after a message) when the args name no group. */
    private static boolean unknownGroup(CommandSender sender, AdvancedGroup group) {
        if (group == null) Lang.sendMessage(sender, "commands.give.invalid-group", "%groups%;" + String.join(", ", AEAPI.getGroups()));
        return group == null;
    }
}
