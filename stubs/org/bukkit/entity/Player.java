package org.bukkit.entity;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.util.UUID;

/**
 * Stand-in for a Bukkit player. A public class, since HyperSkin finds {@code getPlayerProfile}
 * on the player's own class and calls it without making it accessible.
 */
public class Player {

    private final String name;
    private final UUID id = UUID.randomUUID();
    private final PlayerProfile profile = new PlayerProfile();

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    /** The profile the player wears; unlike Paper's, it is not a copy. */
    public PlayerProfile getPlayerProfile() {
        return profile;
    }
}
