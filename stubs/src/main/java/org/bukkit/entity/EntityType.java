// Stand-in for Bukkit's org.bukkit.entity.EntityType: the vanilla entity types; each says whether it is a projectile,
// a living entity or a monster, which is what World.spawnEntity creates for it when it has no class of its own.
package org.bukkit.entity;

import java.util.Locale;

public enum EntityType {
    DROPPED_ITEM(Kind.OTHER), EXPERIENCE_ORB(Kind.OTHER), PRIMED_TNT(Kind.OTHER), FALLING_BLOCK(Kind.OTHER),
    LIGHTNING(Kind.OTHER), FIREWORK(Kind.OTHER), AREA_EFFECT_CLOUD(Kind.OTHER), EVOKER_FANGS(Kind.OTHER),
    ITEM_FRAME(Kind.OTHER), PAINTING(Kind.OTHER), MINECART(Kind.OTHER), BOAT(Kind.OTHER),
    ARROW(Kind.PROJECTILE), SPECTRAL_ARROW(Kind.PROJECTILE), TRIDENT(Kind.PROJECTILE), FIREBALL(Kind.PROJECTILE),
    SMALL_FIREBALL(Kind.PROJECTILE), DRAGON_FIREBALL(Kind.PROJECTILE), WITHER_SKULL(Kind.PROJECTILE),
    SNOWBALL(Kind.PROJECTILE), EGG(Kind.PROJECTILE), ENDER_PEARL(Kind.PROJECTILE), SPLASH_POTION(Kind.PROJECTILE),
    THROWN_EXP_BOTTLE(Kind.PROJECTILE), SHULKER_BULLET(Kind.PROJECTILE), LLAMA_SPIT(Kind.PROJECTILE),
    FISHING_HOOK(Kind.PROJECTILE),
    PLAYER(Kind.LIVING), ARMOR_STAND(Kind.LIVING), PIG(Kind.LIVING), COW(Kind.LIVING), SHEEP(Kind.LIVING),
    CHICKEN(Kind.LIVING), HORSE(Kind.LIVING), WOLF(Kind.LIVING), CAT(Kind.LIVING), OCELOT(Kind.LIVING),
    RABBIT(Kind.LIVING), FOX(Kind.LIVING), BEE(Kind.LIVING), MUSHROOM_COW(Kind.LIVING), PARROT(Kind.LIVING),
    LLAMA(Kind.LIVING), TURTLE(Kind.LIVING), DOLPHIN(Kind.LIVING), SQUID(Kind.LIVING), BAT(Kind.LIVING),
    GOAT(Kind.LIVING), AXOLOTL(Kind.LIVING), VILLAGER(Kind.LIVING), WANDERING_TRADER(Kind.LIVING),
    IRON_GOLEM(Kind.LIVING), SNOWMAN(Kind.LIVING), SLIME(Kind.LIVING), MAGMA_CUBE(Kind.LIVING),
    GHAST(Kind.LIVING), PHANTOM(Kind.LIVING), HOGLIN(Kind.LIVING), SHULKER(Kind.LIVING), ENDER_DRAGON(Kind.LIVING),
    ZOMBIE(Kind.MONSTER), HUSK(Kind.MONSTER), DROWNED(Kind.MONSTER), ZOMBIE_VILLAGER(Kind.MONSTER),
    SKELETON(Kind.MONSTER), STRAY(Kind.MONSTER), WITHER_SKELETON(Kind.MONSTER), CREEPER(Kind.MONSTER),
    SPIDER(Kind.MONSTER), CAVE_SPIDER(Kind.MONSTER), ENDERMAN(Kind.MONSTER), ENDERMITE(Kind.MONSTER),
    SILVERFISH(Kind.MONSTER), BLAZE(Kind.MONSTER), WITCH(Kind.MONSTER), GUARDIAN(Kind.MONSTER),
    ELDER_GUARDIAN(Kind.MONSTER), PIGLIN(Kind.MONSTER), PIGLIN_BRUTE(Kind.MONSTER), ZOMBIFIED_PIGLIN(Kind.MONSTER),
    PILLAGER(Kind.MONSTER), VINDICATOR(Kind.MONSTER), EVOKER(Kind.MONSTER), RAVAGER(Kind.MONSTER), VEX(Kind.MONSTER),
    WITHER(Kind.MONSTER), WARDEN(Kind.MONSTER),
    UNKNOWN(Kind.OTHER);

    /** Stand-in part: what kind of entity World.spawnEntity makes for a type without a class of its own. */
    public enum Kind { OTHER, PROJECTILE, LIVING, MONSTER }

    private final Kind kind;

    EntityType(Kind kind) {
        this.kind = kind;
    }

    public Kind getKind() { return kind; }

    /** The Minecraft name: "zombie", "item" for DROPPED_ITEM, "tnt" for PRIMED_TNT, …; null for UNKNOWN. */
    public String getName() {
        return switch (this) {
            case DROPPED_ITEM -> "item";
            case PRIMED_TNT -> "tnt";
            case LIGHTNING -> "lightning_bolt";
            case FIREWORK -> "firework_rocket";
            case THROWN_EXP_BOTTLE -> "experience_bottle";
            case SPLASH_POTION -> "potion";
            case FISHING_HOOK -> "fishing_bobber";
            case SNOWMAN -> "snow_golem";
            case MUSHROOM_COW -> "mooshroom";
            case UNKNOWN -> null;
            default -> name().toLowerCase(Locale.ROOT);
        };
    }

    /** By Minecraft name, any case; null when unknown. */
    public static EntityType fromName(String name) {
        if (name == null) return null;
        for (EntityType type : values()) {
            if (name.equalsIgnoreCase(type.getName())) return type;
        }
        return null;
    }
    public boolean isAlive() { return kind == Kind.LIVING || kind == Kind.MONSTER; }
}
