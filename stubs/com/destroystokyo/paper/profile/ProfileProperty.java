package com.destroystokyo.paper.profile;

/** Stand-in for Paper's profile property: a name, such as "textures", and its value. */
public final class ProfileProperty {

    /**
     * Paper's property also carries a signature, which is absent here.
     */
    private final String name;
    private final String value;

    public ProfileProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
