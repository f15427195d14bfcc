/*
 * Tests HyperSkin end to end through the example server: each test loads SkinsRestorer in one form
 * or leaves it out, enables the plug-ins, runs script lines as Steve and checks either the value a
 * line gives back or the last log record. A handler on the root logger gathers every record as
 * "LEVEL message", so HyperSkin's and ZenleNix's reports can be compared as text.
 */
package dev.zenlenix.skin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleServer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** HyperSkin's jobs, run through plugin.yml and the stand-ins as the example server joins them. */
class HyperSkinTest {

    private final List<String> log = new ArrayList<>();
    private final Handler listener = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getLevel() + " " + record.getMessage());
        }

        @Override
        public void flush() {}

        @Override
        public void close() {}
    };
    private ExampleServer server;

    @BeforeEach
    void listen() {
        // Hung on the root logger, the handler sees records from the plug-in loggers and from the
        // ZenleNix logger, which pass theirs up to it.
        Logger.getLogger("").addHandler(listener);
    }

    @AfterEach
    void stop() {
        // Every test sets server before this runs, and a second stop is harmless because the
        // plug-in manager only disables plug-ins still enabled.
        server.stop();
        // Without this, the root logger would keep earlier tests' handlers, and each would keep
        // adding to its own list.
        Logger.getLogger("").removeHandler(listener);
    }

    private void start(String skinsRestorer) throws Exception {
        // Steve is listed first, so "player" in a line means Steve; Bob is online too, and Carl is
        // not.
        server = new ExampleServer(skinsRestorer, "Steve", "Bob");
        server.enable();
    }

    private Object run(String line) {
        return server.run("test", 1, line);
    }

    private String last() {
        // Throws when nothing has been logged, so call it only after a logging step.
        return log.get(log.size() - 1);
    }

    @Test
    void withoutSkinsRestorerItDisablesItselfAndRegistersNothing() throws Exception {
        start("none");
        // The first record has to be HyperSkin's refusal, logged before any line is run.
        assertTrue(log.get(0).startsWith("SEVERE HyperSkin needs SkinsRestorer"));
        run("set skin of player to \"Notch\"");
        assertEquals("WARNING test:1 no syntax knows this line: set skin of player to \"Notch\"",
                last());
    }

    @Test
    void withSkinsRestorerItRegistersItsSyntax() throws Exception {
        start("current");
        // With the size check below, first and last are the same single record.
        assertTrue(log.get(0).startsWith("INFO Scripts can now use") && last().endsWith("'."));
        assertNull(run("skin of player"));
        // Reading a skin that was never set gives null without logging a warning.
        assertEquals(1, log.size());
    }

    @Test
    void onDisableItsSyntaxIsUnregistered() throws Exception {
        start("current");
        // Disabling before the run checks that onDisable removed the rules.
        server.stop();
        run("skin of player");
        assertEquals("WARNING test:1 no syntax knows this line: skin of player", last());
    }

    @Test
    void setsTheSkinOfTheRunningAndOfANamedPlayer() throws Exception {
        start("current");
        run("set skin of player to \"Notch\"");
        run("set skin of Bob to \"Alex\"");
        assertEquals("Notch", run("skin of player"));
        assertEquals("Alex", run("skin of Bob"));
    }

    @Test
    void resetRemovesTheSkinAndItsTexture() throws Exception {
        start("current");
        run("set skin of Bob to \"Alex\"");
        assertEquals("QWxleA==", run("skin texture of Bob"));
        run("reset skin of Bob");
        assertNull(run("skin of Bob"));
        assertNull(run("skin texture of Bob"));
    }

    @Test
    void copyGivesTheSkinWornOrElseThePlayersOwnName() throws Exception {
        start("current");
        run("set skin of player to \"https://example.org/skin.png\"");
        run("copy skin of player to Bob");
        assertEquals("https://example.org/skin.png", run("skin of Bob"));
        run("reset skin of player");
        run("copy skin of player to Bob");
        // Once Steve's skin is reset, the copy falls back to his name.
        assertEquals("Steve", run("skin of Bob"));
    }

    @Test
    void theOlderEntryPointSetsResetsAndReads() throws Exception {
        start("older");
        run("set skin of player to \"Notch\"");
        run("set skin of Bob to \"Alex\"");
        assertEquals("Notch", run("skin of player"));
        assertEquals("QWxleA==", run("skin texture of Bob"));
        run("reset skin of Bob");
        assertNull(run("skin of Bob"));
        run("set skin of player to \"bad name!\"");
        assertEquals("WARNING test:1 the skin of Steve could not be changed: there is no skin "
                + "called 'bad name!'", last());
    }

    @Test
    void mistakesAreReported() throws Exception {
        start("current");
        run("set skin of player to \"\"");
        assertEquals("WARNING test:1 A skin is the name of a player or the address of a skin, "
                + "and this is empty", last());
        run("set skin of player \"Notch\"");
        assertEquals("WARNING test:1 'to' is missing", last());
        run("set skin of Carl to \"Notch\"");
        assertEquals("WARNING test:1 a skin can only be changed for a player who is online, and "
                + "Carl is not", last());
        run("set skin of player to \"bad name!\"");
        assertEquals("WARNING test:1 there is no skin called 'bad name!'", last());
        run("copy skin of \"\" to Bob");
        assertEquals("WARNING test:1 there is nobody to copy a skin from", last());
    }

    @Test
    void skinsRestorerThatHasNotStartedIsAskedAgainLater() throws Exception {
        // The constructor only loads plug-ins, so SkinsRestorer's onEnable has not run and its
        // started instance stays null.
        server = new ExampleServer("current", "Steve");
        Bukkit.getPluginManager().enablePlugin(Bukkit.getPluginManager().getPlugin("HyperSkin"));
        assertTrue(last().contains("SkinsRestorer has not finished starting yet"));
        run("set skin of player to \"Notch\"");
        assertEquals("WARNING test:1 SkinsRestorer cannot be asked: its API was not found on "
                + "this server", last());
        // HyperSkin is already enabled, so only SkinsRestorer starts here, and the next line
        // succeeds because the API is looked up again when used.
        server.enable();
        run("set skin of player to \"Notch\"");
        assertEquals("Notch", run("skin of player"));
    }
}
