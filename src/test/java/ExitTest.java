/*
 * Checks Exit on the main menu: -7 answers no and keeps the list, -6 destroys the MIDlet, and the
 * level and score set before that are stored.
 */
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void noReturnsAndYesSavesTheRecordsThatTheNextStartReadsBack() throws Exception {
        GameHarness.mainMenu();
        GameScreen.level = 3;
        ScoreStore.addHighScore("zed", 45);

        GameHarness.open(6);
        assertTrue(GameHarness.frame().shows("Do you really want"));
        GameHarness.press(-7);
        assertEquals("NO goes back to the list", 0, MenuScreen.menuPage);

        MIDlet game = MIDletBridge.getCurrentMIDlet();
        GameHarness.open(6);
        GameHarness.press(-6);
        assertNotSame("the MIDlet is destroyed", game, MIDletBridge.getCurrentMIDlet());

        // The fields are reset so that only loadRecords can restore them; 45 falls between 50 and
        // 40, so zed ranks third and the last entry drops out.
        GameScreen.level = 1;
        ScoreStore.highScoreNames = new String[5];
        ScoreStore.highScores = new int[5];
        ScoreStore.loadRecords();
        assertEquals(3, GameScreen.level);
        assertArrayEquals(new String[] {"A", "B", "zed", "C", "D"}, ScoreStore.highScoreNames);
        assertArrayEquals(new int[] {60, 50, 45, 40, 30}, ScoreStore.highScores);
    }
}
