/*
 * Rewrites old effect lines and trigger type names into the newer syntax using two fixed tables
 * built in the constructor. Effect lines go through convertEffects, which expands TRENCH entries
 * and then applies every effect rename as a case-insensitive regex; trigger lists go through
 * convertTypes, which maps each semicolon-separated name exactly.
 */
package net.jalrobex.ae.impl.effects.effects.converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;

public class EffectsConverter {
    /**
     * Keys are matched anywhere in an effect line, so placeholders like %victim% are rewritten
     * inside larger text too.
     */
    private final HashMap<String, String> effectChanges = new HashMap<>();
    /**
     * Lombok exposes this map itself, not a copy.
     */
    @Getter
    private final HashMap<String, String> typeChanges = new HashMap<>();

    public EffectsConverter() {
        effectChanges.put("FLAME", "BURN");
        effectChanges.put("STOP_ATTACK", "CANCEL_EVENT");
        effectChanges.put("RANDOMIZE_HOTBAR", "SHUFFLE_HOTBAR");
        effectChanges.put("CACTUS_BREAK", "CACTUS");
        effectChanges.put("FILL_OXYGEN", "AIR");
        effectChanges.put("VEIN_MINE", "BREAK_BLOCK @Veinmine");
        effectChanges.put("ADD_HARM", "DO_HARM");
        effectChanges.put("STEAL_MONEY_PERCENT", "MESSAGE:&c(Removed) STEAL_MONEY_PERCENT");
        effectChanges.put("DISTANCE_DAMAGE", "MESSAGE:&c(Removed) DISTANCE_DAMAGE");
        effectChanges.put("ADD_HARM_DEPEND_ON_ITEM", "MESSAGE:&c(Removed) ADD_HARM_DEPEND_ON_ITEM");
        effectChanges.put("REMOVE_DAMAGE", "DECREASE_DAMAGE");
        effectChanges.put("KILL_MOB", "KILL");
        effectChanges.put("ACTIONBAR", "ACTION_BAR");

        // Placeholder renames share the table with effect renames and run in the same pass.
        effectChanges.put("%attacker%", "@Attacker");
        effectChanges.put("%victim%", "@Victim");
        effectChanges.put("%other%", "@Other");
        effectChanges.put("%owner%", "@Owner");
        effectChanges.put("%block%", "@Block");

        typeChanges.put("DEFENSE_SHOOT", "DEFENSE_PROJECTILE");
        typeChanges.put("BOW", "SHOOT");
        typeChanges.put("BOW_MOB", "SHOOT_MOB");
        typeChanges.put("BOW_SHOOT", "BOW_FIRE");
    }

    public List<String> convertEffects(List<String> incoming) {
        List<String> newEffects = new ArrayList<>();
        for (String effect : incoming) {
            if (effect.startsWith("TRENCH")) {
                // For example "TRENCH:2" becomes "BREAK_BLOCK @Trench{r=2}"; only the text between
                // the first and second colon is kept, and a TRENCH line with no colon makes the
                // index fail.
                effect = "BREAK_BLOCK " + "@Trench{r=" + effect.split(":")[1] + "}";
            }

            newEffects.add(replaceIgnoreCase(effect, effectChanges));
        }
        return newEffects;
    }

    // Each trigger name of "A;B" is replaced whole: BOW must not change BOW_SHOOT
    public String convertTypes(String type) {
        // For example "bow; BOW_SHOOT" gives "SHOOT;BOW_FIRE"; unknown names keep their original
        // spacing and case.
        return Arrays.stream(type.split(";")).map(t -> typeChanges.getOrDefault(t.trim().toUpperCase(), t))
                .collect(Collectors.joining(";"));
    }

    // Keys are applied as case-insensitive regular expressions
    private String replaceIgnoreCase(String source, HashMap<String, String> changes) {
        for (Map.Entry<String, String> entry : changes.entrySet()) {
            // HashMap order is unspecified, and each replacement runs on the output of earlier
            // ones, so overlapping keys such as ADD_HARM and ADD_HARM_DEPEND_ON_ITEM can give
            // order-dependent results.
            source = source.replaceAll("(?i)" + entry.getKey(), entry.getValue());
        }
        return source;
    }

}
