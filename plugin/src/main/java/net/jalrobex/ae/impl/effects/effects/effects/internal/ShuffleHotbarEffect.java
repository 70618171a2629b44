package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ShuffleHotbarEffect extends AdvancedEffect {

    private static final String[] strings;
    
    // Decodes the encoded string table passed to the super constructor.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "yO\rc~Ky\nW\u0014daBn\rTXmwS~KU\u000eyo-C^kYuo7QZfN\u000eyo-C^kYuo7QZfN";
        int length = "yO\rc~Ky\nW\u0014daBn\rTXmwS~KU\u000eyo-C^kYuo7QZfN\u000eyo-C^kYuo7QZfN".length();
        char chunkLength = '\u0017';
        int offset = -1;
        do {
            int start = ++offset;
            String value = ShuffleHotbarEffect.decode(82, 
            																	toChars(encoded.substring(start, start + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) break;
            chunkLength = encoded.charAt(offset);
        } while (true);
        strings = decoded;
    }
        
	public ShuffleHotbarEffect(JavaPlugin javaPlugin) {
		super(javaPlugin, strings[2], strings[0],  strings[1]);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {

		if (!(livingEntity instanceof Player)) return false;

		Player player = (Player) livingEntity;

		List<String> empty = new ArrayList<>();
		List<ItemStack> byPlayer = new ArrayList<>();

		for (int i = 0; i < 9; i++) {
			empty.add(i + "");

			ItemStack item = player.getInventory().getItem(i);
			if (item != null) {
				byPlayer.add(player.getInventory().getItem(i).clone());
				player.getInventory().setItem(i, new ItemStack(Material.AIR));
			}
		}

		for (ItemStack itemStack : byPlayer) {
			if (itemStack == null) continue;

			int iRand = AManager.parseInt(empty.get(ThreadLocalRandom.current().nextInt(empty.size())));

			empty.remove(iRand + "");


			player.getInventory().setItem(iRand, itemStack);
		}

		return true;
	}

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 'N');
        }
        return chars;
    }

    // XORs each char with the given key and a position-dependent mask.
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 120;
                    break;
                }
                case 1: {
                    mask = 117;
                    break;
                }
                case 2: {
                    mask = 42;
                    break;
                }
                case 3: {
                    mask = 87;
                    break;
                }
                case 4: {
                    mask = 74;
                    break;
                }
                case 5: {
                    mask = 117;
                    break;
                }
                default: {
                    mask = 78;
                }
            }
            chars[i] = (char)(c ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
