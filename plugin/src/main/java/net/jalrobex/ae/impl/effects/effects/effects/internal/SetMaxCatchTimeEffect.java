package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SetMaxCatchTimeEffect extends AdvancedEffect {

    private static final String[] strings;
    
    // Decodes the encoded string table passed to the super constructor.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "ZqReG\u0018W)rO6B\u0010An4Q$C\r\u000f}}K \u0012ZQr\u001ag8wVWg\u0011i1p]]k\u0000\u001aZQr\u001ag8wVWg\u0011i1p]]k\u0000\u0010E{@Wm\u0016\u0014";
        int length = "ZqReG\u0018W)rO6B\u0010An4Q$C\r\u000f}}K \u0012ZQr\u001ag8wVWg\u0011i1p]]k\u0000\u001aZQr\u001ag8wVWg\u0011i1p]]k\u0000\u0010E{@Wm\u0016\u0014".length();
        char chunkLength = '\u0019';
        int offset = -1;
        do {
            int start = ++offset;
            String value = SetMaxCatchTimeEffect.decode(79, 
            																	toChars(encoded.substring(start, start + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) break;
            chunkLength = encoded.charAt(offset);
        } while (true);
        strings = decoded;
    }

    public SetMaxCatchTimeEffect(JavaPlugin javaPlugin) {
		super(javaPlugin, strings[1], strings[0], strings[2]);
		this.addArgument(0, Integer.class);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] args) {
		PlayerFishEvent fishEvent = (PlayerFishEvent) executionTask.getBuilder().getEvent();

		int max = AManager.parseInt(args[0]);

		if (max < fishEvent.getHook().getMinWaitTime()) {
			fishEvent.getHook().setMinWaitTime(max);
		}
		fishEvent.getHook().setMaxWaitTime(max);

		return true;
	}


    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '`');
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
                    mask = 70;
                    break;
                }
                case 1: {
                    mask = 91;
                    break;
                }
                case 2: {
                    mask = 105;
                    break;
                }
                case 3: {
                    mask = 10;
                    break;
                }
                case 4: {
                    mask = 101;
                    break;
                }
                case 5: {
                    mask = 54;
                    break;
                }
                default: {
                    mask = 96;
                }
            }
            chars[i] = (char)(c ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
