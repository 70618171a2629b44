// Stand-in for Bukkit's org.bukkit.attribute.Attribute: the attributes the plug-in's items change.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_ARMOR,
    GENERIC_ARMOR_TOUGHNESS
}
