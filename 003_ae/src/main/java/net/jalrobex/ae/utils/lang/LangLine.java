package net.jalrobex.ae.utils.lang;

import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.Reusables;

import org.bukkit.command.CommandSender;

@SuppressWarnings("unchecked")
public class LangLine {

    private Object raw;

    public LangLine(Object raw) {
        if(raw == null) throw new IllegalArgumentException(strings[1]);

        if (!(raw instanceof List) && !(raw instanceof String))
            throw new IllegalArgumentException(strings[2]);

        this.raw = raw;
        this.setPlaceholders(strings[0] + Lang.getPrefix());
    }


    public String getAsString() {
        boolean flowActive = Lang.isFlowActive();

        if (this.raw instanceof String)
            return (String) this.raw;

        StringBuilder sb = new StringBuilder();

        for (String s : (List<String>) this.raw) {
            sb.append(s).append("\n");
            if (!flowActive)
                break;
        }

        return sb.toString();
    }

    public List<String> getAsList() {
        if (this.raw instanceof String)
            return Collections.singletonList((String)this.raw);

        return (List<String>) this.raw;
    }


    public LangLine setPlaceholders(String... replacements) {
        boolean flowBroken = Lang.isFlowBroken();

        for (String s : replacements) {
            String[] arr = s.split("");

            if(arr.length < 2 && !flowBroken){
                continue;
            }

            if (this.raw instanceof String) {
                this.raw = ((String) raw).replace(arr[0].toLowerCase(), ColorUtils.format(arr[1]));

                if (!flowBroken)
                    continue;
            }

            List<String> listLine = (List<String>) this.raw;

            for (int x = 0; x < listLine.size(); x++) {
                listLine.set(x, listLine.get(x).replace(arr[0].toLowerCase(), ColorUtils.format(arr[1])));
                if (flowBroken)
                    return this;
            }

            this.raw = listLine;

            if (flowBroken)
                break;
        }

        return this;
    }

    public void send(CommandSender receiver) {
        boolean flowBroken = Lang.isFlowBroken();

        if (this.raw instanceof String) {
            receiver.sendMessage((String) this.raw);

            if (!flowBroken)
                return;
        }

        receiver.sendMessage(((List<String>) raw).toArray(Reusables.STRING_ARRAY));
    }

    private static final String[] strings;

    // Decodes the packed string table: each entry is preceded by its length.
    static {
        String[] decoded = new String[3];
        int index = 0;

        String encoded = "";

        int length = encoded.length();
        char c = '\u0004';
        int i = -1;

        while (true) {
            i++;

            decoded[index++] = decode(24, decodeChars(encoded.substring(i, i + c)));

            if ((i += c) >= length)
                break;

            c = encoded.charAt(i);
        }

        strings = decoded;
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
