// Stand-in for Bukkit's org.bukkit.Effect: the world effects (sounds and visuals) the plug-in plays.
package org.bukkit;

public enum Effect {
    CLICK1, CLICK2, BOW_FIRE, DOOR_TOGGLE, EXTINGUISH, RECORD_PLAY, GHAST_SHRIEK, GHAST_SHOOT, BLAZE_SHOOT,
    SMOKE, STEP_SOUND, POTION_BREAK, ENDER_SIGNAL, MOBSPAWNER_FLAMES
}
