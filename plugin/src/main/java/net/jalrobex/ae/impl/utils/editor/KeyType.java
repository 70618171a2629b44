package net.jalrobex.ae.impl.utils.editor;

/**
 * What a config key holds, and so how the editor changes it: a line typed in chat (STRING), a whole number typed in
 * chat (INTEGER), a list of lines edited one by one (LIST), or a section whose keys are opened as a menu (KEY).
 */
public enum KeyType {
    STRING, LIST, KEY, INTEGER
}
