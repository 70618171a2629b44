/*
 * Holds one shared enchantment listing: its name, description, level count, target and type
 * strings, download count and a numeric creator id. Every field is set once in the constructor and
 * only read through getters. getCreatorProfile joins a class-wide prefix with the creator id. That
 * prefix is built once, in the static initializer, by running a string through the two private XOR
 * helpers.
 */
package net.jalrobex.ae.handlers.netsharing;

public class EnchantPreview {
    private final String name, desc;
    private final int levelCount, creator;
    private final String appliesTo, enchantmentType;
    private final int downloadCount;
    /**
     * Decoded once at class load and shared by every instance.
     */
    private static final String profilePrefix;

    static {
        profilePrefix = xorToString(111, toXorChars(""));
    }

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

    public String getCreatorProfile() {
        // String concatenation appends the int id in decimal, so creator 42 gives the prefix
        // followed by "42".
        return profilePrefix +  getCreator();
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
     * The int field is autoboxed, so this never returns null.
     */
    public Integer getDownloadCount() {
        return downloadCount;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // Only arrays shorter than two chars get this extra XOR on their first element, before the
        // per-position pass in xorToString.
        if (chars.length < 2) chars[0] ^= 0x1c;
        return chars;
    }

    private static String xorToString(int seed, char[] chars) {
        // Each char is XORed in place with seed XOR a key chosen by its index modulo 7, so the key
        // pattern repeats every seven chars; index 8, for example, uses the case-1 key.
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 11;
                    break;
                case 5:
                    key = 30;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] ^= seed ^ key;
        }
        // Interning returns the pooled instance for equal contents.
        return new String(chars).intern();
    }
}
