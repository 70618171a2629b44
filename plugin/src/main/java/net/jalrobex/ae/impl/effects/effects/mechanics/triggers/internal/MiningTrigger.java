package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.CropUtils;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.OraxenHook;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class MiningTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[23];
        int index = 0;
        String data = "u\\E22O\u0012*\u001b\u0012\u0016\u0007VL3q]]%\u001eK/4EYp_\u0009?=KQ;\u0007\u0000kd\r\u001am|\u0008\u0012{l\u0009\u0003k}\u0004\u0011u\\E22O\u0012<QJ<%M]>\u001b\u0012\u0005\u0003{l\u0019\u0002\u0005\u001d{e\u0012\u001f\ru\\E22O\u0012$GY8t\u001f\nuWZ}2V] \u001b\u0012\u0012u\\E22O\u00124LF-qPK [\u000cf\u00091[v46J]\"[\nu\\E22O\u0012(\u001b\u0012";
        int length = "u\\E22O\u0012*\u001b\u0012\u0016\u0007VL3q]]%\u001eK/4EYp_\u0009?=KQ;\u0007\u0000kd\r\u001am|\u0008\u0012{l\u0009\u0003k}\u0004\u0011u\\E22O\u0012<QJ<%M]>\u001b\u0012\u0005\u0003{l\u0019\u0002\u0005\u001d{e\u0012\u001f\ru\\E22O\u0012$GY8t\u001f\nuWZ}2V] \u001b\u0012\u0012u\\E22O\u00124LF-qPK [\u000cf\u00091[v46J]\"[\nu\\E22O\u0012(\u001b\u0012"
                .length();
        char chunkLength = '\n';
        int position = -1;
        outer:
        while (true) {
            int key = 44;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "\u001bqa\u0012\u0019e\u0011sQ\\{1WX:A\u000f<%MC8\u001d\u0014\nsZC44I\u0014/\u001d\u0014\u000b\u001b}c\u0014\u0019}g\u001aql\u001e\u000b\u0001pj\u001a\u0003}g\u0013}k\u0008\u000e7]p76TU\u0009ON7<GF\u0005\u0001pj\u001a\u0003\r\u0006mb\u000b\u001ckz\u0009kj\u001e\u0013q\u000b\u001b}c\u0014\u0019}g\u0013}k\u0008\u000e\u0014}j\u000f\u0005m{\u0002g|\u001e\u0012fg\u000b\u001b}c\u0014\u0019}g\u0013}k\u0008";
                        length = "\u001bqa\u0012\u0019e\u0011sQ\\{1WX:A\u000f<%MC8\u001d\u0014\nsZC44I\u0014/\u001d\u0014\u000b\u001b}c\u0014\u0019}g\u001aql\u001e\u000b\u0001pj\u001a\u0003}g\u0013}k\u0008\u000e7]p76TU\u0009ON7<GF\u0005\u0001pj\u001a\u0003\r\u0006mb\u000b\u001ckz\u0009kj\u001e\u0013q\u000b\u001b}c\u0014\u0019}g\u0013}k\u0008\u000e\u0014}j\u000f\u0005m{\u0002g|\u001e\u0012fg\u000b\u001b}c\u0014\u0019}g\u0013}k\u0008".length();
                        chunkLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 42;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public MiningTrigger() {
        super(STRINGS[12]);
        setDescription(STRINGS[1]);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();

        if (player.isDead() || !player.isValid()) {
            return;
        }

        Block block = event.getBlock();


        if (!event.isDropItems())
            return;

        if (HooksHandler.isEnabled(HookPlugin.ORAXEN)) {
            if (((OraxenHook) HooksHandler.getHook(HookPlugin.ORAXEN)).isCustomBlock(event.getBlock()))
                return;
        }

        if (block.hasMetadata(STRINGS[10]))
            return;

        if (HooksHandler.isEnabled(HookPlugin.MCMMO)) {
            if (((McMMOHook) HooksHandler.getHook(HookPlugin.MCMMO)).isFakeBlockBreak(event))
                return;
        }

        if (block.hasMetadata(STRINGS[17])) {
            event.setCancelled(true);
            return;
        }


        Material dropedItem = block.getDrops(player.getItemInHand()).stream().findFirst().orElse(new ItemStack(Material.AIR)).getType();
        String dropName = dropedItem.name();
        int dropIndex = -1;
        if (dropName.equals(STRINGS[18]))
            dropIndex = 0;
        else if (dropName.equals(STRINGS[16]))
            dropIndex = 1;
        else if (dropName.equals(STRINGS[3]))
            dropIndex = 2;
        else if (dropName.equals(STRINGS[15]))
            dropIndex = 3;
        else if (dropName.equals(STRINGS[6]))
            dropIndex = 4;
        else if (dropName.equals(STRINGS[2]))
            dropIndex = 5;

        switch (dropIndex) {
            case 0:
            case 1:
                dropedItem = !MinecraftVersion.isNew() ? Material.valueOf(STRINGS[5]) : Material.WHEAT_SEEDS;
                break;
            case 2:
                dropedItem = Material.valueOf(STRINGS[21]);
                break;
            case 3:
                dropedItem = Material.valueOf(STRINGS[22]);
                break;
            case 4:
                dropedItem = Material.valueOf(STRINGS[20]);
                break;
            case 5:
                dropedItem = Material.valueOf(STRINGS[19]);
                break;
        }

        for (StackItem stackItem : GetAllRollItems.getMainItems(event.getPlayer())) {
            if (stackItem.getRollItemType() == RollItemType.OFFHAND)
                continue;

            List<ItemStack> drops = new ArrayList<>(block.getDrops(stackItem.getItem()));

            if (dropedItem == Material.POTATO || dropedItem == Material.CARROT) {
                if (drops.size() == 2) {
                    drops.remove(1);
                }
            }

            executionBuilder()
                    .setAttacker(event.getPlayer())
                    .setAttackerMain(true)
                    .setBlock(event.getBlock())
                    .addDrops(event.getBlock(), drops)
                    .setEvent(event)
                    .setStackItem(stackItem)
                    .processVariables(
                            STRINGS[7] + AManager.getBlockMaterial(event.getBlock()),
                            STRINGS[8] + CropUtils.isCrop(event.getBlock().getType()),
                            STRINGS[13] + CropUtils.isFullyGrown(event.getBlock()),
                            STRINGS[9] + dropedItem,
                            STRINGS[11] + block.getX(),
                            STRINGS[14] + block.getY(),
                            STRINGS[0] + block.getZ(),
                            STRINGS[4] + (block.getX() + 0.5) + ":" + (block.getY() + 0.5) + ":" + (block.getZ() + 0.5)
                    )
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
        }
    }

    private static char[] unmask(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int salt;
            switch (pos % 7) {
                case 0:
                    salt = 124;
                    break;
                case 1:
                    salt = 18;
                    break;
                case 2:
                    salt = 5;
                    break;
                case 3:
                    salt = 113;
                    break;
                case 4:
                    salt = 125;
                    break;
                case 5:
                    salt = 8;
                    break;
                default:
                    salt = 30;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
