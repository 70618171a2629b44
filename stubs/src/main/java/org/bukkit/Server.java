// Stand-in for the Minecraft server (Bukkit's org.bukkit.Server): one world, online players, the plug-in manager, the
// command map and the scheduler, in memory. The host-side calls (addPlayer, removePlayer, loadPlugin, installPlugin,
// tick, generateChunk, spawnFromSpawner, attack, shoot, hit, damage, die, spawn, acquireTrade, and the player actions
// breakBlock, placeBlock, equip, click, drag, enchant, useAnvil, useGrindstone, selectSlot, swapHands, dropHeldItem,
// interact, interactEntity, consume, fish, jump, glide, pickUp, chat, command) are what the start and the tests use.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import com.destroystokyo.paper.event.inventory.PrepareResultEvent;
import me.konsolas.aac.api.AACAPI;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.AbstractVillager;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.FishHook;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.GrindstoneInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final CommandMap commandMap = new CommandMap();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<World> worlds = new ArrayList<>(List.of(new World("world")));
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Player> offline = new LinkedHashMap<>();
    private final Set<UUID> deathsDone = new HashSet<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final File pluginsFolder;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    public String getName() { return "StandIn"; }
    public String getVersion() { return "StandIn (MC: 1.20.4)"; }
    public String getBukkitVersion() { return "1.20.4-R0.1-SNAPSHOT"; }
    public Logger getLogger() { return Bukkit.getLogger(); }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public CommandMap getCommandMap() { return commandMap; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public List<World> getWorlds() { return worlds; }
    public int getViewDistance() { return 10; }

    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Entity getEntity(UUID id) {
        for (World world : worlds) {
            for (Entity e : world.getEntities()) {
                if (e.getUniqueId().equals(id)) return e;
            }
        }
        return null;
    }

    /** A profile with the id and name (either may be null, not both); nothing is looked up. */
    public PlayerProfile createPlayerProfile(UUID uniqueId, String name) { return new PlayerProfile(uniqueId, name); }
    public PlayerProfile createPlayerProfile(UUID uniqueId) { return createPlayerProfile(uniqueId, null); }
    public PlayerProfile createPlayerProfile(String name) { return createPlayerProfile(null, name); }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        return commandMap.dispatch(sender, commandLine);
    }

    /**
     * Host: a player joins (PlayerJoinEvent is called): one who left before comes back as they were, with their items;
     * a new one at the spawn of the first world.
     */
    public Player addPlayer(String name) {
        Player player = offline.remove(name);
        if (player == null) player = new Player(name, worlds.get(0).getSpawnLocation());
        players.put(name, player);
        player.getWorld().getEntities().add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player, name + " joined the game"));
        return player;
    }

    /** Host: a player leaves (PlayerQuitEvent is called, then they are gone from the server and the world). */
    public void removePlayer(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
        players.remove(player.getName());
        offline.put(player.getName(), player);
        player.getWorld().getEntities().remove(player);
    }

    /**
     * Host: runs the server for some ticks. Each tick the scheduler runs its due tasks, every entity ages (fire, frost
     * and potion effects run down), and a living entity left without health dies (see die).
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            for (World world : worlds) {
                for (Entity e : new ArrayList<>(world.getEntities())) {
                    e.tick();
                    if (e instanceof LivingEntity living) {
                        if (living.getHealth() > 0) deathsDone.remove(living.getUniqueId());
                        else if (!deathsDone.contains(living.getUniqueId())) die(living);
                    }
                }
            }
        }
    }

    /**
     * Host: a new chunk of the world is generated. Its blocks already set stand for what the generator placed there
     * (the chests of a structure, say); then each of the world's block populators is called for it, as a real server
     * does once for every new chunk.
     */
    public Chunk generateChunk(World world, int chunkX, int chunkZ) {
        Chunk chunk = new Chunk(world, chunkX, chunkZ);
        Random random = new Random();
        for (BlockPopulator populator : new ArrayList<>(world.getPopulators())) populator.populate(world, random, chunk);
        return chunk;
    }

    /**
     * Host: a mob spawner at the location spawns an entity of the type. Calls a SpawnerSpawnEvent; when it is
     * cancelled the entity is gone again and null is returned.
     */
    public Entity spawnFromSpawner(Location location, EntityType type) {
        Entity entity = location.getWorld().spawnEntity(location, type);
        SpawnerSpawnEvent event = new SpawnerSpawnEvent(entity);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) return entity;
        entity.remove();
        return null;
    }

    /**
     * Host: the attacker hits the victim in melee. Calls an EntityDamageByEntityEvent (cause ENTITY_ATTACK; a blocking
     * player's shield takes all of it as the BLOCKING modifier); unless it is cancelled the victim takes the final
     * damage, and dies if that leaves no health. False when nothing was dealt (invulnerable, dead or cancelled).
     */
    public boolean attack(LivingEntity attacker, LivingEntity victim, double damage) {
        return hurt(new EntityDamageByEntityEvent(attacker, victim, EntityDamageEvent.DamageCause.ENTITY_ATTACK, damage),
                attacker);
    }

    /**
     * Host: the shooter draws the bow in their main hand with the force (0-1) and lets an arrow go from their eyes.
     * Calls an EntityShootBowEvent; the arrow, shot by the shooter, is in the world unless the event is cancelled
     * (then null).
     */
    public Arrow shoot(LivingEntity shooter, float force) {
        Location eye = shooter.getEyeLocation();
        Arrow arrow = eye.getWorld().spawnArrow(eye, eye.getDirection(), force * 3, 0);
        arrow.setShooter(shooter);
        EntityShootBowEvent event = new EntityShootBowEvent(shooter, shooter.getEquipment().getItemInMainHand(),
                new ItemStack(Material.ARROW), arrow, EquipmentSlot.HAND, force, true);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) return arrow;
        arrow.remove();
        return null;
    }

    /**
     * Host: a projectile hits a living entity. Calls a ProjectileHitEvent and takes the projectile out of the world,
     * then hurts the victim as attack does, with the projectile as damager (cause PROJECTILE).
     */
    public boolean hit(Projectile projectile, LivingEntity victim, double damage) {
        pluginManager.callEvent(new ProjectileHitEvent(projectile, victim, null, null));
        projectile.remove();
        return hurt(new EntityDamageByEntityEvent(projectile, victim, EntityDamageEvent.DamageCause.PROJECTILE, damage),
                projectile);
    }

    /** Host: a living entity is hurt by no entity (a fall, fire, an explosion, ...), as attack without an attacker. */
    public boolean damage(LivingEntity victim, EntityDamageEvent.DamageCause cause, double damage) {
        return hurt(new EntityDamageEvent(victim, cause, damage), null);
    }

    private boolean hurt(EntityDamageEvent event, Entity source) {
        LivingEntity victim = (LivingEntity) event.getEntity();
        if (victim.isDead() || victim.isInvulnerable()) return false;
        if (source != null && victim instanceof Player p && p.isBlocking()) {
            event.setDamage(EntityDamageEvent.DamageModifier.BLOCKING, -event.getDamage());
        }
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        victim.setLastDamageCause(event);
        victim.damage(Math.max(0, event.getFinalDamage()), source);
        if (victim.getHealth() <= 0) die(victim);
        return true;
    }

    /**
     * A living entity about to die with a totem of undying in a hand is brought back. Calls an EntityResurrectEvent;
     * unless it is cancelled the totem is used up, the entity's potion effects end and it has 1 health.
     */
    private boolean resurrect(LivingEntity entity) {
        EntityEquipment equipment = entity.getEquipment();
        if (equipment == null) return false;
        EquipmentSlot hand = isTotem(equipment.getItemInMainHand()) ? EquipmentSlot.HAND
                : isTotem(equipment.getItemInOffHand()) ? EquipmentSlot.OFF_HAND : null;
        if (hand == null) return false;
        EntityResurrectEvent event = new EntityResurrectEvent(entity, hand);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        if (hand == EquipmentSlot.HAND) equipment.setItemInMainHand(null);
        else equipment.setItemInOffHand(null);
        entity.getActivePotionEffects().forEach(e -> entity.removePotionEffect(e.getType()));
        entity.setHealth(1);
        return true;
    }

    private static boolean isTotem(ItemStack item) {
        return item != null && item.getType() == Material.TOTEM_OF_UNDYING;
    }

    /**
     * Host: the player breaks the block. Calls a BlockBreakEvent; unless it is cancelled the block becomes air and, if
     * the event still drops items, its drops for the held tool lie where it was. False when it was cancelled (or air).
     */
    public boolean breakBlock(Player player, Block block) {
        if (block.isEmpty()) return false;
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        Location at = block.getLocation().add(0.5, 0.5, 0.5);
        if (event.isDropItems()) {
            for (ItemStack drop : block.getDrops(player.getInventory().getItemInMainHand())) at.getWorld().dropItemNaturally(at, drop);
        }
        block.setType(Material.AIR);
        return true;
    }

    /**
     * Host: a step of fishing with the rod in the player's main hand: FISHING casts a hook, CAUGHT_FISH and
     * CAUGHT_ENTITY reel in what is caught (an Item lying in the world, or an entity). Calls a PlayerFishEvent with a
     * hook of the player's; unless it is cancelled a caught item goes into the player's inventory.
     */
    public boolean fish(Player player, PlayerFishEvent.State state, Entity caught) {
        FishHook hook = new FishHook(player.getLocation());
        hook.setShooter(player);
        PlayerFishEvent event = new PlayerFishEvent(player, caught, hook, state);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        if (state == PlayerFishEvent.State.CAUGHT_FISH && caught instanceof Item item) {
            player.getInventory().addItem(item.getItemStack());
            item.remove();
        }
        return true;
    }

    /**
     * Host: the player places the item in their main hand as the block (against the one below it). Calls a
     * BlockPlaceEvent; unless it is cancelled or refused (canBuild false) the block takes the item's material and one
     * item is used. False when nothing was placed.
     */
    public boolean placeBlock(Player player, Block block) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (InventoryClicks.empty(held) || !held.getType().isBlock()) return false;
        BlockPlaceEvent event = new BlockPlaceEvent(block, block.getRelative(0, -1, 0), held, player, true,
                EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        if (event.isCancelled() || !event.canBuild()) return false;
        block.setType(held.getType());
        held.setAmount(held.getAmount() - 1);
        player.getInventory().setItemInMainHand(held.getAmount() > 0 ? held : null);
        return true;
    }

    /**
     * Host: a living entity without health dies. Calls an EntityDeathEvent (a PlayerDeathEvent for a player, whose
     * drops are their items and experience level x 7, at most 100; a monster drops 5 experience); its drops and
     * experience then lie where it died. A player's inventory is emptied unless the event keeps it, and the player
     * stays, dead, until respawned; any other entity is removed from the world. One holding a totem of undying is
     * resurrected instead (see resurrect).
     */
    public void die(LivingEntity entity) {
        if (resurrect(entity)) return;
        deathsDone.add(entity.getUniqueId());
        if (entity.getHealth() > 0) entity.setHealth(0);
        EntityDeathEvent event;
        if (entity instanceof Player player) {
            List<ItemStack> drops = new ArrayList<>();
            for (ItemStack item : player.getInventory().getContents()) {
                if (item != null && !item.getType().isAir()) drops.add(item);
            }
            PlayerDeathEvent death = new PlayerDeathEvent(player, drops, Math.min(100, player.getLevel() * 7),
                    player.getName() + " died");
            pluginManager.callEvent(death);
            if (!death.getKeepInventory()) player.getInventory().clear();
            event = death;
        } else {
            event = new EntityDeathEvent(entity, new ArrayList<>(), entity instanceof Monster ? 5 : 0);
            pluginManager.callEvent(event);
            entity.remove();
        }
        Location at = entity.getLocation();
        for (ItemStack drop : event.getDrops()) at.getWorld().dropItemNaturally(at, drop);
        if (event.getDroppedExp() > 0) at.getWorld().spawn(at, ExperienceOrb.class).setExperience(event.getDroppedExp());
    }

    /** Host: a mob of the type appears at the location (see World.spawnEntity). */
    public Entity spawn(EntityType type, Location location) {
        return location.getWorld().spawnEntity(location, type);
    }

    /**
     * Host: the player puts on an armour piece: it goes into a free slot of their inventory and is shift-clicked from
     * there onto its armour slot (see click). False when there was no room or the click was cancelled.
     */
    public boolean equip(Player player, ItemStack piece) {
        int slot = player.getInventory().firstEmpty();
        if (slot < 0 || slot > 35) return false;
        player.getInventory().setItem(slot, piece);
        return click(player, slot < 9 ? 36 + slot : slot, ClickType.SHIFT_LEFT);
    }

    /**
     * Host: the player clicks a raw slot of the view they have open (their own inventory, see InventoryView, when none
     * is; -999 is outside the window). Calls an InventoryClickEvent; unless it is cancelled the click does what it does
     * in game: LEFT picks up the slot's stack, puts the cursor's down, stacks it onto a similar one or swaps the two;
     * RIGHT picks up half or puts down one; SHIFT_LEFT/SHIFT_RIGHT move the stack to the other inventory (in the
     * player's own view: an armour piece to its empty armour slot, else between hotbar and storage); NUMBER_KEY swaps it
     * with the hotbar slot hotbarButton, SWAP_OFFHAND with the off hand; DROP and CONTROL_DROP throw one or all of it
     * (and a LEFT or RIGHT click outside throws the cursor's), calling a PlayerDropItemEvent. An armour slot takes only
     * a piece of its kind, a result slot nothing. False when the event was cancelled.
     */
    public boolean click(Player player, int rawSlot, ClickType click, int hotbarButton) {
        InventoryView view = player.getOpenInventory();
        InventoryType.SlotType slotType = view.getSlotType(rawSlot);
        InventoryAction action = InventoryClicks.actionOf(player, view, rawSlot, click, hotbarButton);
        InventoryClickEvent event = new InventoryClickEvent(view, slotType, rawSlot, click, action, hotbarButton);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        InventoryClicks.apply(player, view, rawSlot, click, hotbarButton, action);
        return true;
    }

    /** Host: a click without a hotbar button (see click(Player, int, ClickType, int)). */
    public boolean click(Player player, int rawSlot, ClickType click) {
        return click(player, rawSlot, click, -1);
    }

    /**
     * Host: the player drags the item on their cursor over the raw slots of the open view, spreading it evenly (or one a
     * slot when right). Calls an InventoryDragEvent; unless it is cancelled the slots get their share and the cursor
     * keeps the rest. Slots that do not take the item (other items, armour of another kind) are left out.
     */
    public boolean drag(Player player, boolean right, int... rawSlots) {
        InventoryView view = player.getOpenInventory();
        ItemStack cursor = player.getItemOnCursor();
        if (InventoryClicks.empty(cursor)) return false;
        List<Integer> slots = new ArrayList<>();
        for (int raw : rawSlots) {
            ItemStack here = view.getItem(raw);
            if (view.getSlotType(raw) != InventoryType.SlotType.OUTSIDE && InventoryClicks.accepts(view, raw, cursor)
                    && (InventoryClicks.empty(here) || here.isSimilar(cursor))) slots.add(raw);
        }
        if (slots.isEmpty()) return false;
        int each = right ? 1 : Math.max(1, cursor.getAmount() / slots.size());
        int left = cursor.getAmount();
        Map<Integer, ItemStack> newItems = new LinkedHashMap<>();
        for (int raw : slots) {
            if (left <= 0) break;
            ItemStack here = view.getItem(raw);
            int has = InventoryClicks.empty(here) ? 0 : here.getAmount();
            int put = Math.min(Math.min(each, left), cursor.getMaxStackSize() - has);
            if (put <= 0) continue;
            ItemStack item = cursor.clone();
            item.setAmount(has + put);
            newItems.put(raw, item);
            left -= put;
        }
        ItemStack newCursor = null;
        if (left > 0) {
            newCursor = cursor.clone();
            newCursor.setAmount(left);
        }
        InventoryDragEvent event = new InventoryDragEvent(view, newCursor, cursor.clone(), right, newItems);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        newItems.forEach(view::setItem);
        player.setItemOnCursor(event.getCursor());
        return true;
    }

    /**
     * Host: the player enchants the item at an enchanting table with bookshelves all around, clicking offer button
     * (0-2). The table's view opens with the item in its slot 0, and a PrepareItemEnchantEvent shows three offers: the
     * first vanilla enchantments that go on the item, at levels 1, 2 and 3 (as far as each goes), for 5, 15 and 30
     * levels. Unless that is cancelled, an EnchantItemEvent is called for the button's offer; unless that is cancelled
     * (or the player lacks the levels), the enchantments to add go on the item (a book becomes an enchanted book
     * storing them) and the player pays button + 1 levels. The view stays open. False when nothing was enchanted.
     */
    public boolean enchant(Player player, ItemStack item, int button) {
        InventoryView view = player.openInventory(new Inventory(null, InventoryType.ENCHANTING));
        if (view == null) return false;
        view.setItem(0, item);
        List<Enchantment> fitting = Arrays.stream(Enchantment.values()).filter(e -> e.canEnchantItem(item)).toList();
        EnchantmentOffer[] offers = new EnchantmentOffer[3];
        for (int i = 0; i < 3 && i < fitting.size(); i++) {
            offers[i] = new EnchantmentOffer(fitting.get(i), Math.min(i + 1, fitting.get(i).getMaxLevel()), new int[]{5, 15, 30}[i]);
        }
        Block table = player.getLocation().getBlock();
        PrepareItemEnchantEvent prepare = new PrepareItemEnchantEvent(player, view, table, item, offers, 15);
        pluginManager.callEvent(prepare);
        EnchantmentOffer offer = offers[button];
        if (prepare.isCancelled() || offer == null) return false;
        EnchantItemEvent event = new EnchantItemEvent(player, view, table, item, offer.getCost(),
                new LinkedHashMap<>(Map.of(offer.getEnchantment(), offer.getEnchantmentLevel())), button);
        pluginManager.callEvent(event);
        if (event.isCancelled() || event.getEnchantsToAdd().isEmpty() || player.getLevel() < event.getExpLevelCost()) return false;
        ItemStack enchanted = item;
        if (item.getType() == Material.BOOK) {
            enchanted = new ItemStack(Material.ENCHANTED_BOOK);
            view.setItem(0, enchanted);
        }
        if (enchanted.getItemMeta() instanceof EnchantmentStorageMeta meta) {
            event.getEnchantsToAdd().forEach((e, level) -> meta.addStoredEnchant(e, level, true));
            enchanted.setItemMeta(meta);
        } else {
            event.getEnchantsToAdd().forEach(enchanted::addUnsafeEnchantment);
        }
        player.setLevel(player.getLevel() - (button + 1));
        return true;
    }

    /**
     * Host: the player puts the two items into an anvil (and types a new name, or null for none). The anvil's view
     * opens with them in slots 0 and 1; the stand-in works out no vanilla result of its own, so a PrepareAnvilEvent is
     * called with none, and its result goes into the result slot 2. Taking it (a click on slot 2) uses up the inputs
     * and costs the anvil's repair cost in levels. Returns the view.
     */
    public InventoryView useAnvil(Player player, ItemStack left, ItemStack right, String renameText) {
        AnvilInventory anvil = new AnvilInventory(null);
        anvil.setItem(0, left);
        anvil.setItem(1, right);
        anvil.setRenameText(renameText);
        InventoryView view = player.openInventory(anvil);
        if (view == null) return null;
        PrepareAnvilEvent event = new PrepareAnvilEvent(view, null);
        pluginManager.callEvent(event);
        anvil.setItem(2, event.getResult());
        return view;
    }

    /**
     * Host: the player puts one or two items (null for none) into a grindstone where they stand. The view opens with
     * them in slots 0 and 1; the grindstone's result is the first item without its vanilla enchantments (an enchanted
     * book becomes a book; two items of different kinds give none). A PrepareResultEvent (Paper's) is called with
     * it, and its result goes into the result slot 2; taking it (a click on slot 2) uses up the inputs. Returns the
     * view.
     */
    public InventoryView useGrindstone(Player player, ItemStack top, ItemStack bottom) {
        GrindstoneInventory grindstone = new GrindstoneInventory(null, player.getLocation());
        grindstone.setItem(0, top);
        grindstone.setItem(1, bottom);
        InventoryView view = player.openInventory(grindstone);
        if (view == null) return null;
        ItemStack first = top != null ? top : bottom;
        ItemStack result = null;
        if (first != null && (top == null || bottom == null || top.getType() == bottom.getType())) {
            result = new ItemStack(first.getType() == Material.ENCHANTED_BOOK ? Material.BOOK : first.getType());
            ItemMeta meta = first.getItemMeta();
            meta.getEnchants().keySet().forEach(meta::removeEnchant);
            result.setItemMeta(meta);
        }
        PrepareResultEvent event = new PrepareResultEvent(view, result);
        pluginManager.callEvent(event);
        grindstone.setItem(2, event.getResult());
        return view;
    }

    /** Host: the player selects another hotbar slot (0-8). Calls a PlayerItemHeldEvent; unless cancelled, it is held. */
    public boolean selectSlot(Player player, int slot) {
        int previous = player.getInventory().getHeldItemSlot();
        if (slot == previous) return true;
        PlayerItemHeldEvent event = new PlayerItemHeldEvent(player, previous, slot);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        player.getInventory().setHeldItemSlot(slot);
        return true;
    }

    /**
     * Host: the player swaps the items of their hands. Calls a PlayerSwapHandItemsEvent; unless cancelled, the main hand
     * takes the event's main-hand item and the off hand its off-hand item.
     */
    public boolean swapHands(Player player) {
        PlayerSwapHandItemsEvent event = new PlayerSwapHandItemsEvent(player,
                player.getInventory().getItemInOffHand(), player.getInventory().getItemInMainHand());
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        player.getInventory().setItemInMainHand(event.getMainHandItem());
        player.getInventory().setItemInOffHand(event.getOffHandItem());
        return true;
    }

    /**
     * Host: the player throws one (or the whole stack) of the item in their main hand. The item lies in the world and a
     * PlayerDropItemEvent is called; when that is cancelled the item is back in hand. False when nothing was thrown.
     */
    public boolean dropHeldItem(Player player, boolean wholeStack) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (InventoryClicks.empty(held)) return false;
        ItemStack thrown = held.clone();
        thrown.setAmount(wholeStack ? held.getAmount() : 1);
        ItemStack rest = held.clone();
        rest.setAmount(held.getAmount() - thrown.getAmount());
        player.getInventory().setItemInMainHand(rest.getAmount() > 0 ? rest : null);
        if (InventoryClicks.drop(player, thrown)) return true;
        player.getInventory().setItemInMainHand(held);
        return false;
    }

    /**
     * Host: the player clicks a block (LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK) or the air with the item in their main hand.
     * Calls a PlayerInteractEvent; false when it was cancelled.
     */
    public boolean interact(Player player, Action action, Block block) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, player.getInventory().getItemInMainHand(),
                block, block == null ? null : BlockFace.UP, EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        return !event.isCancelled();
    }

    /**
     * Host: a living entity picks up an item lying in the world. Calls an EntityPickupItemEvent (remaining: what will
     * not fit); unless it is cancelled the item goes into the player's inventory (a mob's main hand, when empty), and
     * what fits leaves the world. False when nothing was picked up.
     */
    public boolean pickUp(LivingEntity entity, Item item) {
        ItemStack stack = item.getItemStack();
        if (item.isDead() || InventoryClicks.empty(stack)) return false;
        int fits;
        if (entity instanceof Player player) {
            Inventory probe = new Inventory(null, 36);
            probe.setContents(java.util.Arrays.copyOf(player.getInventory().getContents(), 36));
            ItemStack rest = probe.addItem(stack.clone()).get(0);
            fits = stack.getAmount() - (rest == null ? 0 : rest.getAmount());
        } else {
            fits = InventoryClicks.empty(entity.getEquipment().getItemInMainHand()) ? stack.getAmount() : 0;
        }
        if (fits <= 0) return false;
        EntityPickupItemEvent event = new EntityPickupItemEvent(entity, item, stack.getAmount() - fits);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        ItemStack taken = stack.clone();
        taken.setAmount(fits);
        if (entity instanceof Player player) player.getInventory().addItem(taken);
        else entity.getEquipment().setItemInMainHand(taken);
        if (fits == stack.getAmount()) {
            item.remove();
        } else {
            ItemStack rest = stack.clone();
            rest.setAmount(stack.getAmount() - fits);
            item.setItemStack(rest);
        }
        return true;
    }

    /** Host: the player right-clicks an entity with their main hand. Calls a PlayerInteractAtEntityEvent. */
    public boolean interactEntity(Player player, Entity entity) {
        PlayerInteractAtEntityEvent event = new PlayerInteractAtEntityEvent(player, entity, new Vector(0, 0, 0),
                EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        return !event.isCancelled();
    }

    /**
     * Host: the player eats or drinks the item in their main hand. Calls a PlayerItemConsumeEvent; unless it is
     * cancelled one of the event's item is used up from the hand.
     */
    public boolean consume(Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (InventoryClicks.empty(held)) return false;
        PlayerItemConsumeEvent event = new PlayerItemConsumeEvent(player, held.clone(), EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        held.setAmount(held.getAmount() - 1);
        player.getInventory().setItemInMainHand(held.getAmount() > 0 ? held : null);
        return true;
    }

    /** Host: the player jumps. Calls Paper's PlayerJumpEvent, from where they stand to a block above. */
    public boolean jump(Player player) {
        PlayerJumpEvent event = new PlayerJumpEvent(player, player.getLocation(), player.getLocation().add(0, 1, 0));
        pluginManager.callEvent(event);
        return !event.isCancelled();
    }

    /** Host: the player opens (true) or closes their elytra. Calls an EntityToggleGlideEvent; unless cancelled, it is. */
    public boolean glide(Player player, boolean gliding) {
        EntityToggleGlideEvent event = new EntityToggleGlideEvent(player, gliding);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        player.setGliding(gliding);
        return true;
    }

    /**
     * Host: a villager gains a new trade. Calls a VillagerAcquireTradeEvent; unless it is cancelled the villager's
     * trades get the event's recipe. False when it was cancelled.
     */
    public boolean acquireTrade(AbstractVillager villager, MerchantRecipe recipe) {
        VillagerAcquireTradeEvent event = new VillagerAcquireTradeEvent(villager, recipe);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        villager.getRecipes().add(event.getRecipe());
        return true;
    }

    /**
     * Host: the player says something in chat. Calls an AsyncPlayerChatEvent (recipients: everyone online); unless it is
     * cancelled each recipient is sent the event's format filled with the display name and the message.
     */
    public boolean chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, player, message, new LinkedHashSet<>(getOnlinePlayers()));
        pluginManager.callEvent(event);
        if (event.isCancelled()) return false;
        String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
        for (Player recipient : event.getRecipients()) recipient.sendMessage(line);
        return true;
    }

    /**
     * Host: the player types a command line ("/..."). Calls a PlayerCommandPreprocessEvent; unless it is cancelled the
     * command runs. False when it was not cancelled and no command of that name is known.
     */
    public boolean command(Player player, String line) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
        pluginManager.callEvent(event);
        return event.isCancelled() || dispatchCommand(player, line.substring(1));
    }

    /** Host: loads a plug-in jar through its plugin.yml. */
    public Plugin loadPlugin(File jar) throws IOException, ReflectiveOperationException {
        return loadPlugin(new URLClassLoader(new URL[]{jar.toURI().toURL()}, Server.class.getClassLoader()));
    }

    /**
     * Host: puts another plug-in on the server, by name, and enables it: the stand-in of that plug-in's API (in stubs/)
     * then counts as installed. Install them before the plug-ins that hook into them are enabled, as a server loads
     * the plug-ins they soft-depend on first. "Vault" comes with an economy (the Economy stand-in) registered with the
     * services manager, as an economy plug-in beside it would do; "AAC5" registers its AACAPI there, as AAC does.
     */
    public Plugin installPlugin(String name) {
        JavaPlugin plugin = new JavaPlugin() {
        };
        plugin.init(this, new PluginDescriptionFile(name, "stand-in", JavaPlugin.class.getName()), new File(pluginsFolder, name),
                Server.class.getClassLoader());
        pluginManager.addPlugin(plugin);
        pluginManager.enablePlugin(plugin);
        if (name.equals("Vault")) servicesManager.register(Economy.class, new Economy());
        if (name.equals("AAC5")) servicesManager.register(AACAPI.class, new AACAPI());
        return plugin;
    }

    /** Host: loads the plug-in whose plugin.yml the class loader serves: constructs its main class and calls onLoad. */
    public Plugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("No plugin.yml");
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()), loader);
        pluginManager.addPlugin(plugin);
        plugin.onLoad();
        return plugin;
    }
}
