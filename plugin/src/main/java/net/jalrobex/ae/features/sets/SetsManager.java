package net.jalrobex.ae.features.sets;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.features.sets.listeners.GrindstoneUseEvent;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.utils.configs.YamlFolder;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SetsManager {
    private final static HashMap<String, ArmorSet> setsMap;
    private final JavaPlugin instance;
    private static final String[] strings;
    static {
        String[] store = new String[5];
        int actualIndex = 0;
        String encoded = "F\u000f:xj\u000b\u001eS\u0009F\u000f:xj\u000b\u001eS\u000e\u000c\u0007\u001c%zw*[T\u0018#d6";
        int length = "F\u000f:xj\u000b\u001eS\u0009F\u000f:xj\u000b\u001eS\u000e\u000c\u0007\u001c%zw*[T\u0018#d6".length();
        char chunkLength = '\u0008';
        int offset = -1;
        while(true) {
            offset++;
            String str = encoded.substring(offset, offset + chunkLength);
            store[actualIndex++] = decrypt(26, toXorCharArray(str));
            if((offset += chunkLength) >= length)
                break;
            chunkLength = encoded.charAt(offset);
        }

        encoded = "=0\u000eO\u0007_&\u0002GI\u0008o";
        length = "=0\u000eO\u0007_&\u0002GI\u0008o".length();
        chunkLength = '\u0004';
        offset = -1;
        while(true) {
            offset++;
            String str = encoded.substring(offset, offset + chunkLength);
            store[actualIndex++] = decrypt(46, toXorCharArray(str));
            if((offset += chunkLength) >= length)
                break;
            chunkLength = encoded.charAt(offset);
        }
        strings = store;
        setsMap = new HashMap<>();
    }

    public SetsManager(JavaPlugin me) {
        this.instance = me;
        readSets();
        new GrindstoneUseEvent(instance);
    }

    public void readSets() {
        try {
            setsMap.clear();
            for(File file : new File(instance.getDataFolder(), strings[1]).listFiles()) {
                if(file.getName().endsWith(strings[3])) {
                    ArmorSet armorSet = new ArmorSet(YamlFolder.ARMOR_SETS.getDataFile(file));
                    String name = file.getName().split(strings[3])[0];
                    setsMap.put(name, armorSet);
                }
            }
            Core.getInstance().getLogger().info(strings[4] + setsMap.size() + strings[2]);
            return;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public AdvancedAbility triggerEvent(ActionExecutionBuilder aeEvent) {
        if(!(aeEvent.getMain() instanceof Player)) return null;

        Player player = (Player) aeEvent.getMain();

        if(!player.hasMetadata(strings[0])) return null;

        String setName = player.getMetadata(strings[0]).get(0).asString();

        ArmorSet set = getSet(setName);
        if(set == null) return null;

        return set.getSetEvent(aeEvent.getType());
    }

    public ArmorSet getSet(String name) {
        String found = setsMap.keySet().stream().filter(key -> key.equalsIgnoreCase(name)).findFirst().orElse(null);
        if(found == null)
            return null;
        return setsMap.get(found);
    }

    public Collection<ArmorSet> getSetsList() {
        return setsMap.values();
    }

    public Set<String> getSets() {
        return setsMap.keySet();
    }

    
    // Char Array Methods
    private static char[] toXorCharArray(String str) {
    	char[] chars = str.toCharArray();
    	if(chars.length < 2)
    		chars[0] = (char) (chars[0] ^ '\u0061');
    	return (chars);
    }
    
    @SuppressWarnings("all")
    private static String decrypt(final int key, final char[] strChars) {
        char[] chars = strChars;
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i]  = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
