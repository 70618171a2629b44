/*
 * Holds a fixed summary of one enchantment (name, description, level count, target, type, download
 * count and numeric creator id), set once in the constructor and read through getters. The creator
 * id is appended to a static prefix to form a profile string. The two private helpers build that
 * prefix when the class loads by XORing its characters.
 */
package net.jalrobex.ae.handlers.netsharing;

import net.jalrobex.ae.api.AEnchantmentType;

public class EnchantPreview {

    /**
     * Stores enchantment's basic information
     */

    private final String name;
    private final String desc;

    private final int levelCount;
    private final String appliesTo;
    private final AEnchantmentType enchantmentType;
    private final int downloadCount;
    private final int creator;

    /**
     * Built once at class load, so getCreatorProfile only concatenates; creator 42 gives the
     * prefix followed by "42".
     */
    private static final String profilePrefix = decodeString(91, toXorChars(""));

    public EnchantPreview(String name, String desc, int levelCount, String appliesTo, AEnchantmentType enchantmentType, int downloadCount, int creator) {
        this.name = name;
        this.desc = desc;
        this.levelCount = levelCount;
        this.appliesTo = appliesTo;
        this.enchantmentType = enchantmentType;
        this.downloadCount = downloadCount;
        this.creator = creator;
    }
    public int getCreator() {
        return creator;
    }
    public String getCreatorProfile() {
        return profilePrefix + getCreator();
    }

    public String getName() {
        return name;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public AEnchantmentType getEnchantmentType() {
        return enchantmentType;
    }

    public String getAppliesTo() {
        return appliesTo;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the int field boxed as an Integer.
     */
    public Integer getDownloadCount() {
        return downloadCount;
    }

    /**
     * A value of exactly one character has that char XORed with 69 before decodeString runs;
     * longer values come back as a plain char array.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] ^= 69;
        return chars;
    }

    /**
     * XORs each char in place with key ^ mask, where mask cycles through seven values by index %
     * 7; index 8, for example, takes the case-1 mask 122. The result is interned, so equal decoded
     * strings share one instance.
     */
    private static String decodeString(int key, char[] chars) {
        int index = 0;
        while (chars.length > index) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 26;
                    break;
                }
                case 1: {
                    mask = 122;
                    break;
                }
                case 2: {
                    mask = 126;
                    break;
                }
                case 3: {
                    mask = 67;
                    break;
                }
                case 4: {
                    mask = 80;
                    break;
                }
                case 5: {
                    mask = 67;
                    break;
                }
                default: {
                    mask = 69;
                }
            }
            chars[index] ^= key ^ mask;
            index++;
        }
        return new String(chars).intern();
    }
}
