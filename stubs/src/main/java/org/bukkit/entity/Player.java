// Stand-in for Bukkit's org.bukkit.entity.Player: an online player; the chat lines (and action bar texts) it is sent
// and the sounds played to it are kept for the host. Flight, speeds and food are stored values; experience levels up
// as on a server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;

public class Player extends HumanEntity implements OfflinePlayer {
    private final List<String> messages = new ArrayList<>();
    private final List<String> actionBar = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    private final Spigot spigot = new Spigot();
    private boolean op;
    private boolean sneaking;
    private boolean sprinting;
    private boolean allowFlight;
    private boolean flying;
    private float flySpeed = 0.1F;
    private float walkSpeed = 0.2F;
    private int foodLevel = 20;
    private int level;
    private float exp;
    private int totalExperience;

    public Player(String name, Location location) {
        super(name, location);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** The chat lines this player has been sent, oldest first. */
    public List<String> getReceivedMessages() {
        return messages;
    }

    /** Host: the action bar texts this player has been sent (legacy text), oldest first. */
    public List<String> getReceivedActionBars() {
        return actionBar;
    }

    public String getDisplayName() { return getName(); }
    public boolean isOnline() { return Bukkit.getServer().getOnlinePlayers().contains(this); }
    @Override
    public Player getPlayer() { return isOnline() ? this : null; }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) { permissions.add(permission); }

    @Override
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }

    /** Fires a PlayerTeleportEvent; unless cancelled, moves to its destination. */
    @Override
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), to.clone(), cause);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || event.getTo() == null) return false;
        return super.teleport(event.getTo(), cause);
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    /** Says the message in chat as this player, or runs it as a command when it starts with "/". */
    public void chat(String message) {
        if (message.startsWith("/")) Bukkit.getServer().command(this, message);
        else Bukkit.getServer().chat(this, message);
    }

    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneak) { this.sneaking = sneak; }
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public boolean getAllowFlight() { return allowFlight; }

    public void setAllowFlight(boolean flight) {
        this.allowFlight = flight;
        if (!flight) flying = false;
    }

    public boolean isFlying() { return flying; }

    public void setFlying(boolean value) {
        if (value && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        this.flying = value;
    }

    public float getFlySpeed() { return flySpeed; }
    public void setFlySpeed(float value) { this.flySpeed = checkSpeed(value); }
    public float getWalkSpeed() { return walkSpeed; }
    public void setWalkSpeed(float value) { this.walkSpeed = checkSpeed(value); }

    private static float checkSpeed(float value) {
        if (value < -1 || value > 1) throw new IllegalArgumentException(value + " is not between -1 and 1");
        return value;
    }

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int value) { this.foodLevel = value; }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public float getExp() { return exp; }
    public void setExp(float exp) { this.exp = exp; }
    public int getTotalExperience() { return totalExperience; }
    public void setTotalExperience(int exp) { this.totalExperience = exp; }

    /** The experience the current level needs to reach the next. */
    public int getExpToLevel() {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    /** Adds experience points (negative takes them), moving through levels as the bar fills or empties. */
    public void giveExp(int amount) {
        exp += (float) amount / getExpToLevel();
        totalExperience = (int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) totalExperience + amount));
        while (exp < 0) {
            float points = exp * getExpToLevel();
            boolean hadLevel = level > 0;
            giveExpLevels(-1);
            exp = hadLevel ? 1 + points / getExpToLevel() : 0;
        }
        while (exp >= 1) {
            exp = (exp - 1) * getExpToLevel();
            giveExpLevels(1);
            exp /= getExpToLevel();
        }
    }

    /** Adds levels (negative takes them); at level 0 all experience is gone. */
    public void giveExpLevels(int amount) {
        level += amount;
        if (level < 0) {
            level = 0;
            exp = 0;
            totalExperience = 0;
        }
    }

    /** Nothing to resend here: the host reads the inventory directly. */
    public void updateInventory() {
    }

    /** Kept in memory (see getHeardSounds); nothing is heard here. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    /** Host: the sounds played to this player, oldest first. */
    public List<Sound> getHeardSounds() {
        return sounds;
    }

    public Spigot spigot() {
        return spigot;
    }

    /** Stand-in for Player.Spigot: the Spigot additions the plug-in calls. */
    public class Spigot {
        /** A chat line, as legacy text. */
        public void sendMessage(BaseComponent... components) {
            sendMessage(ChatMessageType.CHAT, components);
        }

        /** Action bar texts are kept apart from the chat lines (see getReceivedActionBars). */
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            String text = TextComponent.toLegacyText(components);
            if (position == ChatMessageType.ACTION_BAR) actionBar.add(text);
            else messages.add(text);
        }

        /** A dead player comes back: full health, no effects or fire, at the (event's) respawn location. */
        public void respawn() {
            if (!isDead()) return;
            PlayerRespawnEvent event = new PlayerRespawnEvent(Player.this, getWorld().getSpawnLocation(), false);
            Bukkit.getPluginManager().callEvent(event);
            setHealth(getMaxHealth());
            setFireTicks(0);
            for (PotionEffect effect : getActivePotionEffects()) removePotionEffect(effect.getType());
            Player.super.teleport(event.getRespawnLocation(), PlayerTeleportEvent.TeleportCause.UNKNOWN);
        }
    }
}
