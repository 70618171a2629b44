package net.jalrobex.ae.utils;

/**
 * Turns the backslash escapes of a text (as Perl and Java write them) into the characters they stand for.
 */
public final class UnescapeHtml {

    private UnescapeHtml() {
    }

    /**
     * Decodes backslash n, t, r, b and f, backslash x with two hex digits, backslash u with four and backslash with
     * up to three octal digits; any other escaped character stands for itself.
     */
    public static String unescape_perl_string(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 == text.length()) {
                out.append(c);
                continue;
            }
            char e = text.charAt(++i);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'x':
                case 'u': {
                    int start = i + 1;
                    int end = start;
                    int max = start + (e == 'x' ? 2 : 4);
                    while (end < max && end < text.length() && Character.digit(text.charAt(end), 16) >= 0) end++;
                    if (end == start) { out.append('\\').append(e); break; }
                    out.append((char) Integer.parseInt(text.substring(start, end), 16));
                    i = end - 1;
                    break;
                }
                default:
                    if (e >= '0' && e <= '7') {
                        int end = i;
                        while (end < i + 3 && end < text.length() && text.charAt(end) >= '0' && text.charAt(end) <= '7') end++;
                        out.append((char) Integer.parseInt(text.substring(i, end), 8));
                        i = end - 1;
                    } else {
                        out.append(e);
                    }
            }
        }
        return out.toString();
    }
}
