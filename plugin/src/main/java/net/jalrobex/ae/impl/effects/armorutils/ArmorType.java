package net.jalrobex.ae.impl.effects.armorutils;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

/**
 * The four armour slots, with the raw slot each has in a player's own inventory view (5 to 8), and the helpers that
 * read and write the worn pieces.
 */
public enum ArmorType {
    HELMET(5), CHESTPLATE(6), LEGGINGS(7), BOOTS(8);

    /** materials named in the configuration that count as a piece of this type, besides the vanilla armour */
    private static final Map<ArmorType, Set<String>> EXTRA_MATERIALS = new EnumMap<>(ArmorType.class);

    private final int slot;

    ArmorType(int slot) {
        this.slot = slot;
    }

    /**
     * @return the raw slot of this piece in the player's own inventory view
     */
    public int getSlot() {
        return slot;
    }

    public RollItemType getRollItemType() {
        return RollItemType.valueOf(name());
    }

    /**
     * @return the piece the entity wears in this slot, or null
     */
    public ItemStack getItem(LivingEntity entity) {
        EntityEquipment equipment = entity.getEquipment();
        if (equipment == null) return null;
        switch (this) {
            case HELMET:
                return equipment.getHelmet();
            case CHESTPLATE:
                return equipment.getChestplate();
            case LEGGINGS:
                return equipment.getLeggings();
            default:
                return equipment.getBoots();
        }
    }

    /**
     * @return the type of armour piece the item is, or null when it is no armour
     */
    public static ArmorType matchType(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return null;
        String name = item.getType().name();
        for (ArmorType type : values()) {
            if (EXTRA_MATERIALS.getOrDefault(type, Set.of()).contains(name)) return type;
        }
        if (name.endsWith("_HELMET")) return HELMET;
        if (name.endsWith("_CHESTPLATE") || name.equals("ELYTRA")) return CHESTPLATE;
        if (name.endsWith("_LEGGINGS")) return LEGGINGS;
        if (name.endsWith("_BOOTS")) return BOOTS;
        return null;
    }

    /**
     * @param rawSlot a raw slot of the player's own inventory view
     * @return the armour slot, or null when the slot is no armour slot
     */
    public static ArmorType fromSlot(int rawSlot) {
        for (ArmorType type : values()) {
            if (type.slot == rawSlot) return type;
        }
        return null;
    }

    /**
     * @return the pieces the entity wears, without the empty slots
     */
    public static Map<ArmorType, ItemStack> getArmorContents(LivingEntity entity) {
        Map<ArmorType, ItemStack> contents = new EnumMap<>(ArmorType.class);
        for (ArmorType type : values()) {
            ItemStack item = type.getItem(entity);
            if (item != null && item.getType() != Material.AIR) contents.put(type, item);
        }
        return contents;
    }

    public static void setArmorItem(LivingEntity entity, ItemStack item, ArmorType type) {
        EntityEquipment equipment = entity.getEquipment();
        if (equipment == null || type == null) return;
        switch (type) {
            case HELMET:
                equipment.setHelmet(item);
                break;
            case CHESTPLATE:
                equipment.setChestplate(item);
                break;
            case LEGGINGS:
                equipment.setLeggings(item);
                break;
            case BOOTS:
                equipment.setBoots(item);
                break;
        }
    }

    /**
     * Puts the item in the slot its type belongs to; does nothing when it is no armour.
     */
    public static void setArmorItem(LivingEntity entity, ItemStack item) {
        setArmorItem(entity, item, matchType(item));
    }

    public static void setHelmets(List<String> materials) {
        setMaterials(HELMET, materials);
    }

    public static void setChestPlates(List<String> materials) {
        setMaterials(CHESTPLATE, materials);
    }

    public static void setLeggings(List<String> materials) {
        setMaterials(LEGGINGS, materials);
    }

    public static void setBoots(List<String> materials) {
        setMaterials(BOOTS, materials);
    }

    private static void setMaterials(ArmorType type, List<String> materials) {
        Set<String> names = new HashSet<>();
        if (materials != null) materials.forEach(m -> names.add(m.toUpperCase(Locale.ROOT)));
        EXTRA_MATERIALS.put(type, names);
    }
}
