package org.bukkit.plugin.java;

import java.util.logging.Logger;

/** Stand-in for Bukkit's JavaPlugin, a plug-in's main class. */
public abstract class JavaPlugin {

    private Logger logger;

    /** The server's part: the plug-in's logger is named after the plug-in. */
    public final void init(String name) {
        logger = Logger.getLogger(name);
    }

    public void onEnable() {}

    public void onDisable() {}

    public final Logger getLogger() {
        return logger;
    }
}
