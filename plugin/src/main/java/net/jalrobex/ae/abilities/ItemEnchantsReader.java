package net.jalrobex.ae.abilities;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.EnchantActivateEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.features.sets.listeners.SetEquipEvent;
import net.jalrobex.ae.globallisteners.listeners.WorldFilter;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.reader.AbilitiesReader;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemEnchantsReader implements AbilitiesReader {
    private static final String[] strings;

    @Override
    public List<AdvancedAbility> getRawAbilities(ActionExecutionBuilder actionExecutionBuilder) {
        ItemStack itemStack = actionExecutionBuilder.getItem();
        AManager.debug(strings[6] + actionExecutionBuilder.getType() + " " + (itemStack == null ? strings[10] : itemStack.getType().name()) + strings[8] + actionExecutionBuilder.getStackItem());
        ArrayList<AdvancedAbility> arrayList = new ArrayList<AdvancedAbility>();
        if (actionExecutionBuilder.getStackItem() == null || actionExecutionBuilder.getStackItem().number == 0) {
            if (actionExecutionBuilder.getMain() instanceof Player) {
                AdvancedAbility advancedAbility = actionExecutionBuilder.getType().equals(strings[9]) ? SetEquipEvent.onArmorChange((ArmorEquipEvent) actionExecutionBuilder.getEvent()) : Core.getSetsManager().triggerEvent(actionExecutionBuilder);
                if (actionExecutionBuilder.getMain() instanceof Player) {
                    AdvancedAbility playerEffects = Core.getWeaponHandler().triggerEvent((Player) actionExecutionBuilder.getMain(), actionExecutionBuilder.getType());
                    if (playerEffects != null) {
                        arrayList.add(playerEffects);
                    }
                    AManager.debug(strings[1] + playerEffects + strings[4]);
                }
                AManager.debug(strings[7] + advancedAbility + strings[4]);
                if (advancedAbility != null) {
                    arrayList.add(advancedAbility);
                }
            }
        }
        if (LocalAPI.isValidForEnchantments(itemStack)) {
            String string = actionExecutionBuilder.getAttacker() != null ? actionExecutionBuilder.getAttacker().getWorld().getName() : actionExecutionBuilder.getVictim().getWorld().getName();
            if (Values.worldBlacklist.contains(string)) {
                return null;
            }
            AManager.debug(strings[2] + actionExecutionBuilder.getType());
            String string2 = actionExecutionBuilder.getType();
            for (String string3 : NBTapi.getEnchantments(itemStack)) {
                AdvancedEnchantment advancedEnchantment = AEnchants.matchEnchant(string3);
                boolean bl4 = advancedEnchantment.getTypes().contains(string2);
                if (!bl4) continue;
                int n = NBTapi.getLevel(string3, itemStack);
                if (!advancedEnchantment.getLevelList().contains(n) || !WorldFilter.canUse(advancedEnchantment.getPath(), string)
                        || !Core.getDisabledRegionsHandler().canRun(actionExecutionBuilder.getMain().getLocation(), advancedEnchantment.getPath())) continue;
                AManager.debug(strings[3] + string3 + strings[5] + n);
                EnchantActivateEvent activateEvent = new EnchantActivateEvent(string3, n, actionExecutionBuilder.getAttacker(),
                        actionExecutionBuilder.getVictim(), itemStack);
                Bukkit.getPluginManager().callEvent(activateEvent);
                if (activateEvent.isCancelled()) continue;
                arrayList.add(advancedEnchantment.getAbility(n));
            }
        }
        AManager.debug(strings[0] + arrayList);
        return arrayList.isEmpty() ? null : arrayList;
    }

    // Flips the first char of a single-char input before decoding
    private static char[] prepareChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char) (cArray[n] ^ 2);
        }
        return cArray;
    }

    // XOR-decodes the chars with the given key and a 7-entry rotating key
    private static String decryptString(int n, char[] cArray) {
        int n2 = cArray.length;
        for (int n6 = 0; n6 < n2; ++n6) {
            int n5;
            switch (n6 % 7) {
                case 0: {
                    n5 = 47;
                    break;
                }
                case 1: {
                    n5 = 100;
                    break;
                }
                case 2: {
                    n5 = 123;
                    break;
                }
                case 3: {
                    n5 = 24;
                    break;
                }
                case 4: {
                    n5 = 74;
                    break;
                }
                case 5: {
                    n5 = 61;
                    break;
                }
                default: {
                    n5 = 2;
                }
            }
            cArray[n6] = (char) (cArray[n6] ^ (n ^ n5));
        }
        return new String(cArray).intern();
    }

    static {
        String[] strings2 = new String[11];
        int n = 0;
        String string = "\u0019~b\u0001Z+\u0003?u.\u000c]!\u001b3eg\u0008Lh\u000351|\u0018QrW\u0010\rto\u001dP&W;sg\u0001V<\u000e`1!\u0008to\u0009V&\u0010zt`\u000eW)\u0019.|k\u0003K;W<~|MK:\u001e=vk\u001f\u001f\u0013\u001buj\u0004Q/W?\u007fm\u0005^&\u00037t`\u0019\u001f\u0001v\nzpzMS-\u0001?}.\u001e\u0008to\u0009V&\u0010zpl\u0004S!\u00033t}MY'\u0005ze|\u0004X/\u0012(1\u0013\u001bcc\u0002Mh\u0004?e.\u000c]!\u001b3ewW\u001f\u000ev1}\u0019^+\u001czxz\u0008RrW";
        int n2 = "\u0019~b\u0001Z+\u0003?u.\u000c]!\u001b3eg\u0008Lh\u000351|\u0018QrW\u0010\rto\u001dP&W;sg\u0001V<\u000e`1!\u0008to\u0009V&\u0010zt`\u000eW)\u0019.|k\u0003K;W<~|MK:\u001e=vk\u001f\u001f\u0013\u001buj\u0004Q/W?\u007fm\u0005^&\u00037t`\u0019\u001f\u0001v\nzpzMS-\u0001?}.\u001e\u0008to\u0009V&\u0010zpl\u0004S!\u00033t}MY'\u0005ze|\u0004X/\u0012(1\u0013\u001bcc\u0002Mh\u0004?e.\u000c]!\u001b3ewW\u001f\u000ev1}\u0019^+\u001czxz\u0008RrW".length();
        char c = '\u001c';
        int n3 = -1;
        block7:
        while (true) {
            int n1 = 117;
            ++n3;
            String string2 = string.substring(n3, n3 + c);
            int n4 = -1;
            while (true) {
                String decodedString = ItemEnchantsReader.decryptString(n1, ItemEnchantsReader.prepareChars(string2));
                switch (n4) {
                    case 0: {
                        strings2[n++] = decodedString;
                        if ((n3 += c) < n2) {
                            c = string.charAt(n3);
                            break;
                        }
                        strings = strings2;
                        break block7;
                    }
                    default: {
                        strings2[n++] = decodedString;
                        if ((n3 += c) < n2) {
                            c = string.charAt(n3);
                            continue block7;
                        }
                        string = "k#<\\\u0008h\\}1;M\u0002\u007f\u0007@\nZp?Yn";
                        n2 = "k#<\\\u0008h\\}1;M\u0002\u007f\u0007@\nZp?Yn".length();
                        c = '\r';
                        n3 = -1;
                        break;
                    }
                }
                n1 = 1;
                ++n3;
                string2 = string.substring(n3, n3 + c);
                n4 = 0;
            }
        }
    }
}
