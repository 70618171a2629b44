package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.EntityHead;
import net.jalrobex.ae.impl.utils.SkullCreator;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.nbt.backend.NBTItem;

import org.apache.commons.lang.WordUtils;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DropHeadEffect extends AdvancedEffect {

    private final Random r = new Random();

    // Decoded string table; decoded in two passes with different keys
    private static final String[] effectStrings;

    static {
        String[] strings = new String[9];
        int index = 0;
        String str = "~\u007f\u0002S\ncu\u001aZ0 V^{\u001d\u0009tL f\u0003'dqZ\u0005\u0010v\nW8";
        int encodedLength = str.length();
        char chunkLength = '\u0004';
        int position = -1;
        outer:
        while (true) {
            int key = 35;
            position++;
            String chunk = str.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                String decoded = decode(key, toXorChars(chunk));
                switch (mode) {
                    case 0:
                        strings[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = str.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        strings[index++] = decoded;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = str.charAt(position);
                            continue outer;
                        }
                        str = "!L\u001cC[7q\u0018xboLxi\u000e9r'F>!\u001f0s']9s\u000c=b\u000bWe\u0019X.\nIOl\u0019E\u0002\"L\u0004jF:r";
                        encodedLength = str.length();
                        chunkLength = '\u0002';
                        position = -1;
                        break;
                }
                key = 20;
                position++;
                chunk = str.substring(position, position + chunkLength);
                mode = 0;
            }
        }
        effectStrings = strings;
    }

    public DropHeadEffect(JavaPlugin plugin) {
        super(plugin, effectStrings[2], effectStrings[5], effectStrings[7]);
    }


    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        ItemStack head = null;

        if (entity instanceof Player) {
            Player player = (Player) entity;
            try {
                head = new ItemBuilder(AManager.matchMaterial(effectStrings[6],  1, 3))
                        .setSkullOwner(player.getName()).toItemStack();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            head = getFromConfig(entity).orElse(EntityHead.matchFromName(entity.getType().name()));
            if(head == null){
                return true;
            }

            String name = WordUtils.capitalizeFully(entity.getType().name().replaceAll("_", " "));
            head = new ItemBuilder(head)
                    .setName(ColorUtils.format(effectStrings[4] + name + effectStrings[3]))
                    .toItemStack();

            NBTItem nbtItem = new NBTItem(head);
            nbtItem.getCompound(effectStrings[1]).setString(effectStrings[0], name);
            head = nbtItem.getItem();
        }

        if (head != null) {
            AManager.dropItem(entity.getLocation(), head);
        }

        return true;
    }

    private Optional<ItemStack> getFromConfig(LivingEntity entity) {
        List<String> section = YamlFile
                .MOB_HEADS
                .getConfigSection(effectStrings[8]).getStringList(entity.getType().name());

        if (section.isEmpty()) return Optional.empty();

        int amount = r.nextInt(section.size());
        return Optional.of(SkullCreator.itemFromBase64(section.toArray(new String[0])[amount]));
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 2);
        }
        return charArray;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int keyCopy = key;
        int index = 0;
        while (true) {
            int currentLength = length;
            char[] currentBuffer = buffer;
            int currentKey = keyCopy;
            if (currentLength > index) {
                buffer = currentBuffer;
                keyCopy = currentKey;
                length = currentLength;
                buffer[index] = (char) (buffer[index] ^ (keyCopy ^ ((index % 7 == 0 ? (char) 19 : index % 7 == 1 ? '=' : index % 7 == 2 ? 'L' : index % 7 == 3 ? 21 : index % 7 == 4 ? 127 : index % 7 == 5 ? 'L' : 2))));
                index++;
            } else {
                return new String(currentBuffer).intern();
            }
        }
    }

}
