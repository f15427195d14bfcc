package example;

import dev.zenlenix.api.ZenleNixAPI;
import dev.zenlenix.runtime.ExecutionContext;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import net.skinsrestorer.api.SkinsRestorer;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The example's start, a stand-in that does a server's part: it loads HyperSkin from its
 * plugin.yml and runs a script through the ZenleNix stand-in as the first player online.
 * {@code -Dskinsrestorer=current|older|none} chooses SkinsRestorer's entry point.
 */
public final class ExampleServer {

    private final Player first;

    /** Loads SkinsRestorer, unless {@code none}, and HyperSkin, with these players online. */
    public ExampleServer(String skinsRestorer, String... players) throws Exception {
        Player[] online = Arrays.stream(players).map(Player::new).toArray(Player[]::new);
        first = online[0];
        Bukkit.start(online);
        if (!skinsRestorer.equals("none")) {
            Bukkit.getPluginManager().loadPlugin("SkinsRestorer",
                    new SkinsRestorer(skinsRestorer.equals("older")));
        }
        Properties description = new Properties();
        try (InputStream in = ExampleServer.class.getResourceAsStream("/plugin.yml")) {
            description.load(in);
        }
        Bukkit.getPluginManager().loadPlugin(description.getProperty("name"), (JavaPlugin) Class
                .forName(description.getProperty("main")).getConstructor().newInstance());
    }

    /** Enables the plug-ins, SkinsRestorer first, as HyperSkin's soft dependency. */
    public void enable() {
        Bukkit.getPluginManager().enablePlugins();
    }

    /** Runs one line as the first player; an expression's value, else null. */
    public Object run(String script, int line, String text) {
        return ZenleNixAPI.run(new ExecutionContext(first, script, line), text);
    }

    public void stop() {
        Bukkit.getPluginManager().disablePlugins();
    }

    public static void main(String[] args) throws Exception {
        ExampleServer server = new ExampleServer(System.getProperty("skinsrestorer", "current"),
                Arrays.copyOfRange(args, 1, args.length));
        server.enable();
        List<String> lines = Files.readAllLines(Path.of(args[0]));
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            Object value = line.isBlank() ? null : server.run(args[0], i + 1, line);
            if (value != null) {
                System.out.println(args[0] + ":" + (i + 1) + " " + value);
            }
        }
        server.stop();
    }
}
