package net.jalrobex.ae.features.sets;

import java.io.File;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Logger;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.features.sets.listeners.GrindstoneUseEvent;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFolder;

import org.bukkit.entity.Player;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class SetsManager {
    private static final HashMap<String, ArmorSet> setsMap;

    private final JavaPlugin instance;

    private static int guard;

    private static final String[] strings;

    // Decodes the packed string table in two passes
    static {
        String[] decoded = new String[5];
        int count = 0;
        setGuard(26);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        outer:
        while (true) {
            int key = 38;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, xorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        setsMap = new HashMap<>();
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0004';
                        pos = -1;
                        break;
                }
                key = 25;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public SetsManager(JavaPlugin instance) {
        int guardValue = getGuard();
        this.instance = instance;
        readSets();
        new GrindstoneUseEvent(this.instance);
        if (guardValue == 0) {
            AdvancedEffect.setGuardStrings(new String[2]);
        }
    }

    public void readSets() {
        int guardValue = getGuard();
        try {
            setsMap.clear();
            for (File file : new File(instance.getDataFolder(), strings[0]).listFiles()) {
                try {
                    if (guardValue == 0) {
                        return;
                    }
                    if (!file.getName().endsWith(strings[3]) && guardValue != 0) {
                        continue;
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
                ArmorSet armorSet = new ArmorSet(YamlFolder.ARMOR_SETS.getDataFile(file));
                String name = file.getName().split(strings[3])[0];
                setsMap.put(name, armorSet);
            }
            Logger logger = Core.getInstance().getLogger();
            StringBuilder sb = new StringBuilder();
            String[] messageParts = strings;
            logger.info(sb.append(messageParts[1]).append(setsMap.size()).append(messageParts[4]).toString());
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public AdvancedAbility triggerEvent(ActionExecutionBuilder actionExecutionBuilder) {
        if (!(actionExecutionBuilder.getMain() instanceof Player)) {
            return null;
        }
        Player main = (Player) actionExecutionBuilder.getMain();
        if (!main.hasMetadata(strings[2])) {
            return null;
        }
        ArmorSet set = getSet(((MetadataValue) main.getMetadata(strings[2]).get(0)).asString());
        if (set == null) {
            return null;
        }
        return set.getSetEvent(actionExecutionBuilder.getType());
    }

    public ArmorSet getSet(String str) {
        int guardValue = getGuard();
        String orElse = setsMap.keySet().stream().filter(key -> key.equalsIgnoreCase(str)).findFirst().orElse(null);
        if (orElse == null) {
            return null;
        }
        ArmorSet armorSet = setsMap.get(orElse);
        if (AdvancedEffect.getGuardStrings() == null) {
            guardValue++;
            setGuard(guardValue);
        }
        return armorSet;
    }

    public Set<String> getSets() {
        return setsMap.keySet();
    }

    public static void setGuard(int i) {
        guard = i;
    }

    public static int getGuard() {
        return guard;
    }

    public static int guardOffset() {
        return getGuard() == 0 ? 100 : 0;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static char[] xorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 58;
        }
        return arr;
    }

    // XORs each char with the key and a mask that repeats every 7 positions
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            if (length <= index) {
                return new String(chars).intern();
            }
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
    }
}
