/*
 * Holds a fixed summary of one enchantment: its name, description, level count, target, type,
 * download count and a numeric creator id. The constructor sets every field once, and the getters
 * only read them. getCreatorProfile adds the creator id to a prefix that toChars and decode build
 * once when the class loads.
 */
package net.jalrobex.ae.handlers.netsharing;

public class EnchantPreview {

    private final String name;
    private final String desc;
    private final int levelCount;
    private final String appliesTo;
    private final String enchantmentType;
    private final int downloadCount;
    private final int creator;

    public EnchantPreview(String name, String desc, int levelCount, String appliesTo, String enchantmentType, int downloadCount, int creator) {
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

    /**
     * Joins the prefix and the creator id by string concatenation, so creator 42 gives the prefix
     * followed by the characters 42.
     */
    public String getCreatorProfile() {
        return profilePrefix + getCreator();
    }

    public String getName() {
        return name;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public String getEnchantmentType() {
        return enchantmentType;
    }

    public String getAppliesTo() {
        return appliesTo;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the int field boxed as an Integer, unlike the other int getters.
     */
    public Integer getDownloadCount() {
        return downloadCount;
    }

    /**
     * Built during class initialisation, before any instance can call getCreatorProfile.
     */
    private static final String profilePrefix = decode(64, toChars(""));

    /**
     * Arrays of two or more chars are returned unchanged; a one-char array has its first char
     * XORed with 0x40 before decode sees it.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    // XORs every char with the key and a repeating seven-entry mask
    private static String decode(int key, char[] chars) {
        // The mask cycles with index % 7, so index 7 reuses the mask of index 0; chars are changed
        // in place and the result is interned.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
