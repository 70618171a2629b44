/*
 * Holds the display data of one shared enchantment listing (name, description, level count, target
 * items, type, download count and numeric creator id), set once in the constructor and read
 * through getters. The only derived value is the creator profile string, which appends the creator
 * id to a prefix computed once when the class loads.
 */
package net.jalrobex.ae.handlers.netsharing;

public class EnchantPreview {

    /**
     * Built during class initialisation by masking the characters and running them through
     * decodeString with key 31; as a static field it is shared by every preview.
     */
    private static final String creatorProfilePrefix = decodeString(31, xorChars(""));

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

    public String getCreatorProfile() {
        // String concatenation renders the int id in decimal, so creator 42 yields the prefix
        // followed by "42".
        return creatorProfilePrefix + getCreator();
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
     * The int field is autoboxed to Integer, so the result is never null.
     */
    public Integer getDownloadCount() {
        return downloadCount;
    }

    // single-character strings are additionally masked before decoding
    private static char[] xorChars(String string) {
        char[] src = string.toCharArray();
        int len = src.length;
        if (len < 2) {
            src[0] = (char) (src[0] ^ 0x7a);
        }
        return src;
    }

    // XORs every character with the key combined with a repeating 7-value pattern
    private static String decodeString(int subKey, char[] privateString) {
        char seed = (char) subKey;
        int len = privateString.length;
        int index = 0;
        // Adding and subtracting zero leaves the float equal to index, so the loop runs while
        // index is below len, once per character.
        while ((int) (len - (index + 0f + -0f)) > 0) {
            switch (index % 7) {
                case 0:
                    seed = 'J';
                    break;
                case 1:
                    seed = '^';
                    break;
                case 2:
                    seed = '^';
                    break;
                case 3:
                    seed = 'C';
                    break;
                case 4:
                    seed = '\r';
                    break;
                case 5:
                    seed = 'f';
                    break;
                default:
                    seed = 'z';
                    break;
            }
            // With subKey 31 at index 0 the mask is 31 ^ 'J' (74) = 85; because XOR is its own
            // inverse, running the same key and pattern over the output restores the input.
            privateString[index] = (char) (privateString[index] ^ (subKey ^ seed));
            index++;
        }
        // intern() returns the pooled instance, so equal results share one object.
        return new String(privateString).intern();
    }

}
