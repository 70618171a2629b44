package net.jalrobex.ae.features.enchanter;

import java.lang.reflect.Method;
import java.util.HashMap;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings("ALL")
public class PaymentHandler {
	public static HashMap<String, Method> paymentMethods;

    public PaymentHandler() {
        try {
        	paymentMethods.put(decodedStrings[9], getClass().getMethod(decodedStrings[7], Player.class, Integer.TYPE));
        	paymentMethods.put(decodedStrings[0], getClass().getMethod(decodedStrings[12], Player.class, Integer.TYPE));
        	paymentMethods.put(decodedStrings[10], getClass().getMethod(decodedStrings[23],
        			Player.class, Integer.TYPE));
        }
        catch (Exception exception) {
        	exception.printStackTrace();
        }
    }

    public static void registerPayment(String s, Method method, boolean z) {
        if (!z) Core.getInstance().getLogger().info(decodedStrings[19] + s + decodedStrings[3] + method.getDeclaringClass().getName());
        paymentMethods.put(s, method);
    }

    public boolean pay(Player player, int n, String s) {
        try {
            if (!paymentMethods.containsKey(s)) {
                Lang.sendMessage(player, decodedStrings[2], decodedStrings[22] + s);
                return false;
            }
        }
        catch (Exception e) {
            throw rethrow(wrapException(e));
        }

        final Method method = paymentMethods.get(s);

        Boolean result;
        try {
            result = (Boolean) method.invoke(method.getClass(), player, n);
        }
        catch (Exception e) {
            Core.getInstance().getLogger().warning(decodedStrings[24] + s);
            return false;
        }
        return result;
    }

	public static boolean canPayExp(Player player, int n) {
		ExperienceManager experienceManager = new ExperienceManager(player);
        if (experienceManager.getTotalExperience() >= n) {
        	experienceManager.setTotalExperience(experienceManager.getTotalExperience() - n);
            Lang.sendMessage(player, decodedStrings[8], decodedStrings[16] + AManager.formatNumber(n) + decodedStrings[15],
            		decodedStrings[14] + new ExperienceManager(player).getTotalExperience() );
            PlayAESound.playSound(YamlFile.ENCHANTER.getString(decodedStrings[18], decodedStrings[5]), player);

            return true;
        }
        return false;
    }

	public static boolean canPayMoney(Player player, int n) {
        if (Core.getEconomy().getBalance(player) >= n) {
        	Core.getEconomy().withdrawPlayer(player, n);
            Lang.sendMessage(player, decodedStrings[8], decodedStrings[16] + AManager.formatNumber(n) + decodedStrings[15],
            		decodedStrings[14] + new ExperienceManager(player).getTotalExperience() );

            return true;
        }
        return false;
    }

	public static boolean canPaySouls(Player player, int n) {
        ItemStack itemStack = new ItemInHand(player).get();
        int souls = itemStack == null ? 0 : SoulsAPI.getSoulsOnItem(itemStack);
        SoulUseEvent event = new SoulUseEvent(itemStack, player, n, souls >= n);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCustom()) {
            return true;
        }
        if (souls < n) {
            return false;
        }
        ItemInHand itemInHand = new ItemInHand(player);
        itemInHand.set(SoulsAPI.useSouls(itemStack, n));
        return true;
    }

	public static boolean buyForEnchanter(Player player, int n) {
        String path = decodedStrings[17] + n;
        if (!YamlFile.ENCHANTER.contains(path + decodedStrings[20])) {
            return false;
        }
        String[] split = YamlFile.ENCHANTER.getString(path + decodedStrings[20]).split(":");
        int cost = Integer.parseInt(split[1]);
        String costType = split[0];
        AdvancedGroup advancedGroup = AdvancedGroup.matchGroup(YamlFile.ENCHANTER.getString(path + decodedStrings[13]));
        if (YamlFile.ENCHANTER.contains(path + decodedStrings[13]) && RightClickBook.create(advancedGroup) == null) {
            player.sendMessage(decodedStrings[11]);
            return false;
        }
        boolean success = Core.getPaymentHandler().pay(player, cost, costType);

        if (!success) {
            Lang.sendMessage(player, decodedStrings[4],
            		decodedStrings[14] + AManager.formatNumber(new ExperienceManager(player).getTotalExperience()));
            return false;
        }
        if (!Values.m_keepEnchanterOpen) {
        	player.closeInventory();
        } else {
            Enchanter.openForPlayer(player);
        }
        if (YamlFile.ENCHANTER.contains(path + decodedStrings[13])) {
            AManager.giveItem(player, RightClickBook.create(advancedGroup));
            return success;
        }
        else {
            if (YamlFile.ENCHANTER.contains(path + decodedStrings[21])) {
                for (String line : YamlFile.ENCHANTER.getStringList(path + decodedStrings[21])) {
                    player.chat("/" + line.replace(decodedStrings[1], player.getName()));
                }
            }
            if (YamlFile.ENCHANTER.contains(path + decodedStrings[6])) {
                for (String command : YamlFile.ENCHANTER.getStringList(path + decodedStrings[6])) {
                    boolean dispatchCommand = Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                    		command.replace(decodedStrings[1], player.getName()));
                }
            }
            return true;
        }
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final String[] decodedStrings;

    // Decodes the string table used by this class
    static {
        String[] strings = new String[25];
        int count = 0;
        String encoded = "h/hy|\u0008\u001b\u001eQTQl\u0002\u001b\u0019[\u0000^]Ig\u0004[\u001c\u0013@Fb\u001eQ\u0019S\u0018Xh\u0009S\u000bSA\u0006\u001e\u0008OZE)\u0017[\u0000^]Ig\u0004[\u001c\u0013VIg\u001eQ\u001a\u0010TNo\u001fL\n\u0015{ i||P/n\"|lm[/r+kpd\\ \u0011\u0010\rR[[f\u001c[C^ZEd\u0011P\nN\u0009]\u000fSeIp5F\u001e\u001d[\u0000^]Ig\u0004[\u001c\u0013F]j\u0013[\u001dNS]e]N\u001bOV@h\u0003[\u0003{6m\u0005m!hy{ j\u0006\\A\u0008l\u001e]\u0006\\[\\l\u0002\u001e\u0009OZ]yPW\u001d\u001d@Fb\u001eQ\u0019S\u001b";
        int length = "h/hy|\u0008\u001b\u001eQTQl\u0002\u001b\u0019[\u0000^]Ig\u0004[\u001c\u0013@Fb\u001eQ\u0019S\u0018Xh\u0009S\u000bSA\u0006\u001e\u0008OZE)\u0017[\u0000^]Ig\u0004[\u001c\u0013VIg\u001eQ\u001a\u0010TNo\u001fL\n\u0015{ i||P/n\"|lm[/r+kpd\\ \u0011\u0010\rR[[f\u001c[C^ZEd\u0011P\nN\u0009]\u000fSeIp5F\u001e\u001d[\u0000^]Ig\u0004[\u001c\u0013F]j\u0013[\u001dNS]e]N\u001bOV@h\u0003[\u0003{6m\u0005m!hy{ j\u0006\\A\u0008l\u001e]\u0006\\[\\l\u0002\u001e\u0009OZ]yPW\u001d\u001d@Fb\u001eQ\u0019S\u001b"
                .length();
        char chunkLength = '\u0005';
        int offset = -1;
        outer: while (true) {
            int key = 107;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        decodedStrings = strings;
                        paymentMethods = new HashMap<>();
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "y+wAmT\u0019u$|h\u000e4/wrdL:ng~ccX$\u0006?/aa)\u0016\u0001:\u0008?:kxoHq!\u0010s$otbY;h37xxH9id\u000ej?krdL'\u007fgj~yC0!H/~x\u007fY1h/}1xE1:/wrdL:n/k1|L-w/we,\u00064:kxoH\u00104:upuH&7)v|aL:~9\n?:xhaH:no\"\u000by+wAmT\u0007u?ub%Y%l}h\r:u>9emF1:>qt,H:y\"x\u007fxH&::xhaH:nj";
                        length = "y+wAmT\u0019u$|h\u000e4/wrdL:ng~ccX$\u0006?/aa)\u0016\u0001:\u0008?:kxoHq!\u0010s$otbY;h37xxH9id\u000ej?krdL'\u007fgj~yC0!H/~x\u007fY1h/}1xE1:/wrdL:n/k1|L-w/we,\u00064:kxoH\u00104:upuH&7)v|aL:~9\n?:xhaH:no\"\u000by+wAmT\u0007u?ub%Y%l}h\r:u>9emF1:>qt,H:y\"x\u007fxH&::xhaH:nj".length();
                        chunkLength = '\u000b';
                        offset = -1;
                        break;
                }
                key = 79;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
