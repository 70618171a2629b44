/*
 * Builds a written book from a list of lines and opens the book a player holds by calling
 * server-internal methods found through reflection. The constructor stores the internal classes in
 * static fields, so a Book must be constructed before send is called. createBook and send then
 * share those fields and the names in strings, which a static initializer decodes once when the
 * class loads. send uses a four-argument call with a hand value on versions above 180 and a
 * three-argument call otherwise.
 */
package net.jalrobex.ae.features.gkits.editor;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.utils.nbt.backend.ClassWrapper;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class Book {
    /**
     * These references are static but set by the constructor, so each new Book overwrites them for
     * every instance; they stay null until a Book is constructed.
     */
    private static Class<?> craftPlayer;
    private static Method getHandle;
    private static Class<?> entityHuman;
    private static Class<?> craftItemStack;
    private static Class<?> nmsItemStack;
    private static Class<?> world;
    private static Class<?> enumHand;
    private static Class<?> craftMetaBook;
    private static Class<?> chatBaseComponent;
    private static Class<?> chatSerializer;
    /**
     * Shared array read by createBook, send and GEditorContent; a null value changes their control
     * flow, while any non-null array lets them run their full path.
     */
    private static String[] nameCache;

    static {
        // Static blocks run in source order, so this runs before strings is filled; it gives the
        // cache a non-null five-element array.
        setNameCache(new String[5]);
    }

    public Book() {
        try {
            craftPlayer = ClassWrapper.CRAFT_Player.getClazz();
            entityHuman = ClassWrapper.NMS_EntityHuman.getClazz();
            // The hand enum is only looked up above version 180, matching the four-argument call
            // in send; on older versions enumHand stays null.
            if (MinecraftVersion.getVersionNumber() > 180) enumHand = ClassWrapper.NMS_EnumHand.getClazz();
            nmsItemStack = ClassWrapper.NMS_ItemStack.getClazz();
            craftItemStack = ClassWrapper.CRAFT_ItemStack.getClazz();
            world = ClassWrapper.NMS_World.getClazz();
            craftMetaBook = ClassWrapper.CRAFT_MetaBook.getClazz();
            chatBaseComponent = ClassWrapper.NMS_IChatBaseComponent.getClazz();
            chatSerializer = ClassWrapper.NMS_IChatBaseComponent$ChatSerializer.getClazz();
            // strings is already decoded here, because class initialization completes before any
            // constructor runs.
            getHandle = craftPlayer.getDeclaredMethod(strings[0]);

        }catch(Exception e) {
            // Failures are printed and not rethrown, so construction always completes, and every
            // field after the failing lookup stays unset.
            e.printStackTrace();
        }
    }

    /**
     * Joins the lines, each followed by a newline, into one page; for lines "a" and "b" the single
     * page is "a\nb\n".
     */
    public ItemStack createBook(List<String> content) {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        String[] cache = getNameCache();
        BookMeta meta = (BookMeta)book.getItemMeta();
        // Author and title both use the same decoded entry.
        meta.setAuthor(strings[6]);
        meta.setTitle(strings[6]);
        StringBuilder contents = new StringBuilder();
        for(String str : content) {
            contents.append(str).append("\n");
            // With a null cache the book is returned after the first line, before the pages are
            // set and before setItemMeta writes author, title or pages back.
            if(cache == null) return book;
        }
        meta.setPages(Collections.singletonList(contents.toString()));
        book.setItemMeta(meta);
        return book;
    }

    /**
     * Converts the held item to its internal form and passes it, together with the internal player
     * and world, to a method looked up on the player's connection object.
     */
    public void send(Player p) {
        try {
            String[] cache = getNameCache();
                try {
                    // Stops when the hand holds nothing; an exception from this check goes to the
                    // outer handler rather than being printed.
                    if (p.getItemInHand() == null) return;
                } catch (Exception ex) {
                    throw pass(ex); }

                try {
                    Object nmsPlayer = getHandle.invoke(p);
                    Object playerConnection = Reflection.getValue(nmsPlayer, strings[2]);
                    Method sendPacket;
                    try {
                        // Versions above 180 take an extra hand argument, so the method is looked
                        // up with four parameter types; older versions use three.
                        if (MinecraftVersion.getVersionNumber() > 180)
                            sendPacket = Reflection.getMethod(playerConnection, "", entityHuman, world, nmsItemStack, enumHand);
                        else sendPacket = Reflection.getMethod(playerConnection, strings[3], entityHuman, world, nmsItemStack);
                    } catch (Exception ex) {
                        throw pass(ex); }
                    Method asNMS = craftItemStack.getDeclaredMethod(strings[5], ItemStack.class);
                    // getDeclaredMethod only sees members declared on the class itself, so the
                    // lookup runs on the ancestor three levels above the internal player's runtime
                    // class.
                    Method getWorld = nmsPlayer.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod(strings[1]);
                    Object worldObj = getWorld.invoke(nmsPlayer);
                    Object enumHandMain = null;
                    try {
                        // The value is a static constant of the hand enum, hence the null receiver
                        // passed to get.
                        if (MinecraftVersion.getVersionNumber() > 180) enumHandMain = Reflection.getField(enumHand.getDeclaredField(strings[7])).get(null); }
                    catch (Exception e) { throw pass(e); }
                    try {
                        if (MinecraftVersion.getVersionNumber() > 180) {
                            sendPacket.invoke(playerConnection, nmsPlayer,
                                    worldObj, asNMS.invoke(null, p.getItemInHand()), enumHandMain);
                            // Returns after the four-argument call while the cache is non-null;
                            // with a null cache control falls through to the three-argument call
                            // below.
                            if (cache != null) return;
                        } }
                    catch (Exception e) { throw pass(e); }
                    // Reached directly on versions 180 and below.
                    sendPacket.invoke(playerConnection, nmsPlayer, worldObj, asNMS.invoke(null, p.getItemInHand()));
                }catch (Exception e) { e.printStackTrace(); }
            } catch (Throwable thrown) { throw sneakyThrow(thrown); }
    }

    /**
     * Serializes the component to JSON with the BungeeCord serializer, then passes that JSON to a
     * static method of the internal serializer; on any failure the trace is printed and null is
     * returned.
     */
    private String getMessage(TextComponent textComponent) {
        String result = null;
        try {
            Method chatSerializerMethod = chatSerializer.getMethod("", String.class);

            // Serialize the TextComponent to a JSON string
            String jsonMessage = ComponentSerializer.toString(textComponent);

            // Pass the JSON string to the NMS chat serializer
            result = (String) chatSerializerMethod.invoke(null, jsonMessage);

        }catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Invokes a one-component method on the first component with the second as argument; failures
     * are printed and otherwise ignored.
     */
    private void addSibling(Object component, Object sibling) {
        try {
            chatBaseComponent.getMethod(strings[4], chatBaseComponent).invoke(component, sibling); } catch(Exception e) {e.printStackTrace(); }
    }

    public static void setNameCache(String[] nameCache) {
        Book.nameCache = nameCache;
    }

    public static String[] getNameCache() {
        return Book.nameCache;
    }

    // Method to pass exceptions
    private static Exception pass(Exception e) {
        // Returns its argument unchanged, so throw pass(e) rethrows the same exception object.
        return e;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable propagates unwrapped even when
        // checked; the method never returns, and callers write throw sneakyThrow(...) only to
        // satisfy the compiler.
        throw (T) thrown;
    }

    /**
     * Eight decoded names, filled by the last static initializer.
     */
    private static final String[] strings;

    /**
     * Only a one-character string is altered, by XOR with 55; longer strings pass through as plain
     * chars to decodeString.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 55;
        }
        return chars;
    }

    private static String decodeString(int keyInt, char[] originalChars) {
        char[] restoredChars = new char[originalChars.length];
        System.arraycopy(originalChars, 0, restoredChars, 0, restoredChars.length);
        int len = restoredChars.length;

        // Each char is XORed with a position mask and the key; the mask cycles every seven
        // positions, with position 6 keeping the default 55, so cnt 8 uses 90 and cnt 13 uses 55.
        for (int cnt = 0; len > cnt; cnt++) {
            int ch = restoredChars[cnt];
            int mask = 55;
            switch (cnt % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 75;
            }

            restoredChars[cnt] = (char)(ch ^ mask ^ keyInt);
        }

        // Interning returns the pooled canonical instance of each decoded string.
        return new String(restoredChars).intern();
    }


    static {
        String[] strArray = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 9;
        int index = -1;
        int key = 78;
        boolean secondPart = false;

        // Chunks are read back to back: with index -1 and length 9, the first chunk spans 0 to 8,
        // index moves to 9, the char there gives the next chunk's length, and the next chunk
        // starts at 10.
        while(true) {
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            strArray[count++] = decodeString(key, toXorChars(chunk));
            index += chunkLength;
            if (index < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            // After the first block is used up, the loop restarts on the second block with its own
            // key and first length, appending to the same array; using up the second block
            // publishes the array.
            if (secondPart) {
                strings = strArray;
                break;
            }
            // Continue with the second encoded block
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 2;
            index = -1;
            key = 64;
            secondPart = true;
        }
    }
}
