package net.skinsrestorer.api;

import com.destroystokyo.paper.profile.ProfileProperty;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the SkinsRestorer plug-in, which no registry serves, and whose skins come from
 * Mojang's servers, which can't be reached here. It keeps each player's skin, one store behind
 * both entry points, and starts one of them when enabled. A skin is found by its form alone: a
 * player's name or an http(s) address.
 */
public final class SkinsRestorer extends JavaPlugin {

    private static final Pattern SKIN = Pattern.compile("\\w{3,16}|https?://\\S+");

    private final Map<UUID, String> skins = new ConcurrentHashMap<>();
    private final boolean older;

    /** {@code older} starts the older entry point, SkinsRestorerAPI, in place of the current. */
    public SkinsRestorer(boolean older) {
        this.older = older;
    }

    @Override
    public void onEnable() {
        if (older) {
            SkinsRestorerAPI.started = new SkinsRestorerAPI(this);
        } else {
            SkinsRestorerProvider.started = new SkinsRestorerProvider(this);
        }
    }

    @Override
    public void onDisable() {
        SkinsRestorerAPI.started = null;
        SkinsRestorerProvider.started = null;
    }

    /** The skin, when there is one by that name or address. */
    Optional<SkinIdentifier> find(String skin) {
        return SKIN.matcher(skin).matches() ? Optional.of(new SkinIdentifier(skin))
                : Optional.empty();
    }

    void set(UUID player, String skin) {
        skins.put(player, skin);
    }

    void remove(UUID player) {
        skins.remove(player);
    }

    String get(UUID player) {
        return skins.get(player);
    }

    /** Puts the player's skin on the profile as its "textures" property, or takes it off. */
    void apply(Player player) {
        String skin = skins.get(player.getUniqueId());
        if (skin != null && find(skin).isEmpty()) {
            throw new IllegalArgumentException("there is no skin called '" + skin + "'");
        }
        Set<ProfileProperty> properties = player.getPlayerProfile().getProperties();
        properties.removeIf(p -> p.getName().equals("textures"));
        if (skin != null) {
            properties.add(new ProfileProperty("textures", Base64.getEncoder()
                    .encodeToString(skin.getBytes(StandardCharsets.UTF_8))));
        }
    }

    /** A skin's identifier, which is also the data that finding the skin gives. */
    public record SkinIdentifier(String name) {
        public String getIdentifier() {
            return name;
        }
    }
}
