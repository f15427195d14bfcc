package net.skinsrestorer.api;

/** Stand-in for the older SkinsRestorer's wrapper around a server's player. */
public final class PlayerWrapper {

    final Object player;

    public PlayerWrapper(Object player) {
        this.player = player;
    }
}
