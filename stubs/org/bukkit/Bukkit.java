package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's entry point, as no registry serves the Bukkit API: one server, with its
 * plug-ins and its players online.
 */
public final class Bukkit {

    private static final BukkitScheduler SCHEDULER = new BukkitScheduler();
    private static final Map<String, Player> PLAYERS = new LinkedHashMap<>();
    private static PluginManager plugins = new PluginManager();

    private Bukkit() {}

    /** The server's part: a new server, with no plug-ins and these players online. */
    public static void start(Player... players) {
        plugins = new PluginManager();
        PLAYERS.clear();
        for (Player player : players) {
            PLAYERS.put(player.getName().toLowerCase(Locale.ROOT), player);
        }
    }

    public static PluginManager getPluginManager() {
        return plugins;
    }

    public static BukkitScheduler getScheduler() {
        return SCHEDULER;
    }

    /** The online player of that name, ignoring case, as Bukkit does. */
    public static Player getPlayerExact(String name) {
        return PLAYERS.get(name.toLowerCase(Locale.ROOT));
    }

    public static Player getPlayer(UUID id) {
        return PLAYERS.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst()
                .orElse(null);
    }
}
