/*
 * Plays races through GameHarness and checks the stage rules: level selection bounded by
 * GameScreen.level, the start sequence, collisions that count hits per car area, winning or losing
 * by full areas or at time-out, and the pause menu. A won stage is detected through introOf, which
 * paints a frame and holds only while the next stage's intro shows; hits sums all seven counters
 * of a car, and timeOut sets the hit counts just before time runs out.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class RaceTest {

    RaceCanvas race;

    @Before
    public void atMainMenu() throws Exception {
        GameHarness.mainMenu();
        race = GameHarness.screen.race;
    }

    private static int hits(CarSprite car) {
        return car.hitsTopLeft + car.hitsTopRight + car.hitsRightLower + car.hitsBottom + car.hitsLeftLower
                + car.hitsExtraRight + car.hitsExtraLeft;
    }

    private static boolean introOf(int stage) {
        return RaceCanvas.messageShowing && RaceCanvas.levelTextShowing && GameScreen.stage == stage
                && GameHarness.frame().shows("level : " + stage);
    }

    @Test
    public void levelSelectionMovesWithinTheUnlockedStagesMarksTheLockedOnesAndGoesBack() {
        GameHarness.levelSelection();
        // Eight presses up bring the selection to stage 1 from any stage.
        for (int i = 0; i < 8; i++) {
            GameHarness.press(-1);
        }
        // From here on, stages 1 to 3 count as unlocked; the five presses down try to pass stage
        // 3.
        GameScreen.level = 3;
        for (int i = 0; i < 5; i++) {
            GameHarness.press(-2);
        }
        assertEquals("down stops at the highest unlocked stage", 3, GameScreen.stage);
        GameHarness shown = GameHarness.frame();
        for (int row = 1; row <= 8; row++) {
            // Rows are 20 pixels apart and a lock sits at y = 30 + 20 * row - 4, so 86 for row 3
            // and 106 for row 4; only rows above 3 get one.
            assertEquals("row " + row + " locked", row > 3, shown.shows(GameScreen.lockImage, 30, 30 + row * 20 - 4));
        }
        // The star on row 3 sits one pixel lower than a lock would: 30 + 60 - 3 = 87.
        assertTrue(shown.shows(MenuScreen.starImage, 30, 30 + 3 * 20 - 3));
        for (int i = 0; i < 5; i++) {
            GameHarness.press(-1);
        }
        assertEquals("up stops at 1", 1, GameScreen.stage);
        GameHarness.press(-7);
        assertEquals(0, GameScreen.screenState);
        assertEquals("back at the main menu", 2, MenuScreen.sceneState);
    }

    @Test
    public void stageStartShowsTheIntroLoadsShowsTheOpponentPanelThenTheRivalDrivesUp() {
        GameHarness.levelSelection();
        for (int i = 0; i < 8; i++) {
            GameHarness.press(-1);
        }
        GameHarness.press(-5);
        assertTrue(introOf(1));
        // Stage 1's intro is the first line of GameText.messages[0] wrapped to 170 pixels.
        assertTrue(GameHarness.last.shows(MenuScreen.wrapText(GameText.messages[0], 170).elementAt(0).toString()));

        assertTrue(GameHarness.press(-5).shows("Loading"));
        for (int i = 0; i < 100 && !RaceCanvas.raceRunning; i++) {
            GameHarness.frame();
        }
        assertTrue(RaceCanvas.raceRunning);
        GameHarness panel = GameHarness.frame();
        assertTrue(panel.shows("OPPONENT'S CAR"));
        assertTrue(panel.shows("TIME TRIAL MODE"));
        assertEquals(3, RaceCanvas.maxHits);
        assertTrue(panel.shows("3"));

        GameHarness.press(-5);
        // After select, offsetY is above 0, and every frame must lower it until raceStarted is
        // set.
        int offset = race.rivalCar.offsetY;
        assertTrue(offset > 0 && !RaceCanvas.raceStarted);
        for (int i = 0; i < 100 && !RaceCanvas.raceStarted; i++) {
            GameHarness.frame();
            assertTrue("the rival drives up", race.rivalCar.offsetY < offset || RaceCanvas.raceStarted);
            offset = race.rivalCar.offsetY;
        }
        assertTrue(RaceCanvas.raceStarted);
        assertTrue("the panel shows time and score", GameHarness.frame().shows(race.panelTimeImage, 4, 3));
    }

    @Test
    public void turningIntoTheRivalCountsOneHitOnTheAreaStruckFor50PointsAndShakesTheScreen() {
        GameHarness.race(1);
        int score = GameScreen.score;
        // The key is held rather than tapped, so the player keeps turning for up to 50 frames
        // until a hit is counted.
        GameHarness.screen.keyPressed(-3);
        for (int i = 0; i < 50 && hits(race.rivalCar) == 0; i++) {
            GameHarness.frame();
        }
        GameHarness.screen.keyReleased(-3);
        assertEquals(1, hits(race.rivalCar));
        assertEquals("the player's left turn strikes the rival's top right", 1, race.rivalCar.hitsTopRight);
        assertTrue(race.rivalCar.showHitArea1);
        assertEquals(score + 50, GameScreen.score);
        assertTrue(RaceCanvas.shaking);
        GameHarness shaken = GameHarness.frame();
        assertTrue("the screen shakes", shaken.translations > 0);
        assertTrue("the damage shows", shaken.images.stream().anyMatch(e -> e[0] == race.rivalCar.damageImage));
    }

    /**
     * Races stage 1 to its last second, leaves the cars with these hits and paints until time-out;
     * returns the score before it.
     */
    private int timeOut(int playerHits, int rivalHits) {
        GameHarness.race(1);
        // Painted until countdown is 1, the last second, so the hit counts set next decide the
        // time-out.
        for (int i = 0; i < 1000 && race.countdown > 1; i++) {
            GameHarness.frame();
        }
        CarSprite[] cars = {race.playerCar, race.rivalCar};
        for (CarSprite car : cars) {
            car.hitsTopLeft = car.hitsTopRight = car.hitsRightLower = car.hitsBottom = car.hitsLeftLower = 0;
        }
        race.playerCar.hitsTopLeft = playerHits;
        race.rivalCar.hitsTopRight = rivalHits;
        int score = GameScreen.score;
        // Up to 20 frames are allowed for the time-out to end the race and show a message; the
        // score returned is the one from before it.
        for (int i = 0; i < 20 && !RaceCanvas.messageShowing; i++) {
            GameHarness.frame();
        }
        return score;
    }

    @Test
    public void timeTrialsWinEarlyLoseOnFullAreasAndLetTheHitsDecideAtTimeOut() {
        // Level 8 unlocks every stage, so later race calls can reach stages 2 to 8.
        GameScreen.level = 8;
        GameHarness.race(1);
        int score = GameScreen.score;
        GameHarness.fill(race.rivalCar, false);
        GameHarness.frame();
        assertTrue("every rival area full wins early", introOf(2));
        // An early win adds 200 points; the win at time-out below adds none.
        assertEquals("with the bonus", score + 200, GameScreen.score);

        GameHarness.startStage();
        GameHarness.fill(race.playerCar, false);
        GameHarness.frame();
        assertTrue("every own area full loses", RaceCanvas.loseShowing);

        // Player 1 hit against rival 3 at time-out: the rival has more, so the player advances; 2
        // against 1 below loses.
        score = timeOut(1, 3);
        assertTrue("more rival hits at time-out advance", introOf(2));
        assertEquals("without the bonus", score, GameScreen.score);

        timeOut(2, 1);
        assertTrue("fewer rival hits at time-out lose", RaceCanvas.loseShowing);

        GameHarness.race(5);
        score = GameScreen.score;
        // Stage 5's rival is filled in all seven areas, the two extra ones included.
        GameHarness.fill(race.rivalCar, true);
        GameHarness.frame();
        assertTrue("all seven monster areas full win stage 5 early", introOf(6));
        assertEquals(score + 200, GameScreen.score);
    }

    @Test
    public void deathMatchesEndOnFullAreasAndStageEightsWinShowsTheFinalMessage() {
        GameScreen.level = 8;
        GameHarness.race(3);
        GameHarness.fill(race.rivalCar, false);
        GameHarness.frame();
        assertTrue("a stage 3 win opens stage 4", introOf(4));

        GameHarness.startStage();
        GameHarness.fill(race.playerCar, false);
        GameHarness.frame();
        assertTrue("every own area full loses", RaceCanvas.loseShowing);

        GameHarness.race(8);
        // Winning stage 8 shows winShowing and message 9 rather than the intro of a next stage.
        GameHarness.fill(race.rivalCar, true);
        GameHarness.frame();
        assertTrue(RaceCanvas.winShowing);
        String finalLine = MenuScreen.wrapText(GameText.messages[9], 170).elementAt(0).toString();
        assertTrue("the final message", GameHarness.frame().shows(finalLine));
    }

    @Test
    public void pauseTogglesTheCrashMeterAndItsMenuContinuesStartsAnewOrGoesToTheMainMenu() {
        GameHarness.race(1);
        // The right soft key pauses the race with the crash meter shown; frameCount must stand
        // still until the key is pressed again.
        GameHarness.press(-7);
        int frameCount = race.frameCount;
        GameHarness shown = GameHarness.frame();
        assertTrue(shown.shows("CRASH METER"));
        assertTrue(shown.shows("PAUSED"));
        assertEquals("the race stands still", frameCount, race.frameCount);
        GameHarness.press(-7);
        assertTrue("the race goes on", race.frameCount > frameCount);

        GameHarness.press(-6);
        // The left soft key opens the pause menu, scene 3, whose item image 1 is drawn at 88,60.
        assertEquals(3, MenuScreen.sceneState);
        assertTrue(GameHarness.last.shows(MenuScreen.subMenuImages[1], 88, 60));
        GameHarness.open(0);
        frameCount = race.frameCount;
        GameHarness.frame();
        assertTrue("Continue goes on with the race", race.frameCount > frameCount);

        GameHarness.press(-6);
        GameHarness.open(1);
        assertTrue("New Game opens the level selection", RaceCanvas.levelSelectShowing);
        GameHarness.frame();

        GameHarness.race(1);
        GameHarness.press(-6);
        GameHarness.open(2);
        assertEquals("Main Menu", 2, MenuScreen.sceneState);
        assertEquals(0, GameScreen.screenState);
        // Leaving a race for the main menu swaps its first item image for continueImage, and that
        // item then resumes the race instead of opening the level selection.
        assertSame(MenuScreen.continueImage, MenuScreen.mainMenuImages[0]);
        GameHarness.open(0);
        frameCount = race.frameCount;
        GameHarness.frame();
        assertFalse(RaceCanvas.levelSelectShowing);
        assertTrue("the first item continues the race", race.frameCount > frameCount);
    }
}
