package net.jalrobex.ae.impl.effects.effects.effects;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.effects.external.ae.AddEnchantEffect;
import net.jalrobex.ae.impl.effects.effects.effects.external.ae.AddSoulsEffect;
import net.jalrobex.ae.impl.effects.effects.effects.external.ae.RemoveEnchantEffect;
import net.jalrobex.ae.impl.effects.effects.effects.external.ae.RemoveSoulsEffect;
import net.jalrobex.ae.impl.effects.effects.effects.external.mcmmo.AddExpMcmmoEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ActionbarEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddDurabilityArmorEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddDurabilityCurrentItemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddDurabilityItemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddFoodEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddHealthEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddMoneyEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AddWalkSpeedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AirEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ApplyPotionEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.AutoReelEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.BleedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.BloodEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.BoostEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.BreakBlockEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.BreakTreeEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.BurnEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.CactusEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.CancelEventEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.CancelUseEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ConsoleCommandEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.CureEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.CurePermanentEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DecreaseDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DeleteItemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DisableActivationEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DisableKnockbackEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DisarmEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DoHarmEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DoubleDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DropHeadEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DropHeldItemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.DropItemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ExpEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ExplodeEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ExtinguishEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.FireballEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.FlyEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.FlySpeedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.FreezeEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.GiveItemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.GuardEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.HalfDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.IgnoreArmorDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.IgnoreArmorProtectionEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.IncreaseDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.InvertVariableEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.InvincibleEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.KeepOnDeathEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.KillEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.LavaWalkerEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.LightningEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.MessageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.MoreDropsEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.NegateDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.OpenCraftingTableEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.OpenEnderChestEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ParticleEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ParticleLineEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PermissionEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PlantSeedsEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PlayEntityEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PlaySoundEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PlaySoundOutloudEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PlayerCommandEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PotionOverrideEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ProjectileEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PullAwayEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PullCloserEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.PumpkinEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveArmorEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveHealthDamageEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveHealthDamageTotemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveHealthEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveHealthTotemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveMoneyEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RemoveRandomArmorEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.RepairEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ResetComboEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ReviveEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ScreenFreezeEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SetAirEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SetBlockEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SetMaxCatchTimeEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SetMinCatchTimeEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SetVariableEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.ShuffleHotbarEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SmeltEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SnowblindEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SpawnArrowsEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SpawnBlocksEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SpawnEntityEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.StealExpEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.StealGuardEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.StealHealthEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.StealMoneyEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.StopKnockbackEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.SubtitleEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TakeAwayEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TeleportBehindEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TeleportEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TitleEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TntEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TotemEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.TpDropsEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.WalkSpeedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.WaterWalkerEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.WebWalkerEffect;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class EffectStorage {
    private ImmutableMap<String, AdvancedEffect> effects;
    private static final String[] strings;

    // decodes the string table: two packed sources, each split into length-prefixed parts
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "\u0010e`Ucp7Umw\u000c\"i6Uh=\u001ascf\u0019f<+_x3\u0007g{,Cxv\u0007\"y#Vip\u0001\"";
        int packedLength = "\u0010e`Ucp7Umw\u000c\"i6Uh=\u001ascf\u0019f<+_x3\u0007g{,Cxv\u0007\"y#Vip\u0001\"".length();
        char partLength = '\u0011';
        int key = 116;
        boolean secondSource = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            packed = ">PX<EA\u001f{PX?\u000c\\\u000ei\u0002X=JW\u0008j\u0018\u001d\u0014_FK:BQ\u000ezgS8DS\u0005jOX5XA";
            packedLength = ">PX<EA\u001f{PX?\u000c\\\u000ei\u0002X=JW\u0008j\u0018\u001d\u0014_FK:BQ\u000ezgS8DS\u0005jOX5XA"
                    .length();
            partLength = '\u0018';
            key = 90;
            secondSource = true;
            position = -1;
        }
        strings = decoded;
    }

    public EffectStorage(JavaPlugin plugin) {
        this.effects = ImmutableMap.<String, AdvancedEffect>builder().build();

        // load all effects
        register(plugin, new ActionbarEffect(plugin));
        register(plugin, new AddMoneyEffect(plugin));
        register(plugin, new RemoveMoneyEffect(plugin));
        register(plugin, new AddDurabilityArmorEffect(plugin));
        register(plugin, new AddDurabilityCurrentItemEffect(plugin));
        register(plugin, new AddDurabilityItemEffect(plugin));
        register(plugin, new AddFoodEffect(plugin));
        register(plugin, new AddHealthEffect(plugin));
        register(plugin, new AddWalkSpeedEffect(plugin));
        register(plugin, new AirEffect(plugin));
        register(plugin, new AutoReelEffect(plugin));
        register(plugin, new BleedEffect(plugin));
        register(plugin, new BloodEffect(plugin));
        register(plugin, new BoostEffect(plugin));
        register(plugin, new BreakBlockEffect(plugin));
        register(plugin, new BreakTreeEffect(plugin));
        register(plugin, new BurnEffect(plugin));
        register(plugin, new CactusEffect(plugin));
        register(plugin, new CancelUseEffect(plugin));
        register(plugin, new CancelEventEffect(plugin));
        register(plugin, new ConsoleCommandEffect(plugin));
        register(plugin, new CureEffect(plugin));
        register(plugin, new CurePermanentEffect(plugin));
        register(plugin, new DecreaseDamageEffect(plugin));
        register(plugin, new DeleteItemEffect(plugin));
        register(plugin, new DisableActivationEffect(plugin));
        register(plugin, new DisableKnockbackEffect(plugin));
        register(plugin, new DisarmEffect(plugin));
        register(plugin, new DoHarmEffect(plugin));
        register(plugin, new DoubleDamageEffect(plugin));
        register(plugin, new DropHeadEffect(plugin));
        register(plugin, new DropItemEffect(plugin));
        register(plugin, new DropHeldItemEffect(plugin));
        register(plugin, new OpenCraftingTableEffect(plugin));
        register(plugin, new OpenEnderChestEffect(plugin));
        register(plugin, new PlayEntityEffect(plugin));
        register(plugin, new ExpEffect(plugin));
        register(plugin, new ExplodeEffect(plugin));
        register(plugin, new ExtinguishEffect(plugin));
        register(plugin, new FireballEffect(plugin));
        register(plugin, new ProjectileEffect(plugin));
        register(plugin, new FlyEffect(plugin));
        register(plugin, new FlySpeedEffect(plugin));
        register(plugin, new FreezeEffect(plugin));
        register(plugin, new GiveItemEffect(plugin));
        register(plugin, new HalfDamageEffect(plugin));
        register(plugin, new IgnoreArmorDamageEffect(plugin));
        register(plugin, new IgnoreArmorProtectionEffect(plugin));
        register(plugin, new IncreaseDamageEffect(plugin));
        register(plugin, new InvincibleEffect(plugin));
        register(plugin, new InvertVariableEffect(plugin));
        register(plugin, new KillEffect(plugin));
        register(plugin, new LightningEffect(plugin));
        register(plugin, new MessageEffect(plugin));
        register(plugin, new MoreDropsEffect(plugin));
        register(plugin, new NegateDamageEffect(plugin));
        register(plugin, new ParticleEffect(plugin));
        register(plugin, new PermissionEffect(plugin));
        register(plugin, new PlantSeedsEffect(plugin));
        register(plugin, new PlayerCommandEffect(plugin));
        register(plugin, new PlaySoundEffect(plugin));
        register(plugin, new PlaySoundOutloudEffect(plugin));
        register(plugin, new ApplyPotionEffect(plugin));
        register(plugin, new PotionOverrideEffect(plugin));
        register(plugin, new PullAwayEffect(plugin));
        register(plugin, new PullCloserEffect(plugin));
        register(plugin, new PumpkinEffect(plugin));
        register(plugin, new RemoveArmorEffect(plugin));
        register(plugin, new RemoveHealthDamageEffect(plugin));
        register(plugin, new RemoveHealthDamageTotemEffect(plugin));
        register(plugin, new RemoveHealthEffect(plugin));
        register(plugin, new RemoveHealthTotemEffect(plugin));
        register(plugin, new RemoveRandomArmorEffect(plugin));
        register(plugin, new RepairEffect(plugin));
        register(plugin, new ReviveEffect(plugin));
        register(plugin, new ScreenFreezeEffect(plugin));
        register(plugin, new SetAirEffect(plugin));
        register(plugin, new SetBlockEffect(plugin));
        register(plugin, new SetMaxCatchTimeEffect(plugin));
        register(plugin, new SetMinCatchTimeEffect(plugin));
        register(plugin, new ShuffleHotbarEffect(plugin));
        register(plugin, new SmeltEffect(plugin));
        register(plugin, new SnowblindEffect(plugin));
        register(plugin, new SpawnArrowsEffect(plugin));
        register(plugin, new SpawnBlocksEffect(plugin));
        register(plugin, new SpawnEntityEffect(plugin));
        register(plugin, new StealExpEffect(plugin));
        register(plugin, new StealHealthEffect(plugin));
        register(plugin, new StealMoneyEffect(plugin));
        register(plugin, new StopKnockbackEffect(plugin));
        register(plugin, new SubtitleEffect(plugin));
        register(plugin, new TakeAwayEffect(plugin));
        register(plugin, new TeleportBehindEffect(plugin));
        register(plugin, new TeleportEffect(plugin));
        register(plugin, new TitleEffect(plugin));
        register(plugin, new TntEffect(plugin));
        register(plugin, new TotemEffect(plugin));
        register(plugin, new TpDropsEffect(plugin));
        register(plugin, new SetVariableEffect(plugin));
        register(plugin, new GuardEffect(plugin));
        register(plugin, new StealGuardEffect(plugin));
        register(plugin, new WebWalkerEffect(plugin));
        register(plugin, new WalkSpeedEffect(plugin));
        register(plugin, new WaterWalkerEffect(plugin));
        register(plugin, new LavaWalkerEffect(plugin));
        register(plugin, new KeepOnDeathEffect(plugin));
        register(plugin, new ResetComboEffect(plugin));
        register(plugin, new ParticleLineEffect(plugin));

        if(Bukkit.getPluginManager().isPluginEnabled(strings[3])) {
            register(plugin, new AddEnchantEffect(plugin));
            register(plugin, new RemoveEnchantEffect(plugin));
            register(plugin, new AddSoulsEffect(plugin));
            register(plugin, new RemoveSoulsEffect(plugin));
        }

        if(HooksHandler.isEnabled(HookPlugin.MCMMO)) {
            register(plugin, new AddExpMcmmoEffect(plugin));
        }
    }

    /**
     * Registers a new effect; registrations by other plugins are logged in console
     *
     * @param plugin plugin which registered it, can be EffectsHandler
     * @param effect effect to register.
     */
    public boolean register(JavaPlugin plugin, AdvancedEffect effect) {
        if (this.effects.containsKey(effect.getName())) {
            EffectsHandler.getInstance().getLogger().warning(strings[1] + effect.getName() + strings[0]);
            return false;
        }

        if (!plugin.equals(EffectsHandler.getInstance())) {
            EffectsHandler.getInstance().getLogger()
                    .info("" + plugin.getName() + strings[2] + effect.getName());
        }

        Bukkit.getPluginManager().registerEvents(effect, plugin);
        this.effects = ImmutableMap.<String, AdvancedEffect>builder().putAll(this.effects)
                .put(effect.getName(), effect).build();

        return true;
    }

    public void unload() {
        // clear the pending queues of the walker effects
        WaterWalkerEffect.clearQueue();
        LavaWalkerEffect.clearQueue();
    }

    /**
     * Retrieve an effect instance from given name
     *
     * @param name name of the effect to retrieve
     * @return an AdvancedEffect instance or null if it doesn't exist.
     */
    public AdvancedEffect getEffect(String name) {
        return this.effects.get(name);
    }

    /**
     * Gives an Immutable collection of all registered effect instances
     *
     * @return Immutable collection of effects
     */
    public ImmutableCollection<AdvancedEffect> getEffects() {
        return this.effects.values();
    }

    /**
     * @return names of all registered effects
     */
    public List<String> getEffectsAsStringList() {
        return this.effects.keySet().asList();
    }
}
