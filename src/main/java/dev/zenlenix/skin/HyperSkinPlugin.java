/*
 * Registers the skin syntax with the script runtime once SkinsRestorer is loaded, and serves the
 * Skins callbacks by reaching SkinsRestorer through reflection. find() caches whichever entry
 * point resolves, newer in api or older in older; wear and worn call it on each use, so a
 * SkinsRestorer that finishes starting late is still picked up. wear() resolves the player on the
 * calling thread, updates storage in an async task, then applies the skin back on the main thread.
 * copy() feeds worn() into wear(). Every reflective call goes through call(), which picks a method
 * by name and by the runtime types of its arguments.
 */
package dev.zenlenix.skin;

import dev.zenlenix.api.ZenleNixAPI;
import dev.zenlenix.runtime.ExecutionContext;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The addon's main class. It registers the skin syntax and does the work through SkinsRestorer,
 * which it needs running and fails clearly without.
 *
 * <p>SkinsRestorer is reached by reflection, through either {@code SkinsRestorerProvider} or the
 * older {@code SkinsRestorerAPI}, so one class serves both.
 */
public final class HyperSkinPlugin extends JavaPlugin implements SkinSyntax.Skins {

    /**
     * Set only after the syntax is registered, so a plugin disabled for lack of SkinsRestorer
     * skips unregistering in onDisable.
     */
    private boolean registered;
    /**
     * At most one of api and older is set, because the older entry point is tried only when the
     * newer one fails.
     */
    private Object api;
    private Object older;

    @Override
    public void onEnable() {
        // This only checks that the plugin is loaded; its API may not be ready yet, which is why
        // find() below only changes the log message.
        if (Bukkit.getPluginManager().getPlugin("SkinsRestorer") == null) {
            getLogger().severe("HyperSkin needs SkinsRestorer, which is not running. "
                    + "Install SkinsRestorer and restart.");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        SkinSyntax.register(this);
        registered = true;
        // A false find() here is not an error; later script calls retry it.
        getLogger().info("Scripts can now use 'set skin of player to \"Notch\"', 'reset skin of "
                + "player' and 'skin of player'" + (find() ? "."
                : " (SkinsRestorer has not finished starting yet; it is asked again when a "
                        + "script needs it)."));
    }

    @Override
    public void onDisable() {
        if (registered) {
            ZenleNixAPI.unregister(SkinSyntax.ADDON);
        }
    }

    /** Finds SkinsRestorer's API, either the newest entry point or an older one, until found. */
    private boolean find() {
        // Once either entry point is found, it is cached and no further reflective lookups happen.
        if (api != null || older != null) {
            return true;
        }
        // A missing class, a missing method or an exception from the call all count as not found;
        // LinkageError also covers class-loading failures.
        try {
            api = Class.forName("net.skinsrestorer.api.SkinsRestorerProvider")
                    .getMethod("get").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            api = null;
        }
        if (api == null) {
            try {
                older = Class.forName("net.skinsrestorer.api.SkinsRestorerAPI")
                        .getMethod("getApi").invoke(null);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                older = null;
            }
        }
        return api != null || older != null;
    }

    /** Finds a method that can take these arguments and calls it. */
    private static Object call(Object target, String method, Object... given)
            throws ReflectiveOperationException {
        // getMethods includes inherited public methods in no set order, so when several overloads
        // fit, whichever comes first is used.
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != given.length) {
                continue;
            }
            boolean fits = true;
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < given.length && fits; i++) {
                // A null argument fits any non-primitive parameter; otherwise the argument must be
                // an instance of the parameter type. A boxed value never fits a primitive
                // parameter, because isInstance on a primitive class is always false.
                fits = given[i] == null ? !types[i].isPrimitive()
                        : types[i].isInstance(given[i]);
            }
            if (fits) {
                // Allows invoking a public method that is declared in a class which is not itself
                // public.
                m.setAccessible(true);
                return m.invoke(target, given);
            }
        }
        // wear's older branch relies on this exception to fall back from setSkin to setSkinName.
        throw new NoSuchMethodException(target.getClass().getName() + "." + method);
    }

    /** A named audience that is online, or the running player when none is named. */
    private Player player(ExecutionContext ctx, String who) {
        // With no audience named, the running player is used only when ctx.player is a Bukkit
        // Player; a named audience must exactly match an online player's name, otherwise this
        // returns null.
        return who == null
                ? (ctx.player instanceof Player ? (Player) ctx.player : null)
                : Bukkit.getPlayerExact(who);
    }

    private void warn(ExecutionContext ctx, String what) {
        // Prefixing script and line lets each warning be traced to the statement that caused it.
        getLogger().warning(ctx.script + ":" + ctx.line + " " + what);
    }

    @Override
    public void wear(ExecutionContext ctx, String audience, String skin) {
        Player player = player(ctx, audience);
        if (player == null) {
            warn(ctx, "a skin can only be changed for a player who is online"
                    + (audience == null ? "" : ", and " + audience + " is not"));
            return;
        }
        if (!find()) {
            warn(ctx, "SkinsRestorer cannot be asked: its API was not found on this server");
            return;
        }
        // SkinsRestorer is asked off the main thread; failures are caught and reported.
        final String where = ctx.script + ":" + ctx.line;
        final UUID id = player.getUniqueId();
        // The storage and skin lookups run off the main thread; every failure inside is caught and
        // logged, never thrown to the script.
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> {
            try {
                if (api != null) {
                    Object players = call(api, "getPlayerStorage");
                    if (skin == null) {
                        call(players, "removeSkinIdOfPlayer", id);
                    } else {
                        // Look the skin up by what was given: a player's name or an address.
                        Object storage = call(api, "getSkinStorage");
                        Object found = call(storage, "findOrCreateSkinData", skin);
                        // The result may be an Optional or a plain object; an empty Optional or
                        // null both mean the skin is unknown.
                        Object data = found instanceof Optional<?>
                                ? ((Optional<?>) found).orElse(null) : found;
                        if (data == null) {
                            getLogger().warning(where + " there is no skin called '" + skin + "'");
                            return;
                        }
                        // The player's stored skin is the skin data's identifier, not the text
                        // that was given.
                        call(players, "setSkinIdOfPlayer", id, call(data, "getIdentifier"));
                    }
                    // Applying the skin runs back on the main thread. The player may have
                    // logged off in the meantime.
                    Bukkit.getScheduler().runTask(this, () -> {
                        // The player is looked up again by UUID; null means they went offline, and
                        // the skin is then quietly not applied.
                        Player now = Bukkit.getPlayer(id);
                        if (now == null) {
                            return;
                        }
                        try {
                            // Player.class is passed as an argument so that call matches a
                            // getSkinApplier method taking a Class; the returned applier then gets
                            // the current Player.
                            call(call(api, "getSkinApplier", Player.class), "applySkin", now);
                        } catch (ReflectiveOperationException | RuntimeException
                                | LinkageError e) {
                            getLogger().warning(where + " the skin could not be put on "
                                    + now.getName() + ": " + cause(e));
                        }
                    });
                    // Returning here keeps the older-API path below from also running.
                    return;
                }
                // Older releases work by player name.
                if (skin == null) {
                    // This path uses the Player captured before the task and applies the skin from
                    // the async thread itself.
                    call(older, "removeSkin", player.getName());
                } else {
                    try {
                        // Only a NoSuchMethodException from call switches to setSkinName; any
                        // other failure reaches the outer catch.
                        call(older, "setSkin", player.getName(), skin);
                    } catch (NoSuchMethodException old) {
                        call(older, "setSkinName", player.getName(), skin);
                    }
                }
                Object wrapped = Class.forName("net.skinsrestorer.api.PlayerWrapper")
                        .getConstructor(Object.class).newInstance(player);
                call(older, "applySkin", wrapped);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                getLogger().warning(where + " the skin of " + player.getName()
                        + " could not be changed: " + cause(e));
            }
        });
    }

    /** SkinsRestorer throws through these reflective calls; report what actually happened. */
    private static String cause(Throwable e) {
        // A reflective invoke wraps the thrown exception in an InvocationTargetException, so one
        // level is unwrapped; toString is used when there is no message.
        Throwable t = e.getCause() != null ? e.getCause() : e;
        return t.getMessage() == null ? t.toString() : t.getMessage();
    }

    @Override
    public void copy(ExecutionContext ctx, String from, String to) {
        Player source = player(ctx, from);
        // The name falls back from the worn skin, to the source player's name, to the raw text.
        // For example, an offline "Steve" with no stored skin yields "Steve", which wear then
        // looks up as a skin name.
        Object worn = worn(ctx, from);
        String name = worn != null ? String.valueOf(worn)
                : (source != null ? source.getName() : from);
        if (name == null || name.trim().isEmpty()) {
            warn(ctx, "there is nobody to copy a skin from");
            return;
        }
        // wear returns at once, so the copy finishes after this method does.
        wear(ctx, to, name);
    }

    @Override
    public Object texture(ExecutionContext ctx, String audience) {
        Player player = player(ctx, audience);
        if (player == null) {
            return null;
        }
        try {
            // Looked up by reflection, so a server without getPlayerProfile throws here and the
            // method returns null.
            Object profile = player.getClass().getMethod("getPlayerProfile").invoke(player);
            // The "textures" property goes first; when it is missing, the profile's textures
            // are asked instead.
            try {
                Object properties = call(profile, "getProperties");
                if (properties instanceof Collection<?>) {
                    for (Object p : (Collection<?>) properties) {
                        // The first property whose name is "textures" wins; its value is returned
                        // as text.
                        if ("textures".equals(String.valueOf(call(p, "getName")))) {
                            return String.valueOf(call(p, "getValue"));
                        }
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
                // Fall through to the profile's textures below.
            }
            // Reached when the properties are not a Collection, have no "textures" entry, or
            // cannot be read.
            Object textures = call(profile, "getTextures");
            Object skin = call(textures, "getSkin");
            return skin == null ? null : String.valueOf(skin);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }

    @Override
    public Object worn(ExecutionContext ctx, String audience) {
        Player player = player(ctx, audience);
        // Unknown when the player is offline or no SkinsRestorer API can be found.
        if (player == null || !find()) {
            return null;
        }
        try {
            if (api != null) {
                Object found = call(call(api, "getPlayerStorage"), "getSkinIdOfPlayer",
                        player.getUniqueId());
                // Either an Optional or a plain value can come back; the identifier object is then
                // asked for its own getIdentifier.
                Object identifier = found instanceof Optional<?>
                        ? ((Optional<?>) found).orElse(null) : found;
                return identifier == null ? null : String.valueOf(call(identifier, "getIdentifier"));
            }
            // The older API is keyed by player name rather than UUID.
            Object name = call(older, "getSkinName", player.getName());
            return name == null ? null : String.valueOf(name);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return null;
        }
    }
}
