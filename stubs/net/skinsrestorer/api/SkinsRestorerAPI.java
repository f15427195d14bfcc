package net.skinsrestorer.api;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Stand-in for SkinsRestorer's older entry point, which works by player name. It models the
 * older release that has no {@code setSkin} yet, only {@code setSkinName}.
 */
public final class SkinsRestorerAPI {

    static SkinsRestorerAPI started;

    private final SkinsRestorer skins;

    SkinsRestorerAPI(SkinsRestorer skins) {
        this.skins = skins;
    }

    /** Null while SkinsRestorer has not started. */
    public static SkinsRestorerAPI getApi() {
        return started;
    }

    public void setSkinName(String player, String skin) {
        skins.set(id(player), skin);
    }

    public void removeSkin(String player) {
        skins.remove(id(player));
    }

    public String getSkinName(String player) {
        return skins.get(id(player));
    }

    public void applySkin(PlayerWrapper player) {
        skins.apply((Player) player.player);
    }

    private static UUID id(String player) {
        return Bukkit.getPlayerExact(player).getUniqueId();
    }
}
