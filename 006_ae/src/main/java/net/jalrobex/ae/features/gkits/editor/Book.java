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

    private static String marker;

    private static Class<?> craftPlayer, entityHuman, craftItemStack, nmsItemStack, world, enumHand, craftMetaBook,
            chatBaseComponent, chatSerializer;

    private static Method getHandle;

    private static final String[] lookupNames;

    // Decodes the lookup names from their encoded form.
    static {
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        setMarker((String) null);
        char chunkLength = '\t';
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
                        encoded = "";
                        encodedLength = "".length();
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

        String marker = Book.getMarker();

        BookMeta meta = (BookMeta)book.getItemMeta();
        meta.setAuthor(lookupNames[1]);
        meta.setTitle(lookupNames[1]);

        StringBuilder sb = new StringBuilder();

        for(String page: pages) {
            sb.append(page).append("\n");
            if (marker != null) {
				return book;
			}
        }

        meta.setPages(Collections.singletonList(sb.toString()));
        book.setItemMeta(meta);

        return book;
    }

    public void send(Player p) {

        String marker = getMarker();
        try {
			if (p.getItemInHand() == null) {
				return;
			}
		} catch (Exception e) {
			throw sneakyThrow(wrapException(e));
		}
        try {
            Object handle = getHandle.invoke(p);
            Object playerConnection = Reflection.getValue(handle, lookupNames[6]);

            Method sendMethod;
            if (MinecraftVersion.getVersionNumber() > 180) {
				sendMethod = Reflection.getMethod(playerConnection, "", new Class[]{entityHuman, world, nmsItemStack, enumHand});
			} else {
				sendMethod = Reflection.getMethod(playerConnection, lookupNames[2], new Class[]{entityHuman, world, nmsItemStack});
			}

            Method asNMSCopy = craftItemStack.getDeclaredMethod(lookupNames[5], new Class[]{ItemStack.class});
            Object nmsWorld = handle.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod(lookupNames[7]).invoke(handle);
            Object hand = null;
            try {
				if (MinecraftVersion.getVersionNumber() > 180) {
					hand = Reflection.getField(enumHand.getDeclaredField(lookupNames[0])).get((Object)null);
				}
			} catch (Exception e) {
				throw wrapException(e);
			}

            try {
				if (MinecraftVersion.getVersionNumber() > 180) {
					sendMethod.invoke(playerConnection, new Object[]{handle, nmsWorld, asNMSCopy.invoke((Object)null, new Object[]{p.getItemInHand()}), hand});
					if (marker == null) {
						return;
					}
				}
			} catch (Exception e) {
				throw wrapException(e);
			}

            sendMethod.invoke(playerConnection, new Object[]{handle, nmsWorld, asNMSCopy.invoke((Object)null, new Object[]{p.getItemInHand()})});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String getMessage(TextComponent component) {

        String message = null;

        try {
            message = (String)chatSerializer.getMethod("", new Class[]{String.class}).invoke((Object)null, new Object[]{ComponentSerializer.toString(component)});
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

    public static void setMarker(String newMarker) {
		marker = newMarker;
	}

	public static String getMarker() {
		return Book.marker;
	}

	private static Exception wrapException(Exception e) {
		return e;
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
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
