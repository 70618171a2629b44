// Stand-in for Bukkit's org.bukkit.block.Block: one block position of a world, with its material, block data (the age
// of growing blocks) and metadata. The
// world keeps one Block per position that has been looked at, so its type and metadata stay.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataStore;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

public class Block implements Metadatable {
    private final World world;
    private final int x, y, z;
    private final MetadataStore metadata = new MetadataStore();
    private Material type = Material.AIR;
    private BlockData data = Material.AIR.createBlockData();
    private Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return type; }
    /** Sets the material; the block data becomes that of a new block of it. */
    public void setType(Material type) {
        this.type = type;
        this.data = type.createBlockData();
    }

    /** No physics here, so applyPhysics changes nothing. */
    public void setType(Material type, boolean applyPhysics) { setType(type); }

    /** A copy of the block's data. */
    public BlockData getBlockData() { return data.clone(); }

    /** Sets the data, and the material to the data's. */
    public void setBlockData(BlockData data) {
        this.type = data.getMaterial();
        this.data = data.clone();
    }

    public void setBlockData(BlockData data, boolean applyPhysics) { setBlockData(data); }
    public boolean isEmpty() { return type.isAir(); }
    public boolean isLiquid() { return type == Material.WATER || type == Material.LAVA; }

    /** A snapshot of the block's material and data (a Chest for a chest). */
    public BlockState getState() { return type == Material.CHEST ? new Chest(this) : new BlockState(this); }

    /** The inventory of a chest block, kept with the block. */
    Inventory getInventory() {
        if (inventory == null) inventory = new Inventory(null, InventoryType.CHEST);
        return inventory;
    }

    /**
     * What a piston does to it: air and plants are ignored or broken, unmovable blocks (obsidian, bedrock, containers
     * with contents, ...) block it, the rest moves.
     */
    public PistonMoveReaction getPistonMoveReaction() {
        if (type.isAir()) return PistonMoveReaction.IGNORE;
        if (!type.isSolid() || getBlockData() instanceof org.bukkit.block.data.Ageable) return PistonMoveReaction.BREAK;
        return switch (type) {
            case OBSIDIAN, CRYING_OBSIDIAN, BEDROCK, BARRIER, ENCHANTING_TABLE, ENDER_CHEST,
                 CHEST, TRAPPED_CHEST, BARREL, FURNACE, BEACON, SPAWNER, COMMAND_BLOCK, HOPPER, DISPENSER, DROPPER,
                 ANVIL, CHIPPED_ANVIL, DAMAGED_ANVIL -> PistonMoveReaction.BLOCK;
            case PUMPKIN, MELON, CACTUS, COBWEB, TORCH, LADDER, VINE, OAK_SIGN, OAK_WALL_SIGN, OAK_DOOR, IRON_DOOR,
                 LEVER, STONE_BUTTON, SHULKER_BOX, OAK_SAPLING, GRASS, TALL_GRASS, FERN, SNOW, CHORUS_FLOWER,
                 CHORUS_PLANT, AMETHYST_CLUSTER -> PistonMoveReaction.BREAK;
            default -> PistonMoveReaction.MOVE;
        };
    }

    /** Legacy block data: always 0 here. */
    @Deprecated
    public byte getData() { return 0; }

    /** Full daylight everywhere here. */
    public byte getLightLevel() { return 15; }

    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    /** What breaking it drops: one of its own material (nothing for air). */
    public Collection<ItemStack> getDrops() {
        List<ItemStack> drops = new ArrayList<>();
        if (!type.isAir() && type.isItem()) drops.add(new ItemStack(type));
        return drops;
    }

    public Collection<ItemStack> getDrops(ItemStack tool) {
        return getDrops();
    }

    /** Turns it to air and drops its items in the world; false if it was air. */
    public boolean breakNaturally() {
        if (type.isAir()) return false;
        Location at = getLocation().add(0.5, 0.5, 0.5);
        for (ItemStack drop : getDrops()) world.dropItemNaturally(at, drop);
        setType(Material.AIR);
        return true;
    }

    public boolean breakNaturally(ItemStack tool) {
        return breakNaturally();
    }

    @Override
    public void setMetadata(String key, MetadataValue value) { metadata.setMetadata(key, value); }

    @Override
    public List<MetadataValue> getMetadata(String key) { return metadata.getMetadata(key); }

    @Override
    public boolean hasMetadata(String key) { return metadata.hasMetadata(key); }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) { metadata.removeMetadata(key, owningPlugin); }

    @Override
    public String toString() {
        return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + type + "}";
    }
}
