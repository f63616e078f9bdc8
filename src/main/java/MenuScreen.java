/*
 * Draws and runs the game's front-end screens on a 176×208 canvas: a step-by-step loading intro, a
 * shaking title, the main and pause menus with their text pages, a game-over screen and multi-tap
 * high-score name entry. paint is called once per frame and switches on the static sceneState.
 * Each call also moves on every frame-based counter: the intro step, the title shake, the menu
 * wobble and car slide in drawMenu, the score wait and the multi-tap cooldown. handleKey changes
 * the same static fields from key codes and ignores keys while a menu slide runs, so a menu choice
 * takes effect only when drawMenu ends the slide and copies menuSelection into menuPage. Text
 * pages are split into lines by wrapText and drawn a page at a time by drawTextList, which records
 * itemsPerPage for the scroll keys. Scores go through ScoreStore, and online fetch and submit run
 * on a ScoreThread whose progress paint reads from the static score flags.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Through GameText the class gets key0Chars to key9Chars, the per-key character tables that
 * multi-tap name entry cycles through.
 */
public final class MenuScreen implements GameText
{

    /**
     * Background thread for online scores. paint starts it with 0 to fetch the hall of fame, and
     * the left soft key starts it with 1 after the submit prompt is accepted. paint drops it once
     * the fetched scores have arrived.
     */
    ScoreThread worker;

    /**
     * Nine slots, but intro step 7 fills only indices 1 to 8, so levelImages[n] holds level n and
     * index 0 stays null.
     */
    static Image[] levelImages = new Image[9];
    static Image introImage;
    static Image loadingImage;
    static Image pressJoystickImage;
    static Image selectLevelImage;

    static Image starImage;

    /**
     * Filled in intro step 7, so digit d is at index d for d from 0 to 9.
     */
    static Image[] digitImages = new Image[10];

    /**
     * Filled in intro step 5 from mainMenuIcons in the same order, so slot i is both the label of
     * menu item i and the header of page i. drawMenu overwrites slot 0 with startImage or
     * continueImage according to GameScreen.roundIndex.
     */
    static Image[] mainMenuImages = new Image[7];
    /**
     * Same size as mainMenuImages, but intro step 5 fills only the first three slots, one for each
     * entry of pauseMenuIcons.
     */
    static Image[] subMenuImages = new Image[7];

    /**
     * drawMenu draws this turned a quarter turn, moving right across the selected row while a menu
     * choice slides out.
     */
    static Image carImage;

    /**
     * Alternatives for slot 0 of a menu: startImage when GameScreen.roundIndex is 0, continueImage
     * when it is 1.
     */
    static Image startImage;
    static Image continueImage;

    /**
     * Progress bar pair. loadingBarFront is drawn at full width, and loadingBarBack is drawn over
     * it through a clip that widens by 7 px per intro step.
     */
    static Image loadingBarFront;
    static Image loadingBarBack;

    /**
     * Menu artwork loaded in the last loading step, intro step 8.
     */
    static Image opponentImage, monsterImage,
                 opponentDamagedImage, monsterDamagedImage,
                 arrowVerticalImage,arrowHorizontalImage;

    // typing support
    static int keyCooldown;

    /**
     * For any other value, paint case 5 shows the submit result once submitRequested and
     * submitDone are both set.
     */
    static int entryMode = 0;   // 0 = name entry, 1 = submit prompt

    /**
     * Number key (0 to 9) that last appended a character. Pressing the same key again while
     * keyCooldown is above 0 cycles that character instead of appending a new one.
     */
    static int lastKeyGroup;

    /**
     * Position, in the current key's character table, of the last character in nameBuffer. It
     * wraps to 0 after the table's last entry.
     */
    static int charIndex = 0;

    static int timeLimit = 100;

    /**
     * Which screen paint draws and handleKey acts on: 0 loading intro, 1 title, 2 main menu, 3
     * pause menu, 4 game over, 5 high score entry.
     */
    static int sceneState = 0;
    /**
     * In scenes 2 and 3, 0 shows the item list. Any other value is the page of the chosen item,
     * copied from menuSelection when the slide ends. Main menu pages 1 to 6 are game info, how to
     * play, top scores, hall of fame, credits and the exit prompt.
     */
    static int menuPage = 0;
    /**
     * Highlighted row. It wraps at both ends: 0 to 6 in the main menu, 0 to 2 in the pause menu.
     */
    static int menuSelection = 0;
    /*** the text written by the user to enter in highscore list ***/
    StringBuffer nameBuffer = new StringBuffer();

    
    /**
     * Name confirmed with the left soft key. ScoreStore.addHighScore stores it with
     * GameScreen.score whichever way the submit prompt is answered.
     */
    static String savedName = "";

    /**
     * paint case 0 does one loading step per frame for steps 0 to 8. After that it only lengthens
     * the bar until step 25.
     */
    int introStep = 0;

    int shakeX;                 // randomized offset to shake image in x-axis
    int shakeY;                 // randomized offset to shake image in y-axis

    /**
     * Frames since the title shake began. The shake ends once this passes 6, so it lasts seven
     * frames.
     */
    int shakeTimer;

    int flashTimer;             // frame counter that triggers the title shake

    /**
     * Only the lengths of these two arrays are read, to wrap menuSelection. The items themselves
     * are drawn from images.
     */
    final String[] mainMenuLabels = { "Start 2 Play", "Game 2 Play", "How 2 Play", "Top Score", "Hall Of Fame", "Credits", "Exit"};
    final String[] pauseMenuLabels = { "Continue 2 Play", "New Game", "Main Menu" };

    /**
     * Resource paths loaded into mainMenuImages and subMenuImages in intro step 5. Their order
     * fixes which page each selection opens.
     */
    final String[] mainMenuIcons = { "/menutext/start2play.png", "/menutext/game2play.png", "/menutext/how2play.png", "/menutext/top-score.png", "/menutext/hall-of-fame.png", "/menutext/about.png",  "/menutext/exit.png" };
    final String[] pauseMenuIcons = { "/menutext/continue2play.png", "/menutext/new-game.png", "/menutext/main-menu.png" };

    /**
     * drawTextList sets this each time it draws. The scroll keys use it to find the last page,
     * (size - 1) / itemsPerPage.
     */
    static int itemsPerPage;                // number of text items displayed per page
    static int pageIndex;                  // current page index

    /**
     * Running y position. drawTextList and drawTextBlock reset it to startY and add lineOffset
     * after each line.
     */
    static int textY;                       // vertical offset for menu text items

    /**
     * Wrapped text for the info pages and the submit prompt, built by wrapText in intro step 3.
     * Leaving the main menu with the select key sets all five to null, and paint case 2 rebuilds
     * all five whenever gameInfoLines is null.
     */
    Vector gameInfoLines = new Vector();
    Vector howToLines = new Vector();
    Vector hallOfFameLines = new Vector();
    Vector creditsLines = new Vector();
    Vector submitLines = new Vector();

    /**
     * Online score progress. The left soft key on the hall of fame page sets scoreRequested.
     * scoreThreadStarted stops a second fetch thread from starting, and scoreReceived switches the
     * page to the downloaded board. submitRequested, submitDone and submitSuccess choose the
     * submit result text in scene 5.
     */
    static boolean scoreRequested, scoreThreadStarted, scoreReceived, submitRequested, submitDone, submitSuccess;

    /**
     * Counts the frames the hall of fame page shows "getting score ..." before the fetch thread
     * starts; the thread starts after 5.
     */
    int waitCounter = 0;

    static boolean shakeDirection = true;   // toggles the wobble of the selected menu item
    static boolean isShaking;
    /**
     * While true, handleKey ignores every key and drawMenu runs the slide instead of the wobble.
     */
    static boolean isTransitioning;         // the car slide animation of the menu is running
    /**
     * Horizontal offset of the selected label. It alternates between -4 and 0 for the wobble, then
     * grows by 15 px per frame as the label slides off.
     */
    static int slideOffset;
    /**
     * The car is drawn 20 px left of this value. It grows by 15 px per frame from 0 during a
     * slide.
     */
    static int slideX;
    /**
     * Top of the selected row (y - 2 + row * 20). It is recorded during the wobble so the car
     * drawn during the slide lines up with that row.
     */
    static int cursorY = 50;

    /**
     * Loads only the three images the intro needs on its first frame; paint case 0 loads the rest
     * step by step. A load failure is ignored and leaves that image null.
     */
    public MenuScreen() {

        try {

            loadingImage = Image.createImage("/intro/loading.png");
            loadingBarFront = Image.createImage("/intro/loadin_1.png");
            loadingBarBack = Image.createImage("/intro/loadin_2.png");

        } catch (Exception e) {
        }
    }

    /**
     * Draws one frame of the current scene and moves on its frame-driven state, so every counter
     * here advances one step per call. Scenes 1, 2, 3 and 5 first fill the 176×208 screen with the
     * dark purple background.
     */
    public final void paint(Graphics gm) {

        switch (sceneState) {

            /*------------------------------------------------------------*
             *                                                            *
             *                             Intro scene                    *
             *                                                            *
             *                                                            *
             *------------------------------------------------------------*/

            case 0:         // intro scene

                try {

                    // Drawn first on every loading frame, so the bar below is always drawn over
                    // the same background.
                    gm.drawImage(loadingImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                    // Each step loads one group of resources on its own frame, so the bar can grow
                    // between loads. If a load throws, the catch below skips the increment and the
                    // same step runs again on the next frame.
                    if (introStep == 0) {

                        // Step 0 reads the stored high score records through ScoreStore before any
                        // image is loaded.
                        ScoreStore.loadRecords();

                    } else if (introStep == 1) {

                        /*** used for to show control of movement of car ***/


                        GameScreen.pageUpImage = Image.createImage("/intro/au.png");
                        GameScreen.pageDownImage = Image.createImage("/intro/ad.png");
                        Image.createImage("/intro/al.png");
                        Image.createImage("/intro/ar.png");

                    } else if (introStep == 2) {

                        // introImage is the title scene picture. It is set to null when the player
                        // picks an item from the main menu.
                        introImage = Image.createImage("/intro/intro.png");

                        GameScreen.lockImage = Image.createImage("/intro/lock.png");
                        pressJoystickImage = Image.createImage("/menutext/pressjoystick.png");

                    } else if (introStep == 3) {

                        // Lines are wrapped to the full 176 px width, which leaves 166 px after
                        // wrapText's margin. paint case 2 wraps the same five texts again after
                        // they have been released.
                        gameInfoLines = wrapText("You have to dash into the opponents car and damage it as much as you can at five points as illustrated: For each damaged part you ll be getting 50 points. And if you manage to totally ruin the car before time, you get a bonus of 200 points. So what are you waiting for??? Fasten your seat belts....and ride on!!!", 176);

                        howToLines = wrapText("To damage the front side, drive along the car and turn left or right steeply.For the rear side, you have to slow down your car till your front side is nearer to the rear side of the opponents car. To damage the back side, slow down your car and get behind your opponents car and leave the slow down button, your car will race and dash the backside of your opponents car. ^Keys: ^4/LEFT - Left ^6/RIGHT - Right ^8/DOWN - Slow down. ^Press Right soft key to pause the game and view CRASH METER.", 176);

                        hallOfFameLines = wrapText("List of top 10 players and their score. Downloading data may ^take some time. This functionality is available only with compatible handsets and operator networks.", 176);

                        creditsLines = wrapText("^^Crashanova ^============================== ^Support & Information : ^games@studio.example ^www.studio.example ^\u00a9 Example Studio ^============================== ^^CREDITS : ^^Game Producer : ^Alex Doe ^^Creative Director : ^Sam Roe ^^Concept : ^Chris Poe ^^Art Director : ^Pat Moe ^^Graphics : ^Jamie Loe ^^Team Leader : ^Robin Fox ^^Programming : ^Taylor Kim ^^Testing : ^Morgan Lee", 176);
                        submitLines = wrapText("Wanna compete with other gamers? ^Submit your score now ... ^^(Note: This function is available  only with compatible handsets & operator networks.)", 176);


                    } else if (introStep == 4) {


                    } else if (introStep == 5) {

                        // Both loops follow the icon path arrays, so the image order matches the
                        // order of the menu items.
                        for (int i = 0; i < mainMenuIcons.length; i++) {
                            mainMenuImages[i] = Image.createImage(mainMenuIcons[i]);
                        }

                        for (int i = 0; i < pauseMenuIcons.length; i++) {
                            subMenuImages[i] = Image.createImage(pauseMenuIcons[i]);
                        }

                    } else if (introStep == 6) {

                        //      menu elements

                        carImage = Image.createImage("/intro/user-car_01.png");
                        startImage = Image.createImage("/menutext/start2play.png");
                        continueImage = Image.createImage("/menutext/continue2play.png");

                        Image.createImage("/menutext/play-again.png");
                        selectLevelImage = Image.createImage("/menutext/select-level.png");
                        starImage = Image.createImage("/menutext/star.png");

                    } else if (introStep == 7) {

                        //      levels and digits

                        for (int i = 1; i < 9; i++) {

                            // One image per level, numbered 1 to 8, built from the path pattern.
                            levelImages[i] = Image.createImage("/menutext/level-" + i + ".png");
                        }

                        for (int i = 0; i < 10; i++) {

                            digitImages[i] = Image.createImage("/menutext/" + i + ".png");
                        }

                    } else if (introStep == 8) {

                        opponentImage = Image.createImage("/intro/menu-opponent.png");
                        monsterImage = Image.createImage("/intro/menu-monster.png");
                        opponentDamagedImage = Image.createImage("/intro/menu-opponent_damaged.png");
                        monsterDamagedImage = Image.createImage("/intro/menu-monster_damaged.png");
                        arrowVerticalImage = Image.createImage("/intro/arrow_vertical.png");
                        arrowHorizontalImage = Image.createImage("/intro/arrow_horrizontal.png");
                    }

                    // Worked example: at introStep 10 the clip is 70 px wide, so 70 px of
                    // loadingBarBack show. At step 25 it is 175 px, nearly the full 176 px width.
                    gm.drawImage(loadingBarFront, 0, 195, Graphics.LEFT | Graphics.TOP);
                    gm.setClip(0, 195, introStep * 7, 8);
                    gm.drawImage(loadingBarBack, 0, 195, Graphics.LEFT | Graphics.TOP);

                    // Restores the full-screen clip so later drawing is not limited to the bar.
                    gm.setClip(0, 0, 176, 208);

                    // Steps 9 to 24 load nothing and only lengthen the bar. At 25 the loading
                    // picture is released and the title scene starts.
                    if (introStep < 25) {

                        introStep++;

                    } else {

                        loadingImage = null;

                        // The title scene begins on the next frame.
                        sceneState = 1;
                    }

                } catch (Exception ex) {

                    // The step is not advanced after an error, so a resource that keeps failing
                    // holds the intro on that step.
                    System.out.println("intro scene = " + sceneState + " Error = " + ex);
                }

                break;

            /*------------------------------------------------------------*
             *                                                            *
             *                             Game title scene               *
             *                                                            *
             *                                                            *
             *------------------------------------------------------------*/

            case 1:     // game title scene

                gm.setColor(66, 1, 70);
                gm.fillRect(0, 0, 176, 208);

                gm.setColor(255, 0, 0);
                gm.setFont(GameScreen.boldFont);

                // Counts up to 32 and then holds. Because it is raised before the test, flashTimer
                // % 23 == 0 is met only on the frame it reaches 23, so the title shakes once.
                if (flashTimer < 32) {
                    flashTimer++;
                }

                if (flashTimer % 23 == 0) {

                    //      start shaking screen
                    isShaking = true;
                    // shakeTimer restarts so the shake runs its full seven frames.
                    shakeTimer = 0;
                }

                if (isShaking) {

                    shakeX = RaceCanvas.randomInt(6, 4);
                    shakeY = RaceCanvas.randomInt(6, 4);

                    shakeTimer++;

                    // x changes sign on alternate frames while y keeps its sign, so the picture
                    // jumps to either side of its place and downward.
                    if (shakeTimer % 2 == 0) {
                        gm.translate(- shakeX, shakeY);
                    } else {
                        gm.translate(shakeX, shakeY);
                    }

                    // shakeTimer reaches 7 after seven shaken frames, which ends the shake.
                    if (shakeTimer > 6) {

                        //      stop shaking screen
                        isShaking = false;
                    }

                } else {

                    shakeX = 0;
                    shakeY = 0;
                }

                gm.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                break;

            /*------------------------------------------------------------*
             *                                                            *
             *                             Main Menu scene                *
             *                                                            *
             *                                                            *
             *------------------------------------------------------------*/

            case 2:     //main menu scene


                // The text vectors are set to null when the player picks a main menu item, so they
                // are rebuilt here before any page draws them. Only gameInfoLines is tested
                // because all five are released together.
                if (gameInfoLines == null) {

                    gameInfoLines = wrapText("You have to dash into the opponents car and damage it as much as you can at five points as illustrated: For each damaged part you ll be getting 50 points. And if you manage to totally ruin the car before time, you get a bonus of 200 points. So what are you waiting for??? Fasten your seat belts....and ride on!!!", 176);

                    howToLines = wrapText("To damage the front side, drive along the car and turn left or right steeply.For the rear side, you have to slow down your car till your front side is nearer to the rear side of the opponents car. To damage the back side, slow down your car and get behind your opponents car and leave the slow down button, your car will race and dash the backside of your opponents car. ^Keys: ^4/LEFT - Left ^6/RIGHT - Right ^8/DOWN - Slow down. ^Press Right soft key to pause the game and view CRASH METER.", 176);

                    hallOfFameLines = wrapText("List of top 10 players and their score. Downloading data may ^take some time. This functionality is available only with compatible handsets and operator networks.", 176);

                    creditsLines = wrapText("^^Crashanova ^============================== ^Support & Information : ^games@studio.example ^www.studio.example ^\u00a9 Example Studio ^============================== ^^CREDITS : ^^Game Producer : ^Alex Doe ^^Creative Director : ^Sam Roe ^^Concept : ^Chris Poe ^^Art Director : ^Pat Moe ^^Graphics : ^Jamie Loe ^^Team Leader : ^Robin Fox ^^Programming : ^Taylor Kim ^^Testing : ^Morgan Lee", 176);
                    submitLines = wrapText("Wanna compete with other gamers? ^Submit your score now ... ^^(Note: This function is available  only with compatible handsets & operator networks.)", 176);
                }



                gm.setColor(66, 1, 70);
                gm.fillRect(0, 0, 176, 208);

                // menuPage 0 is the item list. Pages 1 to 6 show the screen of the chosen item,
                // with Back on the right soft key.
                switch (menuPage) {

                    case 0:



                        gm.drawImage(GameScreen.menuImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                        drawMenu(gm, mainMenuImages, 88, 40, menuSelection);

                        break;

                    case 1:



                        gm.setColor(255, 255, 0);

                        // 10 lines per page, 15 px apart, from x 7 and y 30, so the last line of a
                        // full page sits at y 165. The call also sets itemsPerPage to 10 for the
                        // scroll keys.
                        drawTextList(gm, gameInfoLines, 10, 15, 7, 30, pageIndex);

                        gm.setFont(GameScreen.boldFont);

                        gm.setColor(255, 255, 255);

                        // The page header is the same image as the chosen menu item, centred at
                        // the top.
                        gm.drawImage(mainMenuImages[1], 88, 10, Graphics.HCENTER | Graphics.TOP);
                        // The label sits in the corner over the right soft key.
                        gm.drawString("Back", 174, 206, Graphics.RIGHT | Graphics.BOTTOM);

                        break;

                    case 2:



                        gm.setColor(255, 255, 0);

                        drawTextList(gm, howToLines, 10, 15, 7, 30, pageIndex);

                        gm.setFont(GameScreen.boldFont);

                        
                        gm.setColor(255, 255, 255);

                        gm.drawImage(mainMenuImages[2], 88, 10, Graphics.HCENTER | Graphics.TOP);
                        gm.drawString("Back", 174, 206, Graphics.RIGHT | Graphics.BOTTOM);

                        break;

                    case 3:



                        gm.setColor(255, 255, 0);
                        gm.setFont(GameScreen.plainFont);
                        gm.setColor(255, 255, 0);

                        // Top scores come from ScoreStore. The scroll keys in handleKey do not act
                        // on this page.
                        ScoreStore.drawHighScores(gm);

                        gm.drawImage(mainMenuImages[3], 88, 10, Graphics.HCENTER | Graphics.TOP);

                        gm.setColor(255, 255, 255);

                        gm.drawString("Back", 174, 206, Graphics.RIGHT | Graphics.BOTTOM);

                        break;

                    case 4:



                        gm.setColor(255, 255, 0);

                        // The two flags give three states. Nothing requested shows the explanation
                        // text. Requested but not received shows a wait message and starts the
                        // fetch. Received shows the downloaded board.
                        if (!scoreRequested && !scoreReceived) {

                            drawTextList(gm, hallOfFameLines, 10, 15, 7, 30, pageIndex);

                        } else if (scoreRequested && !scoreReceived) {

                            gm.setFont(GameScreen.plainFont);
                            gm.setColor(255, 0, 0);
                            gm.drawString("getting score ...", 88, 104, Graphics.HCENTER | Graphics.TOP);



                            // Five frames of the wait message are drawn before the thread starts.
                            if (waitCounter < 5) {

                                waitCounter++;
                            } else {
                                
                                // scoreThreadStarted stops later frames from starting a second
                                // ScoreThread while the first runs.
                                if (!scoreThreadStarted) {

                                    worker = new ScoreThread(0);
                                    worker.start();
                                    scoreThreadStarted = true;
                                }
                            }

                        } else if (scoreRequested && scoreReceived) {

                            // Runs on every frame while the board is shown, after the result has
                            // arrived.
                            ScoreThread.closeConnection();
                            worker = null;

                            gm.setFont(GameScreen.plainFont);
                            gm.setColor(0, 0, 0);

                            ScoreStore.drawOnlineBoard(gm);
                        }

                        gm.setFont(GameScreen.boldFont);
                        gm.setColor(255, 255, 255);

                        // The header and the Continue label, which stands for the left soft key
                        // that requests scores, are hidden once the downloaded board is shown.
                        if (!scoreReceived) {

                            gm.drawImage(mainMenuImages[4], 88, 10, Graphics.HCENTER | Graphics.TOP);
                            gm.drawString("Continue", 2, 206, Graphics.LEFT | Graphics.BOTTOM);
                        }

                        gm.drawString("Back", 174, 206, Graphics.RIGHT | Graphics.BOTTOM);

                        break;

                    case 5:



                        gm.setColor(255, 255, 0);

                        drawTextList(gm, creditsLines, 10, 15, 7, 30, pageIndex);

                        gm.setFont(GameScreen.boldFont);
                        gm.setColor(255, 255, 255);

                        gm.drawImage(mainMenuImages[5], 88, 10, Graphics.HCENTER | Graphics.TOP);
                        gm.drawString("Back", 174, 206, Graphics.RIGHT | Graphics.BOTTOM);

                        break;

                    case 6:



                        // Exit prompt. The left soft key (YES) sets GameScreen.screenState to 2;
                        // the right soft key (NO) returns to the item list.
                        gm.setColor(66, 1, 70);
                        gm.fillRect(0, 0, 176, 208);

                        gm.setFont(GameScreen.boldFont);
                        gm.setColor(255, 255, 255);

                        gm.drawString("Do you really want", 88, 94, Graphics.HCENTER | Graphics.TOP);
                        gm.drawString("to exit?", 88, 114, Graphics.HCENTER | Graphics.TOP);

                        gm.drawString("YES", 2, 206, Graphics.LEFT | Graphics.BOTTOM);
                        gm.drawString("NO", 174, 206, Graphics.RIGHT | Graphics.BOTTOM);


                        break;
                }

                break;

            /*------------------------------------------------------------*
             *                                                            *
             *                             Pause scene                    *
             *                                                            *
             *                                                            *
             *------------------------------------------------------------*/

            case 3: // pause scene

                gm.setColor(66, 1, 70);
                gm.fillRect(0, 0, 176, 208);

                // Only the item list is drawn here. Picking a pause item acts at the end of the
                // slide instead of opening a page.
                switch (menuPage) {

                    case 0:

                        gm.drawImage(GameScreen.menuImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                        drawMenu(gm, subMenuImages, 88, 40, menuSelection);
                        break;
                }

                break;

            /*------------------------------------------------------------*
             *                                                            *
             *                             Losing scene                   *
             *                                                            *
             *                                                            *
             *------------------------------------------------------------*/

            case 4: // losing scene

                gm.drawImage(GameScreen.menuImage, 0, 0, Graphics.LEFT | Graphics.TOP);

                gm.setColor(255, 0, 0);
                gm.setFont(GameScreen.boldFont);
                gm.drawString("Game Over", 88, 104, Graphics.HCENTER | Graphics.TOP);

                break;

            /*------------------------------------------------------------*
             *                                                            *
             *                             Highscore Entry Scene          *
             *                                                            *
             *                                                            *
             *------------------------------------------------------------*/

            case 5: // highscore entry scene

                gm.setColor(66, 1, 70);
                gm.fillRect(0, 0, 176, 208);

                gm.setColor(255, 255, 0);

                gm.setClip(0, 0, 176, 208);

                if (entryMode == 0) {  // name entry mode

                    // keyCooldown is the multi-tap window. Each number key sets it to 20 and it
                    // drops by one per frame here, so a second press of the same key within 20
                    // frames changes the last letter instead of adding one. Counting stops at 8
                    // characters, so from then on the window stays open.
                    if (nameBuffer.length() < 8 && keyCooldown > 0) keyCooldown--;

                    
                    gm.drawString("You have a new high score ...", 10, 30, Graphics.LEFT | Graphics.TOP);
                    gm.drawString("Enter your name", 40, 80, Graphics.LEFT | Graphics.TOP);
                    gm.drawRect(40, 100, 100, 24);
                    gm.drawString(nameBuffer.toString(), 50, 105, Graphics.LEFT | Graphics.TOP);

                    gm.setColor(255, 255, 255);
                    gm.setFont(GameScreen.boldFont);
                    // The cursor bar sits 2 px after the end of the typed name, measured with
                    // boldFont.
                    gm.drawString("|", 50 + GameScreen.boldFont.stringWidth(nameBuffer.toString()) + 2, 105, Graphics.LEFT | Graphics.TOP);

                    gm.drawString("Ok", 2, 192, Graphics.LEFT | Graphics.TOP);
                    // Cancel is right-aligned by hand: its width is taken from 176, with a 2 px
                    // margin.
                    gm.drawString("Cancel", 176 - GameScreen.boldFont.stringWidth("Cancel") - 2, 192, Graphics.LEFT | Graphics.TOP);

                } else if (entryMode == 1) {  // submit prompt

                    // Submit prompt text: 10 lines per page, 13 px apart, from x 5 and y 30.
                    drawTextList(gm, submitLines, 10, 13, 5, 30, pageIndex);

                    gm.drawString("Yes", 2, 192, Graphics.LEFT | Graphics.TOP);
                    gm.drawString("No", 176 - GameScreen.boldFont.stringWidth("No") - 2, 192, Graphics.LEFT | Graphics.TOP);

                } else if (submitRequested && submitDone) {

                    gm.setFont(GameScreen.plainFont);
                    gm.setColor(255, 0, 0);

                    // Try Again is drawn only when the submission failed.
                    if (submitSuccess) {

                        gm.drawString("Score successfully submitted.", 88, 104, Graphics.HCENTER | Graphics.TOP);

                    } else {

                        gm.drawString("Score not submitted", 88, 104, Graphics.HCENTER | Graphics.TOP);

                        gm.setFont(GameScreen.boldFont);
                        gm.setColor(0, 0, 0);
                        gm.drawString("Try Again", 2, 206, Graphics.LEFT | Graphics.BOTTOM);
                    }

                    gm.drawString("Ok", 0, 192, Graphics.LEFT | Graphics.TOP);
                }

                break;
        }
    }

    /**
     * Acts on one key code by changing the shared static state that paint reads. What a key does
     * depends on sceneState, menuPage and entryMode. Keys 2, 5 and 8 also work as up, select and
     * down outside name entry.
     */
    public final void handleKey(int keyCode) {

        // keys are ignored while the menu slide animation runs
        if (isTransitioning) {
            return;
        }

        switch (keyCode) {

            /*------------------------------------------------------------*
             *                                                            *
             *                             Clear key in                   *
             *                             highscore scene                *
             *                                                            *
             *                                                            *
             *------------------------------------------------------------*/

            case -8: // clear text / delete character in highscore entry

                // Deletes the last typed letter and closes the multi-tap window, so the next key
                // appends. resetSlide runs for this key in every scene.
                if (sceneState == 5 && entryMode == 0) {

                    if (nameBuffer.length() > 0) {

                        nameBuffer.setLength(nameBuffer.length() - 1);
                        keyCooldown = 0;
                    }
                }

                resetSlide();

                break;

        /*------------------------------------------------------------*
         *                                                            *
         *                             Soft key handling              *
         *                                                            *
         *                                                            *
         *------------------------------------------------------------*/

            case -7:        // Right soft key

                if (sceneState == 2) {

                    // Leaving the hall of fame clears the fetch flags, so the next visit starts
                    // again from the explanation text.
                    if (menuPage == 4) {    // reset score lookup

                        waitCounter = 0 ;
                        scoreReceived = false;
                        scoreThreadStarted = false;
                        scoreRequested = false;
                    }

                    // pageIndex goes back to 0 so the next page opened starts at its top.
                    menuPage = 0;
                    pageIndex = 0;
                    resetSlide();

                } else if (sceneState == 5) {   // go to main menu without submitting the score

                    // Declining the submit prompt still stores the score locally. Cancelling
                    // during name entry (entryMode 0) leaves without storing it.
                    if (entryMode == 1) {

                        ScoreStore.addHighScore(savedName, GameScreen.score);
                    }

                    sceneState = 2;
                    menuPage = 0;

                    // roundIndex 0 makes the first menu item show startImage again.
                    GameScreen.roundIndex = 0;

                    resetSlide();
                }

                break;

            case -6:        // Left soft key

                if (sceneState == 2) {  // in main menu

                    if (menuPage == 4) {    // action to get scores

                        // Only sets the flag. paint case 2 then shows the wait message and starts
                        // ScoreThread(0) after five frames.
                        if (!scoreRequested) {

                            scoreRequested = true;
                        }

                    } else if (menuPage == 6 ) {    // exit

                        GameScreen.screenState = 2;
                    }

                } else if (sceneState == 3) {   // in sub menu

                    if (menuPage == 6 ) {   // exit

                        GameScreen.screenState = 2;
                    }

                } else if (sceneState == 5) {    // highscore entry active

                    if (entryMode == 0) {

                        // An empty name is ignored. The name moves to savedName and the buffer is
                        // cleared, with the multi-tap window closed, for the next entry.
                        if (nameBuffer.length() > 0) {      // name was entered

                            savedName = nameBuffer.toString();
                            nameBuffer.setLength(0);
                            keyCooldown = 0;

                            entryMode = 1;

                            resetSlide();
                        }

                    } else if (entryMode == 1) {

                        try {

                            // Accepting the submit prompt stores the score locally first, then
                            // starts ScoreThread(1) for the online submission.
                            ScoreStore.addHighScore(savedName, GameScreen.score);
                            worker = new ScoreThread(1);
                            worker.start();

                            // roundIndex 0 makes drawMenu show startImage in the first slot on
                            // return to the menu.
                            GameScreen.roundIndex = 0;

                            resetSlide();

                        } catch (Exception e) {

                            System.out.println("Softkey1 error " + e);
                        }
                    }
                }

                break;

            case -5: // joystick press

                // The select key leaves the title for the main menu. In the menus it starts the
                // slide, and drawMenu applies the choice when the slide ends.
                if (sceneState == 1 ) {      // game title scene

                    sceneState = 2;

                } else if (sceneState == 2 && menuPage == 0) {   // main menu scene

                    // The title picture is drawn only in scene 1, so it is released at the first
                    // menu choice.
                    introImage = null;

                    isTransitioning = true;
                    GameScreen.paused = false;

                    // Released to free memory. paint case 2 rebuilds them the next time it runs
                    // with gameInfoLines null.
                    gameInfoLines = null;
                    howToLines = null;
                    hallOfFameLines = null;
                    creditsLines = null;
                    submitLines = null;

                } else if (sceneState == 3) {       // sub menu scene

                    // In the pause menu the slide ends by continuing, restarting at level
                    // selection or returning to the main menu, according to menuSelection.
                    isTransitioning = true;
                }

                break;

            /*------------------------------------------------------------*
             *                                                            *
             *                             Navigation keys                *
             *                                                            *
             *                                                            *
             *------------------------------------------------------------*/

            case -2: // down

                if (sceneState == 2) {

                    if (menuPage == 0) {        // main menu scene is active

                        // Wraps from the last item (6) back to 0.
                        if (menuSelection < mainMenuLabels.length - 1) {

                            menuSelection++;

                        } else {

                            menuSelection = 0;
                        }

                    } else if (menuPage == 1) {

                        // pageIndex stops at the last page, (size - 1) / itemsPerPage. For
                        // example, 23 lines at 10 per page give pages 0 to 2.
                        if (pageIndex < (gameInfoLines.size() - 1) / itemsPerPage) {
                            pageIndex++;
                        }

                    } else if (menuPage == 2) {

                        if (pageIndex < (howToLines.size() - 1) / itemsPerPage) {
                            pageIndex++;
                        }

                    } else if (menuPage == 4) {

                        if (pageIndex < (hallOfFameLines.size() - 1) / itemsPerPage) {
                            pageIndex++;
                        }

                    } else if (menuPage == 5) {

                        if (pageIndex < (creditsLines.size() - 1) / itemsPerPage) {
                            pageIndex++;
                        }
                    }

                } else if (sceneState == 3) {

                    if (menuPage == 0) {        // pause menu scene is active

                        if (menuSelection < pauseMenuLabels.length - 1) {

                            menuSelection++;

                        } else {

                            menuSelection = 0;
                        }
                    }
                }

                break;

            case -1: // up

                if (sceneState == 2) {

                    if (menuPage == 0) {        // main menu scene is active

                        // Wraps from 0 to the last item, 6.
                        if (menuSelection > 0) {

                            menuSelection--;

                        } else {

                            menuSelection = mainMenuLabels.length - 1;
                        }


                    } else if (menuPage == 1 || menuPage == 2 || menuPage == 4 || menuPage == 5) {

                        // Stops at the first page. Page 3 (top scores) does not scroll.
                        if (pageIndex != 0) {
                            pageIndex--;
                        }
                    }

                } else if (sceneState == 3) {

                    if (menuPage == 0) {        // pause menu scene is active

                        if (menuSelection > 0) {
                            menuSelection--;
                        } else {
                            menuSelection = pauseMenuLabels.length - 1;
                        }
                    }

                }

                break;

            /*------------------------------------------------------------*
             *                                                            *
             *                             numeric keys in                *
             *                             highscore scene                *
             *                                                            *
             *                                                            *
             *------------------------------------------------------------*/

            case Canvas.KEY_NUM0:   // numeric keys 0 to 9

                if (sceneState == 5 && entryMode == 0) {

                    // Multi-tap entry. A press appends the first character of this key's table if
                    // the name has fewer than 8 characters and either another key was used last or
                    // the 20-frame window has closed. Otherwise it moves the last character to the
                    // table's next entry. Example: two quick presses of 0 give key0Chars[1]; a
                    // press after 20 more frames appends key0Chars[0].
                    if (nameBuffer.length() < 8 && (lastKeyGroup != 0 || (lastKeyGroup == 0 && keyCooldown == 0))) {

                        lastKeyGroup = 0;
                        charIndex = 0;

                        nameBuffer.append(key0Chars[charIndex]);

                    } else if (nameBuffer.length() < 8 || (nameBuffer.length() == 8 && keyCooldown > 0)) {

                        if (charIndex < key0Chars.length - 1) {
                            charIndex++;
                        } else {
                            charIndex = 0;
                        }

                        // Replaces the last character in place, so cycling never changes the
                        // name's length.
                        nameBuffer.setCharAt(nameBuffer.length() - 1, key0Chars[charIndex]);
                    }

                    // Each press reopens the window for 20 frames.
                    keyCooldown = 20;
                }

               break;

                


            case Canvas.KEY_NUM1:

                if (sceneState == 5 && entryMode == 0) {

                    if (nameBuffer.length() < 8 && (lastKeyGroup != 1 || (lastKeyGroup == 1 && keyCooldown == 0))) {

                        lastKeyGroup = 1;
                        charIndex = 0;

                        nameBuffer.append(key1Chars[charIndex]);

                    } else if (nameBuffer.length() < 8 || (nameBuffer.length() == 8 && keyCooldown > 0)) {

                        if (charIndex < key1Chars.length - 1) {
                            charIndex++;
                        } else {
                            charIndex = 0;
                        }

                        nameBuffer.setCharAt(nameBuffer.length() - 1, key1Chars[charIndex]);
                    }

                    keyCooldown = 20;
                }

                

                break;

            case Canvas.KEY_NUM2:

                if (sceneState == 2) {

                    if (menuPage == 0) {        // main menu scene is active

                        if (menuSelection > 0) {

                            menuSelection--;

                        } else {

                            menuSelection = mainMenuLabels.length - 1;
                        }


                    } else if (menuPage == 1 || menuPage == 2 || menuPage == 4 || menuPage == 5) {

                        if (pageIndex != 0) {
                            pageIndex--;
                        }
                    }

                } else if (sceneState == 3) {

                    if (menuPage == 0) {        // pause menu scene is active

                        if (menuSelection > 0) {
                            menuSelection--;
                        } else {
                            menuSelection = pauseMenuLabels.length - 1;
                        }
                    }

                } else if (sceneState == 5 && entryMode == 0) {

                    // Same multi-tap rule as key 0. It is reached only in name entry, because the
                    // branches above use key 2 as up.
                    if (nameBuffer.length() < 8 && (lastKeyGroup != 2 || (lastKeyGroup == 2 && keyCooldown == 0))) {

                        lastKeyGroup = 2;
                        charIndex = 0;

                        nameBuffer.append(key2Chars[charIndex]);

                    } else if (nameBuffer.length() < 8 || (nameBuffer.length() == 8 && keyCooldown > 0)) {

                        if (charIndex < key2Chars.length - 1) {
                            charIndex++;
                        } else {
                            charIndex = 0;
                        }

                        nameBuffer.setCharAt(nameBuffer.length() - 1, key2Chars[charIndex]);

                    }

                    keyCooldown = 20;
                }

                

                break;

            case Canvas.KEY_NUM3:

                if (sceneState == 5 && entryMode == 0) {

                    if (nameBuffer.length() < 8 && (lastKeyGroup != 3 || (lastKeyGroup == 3 && keyCooldown == 0))) {

                        lastKeyGroup = 3;
                        charIndex = 0;

                        nameBuffer.append(key3Chars[charIndex]);

                    } else if (nameBuffer.length() < 8 || (nameBuffer.length() == 8 && keyCooldown > 0)) {

                        if (charIndex < key3Chars.length - 1) {
                            charIndex++;
                        } else {
                            charIndex = 0;
                        }

                        nameBuffer.setCharAt(nameBuffer.length() - 1, key3Chars[charIndex]);

                    }

                    keyCooldown = 20;
                }

               break;


            case Canvas.KEY_NUM4:

                if (sceneState == 5 && entryMode == 0) {

                    if (nameBuffer.length() < 8 && (lastKeyGroup != 4 || (lastKeyGroup == 4 && keyCooldown == 0))) {

                        lastKeyGroup = 4;
                        charIndex = 0;

                        nameBuffer.append(key4Chars[charIndex]);

                    } else if (nameBuffer.length() < 8 || (nameBuffer.length() == 8 && keyCooldown > 0)) {

                        if (charIndex < key4Chars.length - 1) {
                            charIndex++;
                        } else {
                            charIndex = 0;
                        }

                        nameBuffer.setCharAt(nameBuffer.length() - 1, key4Chars[charIndex]);
                    }

                    keyCooldown = 20;
                }

                break;

            // Key 5 repeats the select key in scenes 1 to 3 and types a letter in scene 5.
            case Canvas.KEY_NUM5:

                if (sceneState == 1) {

                    sceneState = 2;

                } else if (sceneState == 2 && menuPage == 0) {   // main menu

                    introImage = null;

                    isTransitioning = true;
                    GameScreen.paused = false;

                    gameInfoLines = null;
                    howToLines = null;
                    hallOfFameLines = null;
                    creditsLines = null;
                    submitLines = null;

                } else if (sceneState == 3) {


                    isTransitioning = true;

                } else if (sceneState == 5 && entryMode == 0) {

                    if (nameBuffer.length() < 8 && (lastKeyGroup != 5 || (lastKeyGroup == 5 && keyCooldown == 0))) {

                        lastKeyGroup = 5;
                        charIndex = 0;

                        nameBuffer.append(key5Chars[charIndex]);

                    } else if (nameBuffer.length() < 8 || (nameBuffer.length() == 8 && keyCooldown > 0)) {

                        if (charIndex < key5Chars.length - 1) {
                            charIndex++;
                        } else {
                            charIndex = 0;
                        }

                        nameBuffer.setCharAt(nameBuffer.length() - 1, key5Chars[charIndex]);
                    }

                    keyCooldown = 20;
                }

                break;

            case Canvas.KEY_NUM6:

                if (sceneState == 5 && entryMode == 0) {

                    if (nameBuffer.length() < 8 && (lastKeyGroup != 6 || (lastKeyGroup == 6 && keyCooldown == 0))) {

                        lastKeyGroup = 6;
                        charIndex = 0;

                        nameBuffer.append(key6Chars[charIndex]);

                    } else if (nameBuffer.length() < 8 || (nameBuffer.length() == 8 && keyCooldown > 0)) {

                        if (charIndex < key6Chars.length - 1) {
                            charIndex++;
                        } else {
                            charIndex = 0;
                        }

                        nameBuffer.setCharAt(nameBuffer.length() - 1, key6Chars[charIndex]);

                    }

                    keyCooldown = 20;
                }

                break;


                


            case Canvas.KEY_NUM7:

                if (sceneState == 5 && entryMode == 0) {

                    if (nameBuffer.length() < 8 && (lastKeyGroup != 7 || (lastKeyGroup == 7 && keyCooldown == 0))) {

                        lastKeyGroup = 7;
                        charIndex = 0;

                        nameBuffer.append(key7Chars[charIndex]);

                    } else if (nameBuffer.length() < 8 || (nameBuffer.length() == 8 && keyCooldown > 0)) {

                        if (charIndex < key7Chars.length - 1) {
                            charIndex++;
                        } else {
                            charIndex = 0;
                        }

                        nameBuffer.setCharAt(nameBuffer.length() - 1, key7Chars[charIndex]);

                    }

                    keyCooldown = 20;
                }

                

                break;

            case Canvas.KEY_NUM8:

                if (sceneState == 2) {

                    if (menuPage == 0) {        // main menu scene is active

                        if (menuSelection < mainMenuLabels.length - 1) {

                            menuSelection++;

                        } else {

                            menuSelection = 0;
                        }

                    } else if (menuPage == 1) {

                        if (pageIndex < (gameInfoLines.size() - 1) / itemsPerPage) {
                            pageIndex++;
                        }

                    } else if (menuPage == 2) {

                        if (pageIndex < (howToLines.size() - 1) / itemsPerPage) {
                            pageIndex++;
                        }

                    } else if (menuPage == 4) {

                        if (pageIndex < (hallOfFameLines.size() - 1) / itemsPerPage) {
                            pageIndex++;
                        }

                    } else if (menuPage == 5) {

                        if (pageIndex < (creditsLines.size() - 1) / itemsPerPage) {
                            pageIndex++;
                        }
                    }

                } else if (sceneState == 3) {

                    if (menuPage == 0) {        // pause menu scene is active

                        if (menuSelection < pauseMenuLabels.length - 1) {

                            menuSelection++;

                        } else {

                            menuSelection = 0;
                        }
                    }

                } else if (sceneState == 5 && entryMode == 0) {

                    if (nameBuffer.length() < 8 && (lastKeyGroup != 8 || (lastKeyGroup == 8 && keyCooldown == 0))) {

                        lastKeyGroup = 8;
                        charIndex = 0;

                        nameBuffer.append(key8Chars[charIndex]);

                    } else if (nameBuffer.length() < 8 || (nameBuffer.length() == 8 && keyCooldown > 0)) {

                        if (charIndex < key8Chars.length - 1) {
                            charIndex++;
                        } else {
                            charIndex = 0;
                        }

                        nameBuffer.setCharAt(nameBuffer.length() - 1, key8Chars[charIndex]);
                    }

                    keyCooldown = 20;
                }

                break;

            case Canvas.KEY_NUM9:

                if (sceneState == 5 && entryMode == 0) {

                    // Unlike the other number keys, key 9 does nothing once the name has 8
                    // characters, so it cannot cycle the last letter.
                    if (nameBuffer.length() < 8) {

                        if (nameBuffer.length() < 8 && (lastKeyGroup != 9 || (lastKeyGroup == 9 && keyCooldown == 0))) {

                            lastKeyGroup = 9;
                            charIndex = 0;

                            nameBuffer.append(key9Chars[charIndex]);

                        } else if (nameBuffer.length() < 8 || (nameBuffer.length() == 8 && keyCooldown > 0)) {

                            if (charIndex < key9Chars.length - 1) {
                                charIndex++;
                            } else {
                                charIndex = 0;
                            }

                            nameBuffer.setCharAt(nameBuffer.length() - 1, key9Chars[charIndex]);
                        }

                        keyCooldown = 20;
                    }
                }

                break;
        }

    }

    // draw menu items and run the car slide animation for the selected one

    final void drawMenu(Graphics gm, Image[] menuTextImage, int x, int y, int currentSelection) {

        // Draws each item image centred at x, with rows 20 px apart from y. The selected row
        // wobbles; during a menu choice it slides out behind the car instead, and when the slide
        // is done the choice is applied through menuPage, GameScreen and RaceCanvas.
        // DirectGraphics is needed for the rotated car.
        DirectGraphics dg = DirectUtils.getDirectGraphics(gm);

        // Slot 0 of the passed array is overwritten, so the first item reads start or continue.
        // For other roundIndex values it keeps its previous image.
        if (GameScreen.roundIndex == 0) {

            menuTextImage[0] = startImage;

        } else if (GameScreen.roundIndex == 1) {

            menuTextImage[0] = continueImage;
        }

        try {

            for (int i = 0; i < menuTextImage.length; i++) {

                if (i == currentSelection) {

                    if (!isTransitioning) {

                        // Adding -4 and +4 in turn makes slideOffset swing between -4 and 0 on
                        // successive frames, starting from 0 after resetSlide.
                        if (shakeDirection) {

                            slideOffset -= 4;
                            shakeDirection = false;

                        } else {

                            slideOffset += 4;
                            shakeDirection = true;
                        }

                        cursorY = y - 2 + i * 20;


                        // The selected row is drawn 2 px up and left of where it would otherwise
                        // sit, plus the wobble offset.
                        gm.drawImage(menuTextImage[i], x - 2 + slideOffset, y - 2 + i * 20, Graphics.HCENTER | Graphics.TOP);

                    } else if (isTransitioning) {



                        gm.drawImage(menuTextImage[i], x - 2 + slideOffset, y - 2 + i * 20, Graphics.HCENTER | Graphics.TOP);

                        try {

                            gm.setClip(0, 0, 176, 208);

                            // The car is drawn turned a quarter turn, 20 px left of slideX, level
                            // with the selected row through cursorY.
                            dg.drawImage(carImage, slideX - 20, cursorY - 6, Graphics.LEFT | Graphics.TOP, DirectGraphics.ROTATE_270);

                        } catch (Exception ex) {

                            System.out.println(ex.toString());
                        }

                        // Slide trace from resetSlide: slideX runs 0, 15, ..., 195, 210. Once
                        // slideX passes 180 the label also moves 15 px per frame. From slideX 210
                        // the car stays put while the label keeps moving.
                        if (slideX <= 195) {

                            slideX += 15;

                            if (slideX > 180) {

                                slideOffset += 15;
                            }

                        } else if (slideX >= 200) {

                            slideOffset += 15;

                            // Starting from an offset of 0, slideOffset is 30 when slideX reaches
                            // 210 and passes 150 nine frames later, at 165. That is when the
                            // choice is applied.
                            if (slideOffset > 150) {

                                if (sceneState == 2) {

                                    // Copying the selection opens its page. For item 0 the game
                                    // screen takes over instead.
                                    menuPage = menuSelection;

                                    // The first item leaves the menu for the game.
                                    // levelSelectShowing is set only when no round is under way
                                    // (roundIndex 0).
                                    if (menuPage == 0) {

                                        if (GameScreen.roundIndex == 0) {

                                            RaceCanvas.levelSelectShowing = true;
                                        }

                                        GameScreen.paused = false;
                                        GameScreen.screenState = 1;
                                    }

                                    // Clearing isTransitioning lets handleKey accept keys again.
                                    // slideX and slideOffset stay where the slide left them until
                                    // resetSlide runs.
                                    isTransitioning = false;

                                } else if (sceneState == 3) {

                                    menuPage = menuSelection;

                                    isTransitioning = false;

                                    // Pause items: 0 continues, 1 starts anew at the level
                                    // selection, 2 returns to the main menu with the animation
                                    // reset.
                                    if (menuPage == 0) {

                                        GameScreen.paused = false;
                                        GameScreen.screenState = 1;

                                    } else if (menuPage == 1) {

                                        RaceCanvas.levelSelectShowing = true;
                                        GameScreen.paused = false;

                                        GameScreen.screenState = 1;

                                    } else if (menuPage == 2) {

                                        // Main menu item: back to scene 2 with the first item
                                        // selected and the slide state cleared.
                                        menuSelection = 0;
                                        menuPage = 0;
                                        sceneState = 2;

                                        resetSlide();
                                    }
                                }
                            }
                        }

                    }



                } else {

                // Unselected rows are centred on x, 20 px apart from y.
                gm.drawImage(menuTextImage[i], x, y + i * 20, Graphics.HCENTER | Graphics.TOP);
                
                }

            }

        } catch (Exception ignore) {
        }
    }

    /**
     * Draws one page of stringList: up to `lines` lines, lineOffset px apart, starting at (startX,
     * startY). The page-down arrow goes at y 199 when a later page exists and the page-up arrow at
     * y 191 when an earlier one does. It also stores lines in itemsPerPage, which the scroll keys
     * divide by, so it must draw a page before that page can be scrolled.
     */
    public static final void drawTextList(Graphics g, Vector stringList, int lines, int lineOffset, int startX, int startY, int pageIndex) {

        // This is the last page index. Example: 23 lines at 10 per page give 22 / 10 = 2. An empty
        // Vector gives -1 / 10 = 0, so no lines and no arrows are drawn.
        int totalPages = (stringList.size() - 1) / lines;
        int firstLine = pageIndex * lines;
        MenuScreen.itemsPerPage = lines;
        MenuScreen.textY = startY;

        g.setFont(GameScreen.plainFont);

        if (firstLine + lines < stringList.size()) {

            for (int i = firstLine; i < firstLine + lines; i++) {

                g.drawString(stringList.elementAt(i).toString(), startX, textY, Graphics.LEFT | Graphics.TOP);
                textY += lineOffset;
            }

        } else {

            for (int i = firstLine; i < stringList.size(); i++) {
                g.drawString(stringList.elementAt(i).toString(), startX, textY, Graphics.LEFT | Graphics.TOP);
                textY += lineOffset;
            }


        }

        // A single page (last index 0) gets no arrows.
        if (totalPages != 0) {

            // pageDownImage marks that a later page exists; pageUpImage below marks that an
            // earlier one does.
            if (pageIndex >= 0 && pageIndex < totalPages) {

                g.drawImage(GameScreen.pageDownImage, 88, 199, Graphics.HCENTER | Graphics.TOP);
            }

            if (pageIndex <= totalPages && pageIndex > 0) {

                g.drawImage(GameScreen.pageUpImage, 88, 191, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * Same paging as drawTextList but without the arrows. It still sets itemsPerPage and textY.
     */
    public static final void drawTextBlock(Graphics g, Vector stringList, int lines, int lineOffset, int startX, int startY, int pageIndex) {

        int firstLine = pageIndex * lines;

        MenuScreen.itemsPerPage = lines;
        MenuScreen.textY = startY;

        g.setFont(GameScreen.plainFont);

        if (firstLine + lines < stringList.size()) {

            for (int i = firstLine; i < firstLine + lines; i++) {

                g.drawString(stringList.elementAt(i).toString(), startX, textY, Graphics.LEFT | Graphics.TOP);
                textY += lineOffset;
            }

        } else {

            for (int i = firstLine; i < stringList.size(); i++) {

                g.drawString(stringList.elementAt(i).toString(), startX, textY, Graphics.LEFT | Graphics.TOP);
                textY += lineOffset;
            }
        }
    }

    // wrap text to draw in multiple lines, '^' forces a line break

    public static final Vector wrapText(String textArg, int widthArg) {

        // Splits text into lines no wider than widthArg - 10 px in plainFont. Characters gather in
        // wrapBuffer until a space. The word and that space then join the line in sb if it still
        // fits; otherwise sb becomes a line and the word starts the next one. Example: "a ^b"
        // gives the lines "a " and "b".
        Vector textVector = new Vector(0);
        int stringLen = textArg.length(), charindex = 0;
        char currentChar;
        StringBuffer sb = new StringBuffer();
        StringBuffer wrapBuffer = new StringBuffer();

        while (charindex < stringLen) {

            currentChar = textArg.charAt(charindex++);

            switch (currentChar) {

                // A '^' ends the current line at once, so "^^" at the start gives two empty lines.
                // A word still in wrapBuffer is not written out here; it merges with the
                // characters after the '^', so every '^' in the shown texts follows a space.
                case '^':
                    textVector.addElement(sb.toString());
                    sb.delete(0, sb.length());
                    break;

                case ' ':
                    wrapBuffer.append(currentChar);

                    // Measures the current line plus the new word and its space against widthArg -
                    // 10, which is 166 px for the 176 px width used here.
                    if (GameScreen.plainFont.stringWidth(sb.toString() + wrapBuffer.toString()) < widthArg - 10) {
                        sb.append(wrapBuffer);
                        wrapBuffer.delete(0, wrapBuffer.length());

                    } else {

                        // The word that did not fit starts the next line, with its trailing space.
                        textVector.addElement(sb.toString());
                        sb.delete(0, sb.length());
                        sb.append(wrapBuffer);
                        wrapBuffer.delete(0, wrapBuffer.length());
                    }
                    break;

                default:
                    wrapBuffer.append(currentChar);
            }
        }

        // Writes out the last word, which has no trailing space: on the current line if it fits,
        // otherwise as a line of its own. Both branches read wrapBuffer.charAt(0), so the text
        // must end with a character other than a space or '^'; otherwise wrapBuffer is empty and
        // charAt throws.
        if (GameScreen.plainFont.stringWidth(sb.toString() + wrapBuffer.toString()) < widthArg - 10) {

            if (wrapBuffer.charAt(0) == '^') {
                wrapBuffer.deleteCharAt(0);
            }
            
            sb.append(wrapBuffer);
            textVector.addElement(sb.toString());

        } else {

            if (wrapBuffer.charAt(0) == '^') {
                wrapBuffer.deleteCharAt(0);
            }

            textVector.addElement(sb.toString());
            textVector.addElement(wrapBuffer.toString());
        }

        return textVector;
    }

    /**
     * Returns the menu animation to rest: car at 0, wobble offset 0 and starting leftward, keys
     * accepted again. It runs when a page is left, when a name is confirmed or the submit prompt
     * is answered, and when the pause menu returns to the main menu.
     */
    static final void resetSlide () {

        slideX = 0;
        shakeDirection = true;
        slideOffset = 0;
        isTransitioning = false;
    }
}
