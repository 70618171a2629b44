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
    private static int[] cacheIndexes;
    private static final String[] messages;

    @Override
    public List<AdvancedAbility> getRawAbilities(ActionExecutionBuilder actionExecutionBuilder) {
        int[] indexes = ItemEnchantsReader.getCacheIndexes();
        ItemStack itemStack = actionExecutionBuilder.getItem();
        ASManager.debug(messages[1] + actionExecutionBuilder.getType() + " " + (itemStack == null ? messages[10] : itemStack.getType().name()) + messages[4] + actionExecutionBuilder.getStackItem());
        ArrayList<AdvancedAbility> advancedAbilityList = new ArrayList<AdvancedAbility>();
        if (actionExecutionBuilder.getStackItem() == null || actionExecutionBuilder.getStackItem().depth == 0) {
            AdvancedAbility advancedAbility;
            if (actionExecutionBuilder.getMain() instanceof Player) {
                advancedAbility = actionExecutionBuilder.getType().equals(messages[3]) ? SetEquipEvent.onArmorChange((ArmorEquipEvent)actionExecutionBuilder.getEvent()) : Core.getSetsManager().triggerEvent(actionExecutionBuilder);
                if (actionExecutionBuilder.getMain() instanceof Player) {
                    AdvancedAbility weaponAbility = Core.getWeaponHandler().triggerEvent((Player)actionExecutionBuilder.getMain(), actionExecutionBuilder.getType());
                    if (weaponAbility != null) {
                        advancedAbilityList.add(weaponAbility);
                    }
                    ASManager.debug(messages[8] + weaponAbility + messages[5]);
                }
                ASManager.debug(messages[9] + advancedAbility + messages[5]);
                if (advancedAbility != null) {
                    advancedAbilityList.add(advancedAbility);
                }
            }
        }
        if (LocalAPI.isValidForEnchantments(itemStack)) {
            String worldName = actionExecutionBuilder.getAttacker() != null ? actionExecutionBuilder.getAttacker().getWorld().getName() : actionExecutionBuilder.getVictim().getWorld().getName();
            if (Values.disabledWorlds.contains(worldName)) {
                return null;
            }
            ASManager.debug(messages[0] + actionExecutionBuilder.getType());
            String type = actionExecutionBuilder.getType();
            for (String enchantName : NBTapi.getEnchantments(itemStack)) {
                AdvancedEnchantment advancedEnchantment = AEnchants.matchEnchant(enchantName);
                boolean matchesType = advancedEnchantment.getTypes().contains(type);
                if (indexes != null) {
                    return matchesType ? null : advancedAbilityList;
                }
                if (!matchesType) {
                    if (indexes == null) continue;
                    int counter = AdvancedEffect.getCounter();
                    counter++;
                    AdvancedEffect.setCounter(counter);
                }
                int level = NBTapi.getLevel(enchantName, itemStack);
                if (!advancedEnchantment.getLevelList().contains(level) && indexes == null || !WorldFilter.canUseEnchant(worldName, advancedEnchantment.getPath()) && indexes == null) continue;
                ASManager.debug(messages[7] + enchantName + messages[2] + level);
                advancedAbilityList.add(advancedEnchantment.getAbility(level));
                if (indexes != null) break;
            }
        }
        ASManager.debug(messages[6] + advancedAbilityList);
        return advancedAbilityList.isEmpty() ? null : advancedAbilityList;
    }

    public static void setCacheIndexes(int[] indexes) {
        cacheIndexes = indexes;
    }

    public static int[] getCacheIndexes() {
        return cacheIndexes;
    }

    public ItemEnchantsReader() {
    }

    // Decodes the string table: two encoded parts, each a run of length-prefixed segments
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        ItemEnchantsReader.setCacheIndexes(null);
        char segmentLength = '\u000b'; // 11
        int position = -1;
        int key = 51;
        boolean secondPart = false;
        int[] mask = {34, 67, 39, 100, 47, 48, 119};
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char)(chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0014';
            position = -1;
            key = 108;
            secondPart = true;
        }
        messages = decoded;
    }
}
