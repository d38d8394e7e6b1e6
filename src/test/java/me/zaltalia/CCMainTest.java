/*
 * Runs the plugin on StandInServer in a fresh temporary plugins folder per test, types player
 * lines as "<Name> /command" or bare console lines, and compares the console text printed over a
 * chosen number of ticks. Player messages print as "[to Name]", log records as "[LEVEL]" and
 * broadcasts bare; countdown steps come 20 ticks apart.
 */
package me.zaltalia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.StandInServer;

// CCMain as the stand-in server loads it; Op is an operator, Bob holds no permission
class CCMainTest {
    /**
     * Default prefix after its & codes are translated; a broadcast puts one space after it.
     */
    private static final String PREFIX = "§2[UnseenMC]§f: ";
    /**
     * What a permitted player gets when the arguments don't fit: a red error line, then the
     * command list.
     */
    private static final String HELP = "[to Op] §cInvalid format!\n[to Op] §fHere are the countdown commands!\n"
            + "[to Op] §b/countdown §c<seconds> §f[arg] [arg] [arg] [arg] [arg] §6- starts a countdown and runs command if specified\n"
            + "[to Op] §b/countdown cancel §6- cancels an active countdown\n"
            + "[to Op] §b/countdown reload §6- reloads the config.yml and messages.yml\n";

    @TempDir
    Path plugins;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(new PrintStream(console, true, UTF_8));
        server.start(plugins.toFile());
        type("op Op");
    }

    // CCMain keeps its countdown in static fields: leave none running
    @AfterEach
    void stop() {
        type("countdown cancel");
        type("stop");
    }

    /**
     * Lines are only handled inside a tick, so typing runs one tick and returns what that tick
     * printed.
     */
    private String type(String line) {
        server.type(line);
        return ticks(1);
    }

    private String ticks(int count) {
        console.reset();
        for (int i = 0; i < count; i++) {
            server.tick();
        }
        return console.toString(UTF_8);
    }

    @Test
    void enableWritesTheDefaultConfigAndKeepsMessagesThatHoldLines() throws Exception {
        assertEquals("prefix: '&2[UnseenMC]&f:'\nstartMessage: '&fCountdown has begun!'\nendMessage: '&fTime is Up!'\nnumColor: '&f'\n",
                Files.readString(plugins.resolve("ZaltaLia/config.yml")));
        type("stop");
        // A messages.yml that holds its own lines is kept, and those lines then make up the whole
        // help.
        Files.writeString(plugins.resolve("ZaltaLia/messages.yml"), "Messages:\n  Only: '&aHello'\n");
        // start() builds a new server over the same folder, so enable reads the files the first
        // run left.
        start();
        assertEquals("[to Op] §aHello\n", type("<Op> /countdown"));
    }

    @Test
    void helpShowsTheDefaultMessagesInOrder() {
        assertEquals(HELP, type("<Op> /countdown"));
    }

    @Test
    void playersWithoutPermissionAndTheConsoleAreRefused() {
        // Bob is refused for every argument shape, even too many words, so permission is checked
        // before the arguments.
        for (String words : new String[] {"", " 5", " 5 say a b c d", " cancel", " reload", " 5 a b c d e f"}) {
            assertEquals("[to Bob] §cYou don't have permission for this command!\n", type("<Bob> /countdown" + words));
        }
        for (String words : new String[] {"", " 5", " 5 say", " hello", " 5 a b c d e f"}) {
            assertEquals("[INFO] Only players can run this command!\n", type("countdown" + words));
        }
    }

    @Test
    void countdownBroadcastsEachSecondThenTheEnd() {
        type("<Op> /countdown 2");
        // Start message and first number print together within 20 ticks, then one number per 20
        // ticks, then the end message; 40 silent ticks follow.
        assertEquals(PREFIX + "§fCountdown has begun!\n" + PREFIX + "§f2\n", ticks(20));
        assertEquals(PREFIX + "§f1\n", ticks(20));
        assertEquals(PREFIX + "§fTime is Up!\n", ticks(20));
        assertEquals("", ticks(40));
    }

    @Test
    void countdownRefusesABadTimeAndASecondCountdown() {
        assertEquals("[to Op] §cPlease enter a valid time!\n", type("<Op> /countdown 1.5"));
        type("<Op> /countdown 5");
        ticks(1);
        assertEquals("[to Op] §cThere is already an active countdown!\n", type("<Op> /countdown 3 say Hi"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"say", "say Go", "say Go now", "say Go now and", "say Go now and then"})
    void countdownEndsByRunningItsWordsAsOneCommand(String words) {
        type("<Op> /countdown 0 " + words);
        // Time 0 ends on the first tick and the words after it run as Op's command: "say Go now"
        // prints "[Op] Go now", a bare "say" prints "[Op] ".
        assertEquals(PREFIX + "§fCountdown has begun!\n" + PREFIX + "§fTime is Up!\n[Op] " + words.substring(3).trim() + "\n", ticks(1));
    }

    @Test
    void cancelStopsTheRunningCountdown() {
        type("<Op> /countdown 2 say Go");
        ticks(1);
        // The broadcast comes before the sender's confirmation, and 60 silent ticks show the say
        // command never ran.
        assertEquals(PREFIX + "The countdown was cancelled\n[to Op] §aCountdown cancelled!\n", type("<Op> /countdown cancel"));
        assertEquals("", ticks(60));
    }

    @Test
    void cancelByTheConsoleAndWithNoCountdown() {
        assertEquals("[to Op] §cThere was no countdown to cancel!\n", type("<Op> /countdown cancel"));
        assertEquals("[INFO] There was no countdown to cancel!\n", type("countdown cancel"));
        type("<Op> /countdown 2");
        ticks(1);
        assertEquals(PREFIX + "The countdown was cancelled\n[INFO] Countdown cancelled!\n", type("countdown cancel"));
    }

    @Test
    void reloadReadsBothConfigsAgain() throws Exception {
        Files.writeString(plugins.resolve("ZaltaLia/config.yml"), "prefix: '&9[Test]'\nstartMessage: Go\nendMessage: Done\nnumColor: ''\n");
        Files.writeString(plugins.resolve("ZaltaLia/messages.yml"), "Messages:\n  Edited: '&aEdited line'\n");
        assertEquals("[INFO] ZaltaLia Configs Reloaded!\n", type("countdown reload"));
        assertEquals("[to Op] §aEdited line\n", type("<Op> /countdown"));
        assertEquals("[to Op] §aZaltaLia Configs Reloaded Successfully!\n", type("<Op> /countdown reload"));
        type("<Op> /countdown 0");
        // Time 0 prints only start and end, each as the edited prefix, a space and the edited
        // message.
        assertEquals("§9[Test] Go\n§9[Test] Done\n", ticks(1));
    }

    @Test
    void tooManyWordsShowTheHelpAndStartNoCountdown() {
        // Six words after the time exceed the five [arg] slots, so help shows and 40 silent ticks
        // confirm no countdown began.
        assertEquals(HELP, type("<Op> /countdown 1 say a b c d e"));
        assertEquals("", ticks(40));
    }

    @Test
    void disableIsLogged() {
        assertEquals("[INFO] ZaltaLia Successfully Disabled\n", type("stop"));
    }
}
