package net.jalrobex.ae.features.weapons;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.utils.configs.YamlFolder;
import net.jalrobex.ae.impl.effects.effects.actions.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class WeaponHandler {
    private final HashMap<String, AdvancedWeapon> weapons = new HashMap<>();
    private final JavaPlugin instance;

    public WeaponHandler(JavaPlugin instance) {
        this.instance = instance;
        this.readWeapons();
    }

    private void readWeapons() {
        try {
            weapons.clear();
            File[] files = new File(instance.getDataFolder(), strings[0]).listFiles();

            for (File file : files) {
                if (file.getName().endsWith(strings[1])) {
                    AdvancedWeapon aw = new AdvancedWeapon(YamlFolder.CUSTOM_WEAPONS.getDataFile(file));
                    String name = file.getName().split(strings[1])[0];
                    weapons.put(name, aw);
                }
            }
            Core.getInstance().getLogger().info(strings[3] + weapons.size() + strings[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdvancedAbility triggerEvent(Player p, String trigger) {
        ItemStack item = new ItemInHand(p).get();
        if (!NBTapi.contains(strings[5], item))
            return null;
        String weaponName = NBTapi.get(strings[5], item);
        AdvancedWeapon as = getSet(weaponName);
        if (as == null)
            return null;
        if (as.getRequireSet() != null) {
            if (!p.hasMetadata(strings[2]))
                return null;
            if (!p.getMetadata(strings[2]).get(0).asString().equalsIgnoreCase(as.getRequireSet()))
                return null;
        }

        return as.getWeaponEvent(trigger);
    }

    public AdvancedWeapon getSet(String name) {
        String key = weapons.keySet().stream().filter(e -> e.equalsIgnoreCase(name)).findFirst().orElse(null);
        if(key == null)
            return null;
        return weapons.get(key);
    }

    public Collection<AdvancedWeapon> getWeaponsList() {
        return weapons.values();
    }

    public Set<String> getWeapons() {
        return weapons.keySet();
    }

    public AdvancedWeapon getRequiresSet(String value) {
        return weapons.values().stream().filter(l -> l.getRequireSet() != null && l.getRequireSet().equalsIgnoreCase(value)).findFirst().orElse(null);
    }


    private final static String[] strings;

    // Builds the string table from length-prefixed encoded segments
    static {
        String[] table = new String[6];
        int count = 0;
        String data = "cl\rySi\u007fex\u000ebRw\u0004.`\u0013a\u0008ak\u0013bNWMt\u0007Lv\u001fiY`\u0008\u0010 z\u000b~HkE n\u001blLkFs7";
        int length = "cl\rySi\u007fex\u000ebRw\u0004.`\u0013a\u0008ak\u0013bNWMt\u0007Lv\u001fiY`\u0008\u0010 z\u000b~HkE n\u001blLkFs7".length();
        char segmentLength = '\r';
        int position = -1;
        decode:
        while (true) {
            int key = 96;
            position++;
            String segment = data.substring(position, position + segmentLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(segment));
                switch (stage) {
                    case 0:
                        table[count++] = decoded;
                        if ((position += segmentLength) < length) {
                            segmentLength = data.charAt(position);
                            break;
                        }
                        break decode;
                    default:
                        table[count++] = decoded;
                        if ((position += segmentLength) < length) {
                            segmentLength = data.charAt(position);
                            continue decode;
                        }
                        data = "~c>eFzGph";
                        length = "~c>eFzGph".length();
                        segmentLength = '\u0009';
                        position = -1;
                        break;
                }
                key = 127;
                position++;
                segment = data.substring(position, position + segmentLength);
                stage = 0;
            }
        }
        strings = table;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
