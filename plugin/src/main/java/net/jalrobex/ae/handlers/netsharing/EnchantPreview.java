/*
 * Immutable record of one shared enchantment listing: name, description, level count, target
 * items, type, download count and a numeric creator id. The constructor sets every field once, and
 * the getters only read them.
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

    public EnchantPreview(String name, String desc, int levelCount, String appliesTo, String enchantmentType,
        int downloadCount, int creator) {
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
        // Builds the creator's profile page address by appending the numeric creator id to a fixed
        // member-page prefix.
        return "https://spigotmc.org/members/"+ getCreator();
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
     * Returns a boxed Integer even though the value is stored as a primitive int.
     */
    public Integer getDownloadCount() {
        return downloadCount;
    }

}
