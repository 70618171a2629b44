package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveArmorEffect extends AdvancedEffect {

	private static final String[] effectStrings;

	static {
		String[] array = new String[3];
		int count = 0;
		String encoded = "|73{$@4\u000e3~d;@$Kr1rrQ/Kr?f?J2\\\u000f\u000b7d(\u0013w\na\u0000\u0001@\u000bu\u0002\u0010\u000c|\u0017\u0013[\u0004`\u0018o\u0000\u0013[\u0000";
		int length = encoded.length();
		int partLength = '\u001d';
		int offset = -1;
		while (true) {
			++offset;
			array[count++] = decodeString(111, toXorChars(encoded.substring(offset, offset + partLength)));
			if ((offset += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(offset);
		}
		effectStrings = array;
	}

	public RemoveArmorEffect(final JavaPlugin javaPlugin) {
		super(javaPlugin, RemoveArmorEffect.effectStrings[2], RemoveArmorEffect.effectStrings[0],
				RemoveArmorEffect.effectStrings[1]);
		this.addArgument(0, ArmorType.class);
	}

	@Override
	public boolean executeEffect(final ExecutionTask executionTask, final LivingEntity livingEntity,
			final String[] array) {
		final ArmorType armorType = ArmorType.valueOf(array[0].toUpperCase());
		EntityEquipment entityEquipment = livingEntity.getEquipment();
		ItemStack removedItem = null;
		switch (armorType) {
		case HELMET: {
			removedItem = entityEquipment.getHelmet();
			entityEquipment.setHelmet(new ItemStack(Material.AIR));
			break;
		}
		case CHESTPLATE: {
			removedItem = entityEquipment.getChestplate();
			entityEquipment.setChestplate(new ItemStack(Material.AIR));
			break;
		}
		case LEGGINGS: {
			removedItem = entityEquipment.getLeggings();
			entityEquipment.setLeggings(new ItemStack(Material.AIR));
			break;
		}
		case BOOTS: {
			removedItem = entityEquipment.getBoots();
			entityEquipment.setBoots(new ItemStack(Material.AIR));
			break;
		}
		default:
			break;
		}
        ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(livingEntity, removedItem, new ItemStack(Material.AIR),
                armorType);
		if (AManager.isValid(removedItem)) {
			if (livingEntity instanceof Player) {
				AManager.giveItem((Player) livingEntity, removedItem);
				return true;
			}
			AManager.dropItem(livingEntity.getLocation(), removedItem);
		}
		return true;
	}

	// Decodes the obfuscated string table.
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) chars[0] = (char) (40 ^ chars[0]);
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= key ^ switch (i % 7) {
				case 0 -> 65;
				case 1 -> 61;
				case 2 -> 49;
				case 3 -> 123;
				case 4 -> 61;
				case 5 -> 74;
				default -> 40;
			};

		return new String(chars).intern();
	}
}
