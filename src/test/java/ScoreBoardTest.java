/*
 * Tests the Hall of Fame page and the score upload against a ScoreServer on a free local port,
 * whose address reaches the game through the score.server property. get calls the server directly,
 * while paintUntil keeps painting as the game's score thread works.
 */
import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoreBoardTest {

    static ScoreServer server;

    @BeforeClass
    public static void serverOnAFreePort() throws Exception {
        // Port 0 lets the system pick a free port; port() gives the one chosen.
        server = new ScoreServer(0);
        System.setProperty("score.server", "http://127.0.0.1:" + server.port() + "/wapsite/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void atMainMenu() throws Exception {
        GameHarness.mainMenu();
    }

    private static String get(String url) throws Exception {
        InputStream in = new URL(System.getProperty("score.server") + url).openStream();
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // body.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return body;
    }

    /** Paints frames, giving the score thread time, until the condition holds. */
    private static void paintUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            GameHarness.frame();
            Thread.sleep(20);
        }
    }

    @Test
    public void hallOfFameListsTheServersBestAndFallsBackToTheHelpTextWhenUnreachable() throws Exception {
        get("SubmitScore.asp?name=low&score=70");
        get("SubmitScore.asp?name=top&score=900");
        GameHarness.open(4);
        GameHarness.press(-6);
        assertTrue(GameHarness.last.shows("getting score ..."));
        paintUntil(() -> MenuScreen.scoreReceived);
        GameHarness last = GameHarness.frame();
        int top = last.texts.indexOf("top");
        int low = last.texts.indexOf("low");
        // Rows are drawn as rank, name, score; low + 3 is the name of the row after low's, which
        // reads empty when no further score exists.
        assertEquals("1.", last.texts.get(top - 1));
        assertEquals("900", last.texts.get(top + 1));
        assertTrue("highest first", low > top);
        assertEquals("70", last.texts.get(low + 1));
        assertEquals("empty", last.texts.get(low + 3));

        GameHarness.press(-7);
        // Leaving with -7 clears all three request flags, so the next visit can start a new
        // request.
        assertFalse(MenuScreen.scoreRequested || MenuScreen.scoreReceived || MenuScreen.scoreThreadStarted);

        server.stop();
        try {
            GameHarness.open(4);
            GameHarness.press(-6);
            // With the server stopped the request fails; once scoreRequested drops, the page must
            // show its help text again.
            paintUntil(() -> !MenuScreen.scoreRequested);
            String help = GameHarness.screen.menu.hallOfFameLines.elementAt(0).toString();
            assertTrue("the help text comes back", GameHarness.frame().shows(help));
            GameHarness.press(-6);
            assertTrue("a new request can be made", GameHarness.last.shows("getting score ..."));
            paintUntil(() -> !MenuScreen.scoreRequested);
            GameHarness.press(-7);
        } finally {
            // Restarted on the same port even when an assertion fails, since score.server keeps
            // pointing there.
            server = new ScoreServer(server.port());
        }
    }

    @Test
    public void yesStoresTheScoreLocallyAndOnTheServerThenBackToTheMainMenu() throws Exception {
        GameHarness.race(1);
        GameScreen.score = 250;
        GameHarness.gameOver();
        GameHarness.press(Canvas.KEY_NUM7);
        GameHarness.press(-6);
        assertTrue(GameHarness.last.shows("Yes"));
        GameHarness.press(-6);
        paintUntil(() -> MenuScreen.sceneState == 2);
        assertEquals("back at the main menu", 2, MenuScreen.sceneState);
        assertEquals("p", ScoreStore.highScoreNames[0]);
        assertEquals(250, ScoreStore.highScores[0]);
        // ShowScore.asp answers with name~~score~~ pairs, so p~~250~~ shows the upload reached the
        // server.
        assertTrue(get("ShowScore.asp?top=10").contains("p~~250~~"));
    }
}
