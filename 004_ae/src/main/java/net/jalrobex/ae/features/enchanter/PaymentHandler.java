package net.jalrobex.ae.features.enchanter;

import java.lang.reflect.Method;
import java.util.HashMap;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PaymentHandler {
    private static final String[] strings;

    public static HashMap<String, Method> paymentMethods = new HashMap<>();

    public PaymentHandler() {
        try {
            paymentMethods.put(strings[3], this.getClass().getMethod(strings[6], Player.class, int.class));
            paymentMethods.put(strings[17], this.getClass().getMethod(strings[4], Player.class, int.class));
            paymentMethods.put(strings[21], this.getClass().getMethod(strings[13], Player.class, int.class));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void registerPayment(String name, Method method, boolean hideWarning) {
        if (!hideWarning)
            Core.getInstance().getLogger().info(strings[1]+name + strings[5] + method.getDeclaringClass().getName());
        paymentMethods.put(name, method);
    }


    public boolean pay(Player player, int cost, String type) {
        if (paymentMethods.containsKey(type)) {
            Method m = paymentMethods.get(type);

            try {
                return (Boolean) m.invoke(m.getClass(), player, cost);
            } catch (Exception e) {
                Core.getInstance().getLogger().warning(strings[23]+type);
                return false;
            }
        }
        Lang.sendMessage(player, strings[19], strings[7] + type);
        return false;
    }

    public static boolean canPayExp(Player p, int cost) {
        ExperienceManager ex = new ExperienceManager(p);
        if (ex.getTotalExperience() >= cost) {
            ex.setTotalExperience(ex.getTotalExperience() - cost);
            Lang.sendMessage(p, strings[18],
                    strings[16] + AManager.formatNumber(cost) + strings[20],
                    strings[0] + new ExperienceManager(p).getTotalExperience());
            PlayAESound.playSound(YamlFile.CONFIG.getString(strings[9], strings[24]), p);
            return true;
        }
        return false;
    }

    //money
    public static boolean canPayMoney(Player player, int cost) {
        if (Core.getEconomy().getBalance(player) >= cost) {
            Core.getEconomy().withdrawPlayer(player, cost);
            Lang.sendMessage(player, strings[18],
                    strings[16] + AManager.formatNumber(cost) + strings[20],
                    strings[0] + new ExperienceManager(player).getTotalExperience());
            return true;
        }
        return false;
    }

    //souls
    public static boolean canPaySouls(Player p, int souls) {
        ItemStack item = new ItemInHand(p).get();
        int cost = item == null ? 0 : (SoulsAPI.getSoulsOnItem(item));
        SoulUseEvent soulUseEvent = new SoulUseEvent(item, p, souls, cost >= souls);
        Bukkit.getPluginManager().callEvent(soulUseEvent);
        if (soulUseEvent.isCustom())
            return true;
        if (cost >= souls) {
            item = SoulsAPI.useSouls(item, souls);
            new ItemInHand(p).set(item);
            return true;
        }
        return false;
    }

    private static boolean deferred = true;

    public static boolean buyForEnchanter(Player player, int cheapBuyings) {
        boolean deferred = PaymentHandler.isDeferred();
        String buy = strings[22] + cheapBuyings;
        if (!YamlFile.CONFIG.contains(buy + strings[12]))
            return false;
        String[] str = YamlFile.CONFIG.getString(buy + strings[12]).split("");
        int cost = Integer.parseInt(str[1]);
        String payment = str[0];

        AdvancedGroup group = AdvancedGroup.matchGroup(YamlFile.CONFIG.getString(buy + strings[10]));
        if (YamlFile.CONFIG.contains(buy + strings[10]) && RightClickBook.create(group) == null) {
            player.sendMessage(strings[14]);
            return false;
        }
        PaymentHandler paymentHandler = Core.getPaymentHandler();

        boolean paid = paymentHandler.pay(player, cost, payment);
        if (!paid) {
            Lang.sendMessage(player, strings[15], strings[0] + (AManager.formatNumber(new ExperienceManager(player).getTotalExperience())));
            return false;
        }

        if (!Values.m_keepEnchanterOpen) {
            player.closeInventory();

            if (!deferred)
                Enchanter.openForPlayer(player);
        } else {
            Enchanter.openForPlayer(player);
        }

        if (!YamlFile.CONFIG.contains(buy + strings[10])) {
            if (YamlFile.CONFIG.contains(buy + strings[2])) {
                for (String str1 : YamlFile.CONFIG.getStringList(buy + strings[2])) {
                    str1 = str1.replace(strings[11], player.getName());
                    player.chat("" + str1);
                    if (!deferred)
                        return true;
                }
            }
            if (YamlFile.CONFIG.contains(buy + strings[8]))
                for (String str1 : YamlFile.CONFIG.getStringList(buy + strings[8])) {
                    str1 = str1.replace(strings[11], player.getName());
                    boolean cmd = Bukkit.dispatchCommand(Bukkit.getConsoleSender(), str1);
                    if (!deferred)
                        return cmd;
                }
            return true;
        }
        AManager.giveItem(player, RightClickBook.create(group));

        return paid;
    }

    public static void setDeferred(boolean deferred) {
        PaymentHandler.deferred = deferred;
    }

    public static boolean isDeferred() {
        return deferred;
    }

    public static boolean isNotDeferred() {
        return !isDeferred();
    }

    // Decodes the string table from its encoded chunks
    static {
        String[] str = new String[25];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u0006';
        int index = -1;
        outer:
        while (true) {
            int key = 102;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        str[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        strings = str;
                        break outer;
                    default:
                        str[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        data = "";
                        length = ""
                                .length();
                        chunkLength = ')';
                        index = -1;
                        break;
                }
                key = 27;
                index++;
                chunk = data.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    private static String decodeString(int key, char[] charArray) {
        for (int n = 0; n < charArray.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 66;
                    break;
            }
            charArray[n] = (char) (charArray[n] ^ (key ^ mask));
        }
        return new String(charArray).intern();
    }
}
