package net.skinsrestorer.api;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Stand-in for SkinsRestorer's current entry point. Its player storage, skin storage and skin
 * applier are this one object, as HyperSkin reaches each of them by reflection alone.
 */
public final class SkinsRestorerProvider {

    static SkinsRestorerProvider started;

    private final SkinsRestorer skins;

    SkinsRestorerProvider(SkinsRestorer skins) {
        this.skins = skins;
    }

    public static SkinsRestorerProvider get() {
        if (started == null) {
            throw new IllegalStateException("SkinsRestorer has not started");
        }
        return started;
    }

    public SkinsRestorerProvider getPlayerStorage() {
        return this;
    }

    public SkinsRestorerProvider getSkinStorage() {
        return this;
    }

    /**
     * This stub ignores the type and gives back the same object, unlike SkinsRestorer, whose
     * applier is typed by the class passed.
     */
    public SkinsRestorerProvider getSkinApplier(Class<?> type) {
        return this;
    }

    public Optional<SkinsRestorer.SkinIdentifier> findOrCreateSkinData(String skin) {
        return skins.find(skin);
    }

    public void setSkinIdOfPlayer(UUID player, String skin) {
        skins.set(player, skin);
    }

    public void removeSkinIdOfPlayer(UUID player) {
        skins.remove(player);
    }

    public Optional<SkinsRestorer.SkinIdentifier> getSkinIdOfPlayer(UUID player) {
        return Optional.ofNullable(skins.get(player)).map(SkinsRestorer.SkinIdentifier::new);
    }

    public void applySkin(Player player) {
        skins.apply(player);
    }
}
