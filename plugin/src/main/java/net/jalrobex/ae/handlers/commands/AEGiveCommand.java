/*
 * Builds an item from a target player, a material, an amount and any number of key:value
 * modifiers, then gives it to that player. execute checks permission, argument count, the online
 * target, the amount and the material in that order, then expands placeholders for the target.
 * Each extra argument goes through a switch that configures one shared ItemBuilder. Keys the
 * switch does not recognise go to enchant, which tries a vanilla enchantment and then a custom
 * one. tabComplete suggests online player names, lower-case material names or two amounts,
 * depending on which argument is being typed.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.MathUtils;
import net.jalrobex.ae.impl.utils.VanillaEnchants;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.impl.utils.text.Text;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

/**
 * This class handles the giving of enchant items
 * through commands.
 */
public class AEGiveCommand extends BukkitCommand {

    /**
     * Registers under the given name with the fixed alias ag; unlike the other commands here, this
     * alias is not read from the config.
     */
    public AEGiveCommand(String name) {
        super(name);
        this.description = "Give Enchanted Items .";
        this.usageMessage = "/"+name;
        this.setAliases(Collections.singletonList("ag"));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        // Senders without aegive.permission get no reply at all. Returning true tells Bukkit the
        // command was handled, so no usage text is printed either.
        if (!sender.hasPermission("aegive.permission")) {
            return true;
        }

        // With no arguments the full help with example modifiers is shown. One or two arguments
        // get only the short invalid-usage message below.
        if (args.length == 0) {
            sender.sendMessage(MCI.color("&cUsage: /aegive <player> <material> <amount> <additional args>"));
            sender.sendMessage(MCI.color("&7Give items with Enchants, Custom enchants, Names & Lores, similar to Essentials /give. Example usage:"));
            sender.sendMessage(MCI.color("&7/aegive GC diamond_helmet 1 name:&&7cItem_name protection:5 glowing:1 lore:&&7cLore_line_#1|&&7cSecond_Line itemflag:hideenchants"));
            sender.sendMessage(MCI.color("&7Other example arguments: &fcolor;r;g;b (for leather armor), itemflag:<item flag>"));
            return true;
        }

        if (args.length < 3) {
            Lang.sendMessage(sender, "commands.invalid-usage", "%usage%;" + "/aegive <player> <material> <amount> <additional args>");
            return true;
        }

        // The player is resolved before placeholders are parsed, so args[0] is matched as typed.
        // The loop then rewrites every argument, the name included, against this target.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null || !target.isOnline()) {
            Lang.sendMessage(sender, "commands.offline-player");
            return true;
        }

        for (int i = 0; i < args.length; i++) { // Apply placeholders
            args[i] = Text.parsePapi(args[i], target);
        }
        String materialToCheck = args[1];
        // Any amount that AManager.parseInt turns into zero or less is refused before the material
        // is looked up.
        int amount = AManager.parseInt(args[2]);
        if (amount <= 0) {
            Lang.sendMessage(sender, "commands.invalid-amount");
            return true;
        }

        // The material is matched once with amount 1 only to validate it. The builder below
        // matches it again with the real amount.
        if (AManager.matchMaterial(materialToCheck, 1, 0) == null) {
            Lang.sendMessage(sender, "commands.aegive.invalid-material");
            return true;
        }

        ItemBuilder builder = new ItemBuilder(AManager.matchMaterial(materialToCheck, amount, 0));
        if (args.length > 3) {
            for (int i = 3; i < args.length; i++) {
                // Each extra argument is read as key:value. The key is compared in lower case and
                // only split[1] is used as the value, so text after a second colon is dropped.
                String[] split = args[i].split(":");

                switch (split[0].toLowerCase(Locale.ROOT)) {
                    case "color":
                        // The value is r;g;b, e.g. color:255;0;0 gives Color.fromRGB(255, 0, 0).
                        String[] colors = split[1].split(";");
                        builder.setColor(Color.fromRGB(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2])));
                        break;
                    case "itemflag":
                        // The flag is upper-cased before validation, so itemflag:hide_enchants
                        // matches HIDE_ENCHANTS. On a miss, all flag names are listed with the
                        // brackets from Arrays.toString cut off.
                        String flags = split[1].toUpperCase(Locale.ROOT);
                        if (!AManager.isValidEnum(ItemFlag.class, flags)) {
                            String flagNames = Arrays.toString(ItemFlag.values());
                            flagNames = flagNames.substring(1, flagNames.length() - 1);
                            Lang.sendMessage(sender, "commands.aegive.invalid-item-flag", "%itemflags%;" + flagNames);
                            return true;
                        }

                        builder.addItemFlag(ItemFlag.valueOf(split[1].toUpperCase(Locale.ROOT)));
                        break;
                    case "name":
                        // Underscores stand in for spaces because arguments are space-separated,
                        // so name:&cMy_Sword becomes "&cMy Sword" before colour codes are
                        // translated.
                        builder.setName(MCI.color(split[1].replace("_", " ")));
                        break;
                    case "lore":
                        // The pipe separates lore lines: lore:A_b|C adds two lines, "A b" and then
                        // "C".
                        String[] lores = split[1].split("\\|");
                        for (String s : lores) {
                            builder.addLoreLine(MCI.color(s.replace("_", " ")));
                        }
                        break;
                    case "unbreakable": // true or false
                        // Only true or false in any case is accepted. Any other value returns from
                        // execute, so nothing is given.
                        if (!split[1].equalsIgnoreCase("true") && !split[1].equalsIgnoreCase("false")) {
                            sender.sendMessage(ColorUtils.format("&cUnbreakable value can only be 'true' or 'false'!"));
                            return true;
                        }
                        builder.setUnbreakable(Boolean.parseBoolean(split[1]));
                        break;
                    case "glow_item":
                        if (!split[1].equalsIgnoreCase("true") && !split[1].equalsIgnoreCase("false")) {
                            sender.sendMessage(ColorUtils.format("&cGlowing value can only be 'true' or 'false'!"));
                            return true;
                        }
                        try {
                            builder.setGlowing(Boolean.parseBoolean(split[1]));
                        } catch (NumberFormatException e) {
                            enchant(builder, split, sender);
                        }
                        break;
                    case "custommodeldata":
                        // Custom model data is applied only when the version number is at least
                        // 1140. On older versions the argument is skipped without a message, even
                        // if it is not a number.
                        if (MinecraftVersion.getVersionNumber() >= 1140) {
                            if (!MathUtils.isInteger(split[1])) {
                                sender.sendMessage(ColorUtils.format("&ccustommodeldata value must be a number!"));
                                return true;
                            }
                            builder.setCustomModelData(Integer.parseInt(split[1]));
                        }
                        break;
                    case "attribute":
                        // Attributes need version 190 or newer and are ignored below that. The
                        // value is name;amount, and the name is looked up as a minecraft: key in
                        // the attribute registry.
                        if (MinecraftVersion.getVersionNumber() < 190) {
                            break;
                        }
                        String[] attr = split[1].split(";");
                        String attrName = attr[0].toLowerCase();
                        Attribute attribute = Registry.ATTRIBUTE.get(NamespacedKey.minecraft(attrName));
                        if (attribute == null) {
                            // An unknown attribute lists every registered attribute, using the
                            // same message key and placeholder as an invalid item flag.
                            String flagNames = Arrays.toString(Registry.ATTRIBUTE.stream().toArray());
                            flagNames = flagNames.substring(1, flagNames.length() - 1);
                            Lang.sendMessage(sender, "commands.aegive.invalid-item-flag", "%itemflags%;" + flagNames);
                            return true;
                        }

                        if (!MathUtils.isDouble(attr[1])) {
                            Lang.sendMessage(sender, "commands.not-a-number", "%number%;" + attr[1]);
                            return true;
                        }
                        double value = Double.parseDouble(attr[1]);

                        // The slot comes from AManager.getEquipmentSlot on the item built so far.
                        // Each modifier gets a fresh random UUID and adds the value as a flat
                        // number.
                        EquipmentSlot slot = AManager.getEquipmentSlot(builder.toItemStack());
                        builder.addAttribute(attribute, new AttributeModifier(UUID.randomUUID(), "AE_Modifier",
                                value, AttributeModifier.Operation.ADD_NUMBER, slot));
                        break;
                    default:
                        // Any other key is taken as an enchantment name, e.g. protection:5.
                        enchant(builder, split, sender);
                }
            }
        }

        // The item is built and given only after all modifiers are applied. Failures inside the
        // switch return earlier, but a failed enchant only sends a message, so the item is still
        // given without that enchantment.
        ItemStack finishedItem = builder.toItemStack();
        AManager.giveItem(target, finishedItem);

        // The amount shown is the parsed argument, and the material is the finished item's type
        // name in lower case.
        Lang.sendMessage(sender, "commands.aegive.success",
                "%amount%;" + amount,
                "%material%;" + finishedItem.getType().name().toLowerCase(Locale.ROOT),
                "%player%;" + target.getName());

        return true;
    }

    @NotNull
    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, @NotNull String[] args) {
        // Suggestions depend on the position being typed: player names, material names, or 1 and
        // 64. Later positions get no suggestions.
        final List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                completions.add(player.getName());
            }
        } else if (args.length == 2) {
            for (Material material : Material.values()) {
                completions.add(material.name().toLowerCase(Locale.ROOT));
            }
        } else if (args.length == 3) {
            completions.add("1");
            completions.add("64");
        }

        final List<String> matched = new ArrayList<>();
        // StringUtil keeps only suggestions that start with the last argument, ignoring case, and
        // they are then sorted. The length check avoids index -1 when there are no arguments.
        StringUtil.copyPartialMatches(args[args.length == 0 ? 0 : args.length - 1], completions, matched);
        Collections.sort(matched);
        return matched;
    }

    /**
     * Apply the enchantment to an item.
     * @param builder The builder
     * @param split Split string
     * @param sender The sender of the command
     */
    private void enchant(ItemBuilder builder, String[] split, CommandSender sender) {
        // Vanilla enchantments are matched first by display name. Their level goes in unchecked as
        // an unsafe enchantment, so protection:10 is accepted.
        Enchantment enchantment = VanillaEnchants.displayNameToEnchant(split[0], false);
        if (enchantment != null) {
            builder.addUnsafeEnchantment(enchantment, AManager.parseInt(split[1]));
            return;
        }

        // The custom enchantments are searched only when there is no vanilla match.
        AdvancedEnchantment aEnchant = AEnchants.matchEnchant(split[0]);
        if (aEnchant == null) {
            Lang.sendMessage(sender, "commands.aegive.invalid-enchantment");
            return;
        }

        int level = AManager.parseInt(split[1]);
        // Custom levels above getHighestLevel are refused; for example, 6 on an enchant whose
        // highest level is 5. Accepted ones are stored under split[0] exactly as typed.
        if (aEnchant.getHighestLevel() < level) {
            Lang.sendMessage(sender, "commands.invalid-level", "%levels%;" + aEnchant.getLevelList());
            return;
        }

        builder.addCustomEnchantment(split[0], level);
    }
}
