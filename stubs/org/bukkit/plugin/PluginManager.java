package org.bukkit.plugin;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's plug-in manager: it knows plug-ins by name, enables and disables them. */
public final class PluginManager {

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Set<JavaPlugin> enabled = new HashSet<>();

    /** The server's part: the plug-in is known by the name its plugin.yml gives, not enabled. */
    public void loadPlugin(String name, JavaPlugin plugin) {
        plugin.init(name);
        plugins.put(name, plugin);
    }

    /** A plug-in the server knows, enabled or not, as in Bukkit; null when there is none. */
    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** The server's part when it starts: every plug-in is enabled, in the order loaded. */
    public void enablePlugins() {
        plugins.values().forEach(this::enablePlugin);
    }

    public void enablePlugin(JavaPlugin plugin) {
        if (enabled.add(plugin)) {
            plugin.onEnable();
        }
    }

    /** Calls the plug-in's {@code onDisable}, as Bukkit does, once it is enabled. */
    public void disablePlugin(JavaPlugin plugin) {
        if (enabled.remove(plugin)) {
            plugin.onDisable();
        }
    }

    /** The server's part when it stops: every plug-in is disabled. */
    public void disablePlugins() {
        // Plug-ins are disabled in the order loaded, unlike Bukkit, which disables the last loaded
        // first.
        plugins.values().forEach(this::disablePlugin);
    }
}
