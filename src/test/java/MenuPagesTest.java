/*
 * Drives the main menu's item list and its pages through GameHarness: the wrapping selection, the
 * slide before a page opens, paging through the text pages, the Top Score table and each page's
 * header image. Each test first returns to the item list with mainMenu, since the menu state is
 * static and shared.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MenuPagesTest {

    @Before
    public void atMainMenu() throws Exception {
        GameHarness.mainMenu();
    }

    @Test
    public void upFromFirstItemWrapsToExitAndSelectOpensTheItemAfterTheSlide() {
        // Up is pressed until item 0 is selected, whatever earlier tests left; seven presses cover
        // all seven items.
        for (int i = 0; i < 7 && MenuScreen.menuSelection != 0; i++) {
            GameHarness.press(-1);
        }
        GameHarness.press(-1);
        assertEquals(6, MenuScreen.menuSelection);
        GameHarness.press(-2);
        assertEquals("down from Exit wraps to the first item", 0, MenuScreen.menuSelection);
        // The 8 key moves the selection down as -2 does, from 0 to 1, which is why select then
        // opens page 1.
        GameHarness.press(Canvas.KEY_NUM8);
        GameHarness.press(-5);
        assertTrue("the car slides first", MenuScreen.isTransitioning);
        assertEquals(0, MenuScreen.menuPage);
        int frames = 0;
        while (MenuScreen.isTransitioning && frames < 100) {
            GameHarness.frame();
            frames++;
        }
        assertTrue(frames > 10);
        assertEquals("Game 2 Play opens", 1, MenuScreen.menuPage);
    }

    @Test
    public void textPagesPageOnAndBackThenReturnToTheList() {
        int[] items = {1, 2, 5};
        for (int item : items) {
            GameHarness.open(item);
            assertEquals(item, MenuScreen.menuPage);
            Vector lines = item == 1 ? GameHarness.screen.menu.gameInfoLines
                    : item == 2 ? GameHarness.screen.menu.howToLines : GameHarness.screen.menu.creditsLines;
            GameHarness.frame();
            assertTrue(GameHarness.last.shows(lines.elementAt(0).toString()));
            int lastPage = (lines.size() - 1) / 10;
            assertEquals("the down arrow shows while a later page exists", lastPage > 0,
                    GameHarness.last.shows(GameScreen.pageDownImage, 88, 199));
            // Two more presses than needed check that down stops at the last page.
            for (int i = 0; i < lastPage + 2; i++) {
                GameHarness.press(-2);
            }
            assertEquals("down stops at the last page", lastPage, MenuScreen.pageIndex);
            assertTrue(GameHarness.last.shows(lines.elementAt(lastPage * 10).toString()));
            assertFalse(GameHarness.last.shows(GameScreen.pageDownImage, 88, 199));
            // Only items 2 and 5 must span several pages, so paging back up is tried only for
            // them.
            if (item != 1) {
                assertTrue("the text takes more than one page", lastPage > 0);
                assertTrue("the up arrow shows", GameHarness.last.shows(GameScreen.pageUpImage, 88, 191));
                GameHarness.press(-1);
                assertEquals(lastPage - 1, MenuScreen.pageIndex);
            }
            // Select and the 5 key come before -7 to show that -7 still returns to the list and
            // resets pageIndex afterwards.
            GameHarness.press(-5);
            GameHarness.press(Canvas.KEY_NUM5);
            GameHarness.press(-7);
            assertEquals("select on a page leaves the right soft key working", 0, MenuScreen.menuPage);
            assertEquals(0, MenuScreen.pageIndex);
        }
    }

    @Test
    public void topScoreShowsTheRecordStoresFiveEntriesInOrder() {
        GameHarness.open(3);
        GameHarness last = GameHarness.frame();
        String[] names = {"A", "B", "C", "D", "E"};
        String[] scores = {"60", "50", "40", "30", "20"};
        // Rows are read from the texts drawn after the Score heading, three per row: rank, name,
        // score.
        int from = last.texts.indexOf("Score");
        for (int i = 0; i < 5; i++) {
            assertEquals((i + 1) + ".", last.texts.get(from + 1 + i * 3));
            assertEquals(names[i], last.texts.get(from + 2 + i * 3));
            assertEquals(scores[i], last.texts.get(from + 3 + i * 3));
        }
    }

    @Test
    public void eachPageShowsItsOwnItemsHeader() {
        for (int item = 1; item <= 5; item++) {
            GameHarness.open(item);
            GameHarness last = GameHarness.frame();
            // Of the seven item images, only the opened item's may be drawn at the header spot
            // 88,10.
            for (int other = 0; other < 7; other++) {
                assertEquals("page " + item + " header " + other, other == item,
                        last.shows(MenuScreen.mainMenuImages[other], 88, 10));
            }
            GameHarness.press(-7);
        }
    }
}
