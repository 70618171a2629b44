package net.jalrobex.ae.impl.effects.effects.mechanics.targets;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;

/**
 * A target of an effect line, written "@Name" or "@Name{key=value,...}" in the line.
 */
public abstract class TargetType {
    private final String name;
    private final Pattern pattern;

    public TargetType(String name) {
        this.name = name;
        this.pattern = Pattern.compile(Pattern.quote(getPrefix() + name) + "(\\{([^}]*)})?");
    }

    public abstract TargetResults getTargets(String effect, String targetString, ExecutionTask task);

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return "@";
    }

    /**
     * @return what stands between the target's braces, or null when it has none
     */
    public String extractTargetString(String effect) {
        Matcher matcher = pattern.matcher(effect);
        return matcher.find() ? matcher.group(2) : null;
    }

    /**
     * @return the effect line without this target
     */
    public String replaceTargetFromEffect(String effect) {
        return pattern.matcher(effect).replaceFirst("").trim();
    }

    public HashMap<TargetArgument, String> classifyTarget(String targetString) {
        HashMap<TargetArgument, String> arguments = new HashMap<>();
        if (targetString == null) return arguments;
        for (String pair : targetString.split(",")) {
            String[] split = pair.split("=", 2);
            if (split.length < 2) continue;
            try {
                String key = split[0].trim().toUpperCase(Locale.ROOT);
                // "r" is the radius, as the conversion of an old TRENCH:n writes it
                arguments.put(TargetArgument.valueOf(key.equals("R") ? "RADIUS" : key), split[1].trim());
            } catch (IllegalArgumentException ignored) {
                // an argument this target type does not take
            }
        }
        return arguments;
    }

    public TargetResults noTarget() {
        return new TargetResults(Collections.emptyList());
    }
}
