/*
 * Declares static methods for enchantment, book, scroll, soul-gem, slot, effect and kit operations
 * on Bukkit items and players. Every method body except isApplicable throws AbstractMethodError,
 * so a call to any other method through this interface fails at run time instead of returning a
 * value. isApplicable passes its arguments unchanged to AEAPI.isApplicable and returns that
 * result. The interface holds no state, and every method is static, so callers use the interface
 * name rather than an instance.
 */
package net.jalrobex.ae.api;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public interface IAEAPI {

  static boolean isAnEnchantment(String enchantment) {
    throw new AbstractMethodError();
  }

  static AdvancedEnchantment getEnchantmentInstance(String enchantment) {
    throw new AbstractMethodError();
  }

  static HashMap<String, Integer> getEnchantmentsOnItem(ItemStack itemStack) {
    throw new AbstractMethodError();
  }

  static List<String> getEnchantmentsByGroup(String group) {
    throw new AbstractMethodError();
  }

  static boolean hasWhitescroll(ItemStack itemStack) {
    throw new AbstractMethodError();
  }

  static void openGKitPreview(String fileName, Player p) {
    throw new AbstractMethodError();
  }

  static void openGKitInventory(Player player) {
    throw new AbstractMethodError();
  }

  static String getEnchantGroupFromBook(ItemStack item) {
    throw new AbstractMethodError();
  }

  static String getBookEnchantment(ItemStack item) {
    throw new AbstractMethodError();
  }

  static int getBookEnchantmentLevel(ItemStack item) {
    throw new AbstractMethodError();
  }

  static int getSuccessOnBook(ItemStack item) {
    throw new AbstractMethodError();
  }

  static int getHighestEnchantmentLevel(String enchantmentName) {
    throw new AbstractMethodError();
  }

  static ItemStack createEnchantmentBook(String enchantName,
                                int level,
                                int success,
                                int destroy,
                                @Nullable Player p) {
    throw new AbstractMethodError();
  }

  static ItemStack applyTransmogScroll(ItemStack item) {
    throw new AbstractMethodError();
  }

  static ItemStack organizeEnchants(ItemStack item) {
    throw new AbstractMethodError();
  }

  /**
   * Does nothing of its own: material and enchantment go straight to AEAPI.isApplicable, so both
   * its result and its handling of null come from that method.
   */
  static boolean isApplicable(Material material, String enchantment) {
    return AEAPI.isApplicable(material, enchantment);
  }

  static ItemStack applyEnchant(String enchantmentName,
                              int level,
                              ItemStack itemStack) {
    throw new AbstractMethodError();
  }

  /**
   * Overloads the three-argument applyEnchant with fromEnchanter and force flags. Both overloads
   * throw, so neither flag has any effect through this interface.
   */
  static ItemStack applyEnchant(String enchantmentName,
                              int level,
                              boolean fromEnchanter,
                              boolean force,
                              ItemStack itemStack) {
    throw new AbstractMethodError();
  }

  static int compareRarity(String enchantment, String otherEnchantment) {
    throw new AbstractMethodError();
  }

  static List<String> getEnchantLore(String enchantment, int level) {
    throw new AbstractMethodError();
  }

  static boolean isASoulGem(ItemStack item) {
    throw new AbstractMethodError();
  }

  static int getSoulsOnGem(ItemStack itemStack) {
    throw new AbstractMethodError();
  }

  static ItemStack getSoulGem(int amount) {
    throw new AbstractMethodError();
  }

  static int getTotalSlots(ItemStack item) {
    throw new AbstractMethodError();
  }

  static ItemStack setTotalSlots(ItemStack item, int slots) {
    throw new AbstractMethodError();
  }

  static boolean isEnchantLine(String lore) {
    throw new AbstractMethodError();
  }

  static boolean isDescriptionLine(String lore) {
    throw new AbstractMethodError();
  }

  static boolean hasCustomEnchant(String enchantment, ItemStack item) {
    throw new AbstractMethodError();
  }

  /**
   * Takes the registering Plugin along with the effect name and the CustomEffect. The declared
   * boolean result is never produced, because the body throws.
   */
  static boolean registerEffect(Plugin plugin, String effectName, CustomEffect customEffect) {
    throw new AbstractMethodError();
  }

  static List<String> getEffects(String effect, int effectLevel) {
    throw new AbstractMethodError();
  }

  static int getEnchantLevel(String ench, ItemStack item) {
    throw new AbstractMethodError();
  }

  static ItemStack getRightClickBook(String enchantment) {
    throw new AbstractMethodError();
  }

  static ItemStack applyWhitescroll(ItemStack item) {
    throw new AbstractMethodError();
  }

  static ItemStack applyOrb(ItemStack item, int i) {
    throw new AbstractMethodError();
  }

  static ItemStack removeWhitescroll(ItemStack item) {
    throw new AbstractMethodError();
  }

  static ItemStack removeEnchantment(ItemStack item, String enchantmentName) {
    throw new AbstractMethodError();
  }

  static Set<String> getGKits() {
    throw new AbstractMethodError();
  }

  static boolean openGKitForPlayer(Player p, String kitName, boolean mulitpleOpen) {
    throw new AbstractMethodError();
  }

  static String getGroup(String group) {
    throw new AbstractMethodError();
  }

  /**
   * The payment handler is passed as a java.lang.reflect.Method object, not as a lambda or an
   * interface instance.
   */
  static void registerEnchanterPayment(String name, Method paymentMethod) {
    throw new AbstractMethodError();
  }

  static List<String> getGroups() {
    throw new AbstractMethodError();
  }

  static List<String> getAllEnchantments() {
    throw new AbstractMethodError();
  }

  static List<String> getMaterialsForEnchantment(String enchantmentName) {
    throw new AbstractMethodError();
  }

  /**
   * eventID identifies an event and effectType names an effect kind; the body throws before
   * reading either.
   */
  static void skipEnchantActivation(UUID eventID, String effectType) {
    throw new AbstractMethodError();
  }

  static String getEnchantGroupFromRightClickableBook(ItemStack item) {
    throw new AbstractMethodError();
  }
}
