package net.jalrobex.ae.impl.utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

/**
 * Player heads with a custom skin, made from the base64 texture value that head sites and configs give.
 */
public final class SkullCreator {

    private SkullCreator() {
    }

    /**
     * @param base64 the base64 of {"textures":{"SKIN":{"url":"http://textures.minecraft.net/texture/..."}}}
     * @return a player head wearing that skin (a plain player head when the value holds no skin)
     */
    public static ItemStack itemFromBase64(String base64) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        URL skin = skinUrl(base64);
        if (skin == null) return head;

        // the same texture always gets the same profile id, so equal heads stack
        PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(base64.getBytes(StandardCharsets.UTF_8)));
        PlayerTextures textures = profile.getTextures();
        textures.setSkin(skin);
        profile.setTextures(textures);

        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwnerProfile(profile);
        head.setItemMeta(meta);
        return head;
    }

    /**
     * @return the item with the skin of the base64 texture value when it is a player head, else the item as it is
     */
    public static ItemStack itemWithBase64(ItemStack item, String base64) {
        if (!(item.getItemMeta() instanceof SkullMeta meta)) return item;
        meta.setOwnerProfile(((SkullMeta) itemFromBase64(base64).getItemMeta()).getOwnerProfile());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * @return the skin URL in the base64 texture JSON, or null when there is none
     */
    private static URL skinUrl(String base64) {
        try {
            String json = new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
            JsonObject textures = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures");
            return new URL(textures.getAsJsonObject("SKIN").get("url").getAsString());
        } catch (RuntimeException | MalformedURLException e) {
            return null;
        }
    }
}
