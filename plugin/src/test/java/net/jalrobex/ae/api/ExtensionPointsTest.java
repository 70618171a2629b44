package net.jalrobex.ae.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.TestServer;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Another plug-in adds a trigger, effects, a variable, a protection and an enchanter payment; enchantments and the
 * enchanter then use them.
 */
class ExtensionPointsTest {

    /** The other plug-in: registers its parts when it is enabled, after AdvancedEnchantments. */
    public static class Addon extends JavaPlugin {
        static int tokens = 10;

        /** An enchanter payment in the addon's tokens. */
        public static boolean payTokens(Player player, int amount) {
            if (tokens < amount) return false;
            tokens -= amount;
            return true;
        }

        @Override
        public void onEnable() {
            EffectsHandler.getTriggerHandler().register(this, new AdvancedTrigger("SHOUT") {
                @EventHandler
                public void onChat(AsyncPlayerChatEvent event) {
                    executionBuilder().setAttacker(event.getPlayer()).setAttackerMain(true)
                            .setItem(event.getPlayer().getInventory().getItemInMainHand()).setItemType(RollItemType.HAND)
                            .setEvent(event).buildAndExecute();
                }
            });
            EffectsHandler.getEffectStorage().register(this, new AdvancedEffect(this, "ECHO", "Says it back", "ECHO:<TEXT>") {
                @Override
                public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
                    entity.sendMessage("echo " + args[0]);
                    return true;
                }
            });
            AEAPI.registerEffect(this, "wave", event -> {
                event.getMainEntity().sendMessage("wave " + event.getArgs()[0] + " from " + event.getEnchantName());
                return true;
            });
            EffectsHandler.getVariablesHandler().register(this, new VariableType() {
                public String getVariable() {
                    return "%addon%";
                }

                public String parse(String line, LivingEntity entity, ExecutionTask task) {
                    return line.replace("%addon%", "from-addon");
                }
            });
            try {
                AEAPI.registerEnchanterPayment("TOKENS", Addon.class.getMethod("payTokens", Player.class, int.class));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
            EffectsHandler.getProtection().register(this, new ProtectionType() {
                public String getName() {
                    return "AddonSky";
                }

                public boolean canBreak(Player player, Location location, ExecutionTask task) {
                    return location.getBlockY() <= 40;
                }

                public boolean canAttack(Player attacker, Player victim, ExecutionTask task) {
                    return true;
                }
            });
        }
    }

    @BeforeAll
    static void addonEnabledAndEnchantmentsReloaded() {
        Addon addon = new Addon();
        addon.init(TestServer.get(), new PluginDescriptionFile("Addon", "1.0", Addon.class.getName()),
                new File("target/test-server/plugins/Addon"), ExtensionPointsTest.class.getClassLoader());
        TestServer.get().getPluginManager().addPlugin(addon);
        TestServer.get().getPluginManager().enablePlugin(addon);

        YamlFile.ENCHANTMENTS.set("megaphone.display", "%group-color%Megaphone");
        YamlFile.ENCHANTMENTS.set("megaphone.description", "Answers what you say.");
        YamlFile.ENCHANTMENTS.set("megaphone.applies-to", "Swords");
        YamlFile.ENCHANTMENTS.set("megaphone.type", "SHOUT");
        YamlFile.ENCHANTMENTS.set("megaphone.group", "SIMPLE");
        YamlFile.ENCHANTMENTS.set("megaphone.applies", List.of("ALL_SWORD"));
        YamlFile.ENCHANTMENTS.set("megaphone.levels.1.effects", List.of("ECHO:%addon%", "WAVE:hi"));
        YamlFile.ENCHANTMENTS.save();
        Player admin = TestServer.join();
        admin.setOp(true);
        TestServer.run(admin, "/ae reload");
    }

    @Test
    void anEnchantmentRunsTheTriggerEffectsAndVariableOfAnotherPlugin() {
        Player player = TestServer.join();
        player.getInventory().setItemInMainHand(AEAPI.applyEnchant("megaphone", 1, new ItemStack(Material.IRON_SWORD)));
        player.getReceivedMessages().clear();

        TestServer.get().chat(player, "hello");

        assertTrue(player.getReceivedMessages().containsAll(List.of("echo from-addon", "wave hi from megaphone")),
                player.getReceivedMessages().toString());
    }

    @Test
    void theEnchanterTakesThePaymentOfAnotherPlugin() {
        Player player = TestServer.join();
        assertTrue(Core.getPaymentHandler().pay(player, 6, "TOKENS"));
        assertFalse(Core.getPaymentHandler().pay(player, 6, "TOKENS"));
        assertEquals(4, Addon.tokens);
    }

    @Test
    void blockEffectsRespectTheProtectionOfAnotherPlugin() {
        Block center = TestServer.get().getWorlds().get(0).getBlockAt(20, 40, 20);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) center.getRelative(dx, dy, dz).setType(Material.STONE);
            }
        }
        Player miner = TestServer.join();
        miner.getInventory().setItemInMainHand(AEAPI.applyEnchant("trencher", 1, new ItemStack(Material.DIAMOND_PICKAXE)));
        miner.teleport(center.getLocation().add(0, 2, 0));

        TestServer.get().breakBlock(miner, center);

        int standing = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = -1; dy <= 1; dy++) if (!center.getRelative(dx, dy, dz).isEmpty()) standing++;
            }
        }
        assertEquals(9, standing);
    }
}
