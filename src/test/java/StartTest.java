/*
 * Starts the game and watches the loading scene pixel by pixel until the title appears, then
 * checks that select opens the main menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void loadingBarFillsThenTitleThenMainMenu() throws Exception {
        GameHarness.start();
        int filled = 0;
        for (int i = 0; i < 40 && MenuScreen.sceneState == 0; i++) {
            GameHarness.frame();
            int width = 0;
            // The bar's width is the run of 0xFFCC00 pixels from the left on row 199; it must grow
            // to 175 of the 176 pixels.
            while (width < 176 && GameHarness.pixel(width, 199) == 0xFFCC00) {
                width++;
            }
            assertTrue("the bar never shrinks", width >= filled);
            filled = width;
        }
        assertEquals(175, filled);
        assertEquals("title scene", 1, MenuScreen.sceneState);
        GameHarness.frame();
        assertEquals(0x602020, GameHarness.pixel(88, 104));

        GameHarness.press(-5);
        assertEquals("main menu", 2, MenuScreen.sceneState);
        assertTrue(GameHarness.last.shows(MenuScreen.mainMenuImages[1], 88, 60));
    }
}
