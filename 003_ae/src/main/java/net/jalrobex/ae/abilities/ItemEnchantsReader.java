package net.jalrobex.ae.abilities;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.features.sets.listeners.SetEquipEvent;
import net.jalrobex.ae.globallisteners.listeners.WorldFilter;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.reader.AbilitiesReader;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemEnchantsReader implements AbilitiesReader {
    private static boolean flag;
    private static final String[] strings;

    @Override
    public List<AdvancedAbility> getRawAbilities(ActionExecutionBuilder actionExecutionBuilder) {
        boolean bl = ItemEnchantsReader.isFlagClear();
        ItemStack itemStack = actionExecutionBuilder.getItem();
        final boolean bl2 = bl;
        ASManager.debug(strings[6] + actionExecutionBuilder.getType() + " " + (itemStack == null ? strings[10] : itemStack.getType().name()) + strings[8] + actionExecutionBuilder.getStackItem());
        ArrayList<AdvancedAbility> arrayList = new ArrayList<AdvancedAbility>();
        if (actionExecutionBuilder.getStackItem() == null || actionExecutionBuilder.getStackItem().number == 0) {
            if (actionExecutionBuilder.getMain() instanceof Player) {
                AdvancedAbility advancedAbility = actionExecutionBuilder.getType().equals(strings[9]) ? SetEquipEvent.onArmorChange((ArmorEquipEvent) actionExecutionBuilder.getEvent()) : Core.getSetsManager().triggerEvent(actionExecutionBuilder);
                if (actionExecutionBuilder.getMain() instanceof Player) {
                    AdvancedAbility playerEffects = Core.getWeaponHandler().triggerEvent((Player) actionExecutionBuilder.getMain(), actionExecutionBuilder.getType());
                    if (playerEffects != null) {
                        arrayList.add(playerEffects);
                    }
                    ASManager.debug(strings[1] + playerEffects + strings[4]);
                }
                ASManager.debug(strings[7] + advancedAbility + strings[4]);
                if (advancedAbility != null) {
                    arrayList.add(advancedAbility);
                }
            }
        }
        boolean bl3 = bl2;
        if (LocalAPI.isValidForEnchantments(itemStack)) {
            String string = actionExecutionBuilder.getAttacker() != null ? actionExecutionBuilder.getAttacker().getWorld().getName() : actionExecutionBuilder.getVictim().getWorld().getName();
            if (Values.worldBlacklist.contains(string)) {
                return null;
            }
            ASManager.debug(strings[2] + actionExecutionBuilder.getType());
            String string2 = actionExecutionBuilder.getType();
            for (String string3 : NBTapi.getEnchantments(itemStack)) {
                AdvancedEnchantment advancedEnchantment = AEnchants.matchEnchant(string3);
                boolean bl4 = advancedEnchantment.getTypes().contains(string2);
                if (bl3) {
                    return bl4 ? null : arrayList;
                }
                if (!bl4) {
                    if (!bl3) continue;
                    AdvancedEffect.setMarker(new String[2]);
                }
                int n = NBTapi.getLevel(string3, itemStack);
                if (!advancedEnchantment.getLevelList().contains(n) && !bl3 || !WorldFilter.canUse(string, advancedEnchantment.getPath()) && !bl3) continue;
                ASManager.debug(strings[3] + string3 + strings[5] + n);
                arrayList.add(advancedEnchantment.getAbility(n));
                if (!bl3) continue;
                break;
            }
        }
        ASManager.debug(strings[0] + arrayList);
        return arrayList.isEmpty() ? null : arrayList;
    }

    public static void setFlag(boolean bl) {
        flag = bl;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagClear() {
        return !ItemEnchantsReader.getFlag();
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
        String string = "";
        int n2 = "".length();
        char c = '\u001c';
        int n3 = -1;
        ItemEnchantsReader.setFlag(true);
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
                        string = "";
                        n2 = "".length();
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
