/*
 * Moves message texts out of older configuration locations into the active locale file. Each
 * ConfigUpdater.Builder pairs an old path with a new path, and some entries also name their own
 * source file through setConfigFrom. The whole list goes to ConfigUpdater.update in one call,
 * together with YamlFile.CONFIG and a YamlFile for the current locale. The call depends on
 * Lang.init having run first, because the target file is named from Lang's static locale.
 */
package net.jalrobex.ae.utils.lang;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.ConfigUpdater;

/**
 * Holds no fields, so nothing carries over between calls and every call to convert builds a fresh
 * list of entries.
 */
public class LangConverter {

    /**
     * Builds every path mapping in the order the entries are added and then runs them through the
     * updater. What happens to keys that are missing or already present is decided inside
     * ConfigUpdater.
     */
    public static void convert() {
        // The builders are added to the list without calling any finishing method on them, and the
        // list is passed as it is.
        List<ConfigUpdater.Builder> enty = new ArrayList<>();
        // This entry sets only the two paths and names no source file of its own. The only other
        // file handed to the update call is YamlFile.CONFIG.
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("settings.steal-money.message")
                .setPathTo("effects.steal-money"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.command.no-permission")
                .setPathTo("commands.no-permission"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.command.player-not-online")
                .setPathTo("commands.offline-player"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.command.enchantment-not-found")
                .setPathTo("commands.enchantment-not-found"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.command.player-not-online")
                .setPathTo("commands.invalid-amount"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.command.invalid-level")
                .setPathTo("commands.invalid-level"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.command.not-a-number")
                .setPathTo("commands.not-a-number"));
        // setConfigFrom(YamlFile.COMMANDS) points this entry at the commands file instead of the
        // file passed to update. The next entry is set up the same way.
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("enchantment-info.message")
                .setPathTo("commands.enchantment-info.open-menu-message")
                .setConfigFrom(YamlFile.COMMANDS));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("enchantments.message")
                .setPathTo("commands.enchants.open-menu-message")
                .setConfigFrom(YamlFile.COMMANDS));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.apply.cooldown")
                .setPathTo("commands.apply.cooldown"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.apply.reapplied")
                .setPathTo("commands.apply.reapplied"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.command.info")
                .setPathTo("commands.main.info"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.main-hand-only")
                .setPathTo("interact.main-hand-only"));
        // Even source paths that already sit under enchanter are renamed here, as in
        // enchanter.full-inventory becoming enchanter.messages.inventory-is-full.
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("enchanter.full-inventory")
                .setPathTo("enchanter.messages.inventory-is-full"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("enchanter-books.message")
                .setPathTo("enchanter.examine-book"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("enchanter.messages.successfull-purchase")
                .setPathTo("enchanter.successful-purchase"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("alchemist.messages.cannot-afford")
                .setPathTo("enchanter.cannot-afford"));
        // This entry and the next one read from YamlFile.TINKERER. Their targets gain a tinkerer
        // prefix so they stay separate from keys with similar names.
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.trade-accepted")
                .setPathTo("tinkerer.trade-accepted")
                .setConfigFrom(YamlFile.TINKERER));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.non-tradeable-item")
                .setPathTo("tinkerer.non-tradeable-item")
                .setConfigFrom(YamlFile.TINKERER));
        // The three gkits entries take messages.* keys from YamlFile.GKITS. These source paths,
        // such as messages.cooldown, also look like keys that may exist in other files, so the
        // file choice here matters.
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.no-perm")
                .setPathTo("gkits.no-permission")
                .setConfigFrom(YamlFile.GKITS));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.cooldown")
                .setPathTo("gkits.cooldown")
                .setConfigFrom(YamlFile.GKITS));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.used-kit")
                .setPathTo("gkits.used-kit")
                .setConfigFrom(YamlFile.GKITS));
        // The new paths are grouped by item under items.<name>, as in
        // items.black-scroll.cannot-remove.
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.enchantment-cannot-be-removed")
                .setPathTo("items.black-scroll.cannot-remove"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("souls.item.messages.success")
                .setPathTo("items.soul-tracker.apply-successful"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("white-scroll.messages.failed")
                .setPathTo("items.white-scroll.item-saved"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("white-scroll.messages.applied")
                .setPathTo("items.white-scroll.apply-successful"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("combining.messages.already-max-level")
                .setPathTo("combining.already-max-level"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("combining.messages.successfull-combining")
                .setPathTo("combining.success"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("combining.messages.failure")
                .setPathTo("combining.failure"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("enchantLimitation.message")
                .setPathTo("enchant-limitations.cannot-be-modified"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.cannot-apply-with")
                .setPathTo("applying.not-applicable-with"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("messages.requires-enchant")
                .setPathTo("applying.requires-enchant"));
        // The old and new paths are identical here and in the next three entries, so the key keeps
        // its name and only the file it lives in changes.
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("applying.already-applied")
                .setPathTo("applying.already-applied"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("applying.applied")
                .setPathTo("applying.applied"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("applying.max-level")
                .setPathTo("applying.max-level"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("applying.wrong-material")
                .setPathTo("applying.wrong-material"));
        // A bare message key is given a more specific name under the same parent, as slots.message
        // becoming slots.limit-reached.
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("slots.message")
                .setPathTo("slots.limit-reached"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("chances.destroy-if-fail.message")
                .setPathTo("chances.book-failed"));
        enty.add(new ConfigUpdater.Builder()
                .setPathFrom("destroy.message")
                .setPathTo("destroy.book-failed"));

        // Lang.getLocale returns the static locale chosen in Lang.init, which may already have
        // fallen back to en-us. If init has not run, it is null and the path becomes
        // "locale/null".
        YamlFile configTo = new YamlFile("locale/" + Lang.getLocale());
        // A single call handles every entry. YamlFile.CONFIG is the only source file given here
        // apart from the files that entries set for themselves.
        ConfigUpdater.update(enty, YamlFile.CONFIG, configTo);
    }
}
