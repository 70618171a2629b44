package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.utils.PumpkinDeathListener;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class PumpkinEffect extends AdvancedEffect {

	private static final String[] effectStrings;

	static {
		String[] array = new String[4];
		int count = 0;
		String encoded = "\u0012-e()m\u000675ac!#V-61|)?\u0011',6{h%\u0013#<\u000e\u0001\u0019C^\r\u0009)\u0012\r\\X\u0003\u00048";
		int length = encoded.length();
		int partLength = '\u001e';
		int offset = -1;
		while (true) {
			++offset;
			array[count++] = decodeString(24, toXorChars(encoded.substring(offset, offset + partLength)));
			if ((offset += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(offset);
		}
		encoded = "f<*5\u001d\u00054\u0008\n.\u0007\u0013\u000c]Y\u0002\u00059";
		length = encoded.length();
		partLength = '\n';
		offset = -1;
		while (true) {
			++offset;
			array[count++] = decodeString(25, toXorChars(encoded.substring(offset, offset + partLength)));
			if ((offset += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(offset);
		}
		effectStrings = array;
	}

	public PumpkinEffect(final JavaPlugin javaPlugin) {
		super(javaPlugin, PumpkinEffect.effectStrings[3], PumpkinEffect.effectStrings[0],
				PumpkinEffect.effectStrings[2]);
	}

	@Override
	public boolean executeEffect(final ExecutionTask executionTask, final LivingEntity entity,
			final String[] array) {
		final ItemStack helmet = entity.getEquipment().getHelmet() == null ? null
				: entity.getEquipment().getHelmet().clone();
		final String s = MinecraftVersion.isNew() ? PumpkinEffect.effectStrings[1] : PumpkinEffect.effectStrings[3];
		if (AManager.isValid(helmet) && helmet.getType().name().equalsIgnoreCase(s)) {
			return true;
		}
		final ItemStack itemStack = new ItemStack(AManager.matchMaterial(s, 1, 0));
		entity.getEquipment().setHelmet(
				(MinecraftVersion.isNew()) ? itemStack : new ItemStack(Material.PUMPKIN, 1, (short) 4));
		final PumpkinDeathListener pumpkinDeathListener = new PumpkinDeathListener(helmet, itemStack.getType(),
				AManager.parseInt(array[0]), entity);
		Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> {
			if (!pumpkinDeathListener.playerDied) {
				if (entity instanceof Player) {
					Player player = (Player) entity;
					List<ItemStack> list = new ArrayList<ItemStack>();
					list.addAll(Arrays.asList(player.getInventory().getArmorContents()));
					list.addAll(Arrays.asList(player.getInventory().getContents()));
					for (ItemStack content : list) {
						if (content == null) {
							continue;
						}
						if (content.getType() == itemStack.getType()) {
							content.setAmount(content.getAmount() - 1);
							break;
						}
					}
				}
				entity.getEquipment().setHelmet(helmet);
			}
		}, AManager.parseInt(array[0]));
		return true;
	}

	// Decodes the obfuscated string table.
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) chars[0] = (char) (110 ^ chars[0]);
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= key ^ switch (i % 7) {
				case 0 -> 90;
				case 1 -> 64;
				case 2 -> 9;
				case 3 -> 16;
				case 4 -> 80;
				case 5 -> 85;
				default -> 110;
			};

		return new String(chars).intern();
	}
}
