/*
 * Builds written-book items and opens the held book for a player by calling the server's own
 * methods through reflection. The constructor caches the server classes and the player-handle
 * getter in static fields, which send, getMessage and addSibling then read. So at least one Book
 * must be built before send, or the null getter fails inside send's outer catch. Every reflected
 * member name comes from the static strings table, which the static initializer fills by
 * XOR-decoding chunks. A shared static flags array, set through setFlags, changes how createBook
 * and send leave early.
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
     * Shared by every caller of getFlags; the static initializer sets it to null, and it changes
     * only through setFlags.
     */
    private static int[] flags;

    /**
     * Each new Book repeats the same lookups into the static fields; an exception is printed and
     * leaves the fields after the failing step unset.
     */
    public Book() {

        // preload some classes
        try {
            craftPlayer = ClassWrapper.CRAFT_Player.getClazz();
            entityHuman = ClassWrapper.NMS_EntityHuman.getClazz();

            // Only versions above 180 pass a hand argument when opening a book, so enumHand stays
            // null on older ones.
            if(MinecraftVersion.getVersionNumber() > 180) {
                enumHand = ClassWrapper.NMS_EnumHand.getClazz();
            }

            nmsItemStack = ClassWrapper.NMS_ItemStack.getClazz();
            craftItemStack = ClassWrapper.CRAFT_ItemStack.getClazz();
            world = ClassWrapper.NMS_World.getClazz();
            craftMetaBook = ClassWrapper.CRAFT_MetaBook.getClazz();
            chatBaseComponent = ClassWrapper.NMS_IChatBaseComponent.getClazz();
            chatSerializer = ClassWrapper.NMS_IChatBaseComponent$ChatSerializer.getClazz();
            // The name comes from the decoded table, which the static initializer has always
            // filled before any constructor runs.
            getHandle = craftPlayer.getDeclaredMethod(strings[6]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a newline after each line, so ["a","b"] becomes the single page "a\nb\n"; an empty
     * list gives one empty page.
     */
    public ItemStack createBook(List<String> message) {
        ItemStack bookItem = new ItemStack(Material.WRITTEN_BOOK);
        // Bukkit's getItemMeta hands back a copy, so these edits reach the item only through
        // setItemMeta below.
        BookMeta meta = (BookMeta) bookItem.getItemMeta();
        int[] flags = getFlags();
        meta.setAuthor(strings[1]);
        meta.setTitle(strings[1]);

        StringBuilder sb = new StringBuilder();
        for(String s : message) {
            sb.append(s).append("\n");
            if(flags != null) return bookItem;
            if(flags != null) break;
        }
        meta.setPages(Collections.singletonList(sb.toString()));
        bookItem.setItemMeta(meta);
        return bookItem;
    }

    private static Class<?> craftPlayer;
    private static Class<?> entityHuman;
    private static Class<?> nmsItemStack;
    private static Class<?> craftItemStack;
    private static Class<?> world;
    private static Class<?> craftMetaBook;
    private static Class<?> chatBaseComponent;
    private static Class<?> chatSerializer;
    private static Method  getHandle;
    private static Class<?> enumHand;

    /**
     * Reads the item in the player's hand and asks the server to open it as a book.
     */
    public void send(Player player) {
        int[] flags = getFlags();
        try {
            if (player.getItemInHand() == null) {
                return;
            }
        } catch (Exception e) {
            // rethrow lets this checked exception escape send undeclared, unlike later failures,
            // which are only printed.
            throw rethrow(wrapError(e));
        }
        try {
            Object entityPlayer = getHandle.invoke(player);
            // The object that owns the open-book method is read from the handle by a field name
            // taken from the table.
            Object playerInteractManager = Reflection.getValue(entityPlayer, strings[4]);
            Method openBook;

            try {
                // Above 180 the lookup asks for four parameters ending in the hand enum; otherwise
                // it uses three parameters and the name in entry 7.
                if (MinecraftVersion.getVersionNumber() > 180) {
                    openBook = Reflection
                            .getMethod(playerInteractManager, "", new Class<?>[]{entityHuman, world, nmsItemStack, enumHand});
                } else {
                    openBook = Reflection
                            .getMethod(playerInteractManager, strings[7], new Class<?>[]{entityHuman, world, nmsItemStack});
                }
            } catch (Exception e) {
                throw wrapError(e);
            }
            // Converts the Bukkit item into the server item type that openBook's parameter list
            // expects.
            Method asNMSCopy = craftItemStack.getDeclaredMethod(strings[5], ItemStack.class);
            // The world getter is looked up three superclasses above the handle's class, so a
            // change in that hierarchy makes this line throw into the outer catch.
            Object world = entityPlayer.getClass().getSuperclass().getSuperclass().getSuperclass()
                    .getDeclaredMethod(strings[3]).invoke(entityPlayer);
            Object mainHand;

            try {
                if (MinecraftVersion.getVersionNumber() > 180) {
                    // Enum constants are static fields, which is why get is called with a null
                    // instance.
                    mainHand = Reflection.getField(enumHand.getDeclaredField(strings[0])).get(null);
                } else {
                    mainHand = null;
                }
            } catch (Exception e) {
                throw wrapError(e);
            }

            try {
                if (MinecraftVersion.getVersionNumber() > 180) {
                    openBook.invoke(playerInteractManager, entityPlayer, world, asNMSCopy.invoke(null, player.getItemInHand()), mainHand);
                    // With flags null, newer versions stop here, so the three-argument call below
                    // is reached only on version 180 and older.
                    if(flags == null) return;
                }
            } catch (Exception e) {
                throw wrapError(e);
            }

            try {
                openBook.invoke(playerInteractManager, entityPlayer, world, asNMSCopy.invoke(null, player.getItemInHand()));
            } catch (Exception e) {
                throw wrapError(e);
            }

        } catch (Exception e) {
            // Every failure in this block, wrapped or not, is printed rather than passed to the
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * Serializes the component to JSON and passes it to a static one-String method of the
     * serializer; the result is null if the lookup or the call fails.
     */
    private String getMessage(TextComponent msg) {
        String parsedMessage = null;
        try {
            Method mA = chatSerializer.getMethod("", new Class<?>[]{String.class});
            parsedMessage = (String) mA.invoke(null, ComponentSerializer.toString(msg));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return parsedMessage;
    }

    private void addSibling(Object root, Object sibbling) {
        try {
            // The method named by entry 2 takes one chat-component argument and is called on root;
            // failures are printed and ignored.
            Method mad = chatBaseComponent.getMethod(strings[2], new Class<?>[]{chatBaseComponent});
            mad.invoke(root, sibbling);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries 0 to 7 are all read by the reflection code above.
     */
    private static final String[] strings;

    // decodes the encoded string table
    static
    {
        final String[] array = new String[8];
        int count = 0;
        setFlags(null);
        String data = "";
        int length = "".length();
        char chunkLength = '\t';
        // Starts at -1 because each pass increments index before cutting its first chunk.
        int index = -1;
        outer:
        while (true) {
            // Chunks from the first data string use key 107; the inner loop switches to 120 for
            // the second string.
            int key = 107;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int state = -1;
            while (true) {
                final String decoded = decodeString(key, toXorChars(chunk));
                switch (state) {
                    case 0:
                        array[count++] = decoded;
                        // The char right after a chunk gives, as its numeric value, the length of
                        // the next chunk.
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        // The table is published only once the second string runs out.
                        strings = array;
                        break outer;
                    default:
                        array[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        // When the first string is used up, state moves to a second string with
                        // its own first chunk length, and count keeps filling the array where it
                        // stopped.
                        data = "";
                        length = "".length();
                        chunkLength = '\t';
                        index = -1;
                        break;
                }
                key = 120;
                index++;
                chunk = data.substring(index, index + chunkLength);
                state = 0;
            }
        }
    }

    /**
     * Readers in createBook, send and GEditorContent see the new array on their next getFlags
     * call.
     */
    public static void setFlags(final int[] flags) {
        Book.flags = flags;
    }

    public static int[] getFlags() {
        return Book.flags;
    }

    private static Exception wrapError(final Exception ex) {
        // Returns the same object, so throw wrapError(e) rethrows the original exception.
        return ex;
    }

    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        // A one-character chunk gets an extra fixed XOR before decodeString; longer chunks pass
        // through unchanged.
        if (charArray.length < 2) {
            charArray[0] ^= '\u0071';
        }
        return charArray;
    }

    /**
     * XORs each char in place with the key combined with a mask chosen by position mod 7, so
     * positions 0 and 7 share a mask; intern returns the pooled instance.
     */
    private static String decodeString(final int key, final char[] array) {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            int mask = 0;
            switch (i % 7) {
                case 0: {
                    mask = 60;
                    break;
                }
                case 1: {
                    mask = 90;
                    break;
                }
                case 2: {
                    mask = 7;
                    break;
                }
                case 3: {
                    mask = 35;
                    break;
                }
                case 4: {
                    mask = 111;
                    break;
                }
                case 5: {
                    mask = 86;
                    break;
                }
                default: {
                    mask = 113;
                    break;
                }
            }
            array[i] ^= (char)(mask ^ key);
        }
        return new String(array).intern();
    }

    /**
     * Always throws t unchecked through the erased type T; the RuntimeException return type only
     * lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
}
