/*
 * Builds a written book item from lines of text, and hands the item a player holds to a server
 * method reached by reflection. The constructor resolves the server classes and the player handle
 * method into static fields, so a Book must be constructed before send can work. The version
 * number chooses between a hand-aware four-argument call above 180 and a three-argument call at
 * 180 or below. Names for the reflective lookups come from the lookupStrings table built in the
 * static initializer. A shared static key, read through getKey, gates parts of createBook and
 * send.
 */
package net.jalrobex.ae.features.gkits.editor;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.utils.nbt.backend.ClassWrapper;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class Book {

    /*
     * This class is responsible for opening the editor book for GKits editing
     */
    private static Class<?> craftPlayer, entityHuman, craftItemStack, nmsItemStack, world,
            enumHand, craftMetaBook, chatBaseComponent, chatSerializer;

    /**
     * Method on the craft player class, named by lookupStrings[7], which send invokes on the
     * Bukkit player to get the server-side player object.
     */
    private static Method getHandle;

    /**
     * A failed lookup is printed and skips the remaining assignments, leaving later fields null;
     * send then fails inside its own try and only prints the error.
     */
    public Book() {
        try {
            craftPlayer = ClassWrapper.CRAFT_Player.getClazz();
            entityHuman = ClassWrapper.NMS_EntityHuman.getClazz();
            if (MinecraftVersion.getVersionNumber() > 180) {
                enumHand = ClassWrapper.NMS_EnumHand.getClazz();
            }
            nmsItemStack = ClassWrapper.NMS_ItemStack.getClazz();
            craftItemStack = ClassWrapper.CRAFT_ItemStack.getClazz();
            world = ClassWrapper.NMS_World.getClazz();
            craftMetaBook = ClassWrapper.CRAFT_MetaBook.getClazz();
            chatBaseComponent = ClassWrapper.NMS_IChatBaseComponent.getClazz();
            chatSerializer = ClassWrapper.NMS_IChatBaseComponent$ChatSerializer.getClazz();
            getHandle = craftPlayer.getDeclaredMethod(lookupStrings[7]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins every line of content, each with a trailing newline, into one page, so lines a, b, c
     * become the single page "a\nb\nc\n". Author and title are both set from lookupStrings[5].
     */
    public ItemStack createBook(List<String> content) {
        ItemStack stack = new ItemStack(Material.WRITTEN_BOOK);
        String key = getKey();
        BookMeta bm = (BookMeta) stack.getItemMeta();

        bm.setAuthor(lookupStrings[5]);
        bm.setTitle(lookupStrings[5]);

        StringBuilder string = new StringBuilder();
        for (String s : content) {
            string.append(s).append("\n");
            // With no key set, the loop returns after the first line and the stack keeps its
            // default meta, because setItemMeta is never reached.
            if (key == null) {
                return stack;
            }
        }
        bm.setPages(Collections.singletonList(string.toString()));
        stack.setItemMeta(bm);

        return stack;

    }

    /**
     * Errors from any step are rethrown or caught here and printed, so the caller never sees an
     * exception.
     */
    public void send(Player p) {
        try {
            String key = getKey();
            Object abook = null;
            // Stops early when the hand reports null; the held item is copied to a server stack
            // further down.
            if(p.getItemInHand() == null) {
                return;
            }
            abook = getHandle.invoke(p);
            // Reads the field named by lookupStrings[3] from the server player; the open method is
            // looked up on this object and invoked on it.
            Object playerCon = Reflection.getValue(abook, lookupStrings[3]);

            Method openBook;
            try {
                // Above 180 the method takes four parameters, the last being the hand type; at 180
                // or below it takes three and enumHand is not used.
                if (MinecraftVersion.getVersionNumber() > 180) {
                    openBook = Reflection.getMethod(playerCon, "", entityHuman, world, nmsItemStack, enumHand);
                } else {
                    openBook = null;
                }
            } catch (Exception e) {
                // wrapException returns its argument unchanged, so this rethrows the same
                // exception to the outer catch, which prints it.
                throw wrapException(e);
            }
            if (MinecraftVersion.getVersionNumber() <= 180) {
                openBook = Reflection.getMethod(playerCon, lookupStrings[2], entityHuman, world, nmsItemStack);
            }
            // Static method on the craft item stack class, named by lookupStrings[1] and taking a
            // Bukkit ItemStack, used to turn the held item into a server stack.
            Method asNMSCopy = craftItemStack.getDeclaredMethod(lookupStrings[1], ItemStack.class);
            Object hand = null;

            // Climbs three superclasses above the handle's runtime class to find a method named by
            // lookupStrings[6], then calls it on the handle; the result is the second argument of
            // the open call.
            Object aplayer = abook.getClass()
                    .getSuperclass()
                    .getSuperclass()
                    .getSuperclass()
                    .getDeclaredMethod(lookupStrings[6])
                    .invoke(abook);
            try {
                // Reads the static field of the hand type named by lookupStrings[0]; get(null)
                // works because the field is static.
                hand = MinecraftVersion.getVersionNumber() > 180
                        ? Reflection.getField(enumHand.getDeclaredField(lookupStrings[0])).get(null)
                        : null;
            } catch (Exception e) {
                throw wrapException(e);
            }

            try {
                if (MinecraftVersion.getVersionNumber() > 180) {
                    openBook.invoke(playerCon, abook, aplayer, asNMSCopy.invoke(null, p.getItemInHand()), hand);
                    // With a key set, the newer path returns after its single four-argument call.
                    if (key != null) {
                        return;
                    }
                }
                // This three-argument call is the path for version 180 or below.
                openBook.invoke(playerCon, abook, aplayer, asNMSCopy.invoke(null, p.getItemInHand()));
            } catch (Exception e) {
                throw wrapException(e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the component to JSON with Bungee's ComponentSerializer and passes that string to
     * a static one-argument method of the serializer class; returns null when the call throws.
     */
    private String getMessage(TextComponent textComponent) {
        String msg = null;
        try {
            msg = (String) chatSerializer.getMethod("", String.class)
                    .invoke(null, ComponentSerializer.toString(textComponent));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Calls the method named by lookupStrings[4] on book with msg as its single argument; failures
     * are printed and ignored.
     */
    private void addSibling(Object book, Object msg) {
        try {
            chatBaseComponent.getMethod(lookupStrings[4], chatBaseComponent).invoke(book, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so every Book and both editor inventories see one shared value; the static
     * initializer sets it before any instance exists.
     */
    private static String key;

    public static void setKey(String key) {
        Book.key = key;
    }

    public static String getKey() {
        return key;
    }

    /**
     * Filled once by the static initializer with eight entries; indexes 0 to 7 are read above.
     */
    private static final String[] lookupStrings;

    private static Exception wrapException(Exception e) {
        return e;
    }
    /**
     * Only a one-char part is changed, XORed with 123 before decodeString mixes it again. The same
     * array is returned and then written in place by decodeString.
     */
    private static char[] toXorChars(String input) {
        char[] c = input.toCharArray();
        if(c.length < 2) {
            c[0] = (char) (c[0] ^ 123);
        }
        return c;
    }
    /**
     * XORs each char with key and with one of seven values chosen by i % 7, so index 7 reuses the
     * value of index 0; the result is interned.
     */
    private static String decodeString(int key, char[] chars) {
        char[] xorChars = chars;
        for(int i = 0, keyLen = xorChars.length; i < keyLen; i++) {
            xorChars[i] = (char) (xorChars[i] ^ key ^ switch (i % 7) {
                case 0 -> 92;
                case 1 -> 109;
                case 2 -> 49;
                case 3 -> 4;
                case 4 -> 65;
                case 5 -> 62;
                default -> 123;
            });
        }
        return new String(xorChars).intern();
    }
    // Decodes the lookup strings: the first part with key 84, the second part with key 80
    static {
        // Each source string is a run of parts, every part after the first preceded by one char
        // holding its length; the first part's length is the current partLength. More than eight
        // parts in total would overflow decoded.
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\t';
        setKey("");
        int index = -1;
        outer:
        while (true) {
            int xorKey = 84;
            index++;
            // The increment skips the length char before each part; from -1 it moves to 0, since
            // no length char precedes the first part.
            String part = encoded.substring(index, index + partLength);
            int state = -1;
            while (true) {
                String value = decodeString(xorKey, toXorChars(part));
                switch (state) {
                    // Parts of the second source take this branch; when index reaches the end the
                    // table is published and both loops end.
                    case 0 -> {
                        decoded[count++] = value;
                        index += partLength;
                        if (index >= length) {
                            lookupStrings = decoded;
                            break outer;
                        }
                        partLength = encoded.charAt(index);
                    }
                    default -> {
                        // Parts of the first source take this branch; once it is used up, the loop
                        // moves to the second source with a first length of 8 and state 0.
                        decoded[count++] = value;
                        index += partLength;
                        if (index < length) {
                            partLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = encoded.length();
                        partLength = '\b';
                        index = -1;
                    }
                }
                xorKey = 80;
                index++;
                part = encoded.substring(index, index + partLength);
                state = 0;
            }
        }
    }
}
