package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class SpawnArrowsEffect extends AdvancedEffect {

    private static final String[] strings;

    // Decodes the encoded string table passed to the super constructor.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "z{\rD58\\{y\u0003D(\"{J%}[\u0006o[D;`[\u0003r^Elr\u0009\u0008hGOlg\u0013\u0002=]J>t\u001e\u0013\u000cz{\rD58\\{y\u0003D(";
        int length = "z{\rD58\\{y\u0003D(\"{J%}[\u0006o[D;`[\u0003r^Elr\u0009\u0008hGOlg\u0013\u0002=]J>t\u001e\u0013\u000cz{\rD58\\{y\u0003D(".length();
        char chunkLength = '\u000c';
        int offset = -1;
        do {
            int start = ++offset;
            String value = SpawnArrowsEffect.decode(57, 
            																	toChars(encoded.substring(start, start + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) break;
            chunkLength = encoded.charAt(offset);
        } while (true);
        strings = decoded;
    }
        
	public SpawnArrowsEffect(JavaPlugin javaPlugin) {
		super(javaPlugin, strings[0], strings[1], strings[2]);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
		return executeEffect(executionTask, livingEntity.getLocation().add(0,1,0), args);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, Location location, String[] args) {

		Block baseBlock = location.getBlock().getRelative(0,5,0);

		for (int xTranslate = -3; xTranslate <= 3; xTranslate++) {
			for (int zTranslate = -3; zTranslate <= 3; zTranslate++) {
				Block finalBlock = baseBlock.getRelative(xTranslate, 0 , zTranslate);
				finalBlock.getWorld().spawnArrow(finalBlock.getLocation(), new Vector(0, -10, 0), 0.2f, 0);
			}
		}

		return true;
	}

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '$');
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
                    mask = 16;
                    break;
                }
                case 1: {
                    mask = 18;
                    break;
                }
                case 2: {
                    mask = 117;
                    break;
                }
                case 3: {
                    mask = 42;
                    break;
                }
                case 4: {
                    mask = 66;
                    break;
                }
                case 5: {
                    mask = 94;
                    break;
                }
                default: {
                    mask = 36;
                }
            }
            chars[i] = (char)(c ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
