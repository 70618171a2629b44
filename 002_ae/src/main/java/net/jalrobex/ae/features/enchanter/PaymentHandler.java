package net.jalrobex.ae.features.enchanter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PaymentHandler {
    public static HashMap<String, Method> paymentMethods;
    private static boolean paymentFlag;
    private static final String[] strings;

    // Decodes the string table of this class
    static {
        String[] decoded = new String[25];
        int index = 0;
        setPaymentFlag(true);
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0003';
        int position = -1;
        outer:
        while (true) {
            int key = 35;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < dataLength) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\u000e';
                        position = -1;
                        break;
                }
                key = 36;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
        paymentMethods = new HashMap<>();
    }

    public PaymentHandler() {
        try {
            paymentMethods.put(strings[0], getClass().getMethod(strings[7], new Class[]{Player.class, Integer.TYPE}));
            paymentMethods.put(strings[19], getClass().getMethod(strings[5], new Class[]{Player.class, Integer.TYPE}));
            paymentMethods.put(strings[13], getClass().getMethod(strings[6], new Class[]{Player.class, Integer.TYPE}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerPayment(String key, Method result, boolean silent) {
        if (!silent) Core.getInstance().getLogger().info(strings[16] + key + strings[17] + result.getDeclaringClass().getName());
        paymentMethods.put(key, result);
    }

    public boolean pay(Player player, int amount, String payment) {
        if (!paymentMethods.containsKey(payment)) {
            Lang.sendMessage(player, strings[3], strings[23] + payment);
            return false;

        }
        Method type = paymentMethods.get(payment);
        boolean paid = false;
        try {
            paid = (boolean) type.invoke(type.getClass(), player, amount);
        }
        catch (Exception ignored) {
            Core.getInstance().getLogger().warning(strings[1] + payment);
        }
        return paid;

    }

    public static boolean canPayExp(Player player, int amount) {
        ExperienceManager experienceManager = new ExperienceManager(player);
        if (experienceManager.getTotalExperience() >= amount) {
            experienceManager.setTotalExperience(experienceManager.getTotalExperience() - amount);
            Lang.sendMessage(player, strings[20],
                    strings[11] + AManager.formatNumber(amount) + strings[21], strings[14] + new ExperienceManager(player).getTotalExperience());
            PlayAESound.playSound(YamlFile.ENCHANTER.getString(strings[4], strings[12]), player);
            return true;
        }
        return false;
    }

    public static boolean canPayMoney(Player player, int amount) {
        if (Core.getEconomy().getBalance(player) >= amount) {
            Core.getEconomy().withdrawPlayer(player, amount);
            Lang.sendMessage(player, strings[20],
                    strings[11] + AManager.formatNumber(amount) + strings[21], strings[14] + new ExperienceManager(player).getTotalExperience());
            return true;
        }
        return false;
    }

    public static boolean canPaySouls(Player player, int amount) {
        ItemStack item = new ItemInHand(player).get();
        int playerSouls = item == null ? 0 : SoulsAPI.getSoulsOnItem(item);
        SoulUseEvent soulUseEvent = new SoulUseEvent(item, player, amount, playerSouls >= amount);
        Bukkit.getPluginManager().callEvent(soulUseEvent);

        if (soulUseEvent.isCustom()) return true;


        if (playerSouls >= amount) {
            new ItemInHand(player).set(SoulsAPI.useSouls(item, amount));
            return true;
        }
        return false;
    }

    public static boolean buyForEnchanter(Player player, int id) {
        boolean flag = PaymentHandler.getPaymentFlag();

        String s = strings[10] + id;
        if (!YamlFile.ENCHANTER.contains(s + strings[15])) return false;

        String[] amountAndCurrency = YamlFile.ENCHANTER.getString(s + strings[15]).split("");
        int amount = Integer.parseInt(amountAndCurrency[1]);
        String payTo = amountAndCurrency[0];
        AdvancedGroup finalEnchant = AdvancedGroup.matchGroup(YamlFile.ENCHANTER.getString(s + strings[8]));
        if (YamlFile.ENCHANTER.contains(s + strings[8]) && RightClickBook.create(finalEnchant) == null) {
            player.sendMessage(strings[2]);
            return false;
        }
        boolean paid = Core.getPaymentHandler().pay(player, amount, payTo);

        if (!paid) {
            Lang.sendMessage(player, strings[22], strings[14] + AManager.formatNumber(new ExperienceManager(player).getTotalExperience()));
            return false;
        }
        if (!Values.m_keepEnchanterOpen) {
            player.closeInventory();
            if (!flag) {
                Enchanter.openForPlayer(player);
            }
        } else {
            Enchanter.openForPlayer(player);
        }
        if (YamlFile.ENCHANTER.contains(s + strings[8])) {
            AManager.giveItem(player, RightClickBook.create(finalEnchant));
            return paid;
        } else {
            if (YamlFile.ENCHANTER.contains(s + strings[18])) {
                List<String> commands = YamlFile.ENCHANTER.getStringList(s + strings[18]);

                for (String cmd : commands) {
                    player.chat("" + cmd.replace(strings[9], player.getName()));
                    if (!flag) return true;
                }
            }
            if (YamlFile.ENCHANTER.contains(s + strings[24])) {
                List<String> commands = YamlFile.ENCHANTER.getStringList(s + strings[24]);

                for (String cmd : commands) {
                    boolean success = Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace(strings[9], player.getName()));
                    if (!flag) return success;
                }
            }
            return true;
        }
    }

    public static void setPaymentFlag(boolean flag) {
        paymentFlag = flag;
    }

    public static boolean getPaymentFlag() {
        return paymentFlag;
    }

    public static boolean isPaymentFlagUnset() {
        return !PaymentHandler.getPaymentFlag();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
