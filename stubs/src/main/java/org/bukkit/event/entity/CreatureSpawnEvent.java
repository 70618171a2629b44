// Stand-in for Bukkit's org.bukkit.event.entity.CreatureSpawnEvent: only its SpawnReason, which the plug-in keeps
// per entity; nothing here calls the event itself.
package org.bukkit.event.entity;

public class CreatureSpawnEvent {
    public enum SpawnReason { NATURAL, SPAWNER }
}
