package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SetMinCatchTimeEffect extends AdvancedEffect {

    private static final String[] strings;
    
    // Decodes the encoded string table passed to the super constructor.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "\u000b1&Q7u\u0008\u000773Z9t\u0019\u000c=?K\u0019\u000b\u0011\u0006.\u0017U(x\u0012\u001b}\u0012U(?T\u0005o\u0013Hf,\u001d\u001fk\u001a\u000b1&Q7u\u0008\u000773Z9t\u0019\u000c=?K@\u0000\u0012\u001179]D";
        int length = "\u000b1&Q7u\u0008\u000773Z9t\u0019\u000c=?K\u0019\u000b\u0011\u0006.\u0017U(x\u0012\u001b}\u0012U(?T\u0005o\u0013Hf,\u001d\u001fk\u001a\u000b1&Q7u\u0008\u000773Z9t\u0019\u000c=?K@\u0000\u0012\u001179]D".length();
        char chunkLength = '\u0012';
        int offset = -1;
        do {
            int start = ++offset;
            String value = SetMinCatchTimeEffect.decode(91, 
            																	toChars(encoded.substring(start, start + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) break;
            chunkLength = encoded.charAt(offset);
        } while (true);
        strings = decoded;
    }

	public SetMinCatchTimeEffect(JavaPlugin javaPlugin) {
		super(javaPlugin, strings[0], strings[1], strings[2]);
		this.addArgument(0, Integer.class);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
		PlayerFishEvent fishEvent = (PlayerFishEvent) executionTask.getBuilder().getEvent();

		int min = AManager.parseInt(args[0]);

		if (min > fishEvent.getHook().getMaxWaitTime()) {
			fishEvent.getHook().setMaxWaitTime(min);
		}
		fishEvent.getHook().setMinWaitTime(min);
		
		return true;
	}

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '\u001d');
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
                    mask = 3;
                    break;
                }
                case 1: {
                    mask = 47;
                    break;
                }
                case 2: {
                    mask = 41;
                    break;
                }
                case 3: {
                    mask = 85;
                    break;
                }
                case 4: {
                    mask = 33;
                    break;
                }
                case 5: {
                    mask = 103;
                    break;
                }
                default: {
                    mask = 29;
                }
            }
            chars[i] = (char)(c ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
