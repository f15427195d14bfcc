package com.destroystokyo.paper.profile;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Paper's player profile: the properties, such as "textures", a player wears. */
public final class PlayerProfile {

    /**
     * Only properties here; Paper's profile also has a name and an id.
     */
    private final Set<ProfileProperty> properties = new HashSet<>();

    public Set<ProfileProperty> getProperties() {
        return properties;
    }
}
