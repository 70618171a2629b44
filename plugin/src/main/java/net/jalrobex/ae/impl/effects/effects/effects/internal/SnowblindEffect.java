package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.plugin.java.JavaPlugin;

public class SnowblindEffect extends AdvancedEffect {

    private static final String[] strings;
    
    // Decodes the encoded string table passed to the super constructor.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "\u0017R_}\u00085\u001c\nX\u0009\u0017R_}\u00085\u001c\nX\u001b\u0007}~I/\u0015u0tu\n>\u000b<#{uX#\u00172dyfO$\r";
        int length = "\u0017R_}\u00085\u001c\nX\u0009\u0017R_}\u00085\u001c\nX\u001b\u0007}~I/\u0015u0tu\n>\u000b<#{uX#\u00172dyfO$\r".length();
        char chunkLength = '\u0009';
        int offset = -1;
        do {
            int start = ++offset;
            String value = SnowblindEffect.decode(31, 
            																	toChars(encoded.substring(start, start + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) break;
            chunkLength = encoded.charAt(offset);
        } while (true);
        strings = decoded;
    }
        
	public SnowblindEffect(JavaPlugin javaPlugin) {
		super(javaPlugin, strings[0], strings[2], strings[1]);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {

		if (!(executionTask.getBuilder().getEvent() instanceof Cancellable)) 
			return false;

		((Cancellable) executionTask.getBuilder().getEvent()).setCancelled(true);
		
		return true;
	}

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 'J');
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
                    mask = 91;
                    break;
                }
                case 1: {
                    mask = 3;
                    break;
                }
                case 2: {
                    mask = 15;
                    break;
                }
                case 3: {
                    mask = 53;
                    break;
                }
                case 4: {
                    mask = 85;
                    break;
                }
                case 5: {
                    mask = 102;
                    break;
                }
                default: {
                    mask = 74;
                }
            }
            chars[i] = (char)(c ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
