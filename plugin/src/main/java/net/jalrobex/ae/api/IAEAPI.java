/*
 * A static-method interface that names the plugin's API operations on enchantments, books,
 * scrolls, orbs, soul gems, slots and gkits. Callers use it through static calls such as
 * IAEAPI.isApplicable, never through an instance. All the other static methods throw
 * AbstractMethodError. So isApplicable is the only one that returns a value, and it does so by
 * delegating to AEAPI.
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
  /**
   * Like the other declared operations except isApplicable, this throws AbstractMethodError
   * instead of registering anything, so its boolean is never returned.
   */
  static boolean registerEffect(Plugin plugin, String effectName, CustomEffect customEffect){
    throw new AbstractMethodError();
  }

  static List<String> getEffects(String enchant, int level){
    throw new AbstractMethodError();
  }

  /**
   * Throws AbstractMethodError, so no level value reaches the caller.
   */
  static int getEnchantLevel(String enchant, ItemStack item){
    throw new AbstractMethodError();
  }

  static ItemStack getRightClickBook(String group){
    throw new AbstractMethodError();
  }

  static ItemStack applyWhitescroll(ItemStack item){
    throw new AbstractMethodError();
  }

  static ItemStack applyOrb(ItemStack item, int maxSlots){
    throw new AbstractMethodError();
  }

  static ItemStack removeWhitescroll(ItemStack item){
    throw new AbstractMethodError();
  }

  static ItemStack removeEnchantment(ItemStack item, String enchant){
    throw new AbstractMethodError();
  }

  static Set<String> getGKits(){
    throw new AbstractMethodError();
  }

  /**
   * The calculateCooldown flag has no effect here, because the method throws AbstractMethodError
   * before using any argument.
   */
  static boolean openGKitForPlayer(Player player, String gkit, boolean calculateCooldown){
    throw new AbstractMethodError();
  }

  static String getGroup(String enchant){
    throw new AbstractMethodError();
  }

  static void registerEnchanterPayment(String prefix, Method runnableMethod){
    throw new AbstractMethodError();
  }

  static List<String> getGroups(){
    throw new AbstractMethodError();
  }

  static List<String> getAllEnchantments(){
    throw new AbstractMethodError();
  }

  /**
   * Throws AbstractMethodError, so no activation is skipped for the given UUID.
   */
  static void skipEnchantActivation(UUID uuid, String enchantmentType){
    throw new AbstractMethodError();
  }

  static String getEnchantGroupFromRightClickableBook(ItemStack book){
    throw new AbstractMethodError();
  }

  static List<String> getMaterialsForEnchantment(String enchantment){
    throw new AbstractMethodError();
  }

  static boolean isAnEnchantment(String input){
    throw new AbstractMethodError();
  }

  static AdvancedEnchantment getEnchantmentInstance(String input){
    throw new AbstractMethodError();
  }

  /**
   * Declared to return a HashMap keyed by String with Integer values, but it throws
   * AbstractMethodError.
   */
  static HashMap<String, Integer> getEnchantmentsOnItem(ItemStack item){
    throw new AbstractMethodError();
  }

  static List<String> getEnchantmentsByGroup(String group){
    throw new AbstractMethodError();
  }

  static boolean hasWhitescroll(ItemStack item){
    throw new AbstractMethodError();
  }

  static void openGKitPreview(String gkit, Player player){
    throw new AbstractMethodError();
  }

  static void openGKitInventory(Player player){
    throw new AbstractMethodError();
  }

  static String getEnchantGroupFromBook(ItemStack book){
    throw new AbstractMethodError();
  }

  static String getBookEnchantment(ItemStack book){
    throw new AbstractMethodError();
  }

  static int getBookEnchantmentLevel(ItemStack book){
    throw new AbstractMethodError();
  }

  static int getSuccessOnBook(ItemStack book){
    throw new AbstractMethodError();
  }

  static int getHighestEnchantmentLevel(String enchant){
    throw new AbstractMethodError();
  }

  /**
   * The player parameter is marked javax.annotation.Nullable, so callers may pass null there. The
   * method still throws AbstractMethodError.
   */
  static ItemStack createEnchantmentBook(String enchant, int level, int success, int failure, @Nullable Player player){
    throw new AbstractMethodError();
  }

  static ItemStack applyTransmogScroll(ItemStack item){
    throw new AbstractMethodError();
  }

  static ItemStack organizeEnchants(ItemStack item){
    throw new AbstractMethodError();
  }

  /**
   * The one method with a body: it passes the material and enchantment name unchanged to
   * AEAPI.isApplicable and returns that answer as is.
   */
  static boolean isApplicable(Material material, String enchantName){
    return AEAPI.isApplicable(material, enchantName);
  }

  static ItemStack applyEnchant(String enchant, int level, ItemStack item){  // last is always item
    throw new AbstractMethodError();
  }

  /**
   * This overload also throws AbstractMethodError, so the skipSlots and applyLore flags are never
   * read.
   */
  static ItemStack applyEnchant(String enchant, int level, boolean skipSlots, boolean applyLore, ItemStack item){  // last is always item
    throw new AbstractMethodError();
  }

  static int compareRarity(String e1, String e2){
    throw new AbstractMethodError();
  }

  static List<String> getEnchantLore(String enchant, int level){
    throw new AbstractMethodError();
  }

  static boolean isASoulGem(ItemStack item){
    throw new AbstractMethodError();
  }

  static int getSoulsOnGem(ItemStack soulGem){
    throw new AbstractMethodError();
  }

  /**
   * Throws AbstractMethodError for any soulCount, including zero or negative values.
   */
  static ItemStack getSoulGem(int soulCount){
    throw new AbstractMethodError();
  }

  static int getTotalSlots(ItemStack item){
    throw new AbstractMethodError();
  }

  static ItemStack setTotalSlots(ItemStack item, int total){
    throw new AbstractMethodError();
  }

  static boolean isEnchantLine(String input){
    throw new AbstractMethodError();
  }

  static boolean isDescriptionLine(String input){
    throw new AbstractMethodError();
  }

  static boolean hasCustomEnchant(String enchant, ItemStack item){
    throw new AbstractMethodError();
  }

  static ItemStack removeHolyWhiteScroll(ItemStack itemStack){
    throw new AbstractMethodError();
  }

}
