package net.jalrobex.ae.utils.lang;

import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.utils.Reusables;

import org.bukkit.command.CommandSender;

public class LangLine
{
    private Object raw;

    /**
     * Create a new LangLine
     *
     * @param raw lang raw (content)
     */
    public LangLine(Object raw) {
        if (raw == null)
            throw new IllegalArgumentException("Lang line cannot be null!");
        else if (!(raw instanceof List) && !(raw instanceof String))
            throw new IllegalArgumentException("Lang line must a String or a List!");

        this.raw = raw;

        // Set placeholders for prefix
        setPlaceholders("%p%;" + Lang.getPrefix());
    }

    /**
     * Get the lang as String
     *
     * @return String
     */
    public String getAsString() {
        if (raw instanceof String) {
            return (String) raw;
        } else {
            StringBuilder sb = new StringBuilder();

            for (String string : (List<String>) raw) {
                sb.append(string).append("\n");
            }

            return sb.toString();
        }
    }

    /**
     * Get the lang as List
     *
     * @return List<String>
     */
    public List<String> getAsList() {
        if (raw instanceof String) {
            return Collections.singletonList((String) raw);
        } else {
            return (List<String>) raw;
        }
    }

    /**
     * Set placeholders of the LangLine. Template:
     *
     * %p%;value
     *
     * @param placeholders String[]
     *
     * @return LangLine (this)
     */
    @SuppressWarnings("unchecked")
    public LangLine setPlaceholders(String... placeholders) {
        for (String p : placeholders) {
            String[] spl = p.split(";");

            // Check split length
            if (spl.length >= 2) {
                if (raw instanceof String) {
                    raw = ((String) raw).replace(spl[0].toLowerCase(), ColorUtils.format(spl[1]));
                } else {
                    // Get as 'list'
                    List<String> list = (List<String>) raw;

                    // Loop through each entry
                    for (int i = 0; i < list.size(); i++) {
                        list.set(
                                i,
                                list.get(i).replace(spl[0].toLowerCase(), ColorUtils.format(spl[1])));
                    }

                    raw = list;
                }
            }
        }

        return this;
    }

    /**
     * Send the lang message to target
     *
     * @param target CommandSender
     */
    public void send(CommandSender target) {
        if (raw == null || target == null) {
            return;
        }

        if (raw instanceof String) {
            target.sendMessage((String) raw);
        } else {
            target.sendMessage(((List<String>) raw).toArray(Reusables.STRING_ARRAY));
        }
    }
}
