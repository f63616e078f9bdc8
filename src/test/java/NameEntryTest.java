/*
 * Tests the name entry shown after game over: multi-tap typing on the number keys, deleting with
 * -8, the soft keys, and the Yes/No prompt that decides whether the score goes into ScoreStore.
 * The setup loses a stage 1 race with the score at 45.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class NameEntryTest {

    @Before
    public void gameOverAfterARace() throws Exception {
        GameHarness.mainMenu();
        GameHarness.race(1);
        GameScreen.score = 45;
        GameHarness.gameOver();
        assertEquals(5, MenuScreen.sceneState);
    }

    private static String typed() {
        return GameHarness.screen.menu.nameBuffer.toString();
    }

    @Test
    public void multiTapTypesClearDeletesEmptyOkStaysAndCancelStoresNothing() {
        assertTrue(GameHarness.frame().shows("Enter your name"));
        GameHarness.press(-6);
        assertEquals("Ok with an empty name stays in name entry", 0, MenuScreen.entryMode);

        // Two quick presses of 2 cycle to its second letter, b, instead of adding a letter; the
        // different key 3 appends at once.
        GameHarness.press(Canvas.KEY_NUM2);
        GameHarness.press(Canvas.KEY_NUM2);
        assertEquals("b", typed());
        GameHarness.press(Canvas.KEY_NUM3);
        assertEquals("bd", typed());
        // Twenty painted frames let the cooldown run out, so the next 3 starts a new letter.
        GameHarness.frames(20);
        GameHarness.press(Canvas.KEY_NUM3);
        assertEquals("after the cooldown the same key appends", "bdd", typed());
        GameHarness.press(-8);
        assertEquals("bd", typed());
        GameHarness.press(-8);
        // After the last letter is deleted, 3 gives its first letter, d, not one following the
        // letter typed before.
        GameHarness.press(-8);
        GameHarness.press(Canvas.KEY_NUM3);
        assertEquals("after deleting every letter the same key types anew", "d", typed());

        int[] before = ScoreStore.highScores.clone();
        GameHarness.press(-7);
        assertEquals("Cancel returns to the main menu", 2, MenuScreen.sceneState);
        assertArrayEquals("Cancel stores nothing", before, ScoreStore.highScores);
    }

    @Test
    public void noStoresTheScoreLocallyAndTheNextGameOverAsksForANameAgain() throws Exception {
        // The menu lives on the shared screen, so the buffer is cleared of any text left by
        // earlier tests.
        GameHarness.screen.menu.nameBuffer.setLength(0);
        GameHarness.press(Canvas.KEY_NUM6);
        GameHarness.press(-6);
        assertEquals("submit prompt", 1, MenuScreen.entryMode);
        assertTrue(GameHarness.last.shows("No"));
        GameHarness.press(-7);
        assertEquals(2, MenuScreen.sceneState);

        GameHarness.open(3);
        GameHarness last = GameHarness.frame();
        int rank3 = last.texts.indexOf("3.");
        assertEquals("m", last.texts.get(rank3 + 1));
        assertEquals("45", last.texts.get(rank3 + 2));
        GameHarness.press(-7);

        GameHarness.race(1);
        GameHarness.gameOver();
        assertEquals("the next game over starts at name entry", 0, MenuScreen.entryMode);
        assertTrue(GameHarness.frame().shows("Enter your name"));
        GameHarness.press(Canvas.KEY_NUM6);
        assertEquals("the key that ended the last name types anew", "m", typed());

        int[] before = ScoreStore.highScores.clone();
        // Set before the prompt is answered, so 10 is the score offered to the table.
        GameScreen.score = 10;
        GameHarness.press(-6);
        GameHarness.press(-7);
        assertArrayEquals("a score below the fifth place is not stored", before, ScoreStore.highScores);
    }
}
