/*
 * Lists the built-in items, pairing each config key under "items" with the AEItem subclass that
 * initialize() constructs from that section. ItemLoader walks values() in declaration order and
 * registers what each constant returns. Only FISHTRAK carries a map of default values. ItemLoader
 * writes those defaults into the config and retries when the first load fails; every other
 * constant has null defaults and gets no retry.
 */
package net.jalrobex.ae.items;

import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.Collections;

import lombok.Getter;

import net.jalrobex.ae.items.item.BlackScroll;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.FishTrack;
import net.jalrobex.ae.items.item.MagicDust;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RandomizationScroll;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.SlotIncreaser;
import net.jalrobex.ae.items.item.StatTrack;
import net.jalrobex.ae.items.item.TransmogScroll;
import net.jalrobex.ae.items.item.WhiteScroll;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Lombok generates getItemPath() and getDefaultValues() from this annotation.
 */
@Getter
public enum AEItemType {
    TRANSMOGSCROLL("transmogscroll") {
        @Override
        public AEItem initialize(ConfigurationSection section) {
            return new TransmogScroll(section);
        }
    },
    ITEMNAMETAG("itemnametag") {
        @Override
        public AEItem initialize(ConfigurationSection section) {
            return new RenameTag(section);
        }
    },
    RANDOMIZATION_SCROLL("randomization-scroll") {
        @Override
        public AEItem initialize(ConfigurationSection section) {
            return new RandomizationScroll(section);
        }
    },
    BLACK_SCROLL("black-scroll") {
        @Override
        public AEItem initialize(ConfigurationSection section) {
            return new BlackScroll(section);
        }
    },
    SLOT_INCREASER("slot-increaser") {
        @Override
        public AEItem initialize(ConfigurationSection section) {
            return new SlotIncreaser(section);
        }
    },
    BLOCKTRAK("blocktrak") {
        @Override
        public AEItem initialize(ConfigurationSection section) {
            return new BlockTrack(section);
        }
    },
    /**
     * Default keys are paths relative to the item's section, so "messages.success" is written to
     * "items.fishtrak.messages.success".
     */
    FISHTRAK("fishtrak",
            ImmutableMap.<String, Object>builder().put("type", "FIREWORK_STAR").put("id", 0).put("custom-model-data", 0).put("force-glow", false)
                    .put("name", "&bFishTrak Creator").put("lore", Arrays.asList("&7Track how many fish you catch with a fishing rod", "&7Drag ontop of a fishing rod to apply it"))
                    .put("messages.success", Collections.singletonList("&7You successfully applied &bFishTrak Creator"))
                    .put("settings.lore-display", "&eFishTrak Fish Caught: &6%stats%").build()) {

        @Override
        public AEItem initialize(ConfigurationSection section) {
            return new FishTrack(section);
        }
    },
    STATTRAK("stattrak") {
        @Override
        public AEItem initialize(ConfigurationSection section) {
            return new StatTrack(section);
        }
    },
    MOBTRAK("mobtrak") {
        @Override
        public AEItem initialize(ConfigurationSection section) {
            return new MobTracker(section);
        }
    },
    HOLYWHITESCROLL("holywhitescroll") {
        @Override
        public AEItem initialize(ConfigurationSection section) {
            // Fully qualified because the simple name would resolve to the listener class
            // HolyWhiteScroll in this package rather than the AEItem subclass.
            return new net.jalrobex.ae.items.item.HolyWhiteScroll(section);
        }
    },
    MAGIC_DUST("magic-dust") {
        @Override
        public AEItem initialize(ConfigurationSection section) {
            return new MagicDust(section);
        }
    },
    WHITE_SCROLL("white-scroll") {
        @Override
        public AEItem initialize(ConfigurationSection section) {
            return new WhiteScroll(section);
        }
    },
    ;

    private final String itemPath;
    /**
     * Null means no defaults, which makes ItemLoader.attemptReload return null straight away.
     */
    private ImmutableMap<String, Object> defaultValues = null;

    AEItemType(String itemPath) {
        this.itemPath = itemPath;
    }

    AEItemType(String itemPath, ImmutableMap<String, Object> defaultValues) {
        this.itemPath = itemPath;
        this.defaultValues = defaultValues;
    }

    /**
     * Receives the subsection at itemPath, which is null when the config lacks it; AEItem then
     * skips registration.
     */
    public abstract AEItem initialize(ConfigurationSection section);

}
