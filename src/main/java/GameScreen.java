/*
 * Hosts the game on one full-screen canvas and routes painting and key events to the menu or the
 * race according to the static screenState (0 menu, 1 race, 2 exit). showNotify starts a thread
 * that requests a repaint about every 60 ms, and hideNotify clears the thread field so that loop
 * ends. The static fields hold game-wide state (level, score, sound, time of play) that ScoreStore
 * and ScoreThread read and write directly. The menu images load lazily on the first menu paint.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends FullCanvas implements Runnable, GameText {

    MainMidlet midlet;

    MenuScreen menu;
    RaceCanvas race;

    /**
     * menuImage also acts as the flag for the lazy load in paint.
     */
    static Image menuImage, lockImage, pageUpImage, pageDownImage;

    /**
     * In state 2, the next paint saves the records and quits.
     */
    static int screenState = 0;

    public static final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    static int roundIndex = 0;
    static int level = 1;

    static int stage = 1;
    static int score = 0;
    /**
     * ScoreStore stores this inverted: the record "0" means sound on.
     */
    static boolean soundOn = true;
    static boolean paused = false;

    /**
     * Declared volatile so run sees the null written by hideNotify and stops.
     */
    volatile Thread gameThread;

    public GameScreen(MainMidlet midlet) {
        this.midlet = midlet;
        menu = new MenuScreen();
        race = new RaceCanvas();
    }

    protected final void hideNotify() {
        // Nulling the field makes the loop test in run fail on its next pass, which ends the
        // thread.
        gameThread = null;
    }

    protected final void showNotify() {
        // Each showing starts a fresh thread, and any older thread exits because it no longer
        // equals gameThread.
        gameThread = new Thread(this);
        gameThread.start();
    }

    public final void run() {
        final long SPF = 60;
        while (gameThread == Thread.currentThread()) {
            try {
                long startTime = System.currentTimeMillis();
                repaint();
                long endTime = System.currentTimeMillis();
                // Sleeps for the rest of the 60 ms frame: if repaint returns after 10 ms, the
                // thread sleeps 50 ms. When more than 60 ms pass, the argument is negative, sleep
                // throws, and the empty catch loops again at once.
                Thread.sleep(SPF - (endTime - startTime));
            } catch (Exception ex) {
            }
        }
    }

    public final void paint(Graphics g) {
        switch (screenState) {
            case 0:
                try {
                    // If the load throws before menuImage is assigned, it stays null and the load
                    // is retried on the next paint.
                    if (menuImage == null) {
                        menuImage = Image.createImage("/intro/menu.png");
                        MenuScreen.carImage = Image.createImage("/intro/user-car_01.png");
                    }
                }catch (Exception ex) {
                }
                menu.paint(g);
                break;

            case 1:
                race.paint(g);
                break;

            case 2:
                // Quits from inside paint once the menu has set state 2.
                exitGame();
                break;
        }
    }

    public final void keyPressed(int keyCode) {
        switch (screenState) {
            case 0:
                menu.handleKey(keyCode);
                break;

            case 1:
                race.keyPressed(keyCode);
                break;
        }
    }

    public final void keyReleased(int keyCode) {
        switch (screenState) {
            case 0:
                break;
            case 1:
                race.keyReleased(keyCode);
		break;
        }
    }

    public final void exitGame() {
        // Saves before quitting so level, sound, time limit and high scores survive a restart.
        ScoreStore.saveRecords();
        midlet.quit();
    }
}
