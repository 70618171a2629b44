package net.jalrobex.ae.impl.effects.effects.effects.internal;

import com.google.common.collect.ImmutableList;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class TpDropsEffect extends AdvancedEffect {

    private final ImmutableList<String> bannedMaterials;
    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "^;\u0009\u0009,\u0005NR9\u0009\u0014O?\u000b\u00025\u0008P^?\u0006\u00137\u0002GM)\u000e\r'\u0002 M\u000f6l\u0011+m~\u0011b(\u0001(rnZ+\"S3jxZ+\"\u0005\"li\u001505\u0008I*\u001d\u0008!\u0008RN";
        int length = encoded.length();
        char partLength = '\n';
        int offset = -1;

        // Two encoded blocks, each decrypted with its own key; every further part is preceded by its length
        outer:
        while (true) {
            int key = 19;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                String value = decrypt(key, decodeToChars(part));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += partLength) < length) {
                            partLength = encoded.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += partLength) < length) {
                            partLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "a\u000466\u0007q\u0015<$\u0002=o\u000bo\n?,\u001f(|u\u000b8!\u0008v\u0015\"7\u001e7mq";
                        length = encoded.length();
                        partLength = '\u0004';
                        offset = -1;
                        break;
                }
                key = 44;
                offset++;
                part = encoded.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }

    public TpDropsEffect(JavaPlugin plugin) {
        super(plugin, strings[7], strings[2], strings[3]);

        bannedMaterials = ImmutableList.<String>builder()
                .add(strings[5])
                .add(strings[6])
                .add(strings[4])
                .add(strings[0])
                .build();


        setBlockEffect(true);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity baseLoc, String[] args) {
        return executeEffect(task, task.getBuilder().getBlock().getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location baseLoc, String[] args) {

        ItemStack item = task.getBuilder().getItem();
        Block blockAt = baseLoc.getBlock();

        if (item.getEnchantments().containsKey(Enchantment.SILK_TOUCH) && blockAt.getType().name().equals(strings[1])) return true;

        if (bannedMaterials.stream().anyMatch(k -> blockAt.getType().name().equalsIgnoreCase(k))) return true;

        task.getBuilder().getDrops().getSettings().setAddToInventory(true);
        task.getBuilder().getDrops().getSettings().setBreakBlocks(true);
        return true;
    }
    private static char[] decodeToChars(String str) {
        char[] toR = str.toCharArray();
        if (toR.length < 2) {
            toR[0] = (char) (toR[0] ^ 17);
        }
        return toR;
    }

    private static String decrypt(int key, char[] chars) {
        int position = 0;
        int length = chars.length;

        while (length > position) {
            int salt;
            switch (position % 7) {
                case 0:
                    salt = 14;
                    break;
                case 1:
                    salt = 105;
                    break;
                case 2:
                    salt = 81;
                    break;
                case 3:
                    salt = 95;
                    break;
                case 4:
                    salt = 96;
                    break;
                case 5:
                    salt = 84;
                    break;
                default:
                    salt = 17;
                    break;
            }

            chars[position] = (char) (chars[position] ^ (key ^ salt));
            ++position;
        }

        return (new String(chars)).intern();
    }
}
