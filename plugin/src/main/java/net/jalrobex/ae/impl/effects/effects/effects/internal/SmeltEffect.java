package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SmeltEffect extends AdvancedEffect {

    private static final String[] strings;
    
    // Decodes the encoded string table passed to the super constructor.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "\u000c/W\u0000\u0000 \u000c\u000fw  -\u00167\u00072(&b\u0012,B}*to\u00100\u0009w\"to\u000e0\u0001y?\u0005\u000c/W\u0000\u0000";
        int length = "\u000c/W\u0000\u0000 \u000c\u000fw  -\u00167\u00072(&b\u0012,B}*to\u00100\u0009w\"to\u000e0\u0001y?\u0005\u000c/W\u0000\u0000".length();
        char chunkLength = '\u0005';
        int offset = -1;
        do {
            int start = ++offset;
            String value = SmeltEffect.decode(29, 
            																	toChars(encoded.substring(start, start + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) break;
            chunkLength = encoded.charAt(offset);
        } while (true);
        strings = decoded;
    }
        
	public SmeltEffect(JavaPlugin javaPlugin) {
		super(javaPlugin, strings[0], strings[1], strings[2]);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
		executionTask.getBuilder().getDrops().getSettings().setSmelt(true);
		executionTask.getBuilder().getDrops().getSettings().setBreakBlocks(true);
		
		return true;
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, Location location, String[] args) {
		executionTask.getBuilder().getDrops().getSettings().setSmelt(true);
		executionTask.getBuilder().getDrops().getSettings().setBreakBlocks(true);

		return true;
	}

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '\u007f');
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
                    mask = 66;
                    break;
                }
                case 1: {
                    mask = 127;
                    break;
                }
                case 2: {
                    mask = 15;
                    break;
                }
                case 3: {
                    mask = 81;
                    break;
                }
                case 4: {
                    mask = 73;
                    break;
                }
                case 5: {
                    mask = 16;
                    break;
                }
                default: {
                    mask = 127;
                }
            }
            chars[i] = (char)(c ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
