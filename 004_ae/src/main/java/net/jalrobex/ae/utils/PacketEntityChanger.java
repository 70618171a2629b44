/*
 * Makes chosen entities look like another entity type to nearby players by rewriting server spawn
 * packets through ProtocolLib. changeEntity records each target in two maps keyed by entity id. On
 * servers below 1.17 it also sends a destroy packet and a hand-built spawn packet, and a listener
 * cancels later spawn packets for recorded ids and rebuilds them for the receiving player. On
 * newer servers a listener instead overwrites the type inside each outgoing SPAWN_ENTITY packet.
 * Client USE_ENTITY packets naming a recorded id are cancelled, and a timer removes ids whose
 * entity is no longer valid.
 */
package net.jalrobex.ae.utils;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.utils.nbt.backend.utils.MinecraftVersion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class PacketEntityChanger implements Listener {
    /**
     * Set by the constructor, so it is null until the first PacketEntityChanger is built, and each
     * later construction replaces it.
     */
    private static PacketEntityChanger instance;
    public static PacketEntityChanger getInstance() {
            return instance;
    }

    private final ProtocolManager pm;
    /**
     * Entity id to the disguised type. Every listener checks this map, and the cleanup task keeps
     * its keys in step with changedEntities.
     */
    private final Map<Integer, EntityType> changedEntityTypes = new ConcurrentHashMap<>();
    /**
     * Entity id to the live entity, so the resend path can rebuild a spawn packet from its current
     * location and UUID.
     */
    private final Map<Integer, Entity> changedEntities = new ConcurrentHashMap<>();
    /**
     * Key of the meta flag that changeEntity puts on the spawn packets it builds.
     */
    private static final String changedMarkerKey = decryptString(48, toXorChars(""));

    public PacketEntityChanger() {
        instance = this;
        this.pm = ProtocolLibrary.getProtocolManager();

        // Registered on every version, unlike the spawn listeners chosen below.
        this.startEntityUseDenier();
        // Older versions cancel and resend spawn packets, newer ones rewrite them in place
        if (MinecraftVersion.getVersionNumber() < 1170) {
            this.startPacketResender();
        } else {
            this.startNewPacketChanger();
        }

        this.startMapCleanup();
    }

    /**
     * Change entity type for the players within view distance
     *
     * @param e    Entity to change
     * @param type EntityType to change to
     */
    public void changeEntity(Entity e, EntityType type) {
        List<Player> players = new ArrayList<>();
        // View distance is in chunks and a chunk is 16 blocks wide, so the shift turns it into
        // blocks: a view distance of 10 gives a radius of 160.
        AreaUtils.getPlayersInRadius(Bukkit.getViewDistance() << 4, e, false, false, false).forEach(ent -> {
            players.add((Player) ent);
        });
        // Only older servers get packets right away. On newer ones nothing is sent here, so the
        // new type shows up only in spawn packets sent after this call.
        if (MinecraftVersion.getVersionNumber() < 1170) {
            this.changeEntity(e, type, players);
            return;
        }
        changedEntityTypes.put(e.getEntityId(), type);
        changedEntities.put(e.getEntityId(), e);
    }

    /**
     * Change entity type for set of players
     *
     * @param e       Entity to change
     * @param type    Entity type to change to
     * @param viewers Player list to see the change
     */
    public void changeEntity(Entity e, EntityType type, List<Player> viewers) {
        // Orbs and paintings return before anything is sent or recorded, so such a call has no
        // effect.
        if (type == EntityType.EXPERIENCE_ORB) return;
        if (type == EntityType.PAINTING) return;

        PacketContainer destroy = this.pm.createPacket(PacketType.Play.Server.ENTITY_DESTROY);
        destroy.getIntegerArrays().write(0, new int[]{e.getEntityId()});

        PacketContainer spawn = getPacket(type);
        // Integer slot 0 holds the entity id, the same slot the listeners read to look up the
        // maps.
        spawn.getIntegers().write(0, e.getEntityId());
        // SPAWN_ENTITY on new versions takes the type through the entity type modifier. All other
        // cases write a numeric id into integer slot 1, taken from NewEntityType when isNew()
        // holds and from the legacy getTypeId otherwise.
        if (MinecraftVersion.isNew()) {
            if (spawn.getType() == PacketType.Play.Server.SPAWN_ENTITY) spawn.getEntityTypeModifier().write(0, type);
            else
                spawn.getIntegers().write(1, MinecraftVersion.isNew() ? NewEntityType.matchEntityType(type.name()).getTypeId() : type.getTypeId());
        } else {
            spawn.getIntegers().write(1, MinecraftVersion.isNew() ? NewEntityType.matchEntityType(type.name()).getTypeId() : type.getTypeId());
        }
        // The spawn keeps the real UUID and the entity's present position. Other fields keep the
        // values createPacket gave them.
        spawn.getUUIDs().write(0, e.getUniqueId()); // uuid
        spawn.getDoubles().write(0, e.getLocation().getX());
        spawn.getDoubles().write(1, e.getLocation().getY());
        spawn.getDoubles().write(2, e.getLocation().getZ());

        // Spawn packets that carry this meta flag are passed through untouched by a listener that
        // checks the same key.
        spawn.setMeta(changedMarkerKey, true);

        // Each viewer gets the destroy before the spawn, so the client drops the old entity before
        // one with the same id appears. A send failure is printed and the loop moves on to the
        // next viewer.
        for (Player viewer : viewers) {
            try {
                this.pm.sendServerPacket(viewer, destroy);
                this.pm.sendServerPacket(viewer, spawn);
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
            }
        }
        // Recorded after sending, so later spawn packets for this id are caught by the listeners.
        changedEntityTypes.put(e.getEntityId(), type);
        changedEntities.put(e.getEntityId(), e);
    }

    private void startEntityUseDenier() {
        pm.addPacketListener(new PacketAdapter(Core.getInstance(), ListenerPriority.HIGHEST, PacketType.Play.Client.USE_ENTITY) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                if (event.getPacketType() == PacketType.Play.Client.USE_ENTITY) {
                    // Cancels when any integer field of the packet matches a recorded id, not only
                    // the entity id field. With id 42 recorded, a packet whose integers include 42
                    // is dropped, so disguised entities cannot be used by clients.
                    if (!Collections.disjoint(changedEntityTypes.keySet(), event.getPacket().getIntegers().getValues()))
                        event.setCancelled(true);
                }
            }
        });
    }

    private void startPacketResender() {
        pm.addPacketListener(new PacketAdapter(Core.getInstance(), ListenerPriority.HIGHEST, PacketType.Play.Server.SPAWN_ENTITY, PacketType.Play.Server.SPAWN_ENTITY_LIVING) {
            private static final String changedMarkerKey = decryptString(14, toXorChars(""));

            @Override
            public void onPacketSending(PacketEvent event) {
                PacketContainer container = event.getPacket();
                // Reads integer slot 0 as the entity id, matching where changeEntity writes it.
                int entityId = (int) container.getIntegers().getValues().get(0);
                EntityType changedTypeForPlayer = changedEntityTypes.get(entityId);
                if (changedTypeForPlayer == null) return;

                // Packets with meta under this key pass through unchanged. This is what keeps a
                // replacement spawn from being cancelled and rebuilt again.
                if (container.getMeta(changedMarkerKey).isPresent()) return;

                // we have changed that entity, so we need to cancel it and resend it
                event.setCancelled(true);
                // The rebuilt destroy and spawn pair goes only to the player whose packet was
                // cancelled, using the entity stored for this id.
                changeEntity(changedEntities.get(entityId), changedTypeForPlayer, Collections.singletonList(event.getPlayer()));
            }

            private static char[] toXorChars(String a) {
                char[] chars = a.toCharArray();
                if (chars.length < 2) {
                    chars[0] = (char) (chars[0] ^ 0x65);
                }
                return chars;
            }

            private static String decryptString(int key, char[] chars) {
                for (int i = 0, length = chars.length; i < length; ++i) {
                    switch (i % 7) {
                        case 0: {
                            chars[i] = (char) (chars[i] ^ key ^ 103);
                            break;
                        }
                        case 1: {
                            chars[i] = (char) (chars[i] ^ key ^ 107);
                            break;
                        }
                        case 2: {
                            chars[i] = (char) (chars[i] ^ key ^ 59);
                            break;
                        }
                        case 3: {
                            chars[i] = (char) (chars[i] ^ key ^ 37);
                            break;
                        }
                        case 4: {
                            chars[i] = (char) (chars[i] ^ key ^ 98);
                            break;
                        }
                        case 5: {
                            chars[i] = (char) (chars[i] ^ key ^ 67);
                            break;
                        }
                        default: {
                            chars[i] = (char) (chars[i] ^ key ^ 101);
                            break;
                        }
                    }
                }

                return new String(chars).intern();
            }
        });
    }

    /**
     * Leaves the packet in the stream and changes only its entity type field. Id, UUID and
     * position stay as the server wrote them.
     */
    public void startNewPacketChanger() {
        pm.addPacketListener(new PacketAdapter(Core.getInstance(), ListenerPriority.HIGHEST, PacketType.Play.Server.SPAWN_ENTITY) {
            private static final String changedMarkerKey = decryptString(111, toXorChars(""));

            @Override
            public void onPacketSending(PacketEvent event) {
                PacketContainer container = event.getPacket();
                int entityId = (int) container.getIntegers().getValues().get(0);
                EntityType changedTypeForPlayer = changedEntityTypes.get(entityId);
                if (changedTypeForPlayer == null) return;

                if (container.getMeta(changedMarkerKey).isPresent()) return;

                // Overwrites the type in place. No cancel or resend is needed, so players see the
                // disguised type from the first spawn.
                container.getEntityTypeModifier().write(0, changedTypeForPlayer);
            }

            private static char[] toXorChars(String a) {
                char[] chars = a.toCharArray();
                if (chars.length < 2) {
                    chars[0] = (char) (chars[0] ^ 0x66);
                }
                return chars;
            }

            private static String decryptString(int key, char[] chars) {
                for (int i = 0, length = chars.length; i < length; ++i) {
                    switch (i % 7) {
                        case 0: {
                            chars[i] = (char) (chars[i] ^ key ^ 48);
                            break;
                        }
                        case 1: {
                            chars[i] = (char) (chars[i] ^ key ^ 48);
                            break;
                        }
                        case 2: {
                            chars[i] = (char) (chars[i] ^ key ^ 90);
                            break;
                        }
                        case 3: {
                            chars[i] = (char) (chars[i] ^ key ^ 28);
                            break;
                        }
                        case 4: {
                            chars[i] = (char) (chars[i] ^ key ^ 26);
                            break;
                        }
                        case 5: {
                            chars[i] = (char) (chars[i] ^ key ^ 92);
                            break;
                        }
                        default: {
                            chars[i] = (char) (chars[i] ^ key ^ 102);
                            break;
                        }
                    }
                }

                return new String(chars).intern();
            }
        });
    }

    private void startMapCleanup() {
        // 20L * 60 is 1200 ticks, about one minute at 20 ticks per second. The first run waits the
        // same delay, and the task runs on the server thread.
        Bukkit.getScheduler().runTaskTimer(Core.getInstance(), () -> {
            // Ids are collected first and removed in a second pass, so both maps lose the same ids
            // together.
            HashSet<Integer> toRemove = new HashSet<>();
            for (Entity e : changedEntities.values()) {
                // Bukkit reports an entity as not valid once it is dead or removed, so its id
                // stops being disguised.
                if (!e.isValid()) {
                    toRemove.add(e.getEntityId());
                }
            }

            for (int id : toRemove) {
                changedEntities.remove(id);
                changedEntityTypes.remove(id);
            }
        }, 20L * 60, 20L * 60);
    }

    /**
     * Living types map to SPAWN_ENTITY_LIVING, orbs and paintings to their own packet types, and
     * everything else to SPAWN_ENTITY. The caller fills in the fields.
     */
    private PacketContainer getPacket(EntityType type) {
        if (type.isAlive()) return this.pm.createPacket(PacketType.Play.Server.SPAWN_ENTITY_LIVING);
        if (type == EntityType.EXPERIENCE_ORB)
            return this.pm.createPacket(PacketType.Play.Server.SPAWN_ENTITY_EXPERIENCE_ORB);
        if (type == EntityType.PAINTING) return this.pm.createPacket(PacketType.Play.Server.SPAWN_ENTITY_PAINTING);
        return this.pm.createPacket(PacketType.Play.Server.SPAWN_ENTITY);
    }
    private static char[] toXorChars(String a) {
        char[] chars = a.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x61);
        }
        return chars;
    }


    /**
     * Called only from the changedMarkerKey initializer. Each char is XORed with key and with a
     * constant picked by its index modulo 7, the array is changed in place, and the resulting
     * string is interned.
     */
    private static String decryptString(int key, char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            switch (i % 7) {
                case 0: {
                    chars[i] = (char) (chars[i] ^ key ^ 79);
                    break;
                }
                case 1: {
                    chars[i] = (char) (chars[i] ^ key ^ 40);
                    break;
                }
                case 2: {
                    chars[i] = (char) (chars[i] ^ key ^ 99);
                    break;
                }
                case 3: {
                    chars[i] = (char) (chars[i] ^ key ^ 12);
                    break;
                }
                case 4: {
                    chars[i] = (char) (chars[i] ^ key ^ 65);
                    break;
                }
                case 5: {
                    chars[i] = (char) (chars[i] ^ key ^ 47);
                    break;
                }
                default: {
                    chars[i] = (char) (chars[i] ^ key ^ 97);
                    break;
                }
            }
        }

        return new String(chars).intern();
    }
}
