package net.jalrobex.ae.impl.utils.editor;

import org.bukkit.entity.Player;

/**
 * What one config editor edits: its main menu of entries, an entry's editor, a new entry, and what is done once a
 * value changed (save and reload the file, then open the editor again).
 */
public interface ConfigEditorHandler {
    boolean canCreateNewEntries();

    /** The colour of the glass panes, e.g. "PURPLE". */
    String getGlassColor();

    /** The colour code the names are written in, e.g. "&d". */
    String getTextColor();

    /** Makes a new entry of the name and returns its editor (not yet open). */
    ConfigEditorGui create(String name, Player player);

    /**
     * A value of the entry changed: saves and reloads, then opens the entry's editor again.
     *
     * @param currentSection the path (in the entry) of the key that changed
     * @param additionalContent the value typed, or null
     */
    ConfigEditorGui updateFiles(KeyInfo keyInfo, Player player, String currentSection, String additionalContent);

    void openMainMenu(Player player);

    ConfigEditorGui openEditor(KeyInfo keyInfo, Player player);

    /** Opens the entry's editor on the section above the path; a list there opens its list editor. */
    ConfigEditorGui openEditor(KeyInfo keyInfo, Player player, String section);
}
