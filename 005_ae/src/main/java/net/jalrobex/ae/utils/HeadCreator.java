/*
 * Fills a seven-entry string table once at class load by XOR-transforming two character blocks.
 * getHead then uses it to turn a texture string into a property value on a new GameProfile. It
 * picks one of three encodings by regex, writes the profile into the skull meta's field by
 * reflection and stores the meta back on the stack. Every format string, pattern and name that
 * getHead uses is read from that table by index.
 */
package net.jalrobex.ae.utils;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.UUID;

import lombok.SneakyThrows;

import net.jalrobex.ae.impl.utils.NameRemapper;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class HeadCreator {

    private static final String formattedTexturePattern;

    private static final String rawTexturePattern;

    /**
     * Filled in order by the static block; getHead reads entries 0 and 2 as format strings, 3 and
     * 4 as patterns, 5 and 6 as property name and map key, and 1 as a field name.
     */
    private static final String[] templates;
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk's length is the char 'I', that is 73; later lengths come from the data
        // itself.
        int chunkLength = 'I';
        // Starts at -1 because each pass first steps past one character, which is the length
        // prefix ahead of every chunk after the first.
        int offset = -1;
        int key = 96;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // every character is xor-ed with the block key and a seven-value rolling key
            do {
                int rolling;
                switch (index % 7) {
                    case 0:
                        rolling = 78;
                        break;
                    case 1:
                        rolling = 113;
                        break;
                    case 2:
                        rolling = 76;
                        break;
                    case 3:
                        rolling = 74;
                        break;
                    case 4:
                        rolling = 118;
                        break;
                    case 5:
                        rolling = 85;
                        break;
                    default:
                        rolling = 55;
                        break;
                }
                // The applied key is the block key XOR the rolling value for this position, so the
                // pattern repeats every seven characters.
                chars[index] = (char) (chars[index] ^ (key ^ rolling));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            // the character after each chunk holds the length of the next one
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // When the first block runs out, the second is processed with key 123 and a first
            // chunk of 7; after it runs out the loop ends, and decoded has room for exactly seven
            // chunks.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 7;
            offset = -1;
            key = 123;
            lastBlock = true;
        }
        templates = decoded;
        rawTexturePattern = templates[3];
        formattedTexturePattern = templates[4];
    }


    @SneakyThrows
    public static ItemStack getHead(ItemStack is, String name, String texture) {
        // Throws ClassCastException if the stack's meta isn't a SkullMeta.
        SkullMeta skullMeta = (SkullMeta) is.getItemMeta();
        // Name-based UUID, so the same texture always gets the same id
        UUID uuid = UUID.nameUUIDFromBytes(texture
                .getBytes());

        GameProfile profile = new GameProfile(uuid, name);

        byte[] code = null;

        // Entry 4 is tested before entry 3, so a texture matching both takes this branch; a match
        // on entry 3 is stored unchanged, and anything else is wrapped with format 0 and
        // Base64-encoded.
        if (texture.matches(templates[4])) {
            code = Base64.getEncoder().encode(
                    String.format(templates[2], new Object[]{ texture }).getBytes());
        } else if (texture.matches(templates[3])) {
            code = texture.getBytes();
        } else {
            code = Base64.getEncoder().encode(
                    String.format(templates[0], new Object[] { texture }).getBytes());
        }

        PropertyMap properties = profile.getProperties();
        Property property = new Property(templates[5], new String(code));
        properties.put(templates[6], property);

        Class<?> clazz = skullMeta.getClass();
        // getDeclaredField only sees fields declared on the concrete meta class itself, looked up
        // under the name NameRemapper.remapField returns for entry 1.
        Field profileField = clazz.getDeclaredField(NameRemapper.remapField(clazz, templates[1]));
        profileField.setAccessible(true);
        profileField.set(skullMeta, profile);

        // Needed because Bukkit's getItemMeta hands out a copy; the same stack is then returned,
        // changed in place.
        is.setItemMeta(skullMeta);

        return is;
    }

}
