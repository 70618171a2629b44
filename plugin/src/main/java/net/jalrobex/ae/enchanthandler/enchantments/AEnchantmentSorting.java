package net.jalrobex.ae.enchanthandler.enchantments;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.features.weapons.AdvancedWeapon;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

public class AEnchantmentSorting {

    public static void start() {
        AEnchants.clear();
        NEXT_ENCHANT: for (String enchantPath : YamlFile.ENCHANTMENTS.getKeys("")) {

            // Check if type value exists
            if (!YamlFile.ENCHANTMENTS.contains(enchantPath + ".type")) {
                failedToLoad(enchantPath, "enchantment does not have a type!");
                continue;
            }
            // Check if display name exists
            if (!YamlFile.ENCHANTMENTS.contains(enchantPath + ".display")) {
                failedToLoad(enchantPath, "enchantment does not have a display name!");
                continue;
            }

            // Without a base description every level needs its own description
            if (!YamlFile.ENCHANTMENTS.contains(enchantPath + ".description")) {
                for (String levelPath : YamlFile.ENCHANTMENTS.getKeys(enchantPath + ".levels")) {
                    if (!YamlFile.ENCHANTMENTS.contains(enchantPath + ".levels." + levelPath + ".description")) {
                        failedToLoad(enchantPath, "enchantment does not have level " + levelPath + " or base description!");
                        continue NEXT_ENCHANT;
                    }
                }
            }
            // Check if group exists
            if (!YamlFile.ENCHANTMENTS.contains(enchantPath + ".group") || !AdvancedGroup.isGroup(YamlFile.ENCHANTMENTS.getString(enchantPath + ".group"))) {
                failedToLoad(enchantPath, "specified group \"" + YamlFile.ENCHANTMENTS.getString(enchantPath + ".group") + "\" does not exist!");
                continue;
            }
            if (!YamlFile.ENCHANTMENTS.contains(enchantPath + ".applies-to")) {
                warn(enchantPath, "enchantment does not have an \"applies-to\" string!");
            }
            if (!YamlFile.ENCHANTMENTS.contains(enchantPath + ".levels")) {
                warn(enchantPath, "enchantment does not have any levels!");
            }

            AdvancedEnchantment ae;
            try {
                ae = new AdvancedEnchantment(enchantPath);
            } catch (Exception e) {
                e.printStackTrace();
                failedToLoad(enchantPath, "configuration issue.");
                continue;
            }
            if (ae == null) continue;


            if (ae.isNewOnly() && !MinecraftVersion.isNew()) {
                ae.setEnabled(false);
                continue;
            }
            if (!enchantPath.toLowerCase(Locale.ROOT).equals(enchantPath)) {
                failedToLoad(enchantPath, "enchantment name must be fully lower-case!");
                ae.setEnabled(false);
                continue;
            }
            for (String type : ae.getTypes()) {
                if (!EffectsHandler.getTriggerHandler().isValid(type)) {
                    failedToLoad(enchantPath, "trigger type \"" + type + "\" is invalid!");
                    ae.setEnabled(false);
                    continue NEXT_ENCHANT;
                }
            }
            AEnchants.register(ae);
        }
        // Disable triggers that no enchantment, set or weapon uses
        List<String> usedTriggers = new ArrayList<>();
        for (AdvancedTrigger at : EffectsHandler.getTriggerHandler().getTriggers()) {
            if (!AEnchants.getTypeList(at.getTriggerName()).isEmpty()) {
                usedTriggers.add(at.getTriggerName());
            }
        }
        for (ArmorSet set : Core.getSetsManager().getSetsList()) {
            usedTriggers.addAll(set.getSetEvents().keySet());
        }

        for (AdvancedWeapon weapon : Core.getWeaponHandler().getWeaponsList()) {
            usedTriggers.addAll(weapon.getWeaponEvents().keySet());
        }
        for (AdvancedTrigger at : EffectsHandler.getTriggerHandler().getTriggers()) {
            if (!usedTriggers.contains(at.getTriggerName()))
                at.setEnabled(false);
        }
    }

    private static void failedToLoad(String enchantment, String reason) {
        final Logger l = Core.getInstance().getLogger();
        l.severe("Failed to load the \"" + enchantment + "\" enchantment! Reason: " + reason);
    }

    private static void warn(String enchantment, String reason) {
        final Logger l = Core.getInstance().getLogger();
        l.warning("The \"" + enchantment + "\" enchantment has a configuration issue! Issue: " + reason);
    }

}
