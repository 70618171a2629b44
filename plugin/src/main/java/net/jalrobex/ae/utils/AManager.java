package net.jalrobex.ae.utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang3.EnumUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class AManager {

    private AManager() {
    }

    public static JavaPlugin getInstance() {
        return Core.getInstance();
    }

    public static String color(String text) {
        return ColorUtils.format(text);
    }

    public static boolean isValid(ItemStack item) {
        return item != null && !item.getType().isAir() && item.getAmount() > 0;
    }

    private static final String[] LEGACY_COLORS = {"WHITE", "ORANGE", "MAGENTA", "LIGHT_BLUE", "YELLOW", "LIME", "PINK",
            "GRAY", "LIGHT_GRAY", "CYAN", "PURPLE", "BLUE", "BROWN", "GREEN", "RED", "BLACK"};

    /**
     * @return an item of the named material, or null if no material has that name; a legacy coloured name
     * ("STAINED_GLASS_PANE" and its data 0-15) gives the material of that colour
     */
    public static ItemStack matchMaterial(String name, int amount, int data) {
        Material material = Material.matchMaterial(name);
        if (material == null && data >= 0 && data < 16) material = Material.matchMaterial(LEGACY_COLORS[data] + "_" + name);
        return material == null ? null : new ItemStack(material, amount);
    }

    /**
     * Gives the items, and drops at the player's feet what does not fit.
     */
    public static void giveItem(Player player, ItemStack... items) {
        player.getInventory().addItem(items).values()
                .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
    }

    public static void giveItem(Player player, List<ItemStack> items) {
        giveItem(player, items.toArray(new ItemStack[0]));
    }

    /**
     * @return the lines with {@code from} replaced by {@code to} in each
     */
    public static List<String> replace(List<String> lines, String from, String to) {
        List<String> out = new ArrayList<>(lines);
        out.replaceAll(line -> line.replace(from, to));
        return out;
    }

    /**
     * Makes the item shine, as an enchanted one does, without showing an enchantment.
     */
    public static ItemStack makeItemGlow(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        meta.addEnchant(GlowEffect.GLOW, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack setUnbreakable(ItemStack item, boolean unbreakable) {
        ItemMeta meta = item.getItemMeta();
        meta.setUnbreakable(unbreakable);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Replaces each line that reads like {@code old} (colours aside) with the coloured {@code replacement}.
     */
    public static List<String> replaceInList(List<String> list, String old, String replacement) {
        List<String> out = new ArrayList<>(list);
        String plainOld = ChatColor.stripColor(color(old));
        out.replaceAll(line -> ChatColor.stripColor(color(line)).equals(plainOld) ? color(replacement) : line);
        return out;
    }

    /**
     * @return the lines with each placeholder of the "placeholder;value" pairs replaced by its value
     */
    public static List<String> replaceInList(List<String> list, String... pairs) {
        List<String> out = new ArrayList<>(list);
        for (String pair : pairs) {
            String[] split = pair.split(";", 2);
            out.replaceAll(line -> line.replace(split[0], split[1]));
        }
        return out;
    }

    /**
     * @return the number with its thousands grouped, e.g. "12,500"
     */
    public static String formatNumber(int number) {
        return String.format(Locale.ROOT, "%,d", number);
    }

    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    /**
     * @return the number in the text (what is not a digit or a minus sign is ignored), or def when there is none
     */
    public static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim().replaceAll("[^0-9-]", ""));
        } catch (NumberFormatException | NullPointerException e) {
            return def;
        }
    }

    /**
     * @return the number with thousands separators and at most two decimals ("1,234.5")
     */
    public static String formatNumber(double number) {
        return new DecimalFormat("#,##0.##").format(number);
    }

    /**
     * Works out an arithmetic expression such as "2 * (3 + 4) / 2".
     */
    public static double parseThroughCalculator(String expression) {
        return new Object() {
            int pos = -1;
            int ch;

            void next() {
                ch = ++pos < expression.length() ? expression.charAt(pos) : -1;
            }

            boolean eat(int c) {
                while (ch == ' ') next();
                if (ch != c) return false;
                next();
                return true;
            }

            double parse() {
                next();
                double x = expression();
                if (pos < expression.length()) throw new IllegalArgumentException("Unexpected: " + (char) ch);
                return x;
            }

            double expression() {
                double x = term();
                while (true) {
                    if (eat('+')) x += term();
                    else if (eat('-')) x -= term();
                    else return x;
                }
            }

            double term() {
                double x = factor();
                while (true) {
                    if (eat('*')) x *= factor();
                    else if (eat('/')) x /= factor();
                    else if (eat('%')) x %= factor();
                    else return x;
                }
            }

            double factor() {
                if (eat('+')) return factor();
                if (eat('-')) return -factor();
                double x;
                int start = pos;
                if (eat('(')) {
                    x = expression();
                    eat(')');
                } else if ((ch >= '0' && ch <= '9') || ch == '.') {
                    while ((ch >= '0' && ch <= '9') || ch == '.') next();
                    x = Double.parseDouble(expression.substring(start, pos));
                } else {
                    throw new IllegalArgumentException("Unexpected: " + (char) ch);
                }
                if (eat('^')) x = Math.pow(x, factor());
                return x;
            }
        }.parse();
    }

    public static <E extends Enum<E>> boolean isValidEnum(Class<E> enumClass, String name) {
        return EnumUtils.isValidEnum(enumClass, name);
    }

    /**
     * @return the slot the item is worn in (its armour slot), else the main hand
     */
    public static EquipmentSlot getEquipmentSlot(ItemStack item) {
        ArmorType type = ArmorType.matchType(item);
        if (type == null) return EquipmentSlot.HAND;
        switch (type) {
            case HELMET: return EquipmentSlot.HEAD;
            case CHESTPLATE: return EquipmentSlot.CHEST;
            case LEGGINGS: return EquipmentSlot.LEGS;
            default: return EquipmentSlot.FEET;
        }
    }

    /**
     * @return the number of slots of a chest inventory that holds the items: whole rows, at most six
     */
    public static int getResponsiveInventorySize(int items) {
        return Math.min(54, Math.max(9, (items + 8) / 9 * 9));
    }

    public static boolean isMultipleOf(int number, int of) {
        return number % of == 0;
    }

    /**
     * @return a new inventory of the same holder and size under the title, holding copies of the inventory's items
     */
    public static Inventory cloneInventory(Inventory inventory, String title) {
        Inventory copy = Bukkit.createInventory(inventory.getHolder(), inventory.getSize(), title);
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null) copy.setItem(i, item.clone());
        }
        return copy;
    }

    public static boolean isAir(ItemStack item) {
        return item == null || item.getType().isAir();
    }

    public static boolean isAir(Block block) {
        return block == null || block.getType().isAir();
    }

    public static boolean isAir(Material material) {
        return material == null || material.isAir();
    }

    public static void dropItem(Location location, ItemStack... items) {
        for (ItemStack item : items) {
            if (isValid(item)) location.getWorld().dropItemNaturally(location, item);
        }
    }

    public static void giveItemAtSlot(Player player, ItemStack item, int slot) {
        if (slot < 0 || isValid(player.getInventory().getItem(slot))) giveItem(player, item);
        else player.getInventory().setItem(slot, item);
    }

    /**
     * @return the first empty storage slot other than the given one, or -1
     */
    public static int getEmptySlotOtherThan(int slot, Player player) {
        for (int i = 0; i < 36; i++) {
            if (i != slot && !isValid(player.getInventory().getItem(i))) return i;
        }
        return -1;
    }

    /**
     * @return a random empty slot of the inventory
     * @throws IllegalStateException when it has none
     */
    public static int getRandomFreeSlot(Inventory inventory) {
        List<Integer> free = new ArrayList<>();
        for (int i = 0; i < inventory.getSize(); i++) {
            if (!isValid(inventory.getItem(i))) free.add(i);
        }
        if (free.isEmpty()) throw new IllegalStateException("The inventory is full");
        return free.get(ThreadLocalRandom.current().nextInt(free.size()));
    }

    public static int getAmount(Player player, Material material) {
        int amount = 0;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == material) amount += item.getAmount();
        }
        return amount;
    }

    public static boolean hasAmount(Player player, Material material, int amount) {
        return getAmount(player, material) >= amount;
    }

    public static void removeItems(Inventory inventory, Material material, int amount) {
        removeItems(inventory, new ItemStack(material), amount);
    }

    /**
     * Takes up to {@code amount} items like {@code item} (of its type, when it has no meta) out of the inventory.
     */
    public static void removeItems(Inventory inventory, ItemStack item, int amount) {
        for (int slot = 0; slot < inventory.getSize() && amount > 0; slot++) {
            ItemStack here = inventory.getItem(slot);
            if (here == null || (item.hasItemMeta() ? !here.isSimilar(item) : here.getType() != item.getType())) continue;
            int taken = Math.min(amount, here.getAmount());
            amount -= taken;
            if (taken == here.getAmount()) inventory.setItem(slot, null);
            else here.setAmount(here.getAmount() - taken);
        }
    }

    /**
     * Puts the new item where the old one is held or worn by the entity.
     */
    public static void setByMatching(ItemStack old, ItemStack replacement, LivingEntity entity) {
        new net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand(entity).setByMatching(old, replacement);
    }

    public static boolean contains(String text, List<String> list) {
        return list.stream().anyMatch(s -> s.equalsIgnoreCase(text));
    }

    public static String join(String[] parts, String separator) {
        return String.join(separator, parts);
    }

    public static boolean sameBlock(Location a, Location b) {
        return b != null && a.getWorld() == b.getWorld() && a.getBlockX() == b.getBlockX()
                && a.getBlockY() == b.getBlockY() && a.getBlockZ() == b.getBlockZ();
    }

    /**
     * @return whether a velocity is beyond what the server accepts from a plugin
     */
    public static boolean isExcessVelocity(Vector velocity) {
        return Math.abs(velocity.getX()) > 4 || Math.abs(velocity.getY()) > 4 || Math.abs(velocity.getZ()) > 4;
    }

    public static boolean hasPotionEffect(LivingEntity entity, PotionEffectType type, int amplifier) {
        PotionEffect effect = entity.getPotionEffect(type);
        return effect != null && effect.getAmplifier() >= amplifier;
    }

    public static boolean hasTotem(Player player) {
        return player.getInventory().getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING
                || player.getInventory().getItemInOffHand().getType() == Material.TOTEM_OF_UNDYING;
    }

    /**
     * @return whether the material is the one of that name
     */
    public static boolean isMaterialSimilar(Material material, String name) {
        return material == Material.matchMaterial(name);
    }

    public static String getBlockMaterial(Block block) {
        return block == null ? Material.AIR.name() : block.getType().name();
    }

    public static String getMaterial(ItemStack item) {
        return item == null ? Material.AIR.name() : item.getType().name();
    }

    /**
     * @return the item a block is placed from (crops and the like), or the block's own material
     */
    public static Material getItemFromBlock(Material block) {
        switch (block) {
            case WHEAT:
                return Material.WHEAT_SEEDS;
            case CARROTS:
                return Material.CARROT;
            case POTATOES:
                return Material.POTATO;
            case BEETROOTS:
                return Material.BEETROOT_SEEDS;
            case COCOA:
                return Material.COCOA_BEANS;
            default:
                return block;
        }
    }

    public static String formatMaterialName(String name) {
        return capitalize(name.toLowerCase(Locale.ROOT).replace("_", " "));
    }

    /**
     * @return the text with the first letter of each word in upper case
     */
    public static String capitalize(String text) {
        StringBuilder out = new StringBuilder();
        for (String word : text.split(" ")) {
            if (out.length() > 0) out.append(' ');
            if (!word.isEmpty()) out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    /**
     * @return the materials named in the list; "ALL_X" names every material whose name ends with "_X"
     */
    public static Set<Material> createMaterialSet(List<String> names) {
        Set<Material> materials = new HashSet<>();
        for (String name : names) {
            String upper = name.toUpperCase(Locale.ROOT);
            if (upper.startsWith("ALL_")) {
                for (Material m : Material.values()) {
                    if (m.name().endsWith(upper.substring(3))) materials.add(m);
                }
            } else if (Material.matchMaterial(upper) != null) {
                materials.add(Material.matchMaterial(upper));
            }
        }
        return materials;
    }

    public static boolean isTool(Material material) {
        String name = material.name();
        return name.endsWith("_PICKAXE") || name.endsWith("_AXE") || name.endsWith("_SHOVEL") || name.endsWith("_HOE")
                || name.endsWith("_SWORD") || material == Material.SHEARS;
    }

    public static boolean isLog(Material material) {
        return material.name().endsWith("_LOG") || material.name().endsWith("_STEM") || material.name().endsWith("_WOOD");
    }

    /**
     * @return whether the tool mines the block so that it drops
     */
    public static boolean isCorrectTool(ItemStack tool, Material block) {
        String name = block.name();
        String toolName = tool == null ? "" : tool.getType().name();
        if ((name.endsWith("_ORE") || name.contains("STONE") || name.contains("DEEPSLATE") || name.endsWith("_BLOCK")
                || block == Material.OBSIDIAN || block == Material.NETHERRACK)
                && block != Material.HAY_BLOCK && block != Material.SLIME_BLOCK && block != Material.GLOWSTONE) {
            return toolName.endsWith("_PICKAXE");
        }
        return true;
    }

    /**
     * @return the blocks of the square of the given radius around the block, at its height
     */
    public static Set<Block> getBlocksFlat(Block center, int radius) {
        Set<Block> blocks = new HashSet<>();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                blocks.add(center.getRelative(x, 0, z));
            }
        }
        return blocks;
    }

    public static void playEffect(String particle, float speed, int amount, Location location) {
        try {
            location.getWorld().spawnParticle(Particle.valueOf(particle.toUpperCase(Locale.ROOT)), location, amount, 0, 0, 0, speed);
        } catch (IllegalArgumentException e) {
            debug("Unknown particle " + particle);
        }
    }

    public static void sendActionBar(String message, Player player) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }

    public static void debug(String message) {
        if (Core.getInstance().getConfig().getBoolean("settings.debug", false)) {
            Core.getInstance().getLogger().info("[Debug] " + message);
        }
    }

    /** @return true with the chance, in percent */
    public static boolean doChancesPass(int chance) {
        return ThreadLocalRandom.current().nextInt(100) < chance;
    }

    /** Sends each line to the console. */
    public static void error(String... lines) {
        for (String line : lines) Bukkit.getConsoleSender().sendMessage(line);
    }

    public static void reportIssue(Throwable error, String message) {
        Core.getInstance().getLogger().log(Level.WARNING, message, error);
    }
}
