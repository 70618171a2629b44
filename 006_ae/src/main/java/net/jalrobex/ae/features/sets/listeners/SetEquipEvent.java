/*
 * Tracks which armor set a living entity is wearing and fires the set's removal or equip action as
 * armor changes. An armor-change event enters through onArmorChange, which passes the new piece
 * and its slot to handle. The equipped set's path is kept as metadata on the entity under the
 * first key in setKeys, and the second key names the action sent to the sets manager. handle
 * compares the stored set with the new piece's set, calls unequip when they differ, and stores and
 * triggers the new set only after checking the other armor slots.
 */
package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.SetsAPI;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class SetEquipEvent
  implements Listener
{
  private static String[] decodedStrings;
  /**
   * Holds two keys built in the static block: index 0 is the metadata key for the equipped set,
   * and index 1 is the action name passed to ActionExecutionBuilder.
   */
  private static final String[] setKeys;
  
  static
  {
    String[] keys = new String[2];
    int index = 0;
    String encoded = "";
    int keyLen = encoded.length();
    char decodeChar = '\b';
    int position = -1;
    setDecodedStrings(null);
    // entries are stored back to back, each preceded by its length
    while (true) {
      position++;
      char[] preparedChar = prepareChars(encoded.substring(position, position + decodeChar));
      keys[index++] = decodeString(45, preparedChar);
      
      if ((position += decodeChar) >= keyLen) {
        break;
      }
      decodeChar = encoded.charAt(position);
    }
    setKeys = keys;
  }
  
  /**
   * Sends the set's unequip messages, triggers the permanent removal action with the entity as
   * main attacker, then clears the metadata so a later handle call sees nothing equipped.
   */
  private static AdvancedAbility unequip(LivingEntity player, String val, Event event) {
    ArmorSet set = Core.getSetsManager().getSet(val);
    
    String[] keys = setKeys;set.getEquipMessage(false).forEach(player::sendMessage);
    
    AdvancedAbility ability = Core.getSetsManager().triggerEvent(new ActionExecutionBuilder(keys[1]).setEvent(event).setAttacker(player).setAttackerMain(true).setRemoval(true).asPermanent());
    player.removeMetadata(keys[0], Core.getInstance());
    return ability;
  }
  
  public static AdvancedAbility onArmorChange(ArmorEquipEvent e) {
    LivingEntity player = e.getPlayer();
    
    ArmorType type = e.getType();
    ItemStack itemStack = e.getNewArmorPiece();
    
    return handle(player, itemStack, type, e);
  }
  
  /**
   * Returns the ability from whichever trigger ran, or null when nothing changed.
   */
  public static AdvancedAbility handle(LivingEntity player, ItemStack itemStack, ArmorType type, Event event) {
    AdvancedAbility ability = null;
    String[] flags = getDecodedStrings();String isEquipped = null;String[] keys = setKeys;
    if (player.hasMetadata(keys[0])) {
      isEquipped = player.getMetadata(keys[0]).get(0).asString();
    }
    String set = SetsAPI.getSet(itemStack);
    
    // A non-null stored set is unequipped when the new piece has no set or belongs to a different
    // set, compared ignoring case. If the entity wears set A and puts on a helmet of set B, A is
    // removed here. The equip branch below then does nothing because isEquipped is still A, so B
    // is applied only on a later change.
    if ((set == null) || (isEquipped == null)) {
      if ((set != null) || (isEquipped == null))
      {
      } else
      {
        ability = unequip(player, isEquipped, event);
      }
    } else {
      if (!set.equalsIgnoreCase(isEquipped)) {
        ability = unequip(player, isEquipped, event);
      }
    }
    // Equipping needs no stored set and a set on the new piece.
    if ((isEquipped == null) && (set != null)) {
      ArmorType[] armorTypes = ArmorType.values();
      int number = armorTypes.length;
      for (int i = 0; i < number; i++) {
        ArmorType armorType = armorTypes[i];
        // the slot being changed holds the new piece, so it is not checked
        if (type == armorType) {
          if (flags == null) {
            continue;
          }
          AdvancedEffect.setFlags(new int[3]);
        }
        ItemStack armorPiece = null;
        switch (armorType) {
        case HELMET: 
          armorPiece = player.getEquipment().getHelmet();
          break;
        case CHESTPLATE: 
          armorPiece = player.getEquipment().getChestplate();
          break;
        case LEGGINGS: 
          armorPiece = player.getEquipment().getLeggings();
          break;
        case BOOTS: 
          armorPiece = player.getEquipment().getBoots();
          break;
        default:
          break;
        }
        
        // Any other slot that is empty, has no set, or belongs to a different set ends the check
        // with no equip, so all worn slots must match.
        if (armorPiece == null) {
          return ability;
        }
        String armorPieceSet = SetsAPI.getSet(armorPiece);
        if (armorPieceSet == null) {
          return ability;
        }
        if (set == null) {
          return ability;
        }
        if (!armorPieceSet.equalsIgnoreCase(set)) {
          return ability;
        }
        if (flags != null) {
          break;
        }
      } 
      ArmorSet armorSet = Core.getSetsManager().getSet(set);
      if (armorSet == null)
        return ability;
      // Stores the set path rather than the piece's set name, and unequip later looks the set up
      // by that stored value.
      String[] equipKeys = setKeys;player.setMetadata(equipKeys[0], new FixedMetadataValue(Core.getInstance(), armorSet.getSetPath()));
      

      armorSet.getEquipMessage(true).forEach(player::sendMessage);
      
      return Core.getSetsManager().triggerEvent(new ActionExecutionBuilder(equipKeys[1]).setEvent(event).setAttacker(player).setAttackerMain(true).setRemoval(false).asPermanent());
    }
    
    return ability;
  }
  
  public static void setDecodedStrings(String[] strings) {
    decodedStrings = strings;
  }
  
  public static String[] getDecodedStrings() {
    return decodedStrings;
  }
  
  private static char[] prepareChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2)
      chars[0] = ((char)(chars[0] ^ 0x29));
    return chars;
  }
  
  /**
   * XORs each char in place with seed XOR a key chosen by index mod 7, then interns the result.
   */
  private static String decodeString(int seed, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 7) {
      case 0:
        key = 60;
        break;
      case 1:
        key = 96;
        break;
      case 2:
        key = 91;
        break;
      case 3:
        key = 15;
        break;
      case 4:
        key = 51;
        break;
      case 5:
        key = 3;
        break;
      default:
        key = 41;
        break;
      }
      chars[index] = ((char)(chars[index] ^ (seed ^ key)));
    }
    
    return new String(chars).intern();
  }
}
