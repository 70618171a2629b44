/*
 * Runs one configured effect of a single EffectType against the entities involved in a triggering
 * Bukkit event, covering potions, damage, drops, block breaking, souls, messages, movement and
 * more. An instance is filled in through its setters (arguments, event, the main and other
 * Argument, working item, roll item type, upcoming effect strings, additional targets) and then
 * started with init, which calls run directly on the calling thread. run builds a target list from
 * the main entity and the additional entities, and for each target either hands an
 * EffectActivationEvent to a registered custom effect or fires that event and runs the matching
 * branch of a large switch. The upcoming effect strings let one effect see the others in the same
 * activation, which is how TRENCH, VEIN_MINE, MORE_DROPS, SMELT, TP_DROPS and the soul effects
 * agree on which of them delivers drops. Effects that change the working item store it back in the
 * itemInstance field and push it to the entity through updateItem.
 */
package net.jalrobex.ae.enchanthandler.effectsreader;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.datatypes.skills.SubSkillType;
import com.gmail.nossr50.util.BlockUtils;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.mobs.MobManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.AEnchantmentType;
import net.jalrobex.ae.api.CustomEffect;
import net.jalrobex.ae.api.EffectActivationEvent;
import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.enchanthandler.Argument;
import net.jalrobex.ae.enchanthandler.effects.Boost;
import net.jalrobex.ae.enchanthandler.effects.CancelUseEffect;
import net.jalrobex.ae.enchanthandler.effects.Combo;
import net.jalrobex.ae.enchanthandler.effects.DisableKnockback;
import net.jalrobex.ae.enchanthandler.effects.FreezeEffect;
import net.jalrobex.ae.enchanthandler.effects.Guard;
import net.jalrobex.ae.enchanthandler.effects.Homing;
import net.jalrobex.ae.enchanthandler.effects.PlantSeedsType;
import net.jalrobex.ae.enchanthandler.effects.Smelt;
import net.jalrobex.ae.enchanthandler.effects.changearrow.ArrowLandAction;
import net.jalrobex.ae.enchanthandler.effects.changearrow.ChangeArrow;
import net.jalrobex.ae.enchanthandler.effects.changearrow.PacketChangeArrow;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.enchanthandler.enchanttypes.EFFECT_STATIC;
import net.jalrobex.ae.enchanthandler.enchanttypes.MINING;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.RollItemType;
import net.jalrobex.ae.enchanthandler.enchanttypes.utils.StackItem;
import net.jalrobex.ae.enchanthandler.hooks.CheckAPI;
import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;
import net.jalrobex.ae.enchanthandler.hooks.anticheat.AntiCheatExemptions;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.globallisteners.listeners.PumpkinDeathListener;
import net.jalrobex.ae.globallisteners.listeners.RespawnEvent;
import net.jalrobex.ae.handlers.antiglitch.AbidingTridentGlitch;
import net.jalrobex.ae.handlers.antiglitch.LightningFix;
import net.jalrobex.ae.handlers.antiglitch.RemoveDeathItems;
import net.jalrobex.ae.utils.AETree;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ArmorType;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.CropUtils;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.utils.HeadCreator;
import net.jalrobex.ae.utils.ItemBuilder;
import net.jalrobex.ae.utils.ItemDurability;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.PacketEntityChanger;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.ReallyFastBlockHandler;
import net.jalrobex.ae.utils.Reusables;
import net.jalrobex.ae.utils.SchedulerUtils;
import net.jalrobex.ae.utils.VanillaEnchants;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.jalrobex.ae.utils.nbt.backend.ClassWrapper;
import net.jalrobex.ae.utils.nbt.backend.ReflectionMethod;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;
import net.jalrobex.ae.utils.newmaterials.PotionEffectMatcher;
import net.goldtreeservers.worldguardextraflags.flags.Flags;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.data.type.Slab;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.NumberConversions;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import us.thezircon.play.autopickup.utils.PickupPlayer;

public class RunnableEffect {

    /**
     * Material names that TRENCH breaks with breakNaturally on the working item instead of
     * collecting their drops. The lookup is an exact match on Material.name(), so an entry has to
     * equal a whole enum name: "MELON" matches the MELON block but not MELON_STEM, and "SLAB"
     * matches no modern slab names such as OAK_SLAB.
     */
    private static final HashSet<String> forceBreak = new HashSet<>(Arrays.asList("STEP",
            "SLAB", "SEA_PICKLE", "MELON", "GLOWSTONE", "SHELF", "BANNER", "HEAD",
            "SKULL", "COMPOSTER", "DOOR"));
    private static final BlockFace[]
            checkFaces = new BlockFace[]{BlockFace.UP, BlockFace.NORTH, BlockFace.EAST,
            BlockFace.SOUTH, BlockFace.WEST, BlockFace.DOWN};
    /**
     * Fixed at construction and chooses the single switch branch that run executes for every
     * target.
     */
    private final EffectType effectType;
    /**
     * Positional arguments of the effect. When PlaceholderAPI is enabled, run overwrites each
     * entry in place with the placeholder result for the current player target, so a second player
     * target sees text that was already substituted for the first.
     */
    private String[] args = null;
    /**
     * Enchant or armor set name, used only in log text, admin warnings, issue reports and
     * DISABLE_ACTIVATION bookkeeping.
     */
    private String enchant;
    /**
     * Triggering event; many branches cast it straight to BlockBreakEvent, EntityDamageEvent,
     * PlayerFishEvent and so on, so the effect type must be paired with a matching event or the
     * cast throws into run's catch block.
     */
    private Event e;
    /**
     * main and nonMain carry the two entities of the activation; main.isAttacker() decides which
     * of them run treats as victimEntity.
     */
    private Argument main = null;
    private Argument nonMain = null;
    /**
     * Extra entities supplied with addEntities; CHANGE_ARROW and HOMING treat the first one as the
     * projectile to act on.
     */
    private final List<Entity> otherEntities = new ArrayList<>();
    /**
     * Working copy of the item the effect belongs to; soul, durability, repair and enchant effects
     * replace it and then write it back with updateItem.
     */
    private ItemStack itemInstance;
    private RollItemType rollItemType;
    /**
     * Only used by WAIT as the monitor whose wait call pauses the thread, so it must be provided
     * through init(BukkitRunnable) for WAIT to work.
     */
    private BukkitRunnable runnable;
    /**
     * permanent marks effects meant to last for as long as the item is worn or held; removal, used
     * together with it, means the effect is being taken away instead of applied.
     */
    private boolean permanent = false;
    private boolean removal = false;
    /**
     * Maps each target's UUID to whether it was already dead when a damage helper reached it. run
     * seeds every target with false, damage flips the entry to true, and haveAllTargetsDied reads
     * the map.
     */
    public HashMap<UUID, Boolean> targetsDied = new HashMap<>();
    /**
     * Read once when the instance is created; handleDrop uses it to decide whether to try the
     * AutoPickup route.
     */
    private final boolean autoPickupEnabled = Core.getInstance().getServer().getPluginManager().isPluginEnabled("AutoPickup");
    /**
     * Location used by location-based effects such as XP, PARTICLE, TNT and TELEPORT. When unset,
     * run fills it with the current target's location and clears it again after each target.
     */
    private Location effectLocation;
    /**
     * Makes SUBTITLE, TITLE, MESSAGE and ACTIONBAR send at most once per instance, however many
     * player targets there are.
     */
    private boolean alreadyMessaged = false;
    /**
     * When true, the main entity is put at the head of the target list before any additionals.
     */
    private boolean addFirstPlayer;
    /**
     * Extra targets that are processed after the main entity; setAdditionals appends to this list,
     * so repeated calls add up.
     */
    private final List<LivingEntity> additionals = new ArrayList<>();
    /**
     * Marks that the effect comes from an armor set rather than an enchant, which only changes the
     * wording of warnings and issue reports.
     */
    private boolean sets = false;
    private StackItem rollItem;
    private boolean isKeepOnDeath = false;
    private AEnchantmentType enchantmentType;
    /**
     * Running count of blocks passed to breakBlock by this instance, exposed through
     * getBrokenBlocks.
     */
    private int brokenBlocks = 0;

    public void setSets(boolean sets) {
        this.sets = sets;
    }

    public RunnableEffect(EffectType effectType) {
        this.effectType = effectType;
    }

    public void setAddFirstPlayer(boolean bool) {
        addFirstPlayer = bool;
    }

    public void setArgs(String[] args) {
        this.args = args;
    }

    public ItemStack getItem() {
        return itemInstance;
    }

    public void setItem(ItemStack i) {
        itemInstance = i;
    }

    public void setRollItemType(RollItemType rit) {
        rollItemType = rit;
    }

    public RollItemType getRollItemType() {
        return rollItemType;
    }

    /**
     * Puts itemInstance back where it came from. An explicit roll item type selects the slot
     * directly. Otherwise the slot is searched for: the main hand if it holds an equal item, then
     * the offhand, then the armor slot matching the item's armor type, and as a last resort the
     * item is given to a player or dropped at a mob's feet.
     */
    public void updateItem(LivingEntity entity) {
        ItemInHand hand = new ItemInHand(entity);
        boolean isPlayer = entity instanceof Player;

        switch (getRollItemType()) {
            case HAND:
                hand.set(itemInstance);
                break;
            case OFFHAND:
                hand.setOffhand(itemInstance);
                break;
            case HELMET:
            case CHESTPLATE:
            case LEGGINGS:
            case BOOTS:
                ArmorType.setArmorItem(entity, itemInstance);
                break;
            default:
                // Order matters here: the main hand is checked before the offhand, so when both
                // hands hold equal items only the main hand is rewritten.
                if (AManager.itemStackEquals(hand.get(), itemInstance, false)) {
                    hand.set(itemInstance);
                    break;
                }
                if (AManager.itemStackEquals(hand.getOffhand(), itemInstance, false)) {
                    hand.setOffhand(itemInstance);
                    break;
                }
                if (ArmorType.matchType(itemInstance) != null) {
                    ArmorType.setArmorItem(entity, itemInstance);
                    break;
                }
                if (isPlayer) {
                    AManager.giveItem((Player) entity, itemInstance);
                } else {
                    entity.getWorld().dropItem(entity.getLocation(), itemInstance);
                }
        }

        // Sends the changed inventory to the client, which otherwise may keep showing the old item
        // until its next inventory sync.
        if (isPlayer) ((Player) entity).updateInventory();
    }

    public void setEnchant(String enchant) {
        this.enchant = enchant;
    }

    /**
     * Stores the runnable before running, because the WAIT branch synchronizes on it and calls
     * wait on it; the no-argument init leaves it null, which suits only effects that never wait.
     */
    public void init(BukkitRunnable bukkitRunnable) {
        runnable = bukkitRunnable;
        run();
    }

    public void init() {
        run();
    }

    /**
     * Effect strings of the same activation, for example "MORE_DROPS:2". isEffectUpcoming and
     * getUpcomingEffectArgs search them by substring to let effects hand work to each other.
     */
    private List<String> upcomingEffects = new ArrayList<>();
    private boolean isCustom;

    public void setEffects(List<String> effects) {
        upcomingEffects = effects;
    }

    public void setEvent(Event e) {
        this.e = e;
    }

    public void setCustom(boolean b) {
        isCustom = b;
    }

    public boolean isCustom() {
        return isCustom;
    }

    private String customEffect = null;

    private String getCustomEffect() {
        return customEffect;
    }

    public void setCustomEffect(String s) {
        customEffect = s;
    }

    private boolean isPermanent() {
        return permanent;
    }

    public void setPermanent(boolean status) {
        permanent = status;
    }

    public void setRemoval(boolean status) {
        removal = status;
    }

    private boolean isRemoved() {
        return removal;
    }

    /**
     * True only while the effect was triggered by an item breaking; ADD_DURABILITY_ITEM uses it to
     * decide whether to write the changed item back into the hand.
     */
    private boolean isBreakEvent() {
        return e instanceof PlayerItemBreakEvent;
    }

    public void setLocation(Location loc) {
        effectLocation = loc;
    }

    /**
     * Appends rather than replaces, so calling this twice with the same list adds each entity
     * twice and the effect then runs on it twice.
     */
    public void setAdditionals(List<LivingEntity> players) {
        additionals.addAll(players);
    }

    public void setEnchantmentType(AEnchantmentType et) {
        enchantmentType = et;
    }

    public static String get() {
        return "%%__USER__%%";
    }

    /**
     * Sets the two Arguments that run reads; both must be set before init, because run and its
     * finally block call getEntity on each of them.
     */
    public void manageArgs(Argument main, Argument other) {
        this.main = main;
        nonMain = other;
    }

    /**
     * Appends to otherEntities, so only the first entity ever added is read as the projectile by
     * CHANGE_ARROW and HOMING.
     */
    public void addEntities(List<Entity> entityList) {
        otherEntities.addAll(entityList);
    }

    private List<Entity> getEntities() {
        return otherEntities;
    }

    /**
     * Executes the effect for each target. Any exception thrown inside the loop is caught, shown
     * to online admins through warn and sent to AManager.reportIssue, and the finally block always
     * lifts the anticheat exemptions given at the start.
     */
    private void run() {
        try {
            // Get arguments
            LivingEntity targetList, nonTarget;
            // Both entities must be LivingEntity or null; any other entity type makes the cast
            // throw, and the effect then ends without doing anything or reporting.
            try {
                targetList = (LivingEntity) main.getEntity();
                nonTarget = (LivingEntity) nonMain.getEntity();
            } catch (Exception entityError) {
                return;
            }

            // Players involved are exempted from anticheat checks while the effect moves, damages
            // or teleports them; the finally block at the end of run removes the exemption again.
            if (targetList instanceof Player) {
                AntiCheatExemptions.exemptPlayer((Player) targetList);
            }
            if (nonTarget instanceof Player) {
                AntiCheatExemptions.exemptPlayer((Player) nonTarget);
            }

            // Create new list for target
            List<LivingEntity> targets = new ArrayList<>();
            // The main entity is added even when it is null; the target loop skips null entries,
            // and only non-null ones are registered in targetsDied.
            if (addFirstPlayer) {
                targets.add(targetList);

                if (targetList != null) {
                    targetsDied.putIfAbsent(targetList.getUniqueId(), false);
                }
            }
            // putIfAbsent leaves an existing true entry in place, so a target already marked dead
            // by an earlier run of this instance stays marked.
            if (!additionals.isEmpty()) {
                targets.addAll(additionals);
                targets.forEach(additional -> {
                    if (additional != null) {
                        targetsDied.putIfAbsent(additional.getUniqueId(), false);
                    }
                });
            }

            for (LivingEntity target : targets) {
                if (target == null) {
                    continue;
                }

                // Check if we should parse the PAPI placeholders
                boolean targetIsPlayer = target instanceof Player;
                // The placeholders are resolved against the current player target, and the result
                // overwrites args, so later targets get the already-resolved strings.
                if (CheckEnabled.isPlaceholderAPI && targetIsPlayer) {
                    for (int i = 0; i < args.length; i++)
                        args[i] = PlaceholderAPI.setPlaceholders((Player) target, args[i]);
                }

                // Resolve victim and attacker from the arguments
                LivingEntity victimEntity = (LivingEntity) (main.isAttacker() ? main.getEntity() : nonMain.getEntity());
                LivingEntity attackerEntity = (LivingEntity) (main.isAttacker() ? nonMain.getEntity() : main.getEntity());

                // Check if we're attacking a same-clan player.
                if (attackerEntity instanceof Player && victimEntity instanceof Player) {
                    if (CheckAPI.isSameClan(victimEntity.getUniqueId(), attackerEntity.getUniqueId())) {
                        return;
                    }
                }

                // Built once per target with the current args, item and removal state, and used
                // both as the input of a custom effect and as the cancellable Bukkit event for
                // built-in effects.
                EffectActivationEvent effectActivationEvent = new EffectActivationEvent(args, victimEntity, attackerEntity, enchant,
                        enchantmentType, upcomingEffects, e, target, isRemoved(), getItem(), rollItemType);

                // Custom effects take over completely: the Bukkit event is not fired, none of the
                // built-in switch runs, and the item the handler leaves on the event becomes the
                // new working item.
                if (isCustom) {
                    // run customEffect
                    CustomEffect customEffect = Core.getCustomEffectHandler().getEffect(getCustomEffect());

                    // An unknown custom effect name is logged and stops the whole run, including
                    // any targets not yet processed.
                    if (customEffect == null) {
                        Core.getInstance().getLogger().severe("Tried to run custom effect \"" +
                                this.customEffect + "\" but it doesn't exist!");
                        return;
                    }
                    customEffect.onEffectActivation(effectActivationEvent);
                    setItem(effectActivationEvent.getItemStack());
                } else {
                    // Call event
                    Bukkit.getPluginManager().callEvent(effectActivationEvent);

                    if (effectActivationEvent.isCancelled()) {
                        continue;
                    }
                    // Location-based effects default to where the target currently stands when no
                    // explicit location was given.
                    if (effectLocation == null) {
                        effectLocation = target.getLocation();
                    }

                    // Check the type of effect
                    switch (effectType) {
                        // args[0] names the potion, args[1] is the amplifier and an optional
                        // args[2] is the duration in ticks. Legacy mode never stacks amplifiers;
                        // the other mode adds and subtracts levels for permanent effects.
                        case POTION -> {
                            PotionEffectType potionEffectType = PotionEffectMatcher.matchPotion(args[0]);
                            int level = AManager.parseInt(args[1]);

                            // Legacy handling: permanent removal strips the effect entirely;
                            // permanent application is skipped when the target already has this
                            // exact amplifier; a timed effect is applied only when the target
                            // lacks that exact amplifier; otherwise an endless effect is added
                            // only if the target has none of this type.
                            if (Values.m_legacyPotions) {
                                if (isPermanent()) {
                                    if (isRemoved()) {
                                        target.removePotionEffect(potionEffectType);
                                        break;
                                    }
                                    if (target.hasPotionEffect(potionEffectType) && hasPotionEffect(target, potionEffectType, level)) {
                                        break;
                                    }
                                    PotionEffect potionEffect = new PotionEffect(potionEffectType, Integer.MAX_VALUE, level, false, false);
                                    target.addPotionEffect(potionEffect);
                                    break;
                                }
                                if (args.length > 2 && (!target.hasPotionEffect(potionEffectType) || !hasPotionEffect(target, potionEffectType, level))) {
                                    int duration = AManager.parseInt(args[2]);
                                    target.addPotionEffect(new PotionEffect(potionEffectType, duration, level));
                                    break;
                                }
                                if (!target.hasPotionEffect(potionEffectType)) {
                                    target.addPotionEffect(new PotionEffect(potionEffectType, Integer.MAX_VALUE, level, false, false));
                                }
                                break;
                            }

                            // Permanent removal subtracts this effect's level from the active
                            // amplifier. Example: active amplifier 3 and level 1 leaves a new
                            // endless effect at 2; active 1 and level 1 gives 0, which is not
                            // above 0, so the effect is simply removed.
                            if (isPermanent()) {
                                if (isRemoved()) {
                                    PotionEffect newPotionEffect = null;
                                    if (target.hasPotionEffect(potionEffectType)) {
                                        PotionEffect potionEffect = null;
                                        for (PotionEffect activeEffect : target.getActivePotionEffects()) {
                                            if (activeEffect.getType().equals(potionEffectType)) {
                                                potionEffect = activeEffect;
                                                break;
                                            }
                                        }
                                        // potionEffect is the active effect of the matching type
                                        // found by the loop above; hasPotionEffect on the target
                                        // guarantees that the loop finds one.
                                        if (potionEffect.getAmplifier() - level > 0) {
                                            newPotionEffect = new PotionEffect(potionEffectType, Integer.MAX_VALUE,
                                                    potionEffect.getAmplifier() - level, false, false);
                                        }
                                    }
                                    target.removePotionEffect(potionEffectType);
                                    if (newPotionEffect != null && newPotionEffect.getAmplifier() >= 0) {
                                        target.addPotionEffect(newPotionEffect);
                                    }
                                    break;
                                }

                                // Permanent application builds an endless effect at the configured
                                // level and removes any existing effect of the type first, because
                                // addPotionEffect would otherwise keep the stronger existing one.
                                PotionEffect newPotionEffect = new PotionEffect(potionEffectType, Integer.MAX_VALUE, level);
                                if (target.hasPotionEffect(potionEffectType)) {
                                    PotionEffect potionEffect = null;
                                    for (PotionEffect activeEffect : target.getActivePotionEffects()) {
                                        if (activeEffect.getType().equals(potionEffectType)) {
                                            potionEffect = activeEffect;
                                            break;
                                        }
                                    }
                                    int one = potionEffect.getAmplifier();
                                    int two = level;
                                    if (one == 0) {
                                        one = 1;
                                    } else if (two == 0) {
                                        two = 1;
                                    }
                                    if (potionEffect.getDuration() > Integer.MAX_VALUE) {
                                        newPotionEffect = new PotionEffect(potionEffectType, Integer.MAX_VALUE, one + two);
                                    }
                                    target.removePotionEffect(potionEffectType);
                                }
                                target.addPotionEffect(newPotionEffect);
                                break;
                            }

                            // A non-permanent potion with no duration argument applies nothing;
                            // args[2] is parsed strictly, so text such as "10s" throws and is
                            // reported.
                            if (args.length > 2) {
                                int length = Integer.parseInt(args[2]);
                                target.addPotionEffect(new PotionEffect(potionEffectType, length, level));
                            }
                        }
                        // Unlike POTION, this branch replaces whatever the target has without
                        // comparing levels: permanent effects last indefinitely, removal clears
                        // the type, a third argument sets a duration in ticks, and otherwise the
                        // effect is endless.
                        case POTION_OVERRIDE -> {
                            PotionEffectType potionEffectType = PotionEffectMatcher.matchPotion(args[0]);
                            int level = Integer.parseInt(args[1]);

                            if (isPermanent()) {
                                if (isRemoved()) {
                                    target.removePotionEffect(potionEffectType);
                                    break;
                                }
                                PotionEffect pe = new PotionEffect(potionEffectType, Integer.MAX_VALUE, level);
                                target.addPotionEffect(pe);
                                break;
                            }

                            if (args.length > 2) {
                                int length = Integer.parseInt(args[2]);
                                target.addPotionEffect(new PotionEffect(potionEffectType, length, level));
                                break;
                            }
                            target.addPotionEffect(new PotionEffect(potionEffectType, Integer.MAX_VALUE, level));
                        }
                        // args[0] is a time in milliseconds. Object.wait releases the monitor and
                        // blocks the calling thread for up to that long, so this pauses everything
                        // that run does for this target; an interruption throws
                        // InterruptedException into run's catch block.
                        case WAIT -> {
                            int millis = Integer.parseInt(args[0]);
                            synchronized (runnable) {
                                runnable.wait(millis);
                            }
                        }
                        // Only players can fly; a non-player target ends the run, including the
                        // remaining targets.
                        case FLY -> {
                            if (!targetIsPlayer) {
                                return;
                            }

                            Player player = (Player) target;

                            // Worlds named in settings.fly-world-blacklist always have flight
                            // turned off, even when the effect would grant it.
                            if (YamlFile.CONFIG.getStringList("settings.fly-world-blacklist", new ArrayList<>()).contains(player.getWorld().getName())) {
                                AManager.setFlying(player, false);
                                break;
                            }

                            // When the WorldGuard fly flag option is on and a newer WorldGuard
                            // with the extra flags plugin is present, a location that denies FLY
                            // turns flight off and ends the run.
                            if (Values.m_worldguard_fly_flag && CheckEnabled.isWorldGuard && CheckEnabled.isWorldGuardExtraFlags
                                    && !CheckAPI.isOldWorldGuard() && !CheckAPI.checkNewWg(player, player.getLocation(), Flags.FLY)) {
                                AManager.setFlying(player, false);
                                return;
                            }

                            // Permanent effects follow the removal flag (granted while worn, taken
                            // away on removal); others toggle, so each activation flips the
                            // current allow-flight state.
                            if (isPermanent()) {
                                AManager.setFlying(player, !isRemoved());
                            } else {
                                AManager.setFlying(player, !player.getAllowFlight());
                            }
                        }
                        // args[0] is the number of extra copies. Three event kinds are handled:
                        // block breaking, fishing and entity death.
                        case MORE_DROPS -> {
                            int count = Integer.parseInt(args[0]);

                            if (e instanceof BlockBreakEvent) {
                                // VEIN_MINE counts MORE_DROPS itself for each mined block, so this
                                // branch leaves the block alone to avoid paying the bonus twice.
                                if (isEffectUpcoming(EffectType.VEIN_MINE)) {
                                    return;
                                }

                                BlockBreakEvent blockBreakEvent = (BlockBreakEvent) e;
                                if (blockBreakEvent.getPlayer().getItemInHand().containsEnchantment(Enchantment.SILK_TOUCH)) {
                                    break;
                                }

                                Block block = blockBreakEvent.getBlock();
                                // A block tagged AE_Placed gets no bonus; the tag is cleared so it
                                // only blocks this one break.
                                if (block.hasMetadata("AE_Placed")) {
                                    block.removeMetadata("AE_Placed", Core.getInstance());
                                    break;
                                }

                                // The block's drops are listed count + 1 times, for example count
                                // 2 with drops [COBBLESTONE] gives three entries; handleDrop then
                                // sees MORE_DROPS upcoming and keeps each entry's own amount.
                                List<MaterialEntry> drops = new ArrayList<>();
                                for (int times = 0; times < count + 1; times++) {
                                    for (ItemStack blockDrop : block.getDrops()) {
                                        drops.add(new MaterialEntry(block, blockDrop));
                                    }
                                }

                                handleDrop(blockBreakEvent.getPlayer(), blockBreakEvent.getPlayer().getItemInHand(), block.getLocation(),
                                        drops.toArray(Reusables.MATERIAL_ENTRY_ARRAY));
                                break;
                            }

                            if (e instanceof PlayerFishEvent) {
                                PlayerFishEvent playerFishEvent = (PlayerFishEvent) e;
                                if (!(playerFishEvent.getCaught() instanceof Item)) {
                                    break;
                                }

                                // Exactly count copies of the caught item are dropped at the hook,
                                // beside the original catch; a count of 0 drops nothing extra.
                                ItemStack[] drops = new ItemStack[count];
                                Arrays.fill(drops, ((Item) playerFishEvent.getCaught()).getItemStack());
                                AManager.dropItem(playerFishEvent.getHook().getLocation(), drops);
                                break;
                            }

                            if (e instanceof EntityDeathEvent) {
                                EntityDeathEvent entityDeathEvent = (EntityDeathEvent) e;

                                // MythicMobs handle their own drops.
                                if (CheckEnabled.isMythicMobs) {
                                    try {
                                        MobManager mobManager = MythicMobs.inst().getMobManager();
                                        if (mobManager.isActiveMob(entityDeathEvent.getEntity().getUniqueId())) {
                                            break;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                // Only drops that are neither armor nor tools are copied. Example:
                                // drops [BONE, IRON_HELMET] with count 2 become BONE three times
                                // and IRON_HELMET once.
                                List<ItemStack> drops = new ArrayList<>(entityDeathEvent.getDrops());
                                for (ItemStack drop : entityDeathEvent.getDrops()) {
                                    if (ArmorType.matchType(drop) == null && !AManager.isTool(drop.getType())) {
                                        for (int i = 0; i < count; i++) {
                                            drops.add(drop);
                                        }
                                    }
                                }

                                // The event's own drop list is emptied so vanilla does not drop
                                // the originals a second time; everything is delivered from
                                // finalDrops instead.
                                entityDeathEvent.getDrops().clear();
                                ItemStack[] finalDrops = drops.toArray(Reusables.ITEMSTACK_ARRAY);

                                // With TP_DROPS upcoming the items go straight to the killer,
                                // which is why the TP_DROPS branch steps aside for entity deaths
                                // when MORE_DROPS is present.
                                if (isEffectUpcoming(EffectType.TP_DROPS)) {
                                    AManager.giveItem(entityDeathEvent.getEntity().getKiller(), finalDrops);
                                } else {
                                    AManager.dropItem(entityDeathEvent.getEntity().getLocation(), finalDrops);
                                }
                            }
                        }
                        // Damages nonTarget by args[0] with the target recorded as the killer and
                        // then heals the target by the same amount, whatever the damage actually
                        // took off.
                        case STEAL_HEALTH -> {
                            double damage = Double.parseDouble(args[0]);
                            damage(nonTarget, target, damage);
                            heal(target, damage);
                        }
                        case PUMPKIN -> {
                            // The current helmet is cloned so it can be put back after the timer;
                            // a null helmet is kept as null.
                            ItemStack helmet = target.getEquipment().getHelmet() == null ? null : target.getEquipment().getHelmet().clone();
                            String pumpkinMaterial = MinecraftVersion.isNew() ? "CARVED_PUMPKIN" : "PUMPKIN";

                            // Already wearing a pumpkin.
                            if (AManager.isValid(helmet) && helmet.getType().name().equalsIgnoreCase(pumpkinMaterial)) {
                                return;
                            }

                            ItemStack pumpkin = new ItemStack(AManager.matchMaterial(pumpkinMaterial, 1, 0));

                            // Legacy servers use the data value variant.
                            target.getEquipment().setHelmet(MinecraftVersion.isNew() ? pumpkin : new ItemStack(Material.PUMPKIN, 1, (short) 4));

                            // The listener receives the original helmet, the pumpkin type, the
                            // duration args[0] in ticks and the target, and reports through
                            // playerDied whether the target died during that time.
                            PumpkinDeathListener pumpkinListener = new PumpkinDeathListener(helmet, pumpkin.getType(), AManager.parseInt(args[0]), target);

                            // After args[0] ticks, unless the target died, the first pumpkin found
                            // in a player's armor and then inventory loses one from its stack, and
                            // the saved helmet is put back on.
                            Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
                                if (!pumpkinListener.playerDied) {
                                    if (targetIsPlayer) {
                                        Player p = (Player) target;
                                        List<ItemStack> contents = new ArrayList<>();
                                        contents.addAll(Arrays.asList(p.getInventory().getArmorContents()));
                                        contents.addAll(Arrays.asList(p.getInventory().getContents()));

                                        for (ItemStack content : contents) {
                                            if (content != null && content.getType() == pumpkin.getType()) {
                                                content.setAmount(content.getAmount() - 1);
                                                break;
                                            }
                                        }
                                    }
                                    target.getEquipment().setHelmet(helmet);
                                }
                            }, AManager.parseInt(args[0]));
                        }
                        case STOP_KNOCKBACK -> SchedulerUtils.runTaskLater(() -> target.setVelocity(new Vector(0, 0, 0)));
                        case TAKE_AWAY -> {
                            if (!targetIsPlayer) {
                                return;
                            }

                            // args[0] names the material, converted from block to item form, and
                            // the optional args[1] is how many to take, default 1. Zero or
                            // negative amounts take nothing.
                            Material mat = AManager.getItemFromBlock(AManager.matchMaterial(args[0], 1, 0).getType());
                            int amount = args.length >= 2 ? AManager.parseInt(args[1]) : 1;

                            if (amount <= 0) {
                                break;
                            }

                            Player player = (Player) target;
                            AManager.removeItems(player.getInventory(), mat, amount);
                            player.updateInventory();
                        }
                        case FREEZE -> {
                            int time = AManager.parseInt(args[0]);
                            FreezeEffect.freezePlayer(target, time);
                        }
                        case DISABLE_KNOCKBACK -> {
                            int time = AManager.parseInt(args[0]);
                            DisableKnockback.disableKnockback(target, time);
                        }
                        // Toggles the aeInvincible metadata: the first activation sets it and the
                        // next one clears it.
                        case INVINCIBLE -> {
                            if (target.hasMetadata("aeInvincible")) {
                                target.removeMetadata("aeInvincible", Core.getInstance());
                                break;
                            }
                            target.setMetadata("aeInvincible", new FixedMetadataValue(Core.getInstance(), "true"));
                        }
                        // When TRENCH or CUSTOM_TRENCH will run, they charge souls once per broken
                        // block at their own end, so this branch steps aside.
                        case REMOVE_SOULS -> {
                            if (isEffectUpcoming(EffectType.TRENCH) || isEffectUpcoming(EffectType.CUSTOM_TRENCH)) {
                                break;
                            }

                            int soulCount = Integer.parseInt(args[0]);
                            ItemStack item = getItem();

                            if (!AManager.isValid(item)) {
                                return;
                            }

                            // Get the souls on the item.
                            int soulsOnItem = SoulsAPI.getSoulsOnItem(item);

                            SoulUseEvent soulUseEvent = new SoulUseEvent(item, target, soulCount, soulsOnItem >= soulCount);
                            Bukkit.getPluginManager().callEvent(soulUseEvent);

                            if (soulUseEvent.isCancelled() || soulUseEvent.isCustom()) {
                                return;
                            }

                            // Example: an item with 10 souls and a cost of 3 goes to useSouls with
                            // 7, the count left over; an item with only 2 souls is left unchanged
                            // and the run ends.
                            if (soulsOnItem < soulCount) {
                                return;
                            }

                            // Remove the souls on the item.
                            item = SoulsAPI.useSouls(item, soulsOnItem - soulCount);
                            setItem(item);
                            updateItem(target);
                        }
                        // Like REMOVE_SOULS, trench effects add souls per block themselves. A
                        // cancelled or custom SoulUseEvent stops the run; otherwise args[0] souls
                        // are added and the item is written back.
                        case ADD_SOULS -> {
                            if (isEffectUpcoming(EffectType.TRENCH) || isEffectUpcoming(EffectType.CUSTOM_TRENCH)) {
                                break;
                            }

                            int soulCount = Integer.parseInt(args[0]);
                            ItemStack item = getItem();

                            if (!AManager.isValid(item)) {
                                return;
                            }

                            SoulUseEvent sue = new SoulUseEvent(item, target, soulCount, true);
                            Bukkit.getPluginManager().callEvent(sue);

                            if (sue.isCancelled()) {
                                return;
                            } else if (sue.isCustom()) {
                                return;
                            }

                            // Add souls to the item.
                            item = SoulsAPI.addSouls(item, soulCount);
                            setItem(item);
                            updateItem(target);
                        }
                        // Runs on a later tick through SchedulerUtils. args[0] is the radius,
                        // resolved against the player by AManager.parseInt, and the optional
                        // args[1] names a PlantSeedsType with any "WHEAT_" prefix removed; without
                        // it, plain SEEDS are planted.
                        case PLANT_SEEDS -> {
                            if (!targetIsPlayer) {
                                return;
                            }

                            SchedulerUtils.runTaskLater(() -> {
                                Player player = (Player) target;
                                // Match the second argument to an existing PlantSeedsType.
                                PlantSeedsType type = args.length > 1 ? PlantSeedsType.matchType(args[1].replace("WHEAT_", "")) : PlantSeedsType.SEEDS;

                                if (type == null) {
                                    return;
                                }

                                // The centre is the broken or clicked block, or the block at the
                                // player's feet when the event has neither.
                                Block source = null;
                                if (e instanceof BlockBreakEvent) {
                                    source = ((BlockBreakEvent) e).getBlock();
                                } else if (e instanceof PlayerInteractEvent) {
                                    source = ((PlayerInteractEvent) e).getClickedBlock();
                                }

                                if (source == null) {
                                    source = player.getLocation().getBlock();
                                }

                                int radius = AManager.parseInt(player, args[0], args[0]);
                                int playerSeedAmount = AManager.getAmount(player, type.getSeedsMaterial());

                                // Scans one horizontal layer of (2r+1)^2 blocks. A soil block gets
                                // the plant above it, a block sitting on soil is planted itself,
                                // and collection stops once the number found reaches the number of
                                // seeds the player carries; for example, 3 seeds allow at most 3
                                // spots.
                                Set<Block> blocksToPlant = new HashSet<>();
                                int iteration = 1;
                                for (Block flatBlock : getBlocksFlat(source, radius)) {
                                    if (iteration > playerSeedAmount) {
                                        break;
                                    }

                                    // Plant above the required block.
                                    Block plantBlock;
                                    if (flatBlock.getType() == type.getBlockRequired()) {
                                        plantBlock = flatBlock.getRelative(BlockFace.UP);
                                    } else if (flatBlock.getRelative(BlockFace.DOWN).getType() == type.getBlockRequired()) {
                                        plantBlock = flatBlock;
                                    } else {
                                        continue;
                                    }

                                    // Plant only into air, with enough light unless it's nether wart.
                                    if (AManager.isAir(plantBlock) && (type == PlantSeedsType.NETHER_WART || plantBlock.getLightLevel() >= 9)) {
                                        blocksToPlant.add(plantBlock);
                                        iteration++;
                                    }
                                }

                                // The player must have seeds for every collected spot; spots where
                                // the player may not build are dropped afterwards, and only the
                                // remaining spots use up seeds.
                                int amountToPlant = blocksToPlant.size();
                                if (amountToPlant == 0 || !AManager.hasAmount(player, type.getSeedsMaterial(), amountToPlant)) {
                                    return;
                                }

                                blocksToPlant = blocksToPlant
                                        .stream()
                                        .filter(candidate -> CheckAPI.canBuild(player, candidate.getLocation()))
                                        .collect(Collectors.toSet());

                                // Remove respective item from the player's inventory.
                                AManager.removeItems(player.getInventory(), type.getSeedsMaterial(), blocksToPlant.size());
                                ReallyFastBlockHandler.getForWorld(player.getWorld()).setType(type.getNewBlockType(), blocksToPlant.toArray(Reusables.BLOCK_ARRAY));
                            });

                        }
                        // Sets the triggering block to air without firing a new BlockBreakEvent;
                        // it needs a BlockBreakEvent and a player behind it.
                        case BREAK_BLOCK -> {
                            BlockBreakEvent ev = (BlockBreakEvent) e;
                            breakBlock(ev.getPlayer(), false, false, ev.getBlock());
                        }
                        case STEAL_MONEY -> {
                            if (!targetIsPlayer) {
                                return;
                            }

                            // Define all players.
                            int money = Integer.parseInt(args[0]);
                            Player victim = (Player) nonTarget;
                            Player stealer = (Player) target;
                            int bal = (int) Core.getEconomy().getBalance(victim);

                            if (bal == 0) {
                                break;
                            }

                            transferMoney(money, victim, stealer, bal);
                        }
                        case STEAL_MONEY_PERCENT -> {
                            if (!targetIsPlayer) {
                                return;
                            }

                            int percent = Integer.parseInt(args[0]);
                            Player victim = (Player) nonTarget;
                            Player stealer = (Player) target;
                            int bal = (int) Core.getEconomy().getBalance(victim);

                            if (bal == 0) {
                                break;
                            }

                            // Integer maths floors the per-cent unit first: a balance of 250 at
                            // 10% gives (250 / 100) * 10 = 20, and any balance under 100 yields 0.
                            int money = (bal / 100) * percent;
                            transferMoney(money, victim, stealer, bal);
                        }
                        case STEAL_EXP -> {
                            if (!targetIsPlayer) {
                                return;
                            }

                            // Experience is capped at what the victim has: asking for 50 from a
                            // victim holding 30 moves 30. The stealer gains before the victim
                            // loses.
                            int exp = Integer.parseInt(args[0]);
                            Player victim = (Player) nonTarget;
                            Player stealer = (Player) target;
                            ExperienceManager victimMan = new ExperienceManager(victim);

                            if (victimMan.getTotalExperience() < exp) {
                                exp = victimMan.getTotalExperience();
                            }
                            ExperienceManager stealerMan = new ExperienceManager(stealer);

                            stealerMan.setTotalExperience(stealerMan.getTotalExperience() + exp);
                            victimMan.setTotalExperience(victimMan.getTotalExperience() - exp);
                        }
                        case BREAK -> {
                            Player p = (Player) target;

                            // For a block break, the broken block is simply broken again with the
                            // target's held item as the tool, dropping its items naturally.
                            if (e instanceof BlockBreakEvent) {
                                BlockBreakEvent blockBreakEvent = (BlockBreakEvent) e;
                                blockBreakEvent.getBlock().breakNaturally(new ItemInHand(p).get());
                                break;
                            }

                            PlayerInteractEvent playerInteractEvent = (PlayerInteractEvent) e;
                            Block clickedBlock = playerInteractEvent.getClickedBlock();

                            if (clickedBlock == null) {
                                break;
                            }

                            // For a click, a BlockBreakEvent is fired first so protection plugins
                            // can refuse; a cancelled event leaves the block as it is.
                            BlockBreakEvent blockBreakEvent = new BlockBreakEvent(clickedBlock, p);
                            Bukkit.getPluginManager().callEvent(blockBreakEvent);

                            if (blockBreakEvent.isCancelled()) {
                                break;
                            }

                            // Legacy servers break naturally. Newer servers spawn the condensed
                            // drops at the block centre, fire BlockDropItemEvent through MINING,
                            // and remove the spawned items if that event is cancelled. In all
                            // cases the block is then set to air.
                            if (!MinecraftVersion.isNew()) {
                                clickedBlock.breakNaturally();
                            } else if (blockBreakEvent.isDropItems()) {
                                List<ItemStack> items = AManager.condense(clickedBlock.getDrops(p.getItemInHand(), p).toArray(Reusables.ITEMSTACK_ARRAY));
                                List<Item> itemEntities = new ArrayList<>();

                                items.forEach(dropped -> itemEntities.add(p.getWorld().dropItem(clickedBlock.getLocation().add(0.5, 0.5, 0.5), dropped)));

                                boolean canceled = MINING.BlockDropItemEventCaller.fireBlockDropItemEvent(clickedBlock, p, itemEntities);

                                if (canceled) {
                                    itemEntities.forEach(Entity::remove);
                                }
                            }

                            ReallyFastBlockHandler.getForWorld(clickedBlock.getWorld()).setType(Material.AIR, clickedBlock);
                        }
                        case STEAL_GUARD -> Guard.getInstance().steal(nonTarget.getUniqueId(), target.getUniqueId());
                        // Puts the target one block behind nonTarget. Example: nonTarget yaw 0
                        // gives angle 90, cos 0 and sin 1, so the target lands at z - 1; yaw 90
                        // gives angle 180 and the target lands at x + 1. Pitch and yaw are copied
                        // from nonTarget.
                        case TELEPORT_BEHIND -> {
                            Location from = nonTarget.getLocation();

                            float nang = from.getYaw() + 90;
                            if (nang < 0) nang += 360;

                            double nX = Math.cos(Math.toRadians(nang));
                            double nZ = Math.sin(Math.toRadians(nang));

                            Location to = new Location(from.getWorld(), from.getX() - nX, from.getY(), from.getZ() - nZ, from.getYaw(), from.getPitch());

                            // Can't teleport to a solid block.
                            if (!AManager.isAir(to.getBlock())) {
                                return;
                            }

                            target.teleport(to, PlayerTeleportEvent.TeleportCause.UNKNOWN);
                        }
                        // Defaults: 1 damage, 5 hits, 20 ticks apart. Example: the defaults deal 1
                        // damage every 20 ticks starting 20 ticks from now, for 5 hits in total.
                        case BLEED -> {
                            LivingEntity livingEntity = target;
                            double damage = args.length >= 1 ? Double.parseDouble(args[0]) : 1;
                            int time = args.length >= 2 ? Integer.parseInt(args[1]) : 5;
                            int interval = args.length >= 3 ? Integer.parseInt(args[2]) : 20;

                            new BukkitRunnable() {
                                private int loop = 0;
                                // The timer cancels itself as soon as the entity is dead or its
                                // ticks-lived counter falls below the value recorded at start.
                                private final long lastDeath = livingEntity.getTicksLived();

                                @Override
                                public void run() {
                                    if (livingEntity.isDead() || livingEntity.getTicksLived() < lastDeath) {
                                        cancel();
                                        return;
                                    }

                                    damage(livingEntity, damage);
                                    Location l = livingEntity.getLocation();
                                    AManager.playEffect(Bukkit.getVersion().contains("1.8") ? "LAVADRIP" : "DRIP_LAVA", 0.0F, 10, l);
                                    l.getWorld().playEffect(l.add(0, 0.8, 0), org.bukkit.Effect.STEP_SOUND, Material.REDSTONE_BLOCK);

                                    loop++;

                                    if (loop >= time) {
                                        cancel();
                                    }
                                }
                            }.runTaskTimer(Core.getInstance(), interval, interval);
                        }
                        // args[0] is divided by a factor chosen from nonTarget's held item: no
                        // item or an unlisted item 6, empty hand 5, wooden sword 4, stone 3, iron
                        // or gold 2, diamond 1. Example: 12 with a stone sword gives 4.
                        case ADD_HARM_DEPEND_ON_ITEM -> {
                            double number = Double.parseDouble(args[0]);
                            ItemStack i = nonTarget.getEquipment().getItemInHand();
                            Material m = null;

                            if (i != null)
                                m = i.getType();

                            if (m == null) {
                                number /= 6.0D;
                            } else if (AManager.isAir(m)) {
                                number /= 5.0D;
                            } else if (m == AManager.matchMaterial("WOOD_SWORD", 1, 0).getType()) {
                                number /= 4.0D;
                            } else if (m == Material.STONE_SWORD) {
                                number /= 3.0D;
                            } else if (m == Material.IRON_SWORD) {
                                number /= 2.0D;
                            } else if (m == AManager.matchMaterial("GOLD_SWORD", 1, 0).getType()) {
                                number /= 2.0D;
                            } else if (m == Material.DIAMOND_SWORD) {
                                number /= 1.0D;
                            } else {
                                number /= 6.0D;
                            }

                            // The damage goes to the target with nonTarget as killer; the minus
                            // sign is removed again by Math.abs inside damage.
                            damage(target, nonTarget, -number);
                        }
                        // Lower-cases the enchant name in args[0] and disables it on the target
                        // for the args[1] time through EnchantsReader.
                        case DISABLE_ACTIVATION -> {
                            String enchant = args[0].toLowerCase(Locale.ROOT);
                            int time = AManager.parseInt(args[1]);
                            EnchantsReader.disableForTime(target.getUniqueId(), enchant, time);
                        }
                        case SET_OXYGEN -> {
                            // The air value from args[0] is capped at the target's maximum air.
                            target.setRemainingAir(Math.min(target.getMaximumAir(), AManager.parseInt(args[0])));
                        }
                        case PERMISSION -> {
                            if (!targetIsPlayer) {
                                return;
                            }

                            String perm = args[0];
                            Player p = (Player) target;
                            // Permanent enchantment types follow the removal flag; others toggle,
                            // removing the permission from a player who has it and adding it
                            // otherwise.
                            boolean remove = enchantmentType.isPermanent() ? isRemoved() : p.hasPermission(perm);
                            if (remove) {
                                Core.getPerms().playerRemove(p, perm);
                            } else {
                                Core.getPerms().playerAdd(p, perm);
                            }
                        }
                        // Empties the main hand. A player gets the item back in another empty
                        // slot, but it is dropped when the inventory has none (-1); other entities
                        // always drop it.
                        case DISARM -> {
                            ItemInHand itemInHand = new ItemInHand(target);
                            ItemStack item = itemInHand.get().clone();

                            if (!AManager.isValid(item)) {
                                break;
                            }

                            itemInHand.set(new ItemStack(Material.AIR));

                            if (targetIsPlayer) {
                                Player targetPlayer = ((Player) target);
                                int heldSlot = targetPlayer.getInventory().getHeldItemSlot();
                                int emptySlot = AManager.getEmptySlotOtherThan(heldSlot, targetPlayer);

                                if (emptySlot == -1) {
                                    AManager.dropItem(target.getLocation(), item);
                                    break;
                                }
                                AManager.giveItemAtSlot(targetPlayer, item, emptySlot);
                            } else {
                                AManager.dropItem(target.getLocation(), item);
                            }

                        }
                        // args[0] lists enchants separated by ';'. Names this plugin knows are
                        // removed through NBT, others are looked up as vanilla display names and
                        // removed from the meta; players then have the changed item put back in
                        // the rolled slot.
                        case REMOVE_ENCHANT -> {
                            ItemStack item = getItem();
                            String[] enchantsToRemove = args[0].split(";");

                            for (String enchant : enchantsToRemove) {
                                boolean custom = LocalAPI.isEnchantment(enchant.toLowerCase(Locale.ROOT));

                                if (custom) {
                                    if (NBTapi.hasEnchantment(enchant, item)) {
                                        item = NBTapi.removeEnchantment(enchant, item);
                                    }
                                } else {
                                    ItemMeta itemMeta = item.getItemMeta();
                                    if (itemMeta.hasEnchant(VanillaEnchants.displayNameToEnchant(enchant, false))) {
                                        itemMeta.removeEnchant(VanillaEnchants.displayNameToEnchant(enchant));
                                    }
                                    item.setItemMeta(itemMeta);
                                }
                            }

                            setItem(item);

                            if (!targetIsPlayer) {
                                break;
                            }

                            Player player = (Player) target;

                            AManager.updateItemEnchants(player, getRollItemType(), getItem());
                            player.updateInventory();
                        }
                        // Acts on the item in the target's main hand, not on the working item.
                        // Enchant names this plugin knows go through AEAPI.applyEnchant; others
                        // are vanilla enchants added with the level limit ignored.
                        case ADD_ENCHANT -> {
                            ItemInHand hand = new ItemInHand(target);
                            ItemStack item = hand.get();

                            String enchantName = args[0];
                            int level = AManager.parseInt(args[1]);

                            boolean custom = LocalAPI.isEnchantment(enchantName.toLowerCase(Locale.ROOT));

                            if (custom) {
                                item = AEAPI.applyEnchant(enchantName, level, item);
                            } else {
                                ItemMeta im = item.getItemMeta();
                                im.addEnchant(VanillaEnchants.displayNameToEnchant(enchantName), level, true);
                                item.setItemMeta(im);
                            }

                            hand.set(item);
                        }

                        // The arguments are joined back with ':', so colons inside a command
                        // survive, for example ["say hi", "there"] becomes "say hi:there". The
                        // victim placeholders use nonTarget and the other two use the target.
                        case CONSOLE_COMMAND, PLAYER_COMMAND -> {
                            String formatted = buildText(args);

                            if (formatted.contains("%victim name%")) {
                                formatted = formatted.replace("%victim name%", nonTarget.getName());
                            }
                            if (formatted.contains("%attacker name%")) {
                                formatted = formatted.replace("%attacker name%", target.getName());
                            }

                            if (formatted.contains("%victim uuid%")) {
                                formatted = formatted.replace("%victim uuid%", nonTarget.getUniqueId().toString());
                            }
                            if (formatted.contains("%attacker uuid%")) {
                                formatted = formatted.replace("%attacker uuid%", target.getUniqueId().toString());
                            }

                            // CONSOLE_COMMAND runs as the console; PLAYER_COMMAND runs with the
                            // target as the command sender.
                            if (effectType == EffectType.CONSOLE_COMMAND) {
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), formatted);
                            } else {
                                Bukkit.dispatchCommand(target, formatted);
                            }
                        }
                        // Cancels the triggering event if it can be cancelled; other events are
                        // left as they are.
                        case STOP_ATTACK, CANCEL_EVENT -> {
                            if (e instanceof Cancellable) {
                                ((Cancellable) e).setCancelled(true);
                            }
                        }
                        case SUBTITLE, TITLE, MESSAGE, ACTIONBAR -> {
                            if (targetIsPlayer) {
                                String formatted = buildText(args);
                                if (formatted.contains("%victim name%")) {
                                    formatted = formatted.replace("%victim name%", nonTarget.getName());
                                }
                                if (formatted.contains("%attacker name%")) {
                                    formatted = formatted.replace("%attacker name%", target.getName());
                                }

                                // Once a message has gone out, the next player target ends the
                                // run, so later targets also miss the effects that follow in this
                                // instance.
                                if (alreadyMessaged) {
                                    return;
                                }

                                String message = ColorUtils.format(formatted);

                                if (effectType == EffectType.MESSAGE) {
                                    target.sendMessage(message);
                                } else if (effectType == EffectType.ACTIONBAR) {
                                    AManager.sendActionBar(message, (Player) target);
                                } else {
                                    // Send it thru console.
                                    Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "minecraft:title " + target.getName() + " " + (effectType == EffectType.TITLE ? "title" : "subtitle") + " {\"text\":\"" + ChatColor.stripColor(message) + "\"}");
                                }
                                alreadyMessaged = true;
                            }
                        }
                        case XP, EXP -> {
                            // Spawn XP orb with the specified exp
                            int max = (int) Double.parseDouble(args[0]);
                            ExperienceOrb xpOrb = (ExperienceOrb) target.getWorld().spawn(effectLocation, ExperienceOrb.class);
                            xpOrb.setExperience(max);
                        }
                        case ADD_FOOD -> {
                            if (!targetIsPlayer) {
                                return;
                            }

                            Player p = (Player) target;
                            // The new food level is kept within 0 to 20, so a large negative
                            // argument just empties the bar.
                            int newFood = MathUtils.clamp(p.getFoodLevel() + Integer.parseInt(args[0]), 0, 20);
                            p.setFoodLevel(newFood);
                        }
                        case ADD_HARM, ADD_HEALTH -> {
                            // The amount is rounded half up, so 2.5 gives 3 and 2.4 gives 2; a
                            // target inside a GriefPrevention claim ends the run untouched.
                            if (MathUtils.isDouble(args[0])) {
                                double number = Math.round(Double.parseDouble(args[0]));

                                if (CheckEnabled.isGriefPrevention && CheckAPI.getClaim(target.getLocation())) {
                                    return;
                                }

                                if (effectType == EffectType.ADD_HARM) {
                                    // ADD_HARM damages the target with attackerEntity as the
                                    // killer; ADD_HEALTH heals it, capped at its maximum health.
                                    damage(target, attackerEntity, -number);
                                } else {
                                    heal(target, number);
                                }
                            } else {
                                Core.getInstance().getLogger().severe("Tried to parse \"" +
                                        effectType + "\" effect with invalid argument. Expected a number, got " + args[0] + ".");
                                return;
                            }
                        }
                        // args[0] is the maximum and args[1] the minimum damage. With a fixed
                        // spread of 6, the per-block step is 6 / (max - min) in integer maths.
                        // Example: max 8, min 5 and distance 1 give step 2 and damage 5 + 1 * 2 =
                        // 7.
                        case DISTANCE_DAMAGE -> {
                            if (nonTarget instanceof Player) {
                                AntiCheatExemptions.exemptPlayer((Player) nonTarget);
                            }

                            int distance = (int) target.getLocation().distance(nonTarget.getLocation());

                            int minDamage = AManager.parseInt(args[1]);
                            int maxDamage = AManager.parseInt(args[0]);

                            int maxDistance = 6;

                            int difference = maxDamage - minDamage;

                            int dmg = maxDistance / difference;

                            int finalDmg = minDamage + (distance * dmg);

                            target.damage(finalDmg);

                            if (nonTarget instanceof Player) {
                                AntiCheatExemptions.unExemptPlayer((Player) nonTarget);
                            }
                        }
                        // Spawns 49 arrows in a 7 by 7 grid five blocks above the block at the
                        // target's eyes, each fired straight down.
                        case SPAWN_ARROWS -> {
                            Block b = target.getEyeLocation().getBlock().getRelative(0, 5, 0);

                            for (int x = -3; x <= 3; x++) {
                                for (int z = -3; z <= 3; z++) {
                                    Block select = b.getRelative(x, 0, z);
                                    select.getWorld().spawnArrow(select.getLocation(), new Vector(0, -10, 0), 0.2F, 0.0F);
                                }
                            }
                        }
                        case SNOWBLIND -> {
                            // Blindness for 60 ticks at amplifier 5, plus two particle bursts at
                            // the target.
                            target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 5));
                            AManager.playEffect("FIREWORKS_SPARK", 10.0F, 200, target.getLocation());
                            AManager.playEffect("SMOKE", 10.0F, 200, target.getLocation());
                        }
                        // Runs one tick later. One numeric argument is the amount with direction
                        // UP; one word is the direction with amount 1; two arguments are direction
                        // then amount. The amount is divided by 10, so "FORWARD:20" pushes 2 along
                        // the look direction horizontally.
                        case BOOST -> Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
                            try {
                                String dir = "UP";
                                double boostAmount = 1;

                                if (args.length == 1) {
                                    if (MathUtils.isDouble(args[0])) {
                                        boostAmount = Double.parseDouble(args[0]);
                                    } else {
                                        dir = args[0];
                                    }
                                } else if (args.length != 0) {
                                    dir = args[0];
                                    if (!MathUtils.isDouble(args[1])) {
                                        Core.getInstance().getLogger().severe("'BOOST' effect was used with an invalid amount! Expected a number, got " + args[1]);
                                        return;
                                    }
                                    boostAmount = Double.parseDouble(args[1]);
                                }
                                Vector boostDirection = target.getLocation().getDirection().normalize();
                                double boostScale = boostAmount / 10;
                                double offsetX = boostDirection.getX() * boostScale;
                                double offsetZ = boostDirection.getZ() * boostScale;
                                Vector boost = switch (dir.toUpperCase(Locale.ROOT)) {
                                    case "UP" -> new Vector(0, boostScale, 0);
                                    case "DOWN" -> new Vector(0, -boostScale, 0);
                                    case "FORWARD" -> new Vector(offsetX, 0, offsetZ);
                                    case "BACKWARD" -> new Vector(-offsetX, 0, -offsetZ);
                                    default -> {
                                        Core.getInstance().getLogger().severe("'BOOST' effect used with incorrect direction! You can choose from 'UP', 'DOWN', 'FORWARD', and 'BACKWARD'.");
                                        yield null;
                                    }
                                };

                                if (boost == null) {
                                    return;
                                }

                                // Any velocity component above 4 in size is refused and logged, so
                                // "UP:50", which gives 5, does nothing.
                                if (isExcessVelocity(boost)) {
                                    Core.getInstance().getLogger().severe("'BOOST' effect used with too much velocity! Please lower the effect value.");
                                    return;
                                }

                                target.setVelocity(boost);

                                // Registers the target with Boost.ignoreFall, once, after the push
                                // is applied.
                                if (!Boost.ignoreFall.contains(target.getUniqueId()))
                                    Boost.ignoreFall.add(target.getUniqueId());
                            } catch (Exception boostEx) {
                                boostEx.printStackTrace();
                            }
                        }, 1);
                        case CURE -> {
                            // Finds the active effect of the type named by args[0] and removes
                            // that type from the target.
                            PotionEffectType potionEffectType = PotionEffectMatcher.matchPotion(args[0]);

                            PotionEffect potionEffect = null;
                            for (PotionEffect activeEffect : target.getActivePotionEffects()) {
                                if (!activeEffect.getType().equals(potionEffectType)) {
                                    continue;
                                }
                                potionEffect = activeEffect;
                            }
                            if (potionEffect != null && potionEffect.getDuration() > Integer.MAX_VALUE) {
                                break;
                            }
                            target.removePotionEffect(potionEffectType);
                        }
                        case CURE_PERMANENT -> {
                            // Removes the effect type named by args[0] without looking at the
                            // active effects.
                            PotionEffectType potionEffectType = PotionEffectMatcher.matchPotion(args[0]);
                            target.removePotionEffect(potionEffectType);
                        }
                        case DROP_HEAD -> {
                            ItemStack drop = null;
                            // The material name probe selects the legacy or the newer head item;
                            // data value 3 is passed for both.
                            String type = AManager.matchMaterial("SKULL_ITEM", 1, 0) == null ? "PLAYER_HEAD" : "SKULL_ITEM";

                            if (targetIsPlayer) {
                                try {
                                    drop = new ItemBuilder(AManager.matchMaterial(type, 1, 3))
                                            .setSkullOwner(target.getName())
                                            .toItemStack();
                                } catch (Exception ev) {
                                    ev.printStackTrace();
                                }
                            } else {
                                // Mobs use a base64 texture from MOB_HEADS under "mobs.<TYPE>",
                                // picked at random when several are listed; a type with no
                                // textures drops nothing.
                                List<String> base64Textures = YamlFile.MOB_HEADS.getStringList("mobs." + target.getType());

                                if (base64Textures.isEmpty()) {
                                    break;
                                }

                                int index = base64Textures.size() == 1 ? 0 : ThreadLocalRandom.current().nextInt(0, base64Textures.size());
                                // The display name is built from the entity type, so CAVE_SPIDER
                                // becomes "Cave Spider head".
                                String name = target.getType().name();
                                name = name.replaceAll("_", " ");
                                name = WordUtils.capitalizeFully(name);

                                ItemStack head = new ItemBuilder(AManager.matchMaterial(type, 1, 3))
                                        .setName(ColorUtils.format("&e" + name + " head"))
                                        .toItemStack();

                                drop = HeadCreator.getHead(head, name, base64Textures.get(index));
                            }

                            if (drop != null) {
                                AManager.dropItem(effectLocation, drop);
                            }
                        }
                        // Clears fire one tick later rather than at once.
                        case EXTINGUISH -> Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> target.setFireTicks(0), 1);
                        // args[0] is in seconds: 3 sets 60 fire ticks.
                        case FLAME -> target.setFireTicks(Integer.parseInt(args[0]) * 20);
                        case GUARD -> {
                            // args[0] is an EntityType name; args[1] is lifetime in seconds
                            // (default 160 ticks), args[2] the count (default 1); a non-integer in
                            // either keeps its default.
                            String type = args[0].toUpperCase(Locale.ROOT);

                            if (!AManager.isValidEnum(EntityType.class, type)) {
                                Core.getInstance().getLogger().warning("Tried to summon GUARD of invalid entity type: \"" + type + "\".");
                                return;
                            }

                            EntityType entityType = EntityType.valueOf(type);
                            int liveTicks = 160;
                            int amount = 1;

                            if (args.length > 1 && MathUtils.isInteger(args[1])) {
                                liveTicks = (Integer.parseInt(args[1])) * 20;
                            }
                            if (args.length > 2 && MathUtils.isInteger(args[2])) {
                                amount = Integer.parseInt(args[2]);
                            }

                            String name = "";

                            // Arguments from index 3 on are concatenated with no separator,
                            // %player name% becomes the target's name, and the guards are summoned
                            // for nonTarget.
                            if (args.length > 3) {
                                name = StringUtils.join(Arrays.copyOfRange(args, args.length > 3 ? 3 : 1, args.length));
                                name = ColorUtils.format(name.replaceAll("%player name%", target.getName()));
                            }

                            Guard.getInstance().summonGuard(entityType, name, liveTicks, amount, nonTarget);
                        }
                        case LIGHTNING -> {
                            // Both UUIDs go into ignoreDamage before the strike, which is a visual
                            // effect only; the 2 damage is dealt directly afterwards.
                            if (nonTarget != null) {
                                LightningFix.ignoreDamage.add(nonTarget.getUniqueId());
                                LightningFix.ignoreDamage.add(target.getUniqueId());
                            }
                            target.getWorld().strikeLightningEffect(effectLocation);
                            target.damage(2.0);
                        }
                        case PARTICLE -> {
                            // args are particle name, count and offset, played at effectLocation.
                            String particle = args[0];
                            int amount = Integer.parseInt(args[1]);
                            float offSet = Float.parseFloat(args[2]);

                            AManager.playEffect(particle, offSet, amount, effectLocation);
                        }
                        case PLAY_SOUND, PLAY_SOUND_OUTLOUD -> {
                            // Pitch defaults to 1 and volume to 10. PLAY_SOUND plays only to a
                            // player target; PLAY_SOUND_OUTLOUD plays at effectLocation for
                            // everyone nearby.
                            float pitch = args.length >= 2 ? Float.parseFloat(args[1]) : 1f;
                            float volume = args.length >= 3 ? Float.parseFloat(args[2]) : 10f;

                            if (effectType == EffectType.PLAY_SOUND) {
                                if (!targetIsPlayer) {
                                    break;
                                }
                                PlayAESound.playSound(args[0], (Player) target, pitch, volume);
                            } else {
                                PlayAESound.playSound(args[0], effectLocation, pitch, volume);
                            }

                        }
                        case REPAIR -> {
                            // On versions numbered at least 1130, a trident only sets canBeRepair
                            // and is not repaired here; dead or invalid targets are skipped;
                            // anything else is fully repaired and written back.
                            if (MinecraftVersion.getVersionNumber() >= 1130 && getItem().getType() == Material.TRIDENT) {
                                AbidingTridentGlitch.canBeRepair = true;
                                break;
                            } else if (target.isDead() || !target.isValid()) {
                                break;
                            }

                            ItemDurability itemDurability = new ItemDurability(getItem());
                            itemDurability.repairItem();
                            setItem(itemDurability.getItemStack());
                            updateItem(target);
                        }
                        case TNT -> {
                            // Damage and radius both default to 3. Every living entity in the box
                            // around effectLocation, the target included, takes the damage with no
                            // killer and BLOCK_EXPLOSION as the cause.
                            double damage = args.length > 0 ? Double.parseDouble(args[0]) : 3D;
                            double radius = args.length > 1 ? Double.parseDouble(args[1]) : 3D;

                            Collection<Entity> entities = effectLocation.getWorld().getNearbyEntities(effectLocation, radius, radius, radius);
                            entities.forEach(nearby -> {
                                if (nearby.getType().isAlive()) {
                                    // Damages the entity
                                    damage((Damageable) nearby, null, damage, EntityDamageEvent.DamageCause.BLOCK_EXPLOSION);
                                }
                            });

                            PlayAESound.playSound(MinecraftVersion.getVersionNumber() >= 190 ? "ENTITY_GENERIC_EXPLODE" : "EXPLOSION",
                                    effectLocation);
                            AManager.playEffect("EXPLOSION_HUGE", 0, 3, effectLocation);
                        }
                        case EXPLODE -> {
                            // args are power, fire and breakBlocks. parseBoolean reads only "true"
                            // (in any case) as true, so any other text means false.
                            World world = effectLocation.getWorld();
                            float power = Float.parseFloat(args[0]);
                            boolean fire = Boolean.parseBoolean(args[1]);
                            boolean breakBlocks = Boolean.parseBoolean(args[2]);

                            world.createExplosion(effectLocation.getX(), effectLocation.getY(), effectLocation.getZ(), power, fire, breakBlocks);
                        }
                        // Lets RespawnEvent strip the holy white scroll from the working item and
                        // writes the result back.
                        case REMOVE_HOLYWHITESCROLL -> {
                            ItemStack item = getItem();

                            item = RespawnEvent.removeHolyWhiteScroll(item);

                            setItem(item);
                            updateItem(target);
                        }
                        // Damages every armor piece by args[0] durability points; the value is
                        // cast to short, so it has to fit in a short.
                        case ADD_DURABILITY -> {
                            int amount = Integer.parseInt(args[0]);

                            ArmorType.getArmorContents(target).forEach((armorType, armorItem) -> {
                                ItemDurability armorDurability = new ItemDurability(armorItem);

                                armorDurability.damageItem((short) amount);
                                ArmorType.setArmorItem(target, armorDurability.getItemStack(), armorType);
                            });

                            if (targetIsPlayer) {
                                ((Player) target).updateInventory();
                            }
                        }
                        case RANDOMIZE_HOTBAR -> {
                            if (!targetIsPlayer) {
                                return;
                            }

                            Player p = (Player) target;

                            // Slots are stored as strings so that slots.remove(slot + "") removes
                            // by value; removing an int would remove by index instead.
                            List<String> slots = new ArrayList<>();
                            List<ItemStack> itemStacks = new ArrayList<>();

                            // Every non-empty hotbar slot 0 to 8 is emptied and its item re-placed
                            // into a randomly chosen slot that has not been used yet.
                            for (int i = 0; i < 9; i++) {
                                slots.add(i + "");

                                if (p.getInventory().getItem(i) != null) {
                                    itemStacks.add(p.getInventory().getItem(i).clone());
                                    p.getInventory().setItem(i, new ItemStack(Material.AIR));
                                }
                            }

                            for (ItemStack itemStack : itemStacks) {
                                if (itemStack == null) {
                                    continue;
                                }

                                int slot = Integer.parseInt(slots.get(ThreadLocalRandom.current().nextInt(slots.size())));
                                slots.remove(slot + "");
                                p.getInventory().setItem(slot, itemStack);
                            }
                        }
                        // Finds the item matching the working item on the target. A negative
                        // amount heals it and a positive one damages it; the change is written
                        // back into the hand only during an item break event.
                        case ADD_DURABILITY_ITEM -> {
                            int amount = Integer.parseInt(args[0]);

                            ItemDurability itemDurability = new ItemDurability(new ItemInHand(target).getByMatching(getItem()));
                            if (itemDurability.getItemStack() == null) {
                                break;
                            }

                            if (amount < 0.0F) {
                                itemDurability.healItem((short) amount);
                            } else {
                                itemDurability.damageItem((short) amount);
                            }

                            if (isBreakEvent()) {
                                new ItemInHand(target).setByMatching(getItem(), itemDurability.getItemStack());
                                target.getEquipment().setItemInHand(itemDurability.getItemStack());
                                setItem(itemDurability.getItemStack());
                            }

                            if (targetIsPlayer) {
                                ((Player) target).updateInventory();
                            }
                        }
                        case DAMAGE_ARMOR -> {
                            int amount = Integer.parseInt(args[0]);
                            ArmorType.getArmorContents(target).forEach((armorType, armorItem) -> {
                                ItemDurability armorDurability = new ItemDurability(armorItem);

                                armorDurability.damageItem((short) amount);
                                ArmorType.setArmorItem(target, armorItem, armorType);
                            });
                        }
                        // Negative values heal by their size and positive values damage, so -5
                        // restores 5 durability; the changed item is written back through
                        // updateItem.
                        case ADD_DURABILITY_CURRENT_ITEM -> {
                            int amount = Integer.parseInt(args[0]);

                            ItemDurability durability = new ItemDurability(getItem());

                            if (amount < 0.0F) {
                                durability.healItem((short) (amount * -1));
                            } else {
                                durability.damageItem((short) amount);
                            }
                            setItem(durability.getItemStack().clone());
                            updateItem(target);
                        }
                        // Adds the event's final damage on top of it. With experimental damage the
                        // event's damage is raised; otherwise the victim is hurt a second time
                        // directly.
                        case DOUBLE_DAMAGE -> {
                            EntityDamageEvent entityDamageEvent = ((EntityDamageEvent) e);
                            damage(entityDamageEvent, entityDamageEvent.getFinalDamage(), false);
                        }
                        case EXTRA_DAMAGE -> {
                            EntityDamageEvent entityDamageEvent = ((EntityDamageEvent) e);
                            // args[0] is doubled before it is added, so 3 adds 6.
                            damage(entityDamageEvent, Double.parseDouble(args[0]) * 2, false);
                        }
                        // Spawns a non-incendiary fireball at effectLocation and sets its velocity
                        // from its spawn point toward effectLocation, refusing vectors larger than
                        // 4 on any axis.
                        case FIREBALL -> {
                            Fireball fireball = (Fireball) target.getWorld().spawnEntity(effectLocation, EntityType.FIREBALL);
                            fireball.setIsIncendiary(false);

                            Vector to = new Vector(effectLocation.getX(), effectLocation.getY(), effectLocation.getZ());
                            Vector from = new Vector(fireball.getLocation().getX(), fireball.getLocation().getY(), fireball.getLocation().getZ());

                            // Reject excessive velocities.
                            if (isExcessVelocity(to.clone().subtract(from))) {
                                warn("Excess velocity, lower the effect value.");
                                return;
                            }

                            fireball.setVelocity(to.clone().subtract(from));
                            fireball.teleport(fireball.getLocation());
                            try {
                                fireball.setVelocity(to.clone().subtract(from));
                            } catch (Exception e) {
                            }

                        }
                        case HALF_DAMAGE -> {
                            EntityDamageEvent event = ((EntityDamageEvent) e);
                            // Halves the base damage of the event, not the final damage after
                            // armor.
                            event.setDamage(event.getDamage() / 2.0D);
                        }
                        // Takes the raw damage straight off the victim's health and zeroes the
                        // event, so armor reduces nothing: 20 health and 7 damage leave 13.
                        case IGNORE_ARMOR -> {
                            EntityDamageByEntityEvent event = ((EntityDamageByEntityEvent) e);
                            Entity damager = event.getDamager();

                            if (!(damager instanceof LivingEntity)) {
                                return;
                            }

                            if (!(event.getEntity() instanceof LivingEntity)) {
                                return;
                            }

                            LivingEntity livingDamager = ((LivingEntity) damager);
                            LivingEntity livingVictim = (LivingEntity) event.getEntity();
                            damageIgnoringArmor(livingVictim, livingVictim, livingDamager, event.getDamage());
                            event.setDamage(0.0D);
                        }
                        case IGNORE_ARMOR_DAMAGE -> {
                            // Records each armor piece's durability before the hit; on the next
                            // tick each piece still worn is set to that value plus one, so it ends
                            // one point more worn whatever the hit itself did.
                            EntityEquipment equip = target.getEquipment();
                            short[] durability = new short[]{
                                    equip.getHelmet() == null ? 0 : equip.getHelmet().getDurability(),
                                    equip.getChestplate() == null ? 0 : equip.getChestplate().getDurability(),
                                    equip.getLeggings() == null ? 0 : equip.getLeggings().getDurability(),
                                    equip.getBoots() == null ? 0 : equip.getBoots().getDurability()
                            };

                            Bukkit.getScheduler().scheduleSyncDelayedTask(Core.getInstance(), () -> {
                                if (equip.getHelmet() != null)
                                    equip.setHelmet(withDurability(equip.getHelmet(), (short) (durability[0] + 1)));
                                if (equip.getChestplate() != null)
                                    equip.setChestplate(withDurability(equip.getChestplate(), (short) (durability[1] + 1)));
                                if (equip.getLeggings() != null)
                                    equip.setLeggings(withDurability(equip.getLeggings(), (short) (durability[2] + 1)));
                                if (equip.getBoots() != null)
                                    equip.setBoots(withDurability(equip.getBoots(), (short) (durability[3] + 1)));

                            }, 0);
                        }
                        case INCREASE_DAMAGE -> {
                            EntityDamageEvent event = ((EntityDamageEvent) e);

                            // args[0] is a percentage of the base damage: damage 8 at 25 adds 2.
                            // Experimental mode passes the extra to damage; otherwise the event
                            // damage becomes 10.
                            double damage = event.getDamage();
                            double percentIncrease = Double.parseDouble(args[0]) / 100.0;
                            double toAdd = damage * percentIncrease;

                            if (Values.m_experimental_damage) {
                                damage(event, toAdd, false);
                            } else {
                                event.setDamage(damage + toAdd);
                            }
                        }
                        case DECREASE_DAMAGE -> {
                            EntityDamageEvent event = ((EntityDamageEvent) e);
                            // With experimental damage off, damage 8 at 25% becomes 6.
                            double damage = event.getDamage();
                            double percentDecrease = Double.parseDouble(args[0]) / 100.0;
                            double toRemove = damage * percentDecrease;

                            if (Values.m_experimental_damage) {
                                damage(event, toRemove, false);
                            } else {
                                event.setDamage(damage - toRemove);
                            }
                        }
                        case KEEP_ON_DEATH -> {
                            if (!targetIsPlayer) {
                                return;
                            }

                            // If there's a revive upcoming, the item is left to the revive effect.
                            if (isEffectUpcoming(EffectType.REVIVE)) {
                                break;
                            }

                            Player player = (Player) target;
                            // A world with keepInventory keeps the item by itself, so nothing more
                            // is needed.
                            boolean keepInventory = MinecraftVersion.isNew() ? player.getWorld().getGameRuleValue(GameRule.KEEP_INVENTORY) : player.getWorld().getGameRuleValue("keepInventory").equalsIgnoreCase("true");

                            if (keepInventory) {
                                break;
                            }

                            // Counts inventory stacks equal to the item and of the same size; with
                            // more than one, the saved copy gets a unique lore line so the copies
                            // can be told apart.
                            ItemStack itemStack = getItem().clone();
                            int count = (int) Arrays.stream(player.getInventory().getContents())
                                    .filter(stack -> stack != null && itemStack.isSimilar(stack) && itemStack.getAmount() == stack.getAmount())
                                    .count();

                            // One tick later, if the player really died, the item is taken out of
                            // the inventory and queued in RespawnEvent's return items for the
                            // player's UUID.
                            Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
                                if (player.isDead() && !player.isValid()) {
                                    player.getInventory().removeItem(itemStack);

                                    if (count > 1) {
                                        setUniqueIdentifier(itemStack);
                                        player.updateInventory();
                                    }

                                    List<ItemStack> returnItems = RespawnEvent.getReturnItems().containsKey(player.getUniqueId()) ? RespawnEvent.getReturnItems().get(player.getUniqueId()) : new ArrayList<>();
                                    returnItems.add(itemStack);
                                    RespawnEvent.getReturnItems().put(player.getUniqueId(), returnItems);
                                    isKeepOnDeath = true;
                                }
                            }, 1L);

                            // Registered with RemoveDeathItems at once, before the delayed check
                            // runs.
                            RemoveDeathItems.add(player.getUniqueId(), itemStack);
                        }
                        case KILL_MOB -> {
                            int amount = 1;
                            if (args.length > 0) {
                                amount = Integer.parseInt(args[0]);
                            }
                            // Deals Integer.MAX_VALUE damage. skipChecks makes the event path hurt
                            // the victim directly even in experimental mode, and without a damage
                            // event the target is hurt directly.
                            if (e instanceof EntityDamageEvent) {
                                damage((EntityDamageEvent) e, Integer.MAX_VALUE, true);
                            } else {
                                damage(target, Integer.MAX_VALUE);
                            }
                        }
                        case NEGATE_DAMAGE -> {
                            EntityDamageEvent event = ((EntityDamageEvent) e);
                            double amount = Double.parseDouble(args[0]);
                            // Subtracts a flat amount and never goes below zero: 5 damage with 8
                            // negated becomes 0.
                            event.setDamage(Math.max(0, event.getDamage() - amount));
                        }
                        case PULL_AWAY -> {
                            try {
                                double parseDouble = Double.parseDouble(args[0]);
                                // Pushes the target away from nonTarget by args[0]; when both
                                // stand on the same point the normalised vector is NaN and the
                                // effect does nothing. Any exception in this branch is swallowed.
                                Vector direction = target.getLocation().toVector().subtract(nonTarget.getLocation().toVector()).normalize().multiply(parseDouble);

                                if (!NumberConversions.isFinite(direction.getX())) {
                                    break;
                                }

                                // Reject excessive velocities.
                                if (isExcessVelocity(direction)) {
                                    warn("Excess velocity, lower the effect value.");
                                    return;
                                }

                                target.setVelocity(direction);
                            } catch (Exception ex) {
                            }
                        }

                        case PULL_CLOSER -> {
                            double parseDouble = Double.parseDouble(args[0]);
                            // The reverse of PULL_AWAY: a vector from the target toward nonTarget,
                            // scaled by args[0], with the same NaN and size checks.
                            Vector direction = nonTarget.getLocation().toVector().subtract(target.getLocation().toVector()).normalize().multiply(parseDouble);

                            if (!NumberConversions.isFinite(direction.getX())) {
                                break;
                            }

                            // Reject excessive velocities.
                            if (isExcessVelocity(direction)) {
                                warn("Excess velocity, lower the effect value.");
                                return;
                            }

                            target.setVelocity(direction);
                        }
                        case REMOVE_DAMAGE -> {
                            EntityDamageEvent event = ((EntityDamageEvent) e);
                            // Removes twice args[0] per cent of the final damage: final damage 10
                            // at 25 becomes 10 - 10 / 100 * 25 * 2 = 5.
                            event.setDamage(event.getFinalDamage() - ((event.getFinalDamage()) / 100 * (Double.parseDouble(args[0])) * 2));
                        }
                        case REVIVE -> {
                            EntityDamageEvent event = ((EntityDamageEvent) e);

                            Location lastLocation = event.getEntity().getLocation().clone();
                            // Checked on the next tick; a player who is dead by then is respawned
                            // and, one tick later, teleported back to where they fell.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    revive(event.getEntity(), lastLocation);
                                }
                            }.runTask(Core.getInstance());
                        }
                        case BREAK_TREE -> {
                            Player player = (Player) target;
                            Block block = ((BlockBreakEvent) e).getBlock();

                            // Only logs start a tree break; the tree is collected from the broken
                            // block by AETree.
                            if (!AManager.isLog(block.getType())) {
                                break;
                            }

                            Set<Block> blocks = new HashSet<>();
                            List<MaterialEntry> treeDrops = new ArrayList<>();

                            for (Iterator<Block> blockIterator = new AETree(block).get().iterator(); blockIterator.hasNext(); ) {
                                Block nextBlock = blockIterator.next();

                                // Player-placed blocks tagged AE_Placed are removed from the tree
                                // set and are neither broken nor dropped.
                                if (nextBlock.hasMetadata("AE_Placed")) {
                                    blockIterator.remove();
                                    continue;
                                }

                                if (!CheckAPI.canBreak(player, nextBlock.getLocation())) {
                                    continue;
                                }

                                blocks.add(nextBlock);
                                // Each breakable block drops one item of its own type, collected
                                // first and delivered together through handleDrop.
                                treeDrops.add(new MaterialEntry(nextBlock, new ItemStack(nextBlock.getType())));
                            }
                            if (!treeDrops.isEmpty()) {
                                handleDrop(player, player.getItemInHand(), block.getLocation(), treeDrops.toArray(Reusables.MATERIAL_ENTRY_ARRAY));
                            }
                            // The tree blocks are broken with a BlockBreakEvent fired for each,
                            // and the tool takes damage for one fewer than the number broken.
                            breakBlock(player, true, isEffectUpcoming(EffectType.TP_DROPS), blocks.toArray(Reusables.BLOCK_ARRAY));
                            player.setItemInHand(damageTool(player, player.getItemInHand(), blocks.size() - 1));
                        }
                        case VEIN_MINE -> {
                            BlockBreakEvent event = ((BlockBreakEvent) e);
                            Block b = event.getBlock();
                            Material blockType = b.getType();

                            // Spawners are left to SilkSpawners when it is installed, and blocks
                            // outside the vein mine whitelist are ignored.
                            if (blockType.name().contains("SPAWNER") && CheckEnabled.isSilkSpawners) {
                                break;
                            }

                            if (!Values.veinMineWhitelist.contains(blockType)) {
                                break;
                            }

                            Player p = (Player) target;
                            List<MaterialEntry> entries = new ArrayList<>();
                            // AManager.findBlocks is called with a limit argument of 75 to collect
                            // the vein from the broken block.
                            Set<Block> blocksBroken = AManager.findBlocks(b, 75);

                            for (Block block : blocksBroken) {
                                // The extra count comes from the first upcoming string containing
                                // MORE_DROPS: "MORE_DROPS:2" adds two entries per block on top of
                                // the normal one, giving three.
                                if (isEffectUpcoming(EffectType.MORE_DROPS)) {
                                    int count = 0;

                                    for (String str : upcomingEffects) {
                                        if (!str.contains("MORE_DROPS")) {
                                            continue;
                                        }

                                        String[] moreDropsArgs = str.split(":");
                                        if (moreDropsArgs.length > 1) {
                                            count = count + Integer.parseInt(str.split(":")[1]);
                                        }

                                        break;
                                    }

                                    for (int times = 0; times < count; times++) {
                                        entries.add(new MaterialEntry(block, block.getDrops(getItem()).stream().findFirst().orElse(null)));
                                    }
                                }

                                entries.add(new MaterialEntry(block, block.getDrops(getItem())
                                        .stream()
                                        .findFirst()
                                        .orElse(null)));
                            }

                            // Experience is the event's amount times the vein size and is not
                            // dropped when the held item has Silk Touch.
                            int exp = event.getExpToDrop() * blocksBroken.size();

                            if (!(AManager.getItemStackHandByVersion(p, true).getEnchantments().containsKey(Enchantment.SILK_TOUCH)))
                                dropBlockBreakEventExperience(exp, event.getBlock());

                            // Drops go through handleDrop first, then the blocks are broken with
                            // events fired, and the tool is damaged for the vein size minus one.
                            handleDrop(p, p.getItemInHand(), b.getLocation(), entries.toArray(Reusables.MATERIAL_ENTRY_ARRAY));
                            breakBlock(p, true, isEffectUpcoming(EffectType.TP_DROPS), blocksBroken.toArray(Reusables.BLOCK_ARRAY));
                            p.setItemInHand(damageTool(p, p.getItemInHand(), blocksBroken.size() - 1));
                        }
                        case REMOVE_RANDOM_ARMOR -> {
                            // Each quarter of the random value picks a slot, for example 0.3 takes
                            // the chestplate; the removed piece is given to a player or dropped
                            // for a mob.
                            double armorPiece = ThreadLocalRandom.current().nextDouble();

                            ItemStack add;
                            EntityEquipment targetEquipment = target.getEquipment();
                            if (armorPiece <= 0.25D) {
                                add = targetEquipment.getHelmet();
                                targetEquipment.setHelmet(new ItemStack(Material.AIR));
                            } else if (armorPiece <= 0.5D) {
                                add = targetEquipment.getChestplate();
                                targetEquipment.setChestplate(new ItemStack(Material.AIR));
                            } else if (armorPiece <= 0.75D) {
                                add = targetEquipment.getLeggings();
                                targetEquipment.setLeggings(new ItemStack(Material.AIR));
                            } else {
                                add = targetEquipment.getBoots();
                                targetEquipment.setBoots(new ItemStack(Material.AIR));
                            }

                            // EFFECT_STATIC is told the armor slot now holds air, so effects tied
                            // to the removed piece can react.
                            EFFECT_STATIC.updateWornArmor(target, add, new ItemStack(Material.AIR));

                            if (AManager.isValid(add)) {
                                if (targetIsPlayer) {
                                    AManager.giveItem((Player) target, add);
                                } else {
                                    AManager.dropItem(target.getLocation(), add);
                                }
                            }
                        }
                        case REMOVE_ARMOR -> {
                            // args[0] must be HELMET, CHESTPLATE, LEGGINGS or BOOTS in any case; a
                            // missing value or anything else is logged and nothing is removed.
                            if (args.length == 0) {
                                Core.getInstance().getLogger().warning("REMOVE_ARMOR effect was used without a piece to remove! You can choose from 'HELMET', 'CHESTPLATE', 'LEGGINGS', and 'BOOTS'.");
                                break;
                            }

                            ItemStack add;
                            EntityEquipment targetEquipment = target.getEquipment();

                            switch (args[0].toUpperCase(Locale.ROOT)) {
                                case "HELMET" -> {
                                    add = targetEquipment.getHelmet();
                                    targetEquipment.setHelmet(new ItemStack(Material.AIR));
                                }

                                case "CHESTPLATE" -> {
                                    add = targetEquipment.getChestplate();
                                    targetEquipment.setChestplate(new ItemStack(Material.AIR));
                                }
                                case "LEGGINGS" -> {
                                    add = targetEquipment.getLeggings();
                                    targetEquipment.setLeggings(new ItemStack(Material.AIR));
                                }
                                case "BOOTS" -> {
                                    add = targetEquipment.getBoots();
                                    targetEquipment.setBoots(new ItemStack(Material.AIR));
                                }
                                default -> {
                                    Core.getInstance().getLogger().warning("REMOVE_ARMOR effect was used with an incorrect piece to remove! You can choose from 'HELMET', 'CHESTPLATE', 'LEGGINGS', and 'BOOTS'.");
                                    return;
                                }
                            }

                            EFFECT_STATIC.updateWornArmor(target, add, new ItemStack(Material.AIR));

                            if (AManager.isValid(add)) {
                                if (targetIsPlayer) {
                                    AManager.giveItem((Player) target, add);
                                } else {
                                    AManager.dropItem(target.getLocation(), add);
                                }
                            }
                        }
                        case FILL_OXYGEN -> {
                            int amount;

                            // Adds args[0] air, or the full maximum when no argument is given, and
                            // caps the result at the maximum.
                            if (args.length > 0) {
                                amount = Integer.parseInt(args[0]);
                            } else {
                                amount = target.getMaximumAir();
                            }
                            target.setRemainingAir(Math.min(target.getMaximumAir(), amount + target.getRemainingAir()));
                        }
                        case CUSTOM_TRENCH, TRENCH -> {
                            BlockBreakEvent event = (BlockBreakEvent) e;
                            Block sourceBlock = event.getBlock();
                            Material sourceType = sourceBlock.getType();

                            // Spawners never start a trench.
                            if (sourceType.name().contains("SPAWNER")) {
                                break;
                            }

                            Player p = (Player) target;

                            // One argument is the side length of a cube: 3 becomes 1 block either
                            // side of the broken block, that is 3 x 3 x 3.
                            int size = Integer.parseInt(args[0]);
                            size = (size - 1) / 2;

                            int sizeX;
                            int sizeY;
                            int sizeZ;

                            // Three arguments give width, height and depth. Example: "5:3:1" gives
                            // half-sizes 2, 1 and 0. The player's yaw is sorted into one of four
                            // facings, and for the two "n" facings X and Z are swapped so the
                            // width runs across the player's view.
                            if (args.length > 1) {
                                sizeX = (Integer.parseInt(args[0]) - 1) / 2;
                                sizeY = (Integer.parseInt(args[1]) - 1) / 2;
                                sizeZ = (Integer.parseInt(args[2]) - 1) / 2;

                                float yaw = p.getEyeLocation().getYaw();

                                String towards;
                                if (yaw > -45 && yaw < 45) {
                                    towards = "z+";
                                } else if (yaw >= 45 && yaw < (45 * 3)) {
                                    towards = "n-";
                                } else if ((yaw >= (45 * 3) && yaw < 188) || yaw < (-45 * 3)) {
                                    towards = "z-";
                                } else {
                                    towards = "n+";
                                }

                                if (towards.equalsIgnoreCase("n+") || towards.equalsIgnoreCase("n-")) {
                                    int temp = sizeX;
                                    sizeX = sizeZ;
                                    sizeZ = temp;
                                }
                            } else {
                                sizeZ = sizeY = sizeX = size;
                            }

                            Location blockLocation = event.getBlock().getLocation();
                            World world = blockLocation.getWorld();
                            List<MaterialEntry> blockDrops = new ArrayList<>();
                            List<Block> brokenBlocks = new ArrayList<>();
                            int broken = 0;
                            // An empty trench whitelist means every material is allowed, apart
                            // from the blacklist and the other filters below.
                            boolean whitelistEnabled = !Values.trenchWhitelist.isEmpty();

                            // When the source block itself cannot be mined with the working item,
                            // continue moves on to the next target.
                            if (MinecraftVersion.getVersionNumber() > 1132 ? !AManager.isCorrectTool(p, getItem(), sourceType, sourceBlock) : sourceBlock.getDrops(getItem()).isEmpty()) {
                                continue;
                            }

                            // Walks the box column by column; for each block, invalid blocks,
                            // blocks outside the world border, blocks the tool cannot mine or the
                            // player may not break, filtered materials and liquids (cauldrons
                            // excepted) are skipped.
                            for (int x = blockLocation.getBlockX() - sizeX; x <= blockLocation.getBlockX() + sizeX; x++) {
                                for (int z = blockLocation.getBlockZ() - sizeZ; z <= blockLocation.getBlockZ() + sizeZ; z++) {
                                    for (int y = blockLocation.getBlockY() - sizeY; y <= blockLocation.getBlockY() + sizeY; y++) {
                                        Block blockAt = world.getBlockAt(x, y, z);

                                        if (!AManager.isValid(blockAt) || AManager.isOutsideOfBorder(blockAt.getLocation())) {
                                            continue;
                                        }

                                        Material material = blockAt.getType();

                                        if (!(MinecraftVersion.getVersionNumber() > 1132 ? AManager.isCorrectTool(p, getItem(), material, blockAt) : !blockAt.getDrops(getItem()).isEmpty())
                                                || !canBeBroken(blockAt, p)
                                                || (whitelistEnabled && !Values.trenchWhitelist.contains(material))
                                                || Values.trenchBlacklist.contains(material)
                                                || (material.name().contains("LAVA") || material.name().contains("WATER")) && !material.name().contains("CAULDRON")) {
                                            continue;
                                        }
                                        // Materials in forceBreak break naturally right here with
                                        // their own drops and are not added to the drop list, the
                                        // broken list or the durability count.
                                        if (forceBreak.contains(material.name())) {
                                            blockAt.breakNaturally(itemInstance);
                                        } else if (CheckAPI.checkBlockLocker(p, blockAt)) {
                                            if ((getItem().getType() != Material.SHEARS) && (material.name().equals("GRASS") && MinecraftVersion.getVersionNumber() > 1122) || material.name().equals("TALL_GRASS") || material.name().equals("LONG_GRASS") || material.name().equals("DEAD_BUSH")) {
                                                continue;
                                            }
                                            if (material.name().contains("BED")) {
                                                continue;
                                            }
                                            if (AManager.isStandingBlock(material) && y - 1 >= blockLocation.getBlockY() - sizeY) {
                                                continue;
                                            }

                                            int dropAmount = 1;

                                            // When settings.trench-works-with-more-drops is on,
                                            // the MORE_DROPS count is added per block:
                                            // "MORE_DROPS:2" gives three entries for each block.
                                            if (isEffectUpcoming(EffectType.MORE_DROPS) && YamlFile.CONFIG.getBoolean("settings.trench-works-with-more-drops", false)) {
                                                for (String str : upcomingEffects) {
                                                    if (!str.contains("MORE_DROPS")) {
                                                        continue;
                                                    }

                                                    String[] moreDropsArgs = str.split(":");
                                                    if (moreDropsArgs.length > 1) {
                                                        dropAmount = dropAmount + Integer.parseInt(str.split(":")[1]);
                                                    }
                                                    break;
                                                }
                                            }

                                            Collection<ItemStack> drops = blockAt.getDrops(itemInstance);

                                            // Crop drops are adjusted before the first stack is
                                            // taken, and legacy stained glass, which normally
                                            // drops nothing, gets an item built from its data
                                            // value.
                                            drops = handleCrops(blockAt, drops);
                                            ItemStack drop = drops.stream().findFirst().orElse(null);

                                            // Legacy stained glass has no drops, so build one from the block data.
                                            if (!MinecraftVersion.isNew() && drop == null && material.name().contains("STAINED_GLASS")) {
                                                drop = AManager.matchMaterial(material.name(), 1, blockAt.getData());
                                            }

                                            for (int i = 0; i < dropAmount; i++) {
                                                blockDrops.add(new MaterialEntry(blockAt, drop));
                                            }

                                            brokenBlocks.add(blockAt);
                                            broken++;

                                            // Ores mined without Silk Touch each spill 1 to 3
                                            // experience.
                                            if (blockAt.getType().name().endsWith("_ORE")
                                                    && !(AManager.getItemStackHandByVersion(p, true).getEnchantments().containsKey(Enchantment.SILK_TOUCH))) {
                                                dropBlockBreakEventExperience(ThreadLocalRandom.current().nextInt(3) + 1, blockAt);
                                            }
                                        }
                                    }
                                }
                            }

                            // Drops are handled first, then tall plants are cleared from the
                            // bottom half, and finally the collected blocks are set to air without
                            // firing events.
                            handleDrop(p, itemInstance, blockLocation, blockDrops.toArray(Reusables.MATERIAL_ENTRY_ARRAY));
                            brokenBlocks.forEach(this::handleTallBlock);
                            breakBlock(p, false, isEffectUpcoming(EffectType.TP_DROPS), brokenBlocks.toArray(Reusables.BLOCK_ARRAY));
                            Core.getInstance().getItemHandler();

                            // Souls are charged per broken block here, which is why ADD_SOULS and
                            // REMOVE_SOULS step aside while a trench is upcoming: 2 souls a block
                            // over 9 blocks moves 18.
                            if (isEffectUpcoming(EffectType.ADD_SOULS) || isEffectUpcoming(EffectType.REMOVE_SOULS)) {
                                EffectType soulsEffect = isEffectUpcoming(EffectType.ADD_SOULS) ? EffectType.ADD_SOULS : EffectType.REMOVE_SOULS;
                                int amount = Integer.parseInt(getUpcomingEffectArgs(soulsEffect)[0]);

                                int soulsOnItem = SoulsAPI.getSoulsOnItem(getItem());

                                if (isEffectUpcoming(EffectType.ADD_SOULS)) {
                                    SoulUseEvent soulUseEvent = new SoulUseEvent(getItem(), target, soulsOnItem, true);
                                    Bukkit.getPluginManager().callEvent(soulUseEvent);

                                    if (!soulUseEvent.isCancelled()) {
                                        setItem(SoulsAPI.addSouls(getItem(), amount * brokenBlocks.size()));
                                    }
                                }

                                if (isEffectUpcoming(EffectType.REMOVE_SOULS)) {
                                    SoulUseEvent sue = new SoulUseEvent(getItem(), target, soulsOnItem, (soulsOnItem >= (amount * brokenBlocks.size())));
                                    Bukkit.getPluginManager().callEvent(sue);

                                    if (!sue.isCancelled()) {
                                        setItem(SoulsAPI.setSouls(getItem(), (SoulsAPI.getSoulsOnItem(getItem()) - (amount * brokenBlocks.size()))));
                                    }
                                }
                            }

                            // The tool loses durability for every broken block when
                            // m_trenchUseAllDurab is set, otherwise just once.
                            int damageAmount = Values.m_trenchUseAllDurab ? broken : 1;
                            setItem(damageTool(p, getItem(), damageAmount));
                            updateItem(p);
                        }
                        case SET_MIN_CATCH_TIME, SET_MAX_CATCH_TIME -> {

                            // When SET_MIN_CATCH_TIME is also upcoming, its own branch does
                            // nothing and the MAX branch sets both values; args[0] is read as the
                            // maximum wait.
                            String[] minArgs = getUpcomingEffectArgs(EffectType.SET_MIN_CATCH_TIME);
                            if (minArgs != null && effectType == EffectType.SET_MIN_CATCH_TIME) {
                                break;
                            }

                            PlayerFishEvent event = (PlayerFishEvent) e;
                            int maxTime = Math.max(0, Integer.parseInt(args[0]));
                            int minTime = minArgs != null ? Integer.parseInt(minArgs[0]) : event.getHook().getMinWaitTime();

                            // A maximum below the minimum is raised to it: minimum 100 and maximum
                            // 50 give a maximum of 100.
                            if (minTime > maxTime) {
                                maxTime = minTime;
                            }
                            if (minArgs != null && event.getHook().getMinWaitTime() != minTime) {
                                event.getHook().setMinWaitTime(minTime);
                            }
                            event.getHook().setMaxWaitTime(maxTime);
                        }
                        case TELEPORT -> {
                            // Moves the target to effectLocation but keeps the direction it is
                            // looking.
                            Location loc = effectLocation.clone();
                            Location targetLoc = target.getLocation();

                            loc.setYaw(targetLoc.getYaw());
                            loc.setPitch(targetLoc.getPitch());

                            target.teleport(loc);
                        }
                        case ADD_EXP_MCMMO -> {
                            if (!targetIsPlayer) {
                                return;
                            }
                            // Without the McMMO hook the effect reports an error and ends the run;
                            // args[0] is the skill name and args[1] the experience amount.
                            if (!Core.getMcMMOHook().isEnabled()) {
                                AManager.error("?cCouldn't parse effect to add McMMO Exp as the said dependency is not found on the server");
                                return;
                            }
                            Player p = (Player) target;
                            String skill = args[0].toUpperCase(Locale.ROOT);
                            int skillExperience = Integer.parseInt(args[1]);
                            Core.getMcMMOHook().addSkillExperience(p, skill, skillExperience);
                        }
                        case BLOOD -> {
                            // Plays a lava drip particle plus a redstone block break effect 0.8
                            // blocks above the target, with no damage.
                            Location l = target.getLocation();

                            AManager.playEffect(Bukkit.getVersion().contains("1.8") ? "LAVADRIP" : "DRIP_LAVA", 0.0F, 10, l);
                            l.getWorld().playEffect(l.add(0, 0.8, 0), org.bukkit.Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
                        }
                        case CACTUS_BREAK -> {
                            Location l = target.getLocation();
                            AManager.playEffect(Bukkit.getVersion().contains("1.8") ? "LAVADRIP" : "DRIP_LAVA", 0.0F, 10, l);
                            l.getWorld().playEffect(l.add(0, 0.8, 0), org.bukkit.Effect.STEP_SOUND, Material.CACTUS);
                        }
                        case CHANGE_ARROW -> {
                            if (!MinecraftVersion.isNew()) {
                                Core.getInstance().getLogger().severe("The \"CHANGE_ARROW\" effect can only be used on 1.13+ servers!");
                                break;
                            }

                            if (getEntities().isEmpty()) {
                                return;
                            }

                            // The first extra entity is taken as the projectile. args are entity
                            // type (default ARMOR_STAND), land action (default NOTHING) and pickup
                            // status; an invalid type or action is logged and the effect skipped.
                            Projectile projectile = (Projectile) getEntities().get(0);
                            EntityType entityType = EntityType.ARMOR_STAND;
                            ArrowLandAction action = ArrowLandAction.NOTHING;

                            if (args.length >= 1) {
                                entityType = EntityType.fromName(args[0]);
                            }

                            if (entityType == null) {
                                Core.getInstance().getLogger().severe("Invalid entity type (" + args[0] + ") used with the \"CHANGE_ARROW\" effect!");
                                break;
                            }

                            if (args.length >= 2) {
                                action = ArrowLandAction.matchAction(args[1].toUpperCase(Locale.ROOT));
                            }

                            if (action == null) {
                                Core.getInstance().getLogger().severe("Invalid land action (" + args[1] + ") used with the \"CHANGE_ARROW\" effect! You can choose from the following: " + Arrays.toString(ArrowLandAction.values()));
                                break;
                            }

                            if (args.length >= 3) {
                                String pickupStatus = args[2].toUpperCase(Locale.ROOT);
                                if (!AManager.isValidEnum(AbstractArrow.PickupStatus.class, pickupStatus)) {
                                    Core.getInstance().getLogger().severe("Invalid PickupStatus (" + args[2] + ") used with the \"CHANGE_ARROW\" effect! You can choose from the following: " + Arrays.toString(AbstractArrow.PickupStatus.values()));
                                } else if (projectile instanceof AbstractArrow) {
                                    ((AbstractArrow) projectile).setPickupStatus(AbstractArrow.PickupStatus.valueOf(pickupStatus));
                                }
                            }

                            // Without ProtocolLib a real invulnerable entity with no AI is spawned
                            // and tracked along the projectile; with ProtocolLib the projectile is
                            // disguised through packets instead.
                            if (!CheckEnabled.isProtocolLib) {
                                Entity e = projectile.getWorld().spawnEntity(projectile.getLocation(), entityType);
                                e.setInvulnerable(true);
                                if (e instanceof LivingEntity) {
                                    ((LivingEntity) e).setAI(false);
                                }

                                ChangeArrow.getInstance().startTracking(projectile, e, action);
                            } else {
                                PacketEntityChanger.getInstance().changeEntity(projectile, entityType);
                                PacketChangeArrow.getInstance().startPacketTracking(projectile, entityType, projectile.getEntityId(), action);
                            }

                        }
                        case SMELT, TP_DROPS -> {
                            // SMELT gives way to TP_DROPS when both are upcoming, since handleDrop
                            // reads the SMELT flag itself, so the drops are handled once.
                            if (effectType == EffectType.SMELT && isEffectUpcoming(EffectType.TP_DROPS)) {
                                break;
                            }

                            // For deaths, TP_DROPS gives way to MORE_DROPS, ignores guards, and
                            // otherwise moves all drops to the killer and empties the event's
                            // list.
                            if (effectType == EffectType.TP_DROPS && e instanceof EntityDeathEvent) {
                                if (isEffectUpcoming(EffectType.MORE_DROPS)) {
                                    break;
                                }

                                EntityDeathEvent event = ((EntityDeathEvent) e);

                                if (Guard.getInstance().isGuard(event.getEntity())) {
                                    return;
                                }

                                AManager.giveItem(event.getEntity().getKiller(), event.getDrops().toArray(Reusables.ITEMSTACK_ARRAY));
                                event.getDrops().clear();
                                break;
                            }

                            // Block drops are left to TRENCH, to MORE_DROPS on placed blocks, to
                            // VEIN_MINE on whitelisted blocks and to BREAK_TREE on logs; spawners
                            // and cakes are never handled here.
                            if (!(e instanceof BlockBreakEvent) || isEffectUpcoming(EffectType.TRENCH)) {
                                break;
                            }

                            BlockBreakEvent event = ((BlockBreakEvent) e);
                            Block block = event.getBlock();

                            if ((isEffectUpcoming(EffectType.MORE_DROPS) && block.hasMetadata("AE_Placed"))
                                    || isEffectUpcoming(EffectType.VEIN_MINE) && Values.veinMineWhitelist.contains(block.getType())
                                    || isEffectUpcoming(EffectType.BREAK_TREE) && AManager.isLog(block.getType())) {
                                break;
                            }

                            if (block.getType().name().contains("SPAWNER") || block.getType().name().equalsIgnoreCase("MOB_SPAWNER")) {
                                return;
                            } else if (block.getType().name().contains("CAKE")) {
                                return;
                            }

                            Player p = (Player) target;
                            ItemStack item = p.getItemInHand();

                            List<ItemStack> drops = new ArrayList<>(block.getDrops(item));

                            // Legacy wheat adds one extra SEEDS item on top of its normal drops.
                            if (!MinecraftVersion.isNew()) {
                                if (CropUtils.isWheat(block.getType())) {
                                    drops.add(new ItemStack(Material.valueOf("SEEDS")));
                                }
                            }

                            int silkTouchLevel = item.getEnchantmentLevel(Enchantment.SILK_TOUCH);
                            boolean dropItem = true;

                            // Silk Touch on reinforced deepslate drops nothing here.
                            if (item.getEnchantments().containsKey(Enchantment.SILK_TOUCH) && block.getType().name().equals("REINFORCED_DEEPSLATE")) {
                                break;
                            }

                            // Crops don't wear down the tool.
                            if (!CropUtils.isCrop(block.getType())) {
                                setItem(damageTool(p, item, 1));
                                p.setItemInHand(getItem());
                            }

                            // With no natural drops, Silk Touch drops the block itself; chorus
                            // flowers, legacy cocoa and tall blocks mined without Silk Touch get
                            // their item added, and grass-like plants skip to the next target.
                            if (drops.isEmpty()) {
                                if (block.getType().name().contains("BED")) break;
                                if ((p.getItemInHand().getType() != Material.SHEARS) && block.getType().name().equals("GRASS") || block.getType().name().equals("TALL_GRASS") || block.getType().name().equals("LONG_GRASS") || block.getType().name().equals("DEAD_BUSH")) {
                                    continue;
                                }

                                if (silkTouchLevel > 0) {
                                    drops.add(new ItemStack(block.getType()));
                                } else {
                                    dropItem = false;
                                }

                                if (MinecraftVersion.getVersionNumber() >= 190 && block.getType() == Material.CHORUS_FLOWER) {
                                    drops.add(AManager.matchMaterial(block.getType().name(), 1, 0));
                                    dropItem = true;
                                }

                                if (block.getType().name().equals("COCOA") && !MinecraftVersion.isNew()) {
                                    drops.add(AManager.matchMaterial("INK_SACK", 1, 3));
                                    dropItem = true;
                                }

                                if (AManager.isTall(block.getType()) && silkTouchLevel == 0) {
                                    drops.add(new ItemStack(block.getType()));
                                    dropItem = true;
                                }
                            }

                            // Drops are merged into as few stacks as possible before going through
                            // handleDrop.
                            if (dropItem) {
                                List<MaterialEntry> entries = new ArrayList<>();
                                AManager.condense(drops.toArray(Reusables.ITEMSTACK_ARRAY)).forEach(dropStack -> {
                                    entries.add(new MaterialEntry(block, dropStack));
                                });

                                handleDrop(p, p.getItemInHand(), block.getLocation(), entries.toArray(Reusables.MATERIAL_ENTRY_ARRAY));
                            }
                        }
                        case REACH -> {
                            if (!targetIsPlayer) {
                                break;
                            }

                            if (!MinecraftVersion.isNew()) {
                                Core.getInstance().getLogger().severe("The REACH effect can only be used on 1.13+ servers!");
                                break;
                            }

                            Player p = (Player) target;

                            // The reach is clamped between 0.01 and the view distance times 16, so
                            // a view distance of 10 caps it at 160 blocks.
                            double distance = MathUtils.clamp(Double.parseDouble(args[0]), 0.01, Bukkit.getViewDistance() << 4);
                            RayTraceResult rayTraceResult = p.getWorld().rayTraceEntities(
                                    p.getEyeLocation(),
                                    p.getEyeLocation().getDirection(),
                                    distance,
                                    entity -> entity != p);

                            if (rayTraceResult == null || rayTraceResult.getHitEntity() == null) {
                                break;
                            }

                            // Entities closer than the square root of 6, about 2.45 blocks, are
                            // left to the normal attack.
                            if (rayTraceResult.getHitEntity().getLocation().distanceSquared(p.getLocation()) < 6) {
                                break;
                            }

                            // The attack is carried out by calling the server's own attack method
                            // through reflection, with the player as the one attacking and the hit
                            // entity as the one attacked.
                            Object victimHandle, attackerHandle;

                            victimHandle = ReflectionMethod.CRAFT_Entity_getHandle.run(rayTraceResult.getHitEntity());
                            attackerHandle = ReflectionMethod.CRAFT_Entity_getHandle.run(p);

                            ReflectionMethod.NMS_EntityPlayer_attack.run(attackerHandle, victimHandle);
                        }
                        case HOMING -> {
                            if (!MinecraftVersion.isNew()) {
                                Core.getInstance().getLogger().severe("The \"HOMING\" effect can only be used on 1.13+ servers!");
                                break;
                            }

                            if (getEntities().isEmpty()) {
                                return;
                            }

                            // args are view distance, hitbox multiplier and speed, applied to the
                            // first extra entity as a projectile.
                            double viewDistance = Double.parseDouble(args[0]);
                            double hitboxMultiplier = Double.parseDouble(args[1]);
                            double speed = Double.parseDouble(args[2]);

                            Projectile projectile = (Projectile) getEntities().get(0);
                            Homing.startHoming(target, projectile, viewDistance, hitboxMultiplier, speed);
                        }
                        case RESET_COMBO -> Combo.endCombos(target.getUniqueId());
                        case CANCEL_USE -> {
                            Material material = AManager.matchMaterial(args[0], 1, 0).getType();

                            if (material == null) {
                                AManager.reportIssue(new Exception(), "Invalid material " + args[0] + " provided for " + enchant);
                                break;
                            }

                            // args[1] is in ticks, converted at 50 ms each: 40 blocks use of the
                            // material for 2000 ms from now.
                            long time = System.currentTimeMillis() + Integer.parseInt(args[1]) * 50L;

                            CancelUseEffect.addCancelled(target.getUniqueId(), material, time);
                        }
                        case SET_BLOCK -> {
                            // Under VEIN_MINE this target is skipped with continue.
                            if (isEffectUpcoming(EffectType.VEIN_MINE)) {
                                continue;
                            }
                            BlockBreakEvent event = (BlockBreakEvent) e;
                            Location loc;
                            // Exactly four arguments give an explicit x, y, z in the broken
                            // block's world; otherwise the broken block itself is used.
                            if (args.length == 4) {
                                loc = new Location(event.getBlock().getWorld(), Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                            } else {
                                loc = event.getBlock().getLocation();
                            }

                            Material newMaterial = Material.matchMaterial(args[0]);

                            if (newMaterial == null || !newMaterial.isBlock()) {
                                Core.getInstance().getLogger().severe("Material \"" + args[0] + "\" doesn't exist or isn't a block.");
                                break;
                            }

                            if (!CheckAPI.canBuild(event.getPlayer(), loc)) {
                                break;
                            }

                            // Two ticks later, so the break has finished, the block is placed only
                            // if the spot is still air.
                            SchedulerUtils.runTaskLater(() -> {
                                Block b = loc.getBlock();
                                if (!AManager.isAir(b)) return;
                                ReallyFastBlockHandler rfbh = ReallyFastBlockHandler.getForWorld(loc.getWorld());
                                rfbh.setType(newMaterial, b);
                            }, 2);
                        }
                        default -> {
                        }
                    }

                    // This MUST be reset to null after each target.
                    effectLocation = null;
                }
            }
        } catch (Exception e) {
            // Admins are warned in chat and the error is reported with the effect, its arguments
            // joined by commas, and the enchant or armor set name.
            warn();

            if (!sets) {
                AManager.reportIssue(e, "effect[" + effectType + ":" + Arrays.asList(args).toString().replace("[", "").replace("]", "") + "]; "
                        + "enchant [" + enchant + "]" + (EffectType.CUSTOM == effectType ? " unknownEffect[" + getCustomEffect() + "]" : ""));
            } else {
                AManager.reportIssue(e, "effect[" + effectType + ":" + Arrays.asList(args).toString().replace("[", "").replace("]", "") + "]; "
                        + "Armor Set [" + enchant + "]");
            }
        } finally {
            // Lifts the anticheat exemptions given at the start of run, also when the effect
            // failed or returned early.
            if (main.getEntity() instanceof Player) {
                AntiCheatExemptions.unExemptPlayer((Player) main.getEntity());
            }
            if (nonMain.getEntity() instanceof Player) {
                AntiCheatExemptions.unExemptPlayer((Player) nonMain.getEntity());
            }
        }
    }

    /**
     * Transfer money from one player to another.
     *
     * @param money   Amount to transfer
     * @param victim  Victim to lose money
     * @param stealer Stealer to gain money
     * @param bal     Balance of the victim
     */
    private void transferMoney(int money, Player victim, Player stealer, int bal) {
        // Never moves more than the victim has: taking 500 from a balance of 300 moves 300.
        if (bal < money) {
            money = bal;
        }

        Core.getEconomy().withdrawPlayer(victim, money);
        Core.getEconomy().depositPlayer(stealer, money);

        if (!Values.m_stealMoneyMessage) {
            return;
        }

        // The amount is formatted with the default locale's grouping, for example "$1,500"; the
        // victim sees "you" in the victim slot and the stealer sees "you" in the other.
        String msg = Lang.get("effects.steal-money", null).getAsString();
        msg = msg.replace("%amount%", "$" + NumberFormat.getInstance().format(money));

        victim.sendMessage(msg.replace("%victim%", "you").replace("%attacker%", stealer.getName()));
        stealer.sendMessage(msg.replace("%victim%", victim.getName()).replace("%attacker%", "you"));
    }

    /**
     * Turns MaterialEntry pairs into final item stacks, applying Silk Touch, SMELT, MORE_DROPS and
     * version rules, then suppresses the event's own drops and delivers the items by teleport,
     * through AutoPickup, or on the ground. It casts the stored event to BlockBreakEvent, so it
     * only works for block breaks.
     */
    private void handleDrop(Player player, @NotNull ItemStack handItem, Location location, MaterialEntry @NotNull ... items) {
        boolean hasSilkTouch = handItem.getEnchantments().containsKey(Enchantment.SILK_TOUCH);
        boolean smeltEffect = isEffectUpcoming(EffectType.SMELT);
        boolean moreDropsEffect = isEffectUpcoming(EffectType.MORE_DROPS);
        // Items go straight to the player with TP_DROPS, or with TRENCH when
        // m_autoAddTrenchedItems is set.
        boolean tpDropsEffect = isEffectUpcoming(EffectType.TP_DROPS) || Values.m_autoAddTrenchedItems && isEffectUpcoming(EffectType.TRENCH);
        boolean breakTreeEffect = isEffectUpcoming(EffectType.BREAK_TREE);

        Location dropLocation = location != null ? location : player.getLocation();
        List<ItemStack> finalDrops = new ArrayList<>();

        for (MaterialEntry entry : items) {
            Material blockType = entry.block.getType();
            String typeName = blockType.name();
            ItemStack drop = entry.item;

            // On older versions a shulker box drop gets its contents copied onto the item and is
            // delivered at once, and the event's drops are suppressed for that entry.
            if ((MinecraftVersion.getVersionNumber() <= 1152) && (tpDropsEffect || smeltEffect) && drop.getType().name().contains("SHULKER")) {
                giveShulkerV1_15AndLower(entry.block, drop);

                if (tpDropsEffect) {
                    AManager.giveItem(player, drop);
                } else {
                    AManager.dropItem(entry.block.getLocation(), drop);
                }

                cancelDropsVersionSafe(breakTreeEffect, tpDropsEffect);
            } else if (AManager.isValid(blockType)
                    && (!typeName.contains("GLASS") && !typeName.contains("ICE") || hasSilkTouch)
                    && (MinecraftVersion.getVersionNumber() < 1170 || blockType != Material.BUDDING_AMETHYST)) {
                // Silk Touch keeps the block's own type; otherwise SMELT maps the drop (or the
                // block when there is no drop) through Smelt.material, and without SMELT the
                // drop's own type is used.
                Material finalMaterial = hasSilkTouch ? blockType : (smeltEffect ? Smelt.material(drop == null ? blockType : drop.getType(), true).getType() : drop == null ? blockType : drop.getType());
                finalMaterial = AManager.getNonWallMaterial(finalMaterial);
                finalMaterial = AManager.getFixedMaterial(finalMaterial);

                if (AManager.isValid(finalMaterial)) {
                    // Tall blocks first have their other half cleared by handleTallBlock.
                    if (AManager.isTall(finalMaterial)) {
                        handleTallBlock(location.getBlock());
                    }

                    // Convert to <1.13 aliases
                    if (!MinecraftVersion.isNew() && finalMaterial.name().endsWith("_DOOR")) {
                        finalMaterial = Material.valueOf(finalMaterial.name() + "_ITEM");
                    }
                    // Redstone wire blocks become the REDSTONE item.
                    if (finalMaterial.name().equalsIgnoreCase("REDSTONE_WIRE")) {
                        finalMaterial = AManager.matchMaterial("REDSTONE", 1, 0).getType();
                    }

                    if (drop == null) {
                        drop = new ItemStack(finalMaterial);
                    } else {
                        drop.setType(finalMaterial);
                    }

                    int amount;

                    //  Finds the drop amount.
                    if (moreDropsEffect) {
                        amount = entry.item.getAmount();
                    } else {
                        amount = AManager.getDropAmount(entry.block, finalMaterial, handItem);
                    }

                    // Ender chests drop obsidian without Silk Touch.
                    if (blockType == Material.ENDER_CHEST && !hasSilkTouch) {
                        amount = 8;
                    } else if (blockType == Material.ENDER_CHEST) {
                        amount = 1;
                    }

                    // If amount is below 1 after all modifiers, we're not dropping any items.
                    if (amount < 1) {
                        continue;
                    }

                    // Double slabs drop two.
                    if (amount == 1 && finalMaterial.name().contains("SLAB") || finalMaterial.name().contains("STEP")) {
                        if (MinecraftVersion.isNew()) {
                            if (entry.block.getBlockData() instanceof Slab) {
                                Slab slab = (Slab) entry.block.getBlockData();

                                if (slab.getType() == Slab.Type.DOUBLE) {
                                    amount = 2;
                                }
                            }
                        } else {
                            if (typeName.contains("DOUBLE_STEP")) {
                                amount = 2;
                            }
                        }
                    }
                    drop.setAmount(amount);
                    short data;

                    // Setting the data of the items
                    if (!MinecraftVersion.isNew() && (typeName.contains("STAINED_GLASS") || typeName.equals("DOUBLE_PLANT") || typeName.contains("LOG"))) {
                        data = (short) entry.block.getData();
                    } else {
                        // Get the data for the block OR for our drop.
                        data = finalMaterial == blockType && drop == null ? 0 : drop.getDurability();
                    }
                    drop.setDurability(data);

                    // Legacy lapis drops use data value 4.
                    if (typeName.equalsIgnoreCase("LAPIS_ORE") && !MinecraftVersion.isNew()) {
                        drop.setDurability((short) 4);
                    }

                    // Double drops handling
                    if (Core.getMcMMOHook().isEnabled() && !entry.block.hasMetadata("AE_Placed")
                            && BlockUtils.checkDoubleDrops(player, entry.block.getState(), PrimarySkillType.MINING, SubSkillType.MINING_DOUBLE_DROPS)
                            && tpDropsEffect) {
                        drop.setAmount(drop.getAmount() * 2);
                    }

                    // Count the stacked blocks above.
                    if (blockType == Material.SUGAR_CANE || blockType == Material.CACTUS && tpDropsEffect) {
                        List<Block> blocks = findAllVerticalBlocks(entry.block, blockType, new ArrayList<>());
                        drop.setAmount(drop.getAmount() + blocks.size());
                    }

                    // Teleported crops mined with Silk Touch also give seeds: wheat seeds for
                    // wheat and beetroot seeds for beetroot.
                    if (tpDropsEffect && hasSilkTouch && CropUtils.isCrop(blockType)) {
                        if (CropUtils.isWheat(blockType)) {
                            finalDrops.add(new ItemStack(Material.matchMaterial("WHEAT_SEEDS"), CropUtils.getSeedAmount()));
                        } else if (CropUtils.isBeetroot(blockType)) {
                            finalDrops.add(new ItemStack(Material.BEETROOT_SEEDS, CropUtils.getSeedAmount()));
                        }
                    }
                    finalDrops.add(drop);
                }
            }
        }
        ItemStack[] itemStacks = finalDrops.toArray(Reusables.ITEMSTACK_ARRAY);
        Player finalPlayer = ((BlockBreakEvent) e).getPlayer();

        // The event's own drops are turned off before delivery so the items do not come twice.
        cancelDropsVersionSafe(breakTreeEffect, tpDropsEffect);

        if (tpDropsEffect) {
            AManager.giveItem(finalPlayer, itemStacks);
            return;
        }

        // When AutoPickup is installed but the player has it toggled off, the items fall on the
        // ground half a block into the block's centre.
        if (autoPickupEnabled) {
            if (!handleAutoPickup(itemStacks, finalPlayer))
                AManager.dropItem(dropLocation.add(0.5, 0, 0.5), itemStacks);
            return;
        }
        AManager.dropItem(dropLocation.add(0.5, 0, 0.5), itemStacks);
    }

    /**
     * Finds all vertical blocks in a stack.
     *
     * @param origin   The block to find from.
     * @param toFind   The material to find.
     * @param theList  The list to add to.
     * @return A list of the blocks found.
     */
    private List<Block> findAllVerticalBlocks(Block origin, Material toFind, List<Block> theList) {
        // Walks upward one block at a time, setting each same-type block to air as it is found and
        // adding it to the same list that is passed in, which is returned at the top.
        Block blockAbove = origin.getLocation().add(0, 1, 0).getBlock();

        if (blockAbove.getType() != toFind) {
            return theList;
        }
        theList.add(blockAbove);
        blockAbove.setType(Material.AIR);
        return findAllVerticalBlocks(blockAbove, toFind, theList);
    }

    /**
     * Copies the shulker box contents onto its dropped item.
     */
    private void giveShulkerV1_15AndLower(Block block, ItemStack drop) {
        // Copies the broken box's inventory snapshot onto the block state stored in the dropped
        // item's meta, so the item carries the box contents.
        ShulkerBox oldBox = (ShulkerBox) block.getState();
        ItemStack[] shulkerItems = oldBox.getSnapshotInventory().getContents();

        if (shulkerItems != null) {
            BlockStateMeta meta = (BlockStateMeta) drop.getItemMeta();
            ShulkerBox box = (ShulkerBox) meta.getBlockState();
            box.getInventory().setContents(shulkerItems);
            meta.setBlockState(box);
            box.update();
            drop.setItemMeta(meta);
        }
    }

    private void cancelDropsVersionSafe(boolean isBreakTreeEffect, boolean isTpDropsEffect) {
        // Cancels the event only for BREAK_TREE, drops the event's experience unless the held item
        // has Silk Touch, sets the drop flag on versions numbered 1122 or higher, and breaks the
        // block with a new BlockBreakEvent.
        BlockBreakEvent event = (BlockBreakEvent) e;
        event.setCancelled(isBreakTreeEffect);

        // Drop experience unless the tool has Silk Touch
        if (!(AManager.getItemStackHandByVersion(event.getPlayer(), true).getEnchantments().containsKey(Enchantment.SILK_TOUCH)))
            dropBlockBreakEventExperience(event.getExpToDrop(), event.getBlock());

        if (MinecraftVersion.getVersionNumber() >= 1122) {
            event.setDropItems(isTpDropsEffect);
        }

        breakBlock(event.getPlayer(), true, isTpDropsEffect, event.getBlock());
    }

    /**
     * Handles the AutoPickup handling.
     *
     * @param drops  The ItemStack items to give to the player.
     */
    private boolean handleAutoPickup(ItemStack[] drops, Player player){
        // Only acts when the player has AutoPickup toggled on: AutoPickup is turned off while the
        // items are inserted directly and then on again, and true tells the caller nothing is left
        // to drop.
        PickupPlayer pickupPlayer = new PickupPlayer(player);

        if(pickupPlayer.getToggle()){
            // Set player's AP status to disabled
            pickupPlayer.setEnabled(false);
            // Add drops directly to their inventory
            addSmeltedBlocksToInventory(player, drops);
            // Set player's AP status to enabled
            pickupPlayer.setEnabled(true);

            return true;
        }
        return false;
    }

    private ItemStack withDurability(ItemStack item, short durability) {
        item.setDurability(durability);
        return item;
    }

    private void setFlying(Player player, boolean flying) {
        player.setAllowFlight(flying);
        player.setFlying(flying);
    }

    private void warn() {
        warn("");
    }

    private void warn(String inclusions) {
        // Only online players who have ae.admin and are also operators receive the failure
        // messages.
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.hasPermission("ae.admin") && p.isOp()) {
                if (!sets) {
                    p.sendMessage("\u00A77Failed to parse effect '\u00A76" + effectType + "\u00A77' for enchant '\u00A76" +
                            enchant + "\u00A77'");
                } else {
                    p.sendMessage("\u00A77Failed to parse effect '\u00A76" + effectType + "\u00A77' for Armor Set '\u00A76" +
                            enchant + "\u00A77'");
                }
                p.sendMessage("\u00A77Arguments included with effect: '\u00A76" + Arrays.asList(args) + "\u00A77'");
                if (!inclusions.isEmpty()) {
                    p.sendMessage("\u00A77Additional information: '\u00A76" + inclusions + ".\u00A77'");
                }
                p.sendMessage("\u00A77\u00A7oOther information has been printed to console...");
            }
        }
    }

    /**
     * Adds smelted blocks to the player's inventory, and drops everything that won't fit.
     */
    private void addSmeltedBlocksToInventory(Player player, ItemStack[] toAdd) {
        // Each item is added while the inventory has an empty slot and dropped at the player's
        // feet when it has none.
        for (int x = 0; x <= (toAdd.length - 1); x++) {
            if (player.getInventory().firstEmpty() == -1) {
                AManager.dropItem(player.getLocation(), toAdd[x]);
            } else {
                player.getInventory().addItem(toAdd[x]);
            }
        }
    }

    private boolean isExcessVelocity(Vector vel) {
        // True when any single component is larger than 4 in size, for example (0, 5, 0); the
        // check is per axis, not on the vector's length.
        return (vel.getX() > 4
                || vel.getX() < -4)
                || (vel.getY() > 4
                || vel.getY() < -4)
                || (vel.getZ() > 4
                || vel.getZ() < -4);
    }

    /**
     * Joins the arguments with ':' and drops the trailing separator: ["a", "b"] gives "a:b" and an
     * empty array gives "".
     */
    private String buildText(String[] args) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String arg : args) {
            stringBuilder.append(arg).append(":");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * A plain substring match, so TRENCH also matches a "CUSTOM_TRENCH:3" entry and EXP matches
     * "ADD_EXP_MCMMO" entries.
     */
    private boolean isEffectUpcoming(EffectType effectType) {
        String type = effectType.name();

        for (String effect : upcomingEffects) {
            if (effect.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the parts after the first ':' of the first matching string: "MORE_DROPS:2" gives
     * ["2"]; null when nothing matches.
     */
    private String[] getUpcomingEffectArgs(EffectType effectType) {
        String type = effectType.name();

        for (String effect : upcomingEffects) {
            if (effect.contains(type)) {
                String[] args = effect.split(":");
                // Return all params except the first one since it's going to be the effect name.
                return Arrays.copyOfRange(args, 1, args.length);
            }
        }
        return null;
    }

    /**
     * Applies extra damage for a damage event. With experimental damage the event's damage is raised,
     * otherwise the entity is damaged directly.
     *
     * @param e          The EntityDamageEvent instance.
     * @param amount     The amount to damage them
     * @param skipChecks If the experimental damage handling should be skipped.
     */
    private void damage(EntityDamageEvent e, double amount, boolean skipChecks) {
        // Any exception while applying the damage is swallowed.
        try {
            // Use experimental damage unless told to skip it.
            if (Values.m_experimental_damage && !skipChecks) {
                e.setDamage(e.getDamage() + amount);
                return;
            }

            // Check if we're targeting a entity of "Damageable" type.
            if (e.getEntity() instanceof Damageable) {
                // Finds the damager of the entity, if there is one.
                Entity damager = e instanceof EntityDamageByEntityEvent ? ((EntityDamageByEntityEvent) e).getDamager() : null;
                damage((Damageable) e.getEntity(), damager, amount);
            }
        } catch (Exception damageError) {
            return;
        }
    }

    private void damage(Damageable damageable, double damage) {
        damage(damageable, null, damage);
    }

    private void damage(Damageable damageable, @Nullable Entity killer, double damage) {
        damage(damageable, killer, damage, EntityDamageEvent.DamageCause.CUSTOM);
    }

    /**
     * Sets health directly, never below 0, so armor and damage events play no part.
     */
    private void damageIgnoringArmor(Damageable victim, LivingEntity victimEntity, LivingEntity attacker, double amount) {
        if (victim.isDead() || victim.getHealth() <= 0) {
            return;
        }

        double remainingHealth = victimEntity.getHealth() - amount;

        if (remainingHealth < 0D) {
            victim.setHealth(0D);
            return;
        }

        victim.setHealth(victimEntity.getHealth() - amount);
    }

    private void damage(Damageable damageable, @Nullable Entity killer, double damage, EntityDamageEvent.DamageCause cause) {
        // An entity already dead is only marked in targetsDied; replace changes existing keys
        // only, so entities that were not targets are ignored.
        if (damageable.isDead() || damageable.getHealth() <= 0) {
            targetsDied.replace(damageable.getUniqueId(), true);
            return;
        }

        // Tag the damage so listeners can ignore it.
        damageable.setMetadata("ae_ignore", new FixedMetadataValue(Core.getInstance(), true));

        Object source = null;

        if (source == null) {
            // The sign is dropped, so negative amounts passed by effects such as ADD_HARM hurt
            // like positive ones: -4 deals 4.
            damage = Math.abs(damage);
            damageable.damage(damage, killer);
        } else {
            Object entity = ReflectionMethod.CRAFT_Entity_getHandle.run(
                    ClassWrapper.CRAFT_Entity.getClazz().cast(damageable));

            ReflectionMethod.NMS_Entity_damageEntity.run(entity, source, (float) damage);
        }

        // The ae_ignore tag is cleared right after the single damage call, so only that call
        // carries it.
        damageable.removeMetadata("ae_ignore", Core.getInstance());
    }

    /**
     * Only dead players are affected: they respawn at once and one tick later are teleported back
     * to where they fell.
     */
    private void revive(Entity e, Location lastLocation) {
        Damageable d = (Damageable) e;

        if (!(e instanceof Player)) {
            return;
        }

        if (d.isDead() || d.getHealth() <= 0) {
            Player p = (Player) e;
            p.spigot().respawn();

            new BukkitRunnable() {
                @Override
                public void run() {
                    p.teleport(lastLocation);
                }
            }.runTaskLater(Core.getInstance(), 1L);
        }
    }

    /**
     * Adds the absolute amount and caps the result at maximum health; dead entities are not
     * healed.
     */
    private void heal(Entity e, double amount) {
        Damageable d = (Damageable) e;
        if (d.isDead() || d.getHealth() <= 0)
            return;
        double currentHealth = d.getHealth();
        double amountToAdd = Math.abs(amount);
        double newHealth = MathUtils.clamp(currentHealth + amountToAdd, 0D, d.getMaxHealth());

        d.setHealth(newHealth);
    }

    /**
     * Radius 0 returns just the start block, a negative radius returns nothing, and radius r
     * returns the (2r+1)^2 blocks of the start block's layer: r = 2 gives 25.
     */
    public List<Block> getBlocksFlat(Block start, int radius) {
        if (radius < 1) {
            return radius == 0 ? Collections.singletonList(start) : Collections.emptyList();
        }

        int iterations = (radius << 1) + 1;
        List<Block> blocks = new ArrayList<>(iterations * iterations * iterations);

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                blocks.add(start.getRelative(x, 0, z));
            }
        }
        return blocks;
    }

    /**
     * Handles the block drops if it's a double tall block.
     *
     * @param b  The block to check for.
     * @return The data of the block if a tall was found
     */
    private byte handleTallBlock(Block b) {
        // For a tall block standing on a block of the same type, the lower half is set to air and
        // its data returned; otherwise the block's own data is returned.
        byte data = b.getData();

        if (AManager.isTall(b.getType())) {
            Block blockBelow = b.getRelative(BlockFace.DOWN);

            if (b.getType() == blockBelow.getType()) {
                data = blockBelow.getData();
                blockBelow.setType(Material.AIR);
            }
        }

        return data;
    }

    /**
     * Returns the item in the player's hand after removing durability.
     *
     * @param holder       The holder of the item.
     * @param item         The item to remove durability from.
     * @param blocksBroken The number of blocks broken.
     * @return The item in the player's hand after removing durability.
     */
    private ItemStack damageTool(Player holder, ItemStack item, int blocksBroken) {
        // Unbreakable and non-damageable items come back unchanged, and with REPAIR upcoming the
        // item comes back fully repaired instead of damaged.
        if (AManager.isUnbreakable(item)) {
            return item;
        }

        if (!AManager.isDamageable(item.getType())) {
            return item;
        }

        if (isEffectUpcoming(EffectType.REPAIR)) {
            return new ItemDurability(item).repairItem().getItemStack();
        }

        ItemDurability itemDurability = new ItemDurability(item);
        int lvl = item.getEnchantmentLevel(Enchantment.DURABILITY);
        // 10% odds for every mending level to reduce durability damage by 50%
        int mendingLevel = MinecraftVersion.isNew() ? item.getEnchantmentLevel(Enchantment.MENDING) : 0;
        boolean reduceWithMending = AManager.doChancesPass(10 * mendingLevel);

        if (reduceWithMending) {
            // Integer division: 5 blocks become 2 points of wear.
            blocksBroken /= 2;
        }

        for (int i = 0; i < blocksBroken; i++) {
            // With Unbreaking level lvl, each point lands only when a random number from 1 to lvl
            // equals lvl; at level 3 that is one chance in three.
            if (lvl > 0 && ThreadLocalRandom.current().nextInt(lvl) + 1 != lvl) {
                continue;
            }
            ItemStack beforeDamage = itemDurability.getItemStack().clone();
            itemDurability.damageItem((short) 1);

            // A tool that breaks fires PlayerItemBreakEvent with a copy reset to durability 0 and
            // comes back as air.
            if (itemDurability.isBroken()) {
                beforeDamage.setDurability((short) 0);
                PlayerItemBreakEvent itemBreakEvent = new PlayerItemBreakEvent(holder, beforeDamage);
                Bukkit.getPluginManager().callEvent(itemBreakEvent);

                return new ItemStack(Material.AIR);
            }
        }
        // Listeners may cancel the damage event, and then the undamaged item is returned.
        PlayerItemDamageEvent itemDamageEvent = new PlayerItemDamageEvent(holder, item, itemDurability.getDealtDamage());
        Bukkit.getPluginManager().callEvent(itemDamageEvent);

        if (!itemDamageEvent.isCancelled()) {
            item = itemDurability.getItemStack();
        }
        return item;
    }

    /*
     * Make sure the block doesn't drop itself plus its contents whenever broken.
     */
    private void handleBlockBreak(BlockBreakEvent event) {
        Block b = event.getBlock();
        MINING.dontDrop(b);
        BlockState state = b.getState();

        // Handles dropping items properly.
        if (state instanceof InventoryHolder && !b.getType().name().contains("SHULKER")) {
            ItemStack[] items = state instanceof Chest ? ((Chest) state).getBlockInventory().getContents() : ((InventoryHolder) state).getInventory().getContents();

            for (ItemStack item : items) {
                if (AManager.isValid(item)) {
                    MINING.skipDontDrop(item);
                    AManager.dropItem(b.getLocation(), item);
                }
            }
        }
    }

    /**
     * Breaks a block or blocks for a player.
     *
     * @param player     The player who is breaking the block.
     * @param fireEvent  If we should fire a BlockBreakEvent
     * @param isTpDrops  If the fired events should keep their drops.
     * @param blocks     The blocks to break.
     */
    private void breakBlock(Player player, boolean fireEvent, boolean isTpDrops, Block... blocks) {
        // Fires a BlockBreakEvent per block when asked, with fakeBreak metadata set during the
        // call so listeners can recognise it, then sets all blocks to air in the world of the
        // first block.
        if (blocks.length == 0) {
            return;
        }
        for (Block block : blocks) {
            if (fireEvent) {
                block.setMetadata("fakeBreak", new FixedMetadataValue(Core.getInstance(), true));
                BlockBreakEvent blockBreakEvent = new BlockBreakEvent(block, player);
                Bukkit.getPluginManager().callEvent(blockBreakEvent);

                if (MinecraftVersion.getVersionNumber() >= 1122) {
                    blockBreakEvent.setDropItems(isTpDrops);
                }
                block.removeMetadata("fakeBreak", Core.getInstance());
            }
        }
        brokenBlocks += blocks.length;
        ReallyFastBlockHandler reallyFastBlockHandler = ReallyFastBlockHandler.getForWorld(blocks[0].getWorld());
        reallyFastBlockHandler.setType(Material.AIR, blocks);
    }

    /**
     * Drops experience from broken blocks.
     *
     * @param event The event that called this method.
     */
    private void dropBlockBreakEventExperience(@NotNull BlockBreakEvent event) {
        if (event.getExpToDrop() > 0) {
            dropBlockBreakEventExperience(event.getExpToDrop(), event.getBlock());
        }
    }

    /**
     * Handles the dropping of experience from a block.
     *
     * @param exp The amount of experience to drop.
     * @param b  The block to drop experience from.
     */
    private void dropBlockBreakEventExperience(int exp, Block b) {
        // Zero experience spawns nothing; otherwise a single orb carries the whole amount.
        if (exp == 0) {
            return;
        }
        ExperienceOrb experienceOrb = (ExperienceOrb) b
                .getWorld().spawnEntity(b.getLocation(), EntityType.EXPERIENCE_ORB);
        experienceOrb.setExperience(exp);
    }

    /**
     * Handles the drops of crops.
     *
     * @param b  The block to handle drops for.
     * @param drops  The drops to handle.
     * @return The new list of drops.
     */
    private Collection<ItemStack> handleCrops(Block b, Collection<ItemStack> drops) {
        // On newer versions only wheat is changed here; elsewhere seeded crops gain their seeds (a
        // full stack when fully grown, else one) and fully grown non-wheat stacks get the set crop
        // amount.
        Material blockType = b.getType();

        // On 1.13 or newer only wheat is handled here.
        if (MinecraftVersion.isNew() && blockType != Material.WHEAT) {
            return drops;
        }

        if (!CropUtils.isCrop(blockType)) {
            return drops;
        }

        if (CropUtils.isSeeded(blockType)) {
            drops.add(new ItemStack(CropUtils.getSeed(blockType), CropUtils.isFullyGrown(b) ? CropUtils.getSeedAmount() : 1));
        }
        ItemStack[] dropArray = drops.toArray(Reusables.ITEMSTACK_ARRAY);
        drops.clear();

        for (ItemStack stack : AManager.condense(dropArray)) {
            // If the crop is fully grown and it's not wheat, we'll give the crop amount value.
            if (CropUtils.isFullyGrown(b) && !CropUtils.isWheat(stack.getType())) {
                stack.setAmount(CropUtils.getCropAmount());
            }
            drops.add(stack);
        }
        return drops;
    }

    /**
     * Checks if the player may break a block.
     *
     * @param block Block to check.
     * @param player Player to check.
     * @return True if the block can be broken.
     */
    private boolean canBeBroken(Block block, Player player) {
        // Spawners can never be broken this way; everything else follows the player's break
        // permission at the block.
        if (block.getType().name().contains("SPAWNER")) {
            return false;
        }
        return CheckAPI.canBreak(player, block.getLocation());
    }

    /**
     * Checks if an entity has a potion effect at exactly the specified level.
     *
     * @param entity     The entity to check
     * @param potionEffectType The potion effect to check
     * @param amplifier  The level to check
     * @return True if the entity has the potion effect at the specified level
     */
    private boolean hasPotionEffect(LivingEntity entity, PotionEffectType potionEffectType, int amplifier) {
        // Requires the exact amplifier: an active level 2 effect does not match a request for
        // level 1.
        for (PotionEffect pe : entity.getActivePotionEffects()) {
            if (pe.getType() == potionEffectType && pe.getAmplifier() == amplifier) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports death only for ADD_HARM and LIGHTNING, and only when no target is still marked
     * false; an empty map also gives true.
     */
    public final boolean haveAllTargetsDied() {
        if (effectType == EffectType.ADD_HARM || effectType == EffectType.LIGHTNING) {
            return !targetsDied.containsValue(false);
        } else {
            return false;
        }
    }

    /**
     * Ensures a keep on death item is unique.
     *
     * @param itemStack The ItemStack to set the identifier on.
     */
    private void setUniqueIdentifier(ItemStack itemStack) {
        // The UUID is always registered with RespawnEvent, but it is written into the lore only
        // when the item already has lore.
        UUID uuid = UUID.randomUUID();
        RespawnEvent.getUUIDs().add(uuid);
        ItemMeta meta = itemStack.getItemMeta();

        if (meta != null && meta.getLore() != null) {
            List<String> newLore = new ArrayList<>(meta.getLore());
            newLore.add(uuid.toString());
            meta.setLore(newLore);
            itemStack.setItemMeta(meta);
        }
    }

    /**
     * Returns the number of blocks broken.
     */
    public int getBrokenBlocks() {
        return brokenBlocks;
    }
}
