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

    private static Class<?> craftPlayer, entityHuman, craftItemStack, nmsItemStack, world, enumHand, craftMetaBook,
            chatBaseComponent, chatSerializer;

    private static Method getHandle;

    private static final String[] lookupNames;

    // Decodes the lookup names from their encoded form.
    static {
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "Ilc>\u000bK\u0017Ji\u0014EI\\\u0011:`3`hD\u0013<b8p@O\u001e p\u0007q^O9 f;\u0009cH^85m2hH\neIN#=a:mCM\u0009e^d=\u0007@9tT";
        int encodedLength = "Ilc>\u000bK\u0017Ji\u0014EI\\\u0011:`3`hD\u0013<b8p@O\u001e p\u0007q^O9 f;\u0009cH^85m2hH\neIN#=a:mCM\u0009e^d=\u0007@9tT".length();
        char chunkLength = '\u0009';
        int position = -1;
        outer:
        while (true) {
            int key = 124;
            ++position;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, xorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        lookupNames = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "h]W\u0015-m\u0003vES\u001e)|>UPX\r/z8\u0008\u007fTB;'m&|";
                        encodedLength = "h]W\u0015-m\u0003vES\u001e)|>UPX\r/z8\u0008\u007fTB;'m&|".length();
                        chunkLength = '\u0015';
                        position = -1;
                        break;
                }
                key = 96;
                ++position;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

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

            getHandle = craftPlayer.getDeclaredMethod(lookupNames[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ItemStack createBook(List<String> pages) {

        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);

        BookMeta meta = (BookMeta)book.getItemMeta();
        meta.setAuthor(lookupNames[1]);
        meta.setTitle(lookupNames[1]);

        StringBuilder sb = new StringBuilder();

        for(String page: pages) {
            sb.append(page).append("\n");
        }

        meta.setPages(Collections.singletonList(sb.toString()));
        book.setItemMeta(meta);

        return book;
    }

    public void send(Player p) {

        if (p.getItemInHand() == null) {
            return;
        }
        try {
            Object handle = getHandle.invoke(p);
            Object playerConnection = Reflection.getValue(handle, lookupNames[6]);

            Method sendMethod;
            if (MinecraftVersion.getVersionNumber() > 180) {
				sendMethod = Reflection.getMethod(playerConnection, "a", new Class[]{entityHuman, world, nmsItemStack, enumHand});
			} else {
				sendMethod = Reflection.getMethod(playerConnection, lookupNames[2], new Class[]{entityHuman, world, nmsItemStack});
			}

            Method asNMSCopy = craftItemStack.getDeclaredMethod(lookupNames[5], new Class[]{ItemStack.class});
            Object nmsWorld = handle.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod(lookupNames[7]).invoke(handle);
            Object hand = null;
            if (MinecraftVersion.getVersionNumber() > 180) {
                hand = Reflection.getField(enumHand.getDeclaredField(lookupNames[0])).get((Object)null);
            }

            if (MinecraftVersion.getVersionNumber() > 180) {
                sendMethod.invoke(playerConnection, new Object[]{handle, nmsWorld, asNMSCopy.invoke((Object)null, new Object[]{p.getItemInHand()}), hand});
                return;
            }

            sendMethod.invoke(playerConnection, new Object[]{handle, nmsWorld, asNMSCopy.invoke((Object)null, new Object[]{p.getItemInHand()})});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getMessage(TextComponent component) {

        String message = null;

        try {
            message = (String)chatSerializer.getMethod("a", new Class[]{String.class}).invoke((Object)null, new Object[]{ComponentSerializer.toString(component)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }

    private void addSibling(Object component, Object sibling) {

        try {
            chatBaseComponent.getMethod(lookupNames[4], new Class[]{chatBaseComponent}).invoke(component, new Object[]{sibling});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	private static char[] xorChars(String t) {
		char[] l = t.toCharArray();
		if (l.length < 2) {
			l[0] ^= 0x2a;
		}
		return l;
	}

	private static String decodeString(int x, char[] array) {
		int p = array.length;
		for (int i = 0; i < p; i++) {
			int v = x;
			switch (i%7) {
				case 0:
					v ^= 120;
					break;
				case 1:
					v ^= 81;
					break;
				case 2:
					v ^= 86;
					break;
				case 3:
					v ^= 12;
					break;
				case 4:
					v ^= 40;
					break;
				case 5:
					v ^= 127;
					break;
				case 6:
					v ^= 42;
					break;
			}
			array[i] ^= v;
		}
		return new String(array).intern();
	}
}
