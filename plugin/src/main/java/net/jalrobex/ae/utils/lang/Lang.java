package net.jalrobex.ae.utils.lang;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Lang
{
    private static String localeFolder;
    private static String locale;
    private static YamlConfiguration langConfig;
    public static final String defaultLocale = "en-us";

    private final ImmutableList<String> localeFiles = ImmutableList.of(
            "de-de.yml",
            "en-us.yml",
            "es-es.yml",
            "fr-fr.yml",
            "hu.yml",
            "id.yml",
            "it.yml",
            "ko.yml",
            "nl-nl.yml",
            "pl-pl.yml",
            "pt-br.yml",
            "ro.yml",
            "ru.yml",
            "tr-tr.yml",
            "vi.yml",
            "zh-cn.yml");

    /**
     * Init method that needs to be called when the plugin starts!
     *
     * @param locale   locale that will be loaded on startup
     * @return boolean true if the locale folder is a directory
     */
    public static boolean init(final String locale)
    {
        // Create object
        Lang instance = new Lang();

        // Check if locale files exists.
        // If they don't, create them
        for (String localeFile : instance.localeFiles)
        {
            try
            {
                // Get the file
                File file = new File(Core.getInstance().getDataFolder() + File.separator + "locale", localeFile);

                // Check if file exists
                if (!file.exists())
                {
                    AManager.getInstance().saveResource("locale/" + localeFile, false);
                }

            }
            catch (Exception e)
            {
                AManager.getInstance().getLogger().warning("Failed to save locale file " + localeFile + "!");
                e.printStackTrace();
            }
        }

        // Load the chosen locale
        Lang.locale = locale;
        localeFolder = Core.getInstance().getDataFolder()+ File.separator + "locale";

        // Check if localeFolder is a directory
        boolean isDirectory = new File(localeFolder).isDirectory();

        // Check if the file exists externally
        if (!getLocaleFile().exists())
        {
            // Check if it exists internally
            if (!existsInternally(locale))
            {
                Core.getInstance().getLogger().severe("Could not load locale \"" + locale + "\"! Reason: Locale file doesn't exist!");

                // Use English instead
                Lang.locale = defaultLocale;
            }
        }

        // Check if the file doesn't exist externally and get it from inside the jar
        if (!getLocaleFile().exists())
        {
            // Save the locale to the file
            Core.getInstance().saveResource("locale/" + Lang.locale + ".yml", false);
        }

        // Create an empty config
        langConfig = new YamlConfiguration();

        // Load the locale and check for errors
        if (!load(Lang.locale, true))
        {
            Core.getInstance().getLogger().severe("Could not load locale \"" + Lang.locale + "\"!");

            // Use English instead
            Lang.locale = defaultLocale;

            load(Lang.locale, true);
        }

        return isDirectory;
    }

    /**
     * Send a Language message to a CommandSender
     *
     * @param sender CommandSender
     * @param key    Lang key
     * @param p      placeholders
     */
    public static void sendMessage(CommandSender sender, String key, String... p) {
        LangLine line = get(key, sender instanceof Player ? (Player) sender : null);
        line.setPlaceholders(p).send(sender);
    }
    /**
     * Send a Language message to a CommandSender
     *
     * @param sender       CommandSender
     * @param key          Lang key
     * @param defaultValue Default value to get if translation is missing
     * @param p            placeholders
     */
    public static void sendMessageOrDefault(CommandSender sender, String key, String defaultValue, String... p)
    {
        LangLine line = get(key, sender instanceof Player ? (Player) sender : null, defaultValue);
        line.setPlaceholders(p).send(sender);
    }

    public static String getPrefix() {
        return langConfig.getString("prefix", "");
    }

    /**
     * Gets a LangLine by a String key
     *
     * @param key    Lang key
     * @return LangLine
     */
    public static LangLine get(String key, Player p) {
        LangLine line = new LangLine(getRaw(key, p, null));
        return line;
    }

    /**
     * Gets a LangLine by a String key
     *
     * @param key          Lang key
     * @param defaultValue Default value to get if translation is missing
     * @return LangLine
     */
    public static LangLine get(String key, Player p, String defaultValue) {
        LangLine line = new LangLine(getRaw(key, p, defaultValue));
        return line;
    }

    /**
     * Gets a LangLine by a String key
     *
     * @param key Lang key
     * @return raw type
     */
    private static Object getRaw(String key, Player p, String defaultValue) {
        if (langConfig.contains(key))
            return handleRaw(langConfig.get(key), p);
        else if (defaultValue != null) {
            return handleRaw(defaultValue, p);
        }

        Object re = getInternalLocale(Lang.locale).get(key);
        Lang.addLine(key, re);

        return handleRaw(re, p);
    }

    private static String format(String key, Player player) {
        String s = key.replace("%prefix%", getPrefix());
        if (player != null)
            s = Text.parsePapi(s, player);
        return ColorUtils.format(s);

    }

    private static List<String> format(List<String> re, Player player) {
        for (int i = 0; i < re.size(); i++) {
            String s = re.get(i);
            re.set(i, format(s, player));
        }
        return re;
    }

    /**
     * @param raw raw
     * @return formatted String or List, or null for any other type
     */
    private static Object handleRaw(Object raw, Player p) {
        Object str = null;
        if (raw instanceof String) {
            str = format((String) raw, p);
        } else if (raw instanceof List) {
            str = format(new ArrayList<String>((List<String>) raw), p);
        }
        return str;
    }

    /**
     * Add a Lang line to Lang
     *
     * @param key Lang key
     * @param raw Raw object (MUST be a string or a list!)
     */
    public static void addLine(String key, Object raw) {
        langConfig.set(key, raw);
        save();
    }

    /**
     * Saves the Lang file
     */
    public static synchronized void save() {
        try {
            langConfig.save(new File(localeFolder + File.separator + locale + ".yml"));
        } catch (IOException e) {
            Core.getInstance().getLogger()
                    .severe("Failed to update locale \"" + locale + "\"! " + e.getMessage());
        }
    }

    /**
     * @param forceUseInternal boolean to force use the internal resource in case the
     *                         external one doesn't exist. Used on startup
     * @return boolean if the load was successful
     */
    public static boolean load(String locale, boolean forceUseInternal) {
        try {
            File file = new File(localeFolder + File.separator + locale + ".yml");

            // Load the locale file into a config
            langConfig = new YamlConfiguration();
            langConfig.load(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));

            return true;
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
            if (forceUseInternal) {
                langConfig = getInternalLocale(locale);

                // Return if null
                return langConfig != null;
            }

            return false;
        }
    }

    public static YamlConfiguration getInternalLocale(String locale) {
        try (InputStreamReader inputStream = new InputStreamReader(
                Lang.class.getClassLoader().getResourceAsStream("locale/" + locale + ".yml"),
                StandardCharsets.UTF_8)) {

            // Load the locale .yml file
            YamlConfiguration yamlConfig = new YamlConfiguration();
            yamlConfig.load(inputStream);

            return yamlConfig;
        } catch (IOException | InvalidConfigurationException | NullPointerException e) {
            if (!locale.equals(defaultLocale)) {
                return getInternalLocale(defaultLocale);
            }
        }

        return null;
    }


    /**
     * @param locale String without .yml
     * @return boolean if the locale file exists internally
     */
    private static boolean existsInternally(String locale) {
        return Lang.class.getClassLoader().getResource("locale/" + locale + ".yml") != null;
    }

    /**
     * @return File locale file
     */
    private static File getLocaleFile() {
        return new File(localeFolder + File.separator + locale + ".yml");
    }

    public static String getLocale() {
        return locale;
    }

    public static FileConfiguration getLangFileConfig() {
        return langConfig;
    }

    /**
     * @param langLine key of the line
     * @param before   placeholder to replace (without "%")
     * @param after    placeholder to replace with
     */
    private static void replaceOlderPlaceholders(String langLine, String before, String after) {
        if (langLine == null || langLine.isEmpty())
            return;
        String string = langConfig.getString(langLine);
        if (string == null)
            return;

        if (string.contains("%" + before + "%")) {
            langConfig.set(langLine, string.replace("%" + before + "%", "%" + after + "%"));
        }

        // Save
        langConfig.options().copyDefaults(true);

        try {
            langConfig.save(getLocaleFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
