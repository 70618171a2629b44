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

    public PaymentHandler() {
        try {
            paymentMethods.put(lookupStrings[10], getClass().getMethod(lookupStrings[21], Player.class, int.class));
            paymentMethods.put(lookupStrings[0], getClass().getMethod(lookupStrings[15], Player.class, int.class));
            paymentMethods.put(lookupStrings[23], getClass().getMethod(lookupStrings[1], Player.class, int.class));
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public static void registerPayment(String identifier, Method method, boolean isDefault) {
        if(!isDefault) Core.getInstance().getLogger().info(lookupStrings[8] + identifier + lookupStrings[9] + method.getDeclaringClass().getName());
        paymentMethods.put(identifier, method);
    }

    public boolean pay(Player player, int cost, String identifier) {
        if(!paymentMethods.containsKey(identifier)) {
            Lang.sendMessage(player, lookupStrings[22], lookupStrings[11] + identifier);
            return false;
        }

        Method method = paymentMethods.get(identifier);
        Boolean didPay;
        try {
            didPay = (Boolean) method.invoke(method.getClass(), player, cost);
        } catch (Exception err) {
            Core.getInstance().getLogger().warning(lookupStrings[4]+ identifier);
            return false;
        }
        return didPay;
    }

    public static boolean canPayExp(Player player, int cost) {
        ExperienceManager expMan = new ExperienceManager(player);
        if(expMan.getTotalExperience() >= cost) {
            expMan.setTotalExperience(expMan.getTotalExperience() - cost);
            Lang.sendMessage(player, lookupStrings[16], lookupStrings[3] + AManager.formatNumber(cost) + lookupStrings[7], lookupStrings[12] + new ExperienceManager(player).getTotalExperience());
            PlayAESound.playSound(YamlFile.ENCHANTER.getString(lookupStrings[14], lookupStrings[2]), player);
            return true;
        }
        return false;
    }

    public static boolean canPayMoney(Player player, int cost) {
        if (Core.getEconomy().getBalance(player) >= cost) {
            Core.getEconomy().withdrawPlayer(player, cost);
            Lang.sendMessage(player, lookupStrings[16], lookupStrings[3] + AManager.formatNumber(cost) + lookupStrings[7], lookupStrings[12] + new ExperienceManager(player).getTotalExperience());
            return true;
        }
        return false;
    }

    public static boolean canPaySouls(Player player, int cost) {
        ItemStack jsIS = new ItemInHand(player).get();
        int souls = jsIS == null ? 0 : SoulsAPI.getSoulsOnItem(jsIS);
        SoulUseEvent sue = new SoulUseEvent(jsIS, player, cost, souls >= cost);
        Bukkit.getPluginManager().callEvent(sue);
        if (sue.isCustom())
            return true;

        if (souls < cost)
            return false;
        new ItemInHand(player).set(SoulsAPI.useSouls(jsIS, cost));
        return true;
    }

    public static boolean buyForEnchanter(Player player, int level) {
        String remaining = getEnchanterKey();
        String path = lookupStrings[13] + level;
        if(!YamlFile.ENCHANTER.contains(path+lookupStrings[5])) return false;
        String[] split = YamlFile.ENCHANTER.getString(path+lookupStrings[5]).split("");
        int cost = Integer.parseInt(split[1]);
        String identifier = split[0];
        AdvancedGroup advGroup = AdvancedGroup.matchGroup(YamlFile.ENCHANTER.getString(path+lookupStrings[18]));
        if(YamlFile.ENCHANTER.contains(path+lookupStrings[18]) && RightClickBook.create(advGroup) == null) {
            player.sendMessage(lookupStrings[6]);
            return false;
        }
        boolean paid = Core.getPaymentHandler().pay(player, cost, identifier);
        if(!paid) {
            Lang.sendMessage(player, lookupStrings[24], lookupStrings[12] + AManager.formatNumber(new ExperienceManager(player).getTotalExperience()));
            return false;
        }

        if(!Values.m_keepEnchanterOpen) {
            player.closeInventory();
            if(remaining == null) Enchanter.openForPlayer(player);
        } else Enchanter.openForPlayer(player);

        if(YamlFile.ENCHANTER.contains(path+lookupStrings[18])) {
            AManager.giveItem(player, RightClickBook.create(advGroup));

            return paid;
        }

        if (YamlFile.ENCHANTER.contains(path+lookupStrings[19])) {
            List<String> cmds = YamlFile.ENCHANTER.getStringList(path+lookupStrings[19]);
            for(String cmd : cmds) {
                player.chat(cmd.replace(lookupStrings[17], player.getName()));
                if(remaining == null) return true;
            }
        }

        if(YamlFile.ENCHANTER.contains(path+lookupStrings[20])) {
            List<String> cmds = YamlFile.ENCHANTER.getStringList(path+lookupStrings[20]);
            for(String cmd : cmds) {
                boolean dispatched = Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace(lookupStrings[17], player.getName()));
                if(remaining == null) return dispatched;
            }
        }
        return true;
    }

    private static String enchanterKey;

    public static void setEnchanterKey(String enchanterKey) {
        PaymentHandler.enchanterKey = enchanterKey;
    }

    public static String getEnchanterKey() {
        return enchanterKey;
    }

    private final static String[] lookupStrings;

    // Lookup strings are stored encoded and decoded once when the class loads.
    static {
        String[] decoded = new String[25];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setEnchanterKey("");
        char chunkLength = '\u0005';
        int index = -1;
        outer:
        while (true) {
            int key = 70;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        lookupStrings = decoded;
                        paymentMethods = new HashMap<>();
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0005';
                        index = -1;
                        break;
                }
                key = 52;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 44;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
