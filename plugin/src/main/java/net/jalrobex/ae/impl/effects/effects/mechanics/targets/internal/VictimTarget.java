package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class VictimTarget extends TargetType {
	private static final String typeName;
	private static String[] strings;

	static {
		VictimTarget.setStrings(new String[3]);

		typeName = decodeString(53, toDecodeChars("1\u0003_\u0015U\u0004"));
	}

	public VictimTarget() {
		super(typeName);

	}

	@Override
	public TargetResults getTargets(String targetArgument, String mechanicArgu, ExecutionTask task) {
		return new TargetResults(Collections.singletonList(task.getBuilder().getVictim()));
	}

	public static void setStrings(String[] strings) {
		VictimTarget.strings = strings;
	}

	public static String[] getStrings() {
		return strings;
	}

	private static char[] toDecodeChars(String str) {
		char[] charArr = str.toCharArray();
		if (charArr.length < 2)
			charArr[0] = (char) (charArr[0] ^ '\024');
		return charArr;
	}

	private static String decodeString(int key, char[] charArr) {
		for (int i = 0, totalLength = charArr.length; i < totalLength; i++) {
			char c = charArr[i];

			int o;
			switch (i % 7) {
			case 0:
				o = 'R';

				break;
			case 1:
				o = '_';

				break;
			case 2:
				o = '\t';

				break;
			case 3:
				o = 'T';

				break;
			case 4:
				o = '\t';

				break;
			case 5:
				o = '\\';

				break;
			default:
				o = '\024';

				break;
			}
			charArr[i] = (char) (c ^ (key ^ o));
		}
		return (new String(charArr)).intern();
	}
}
