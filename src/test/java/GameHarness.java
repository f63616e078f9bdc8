import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts MainMidlet the way the emulator does, headless and in this JVM, stops GameScreen's own
 * repaint thread and lets a test press keys and paint the frames itself. Each frame is painted
 * onto an off-screen Image through a Graphics that also notes the texts and images drawn.
 */
final class GameHarness extends Graphics {

    static GameScreen screen;
    static Image image;
    static GameHarness last;

    final Graphics real;
    final List<String> texts = new ArrayList<String>();
    final List<Object[]> images = new ArrayList<Object[]>();
    int translations;

    private GameHarness(Graphics real) {
        this.real = real;
    }

    static GameScreen start() throws InterruptedException {
        if (screen == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MainMidlet"});
            for (int i = 0; i < 5000 && !(MainMidlet.display != null && MainMidlet.display.getCurrent() instanceof GameScreen); i++) {
                Thread.sleep(1);
            }
            screen = (GameScreen) MainMidlet.display.getCurrent();
            Thread running = screen.gameThread;
            screen.gameThread = null;
            if (running != null) {
                running.join(1000);
            }
            // lets the repaints that the thread asked for before it stopped be painted
            Thread.sleep(500);
            image = Image.createImage(176, 208);
        }
        return screen;
    }

    /** Starts the game if need be and brings it to the main menu's item list. */
    static void mainMenu() throws InterruptedException {
        start();
        for (int i = 0; i < 100 && MenuScreen.sceneState == 0; i++) {
            frame();
        }
        if (MenuScreen.sceneState == 1) {
            press(-5);
        }
        if (MenuScreen.sceneState == 5) {
            press(-7);
        }
        if (GameScreen.screenState == 1 && RaceCanvas.levelSelectShowing) {
            press(-7);
        } else if (GameScreen.screenState == 1) {
            press(-6);
            open(2);
        }
        if (MenuScreen.menuPage != 0) {
            press(-7);
        }
    }

    /** Moves the main or pause menu's selection to item and selects it, painting out the slide. */
    static void open(int item) {
        for (int i = 0; i < 7 && MenuScreen.menuSelection != item; i++) {
            press(-2);
        }
        press(-5);
        for (int i = 0; i < 100 && MenuScreen.isTransitioning; i++) {
            frame();
        }
        frame();
    }

    /**
     * To the level selection, move to the stage, then select through the intro, the loading and
     * the opponent panel, painting until the rival has driven up and the race starts.
     */
    static void race(int stage) {
        levelSelection();
        for (int i = 0; i < 8 && GameScreen.stage != stage; i++) {
            press(GameScreen.stage > stage ? -1 : -2);
        }
        press(-5);
        startStage();
    }

    /** From the main menu or a race: Start 2 Play, or the pause menu's New Game. */
    static void levelSelection() {
        if (GameScreen.screenState == 0) {
            open(0);
        }
        if (!RaceCanvas.levelSelectShowing) {
            press(-6);
            open(1);
        }
    }

    /** From a stage's intro text: selects through loading and the panel until the race starts. */
    static void startStage() {
        press(-5);
        for (int i = 0; i < 100 && !RaceCanvas.raceRunning; i++) {
            frame();
        }
        frame();
        press(-5);
        for (int i = 0; i < 100 && !RaceCanvas.raceStarted; i++) {
            frame();
        }
    }

    /** Fills every area of a car, as that many hits would. */
    static void fill(CarSprite car, boolean extraAreas) {
        int max = RaceCanvas.maxHits;
        car.hitsTopLeft = car.hitsTopRight = car.hitsRightLower = car.hitsBottom = car.hitsLeftLower = max;
        if (extraAreas) {
            car.hitsExtraRight = car.hitsExtraLeft = max;
        }
    }

    /** Loses the race under way and selects on to the high-score scene. */
    static void gameOver() {
        fill(screen.race.playerCar, false);
        frame();
        press(-5);
    }

    /** Paints one frame and returns what it drew. */
    static GameHarness frame() {
        last = new GameHarness(image.getGraphics());
        screen.paint(last);
        return last;
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Presses and releases a key, then paints a frame, as the repaint thread would. */
    static GameHarness press(int key) {
        screen.keyPressed(key);
        screen.keyReleased(key);
        return frame();
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    boolean shows(String text) {
        return texts.contains(text);
    }

    boolean shows(Image drawn, int x, int y) {
        for (Object[] entry : images) {
            if (entry[0] == drawn && (Integer) entry[1] == x && (Integer) entry[2] == y) {
                return true;
            }
        }
        return false;
    }

    public void drawString(String text, int x, int y, int anchor) {
        texts.add(text);
        real.drawString(text, x, y, anchor);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        images.add(new Object[] {img, x, y});
        real.drawImage(img, x, y, anchor);
    }

    public void drawRegion(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        images.add(new Object[] {img, x, y});
        real.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
    }

    public void translate(int x, int y) {
        translations++;
        real.translate(x, y);
    }

    public void setColor(int rgb) {
        real.setColor(rgb);
    }

    public void setColor(int r, int g, int b) {
        real.setColor(r, g, b);
    }

    public void setFont(Font font) {
        real.setFont(font);
    }

    public void setClip(int x, int y, int w, int h) {
        real.setClip(x, y, w, h);
    }

    public void fillRect(int x, int y, int w, int h) {
        real.fillRect(x, y, w, h);
    }

    public void drawRect(int x, int y, int w, int h) {
        real.drawRect(x, y, w, h);
    }

    public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {
        real.fillRoundRect(x, y, w, h, aw, ah);
    }
}
