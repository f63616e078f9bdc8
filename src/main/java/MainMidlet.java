/*
 * Serves as the application entry point. The constructor takes the Display and lets a score.server
 * system property replace ScoreThread's base address. startApp builds and shows a single
 * GameScreen, and quit, called when the game exits, ends the application.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

    public static Display display;

    GameScreen gameScreen;
    boolean started;

    public MainMidlet() {
        display = Display.getDisplay(this);
        String server = System.getProperty("score.server");
        if (server != null) {
            ScoreThread.server = server;
        }
    }

    public final void startApp() {
        if (!started) {
            try {
                gameScreen = new GameScreen(this);
                display.setCurrent(gameScreen);
                // started is set only after success, so a failed construction is retried on the
                // next startApp.
                started = true;
            } catch (Exception ex) {
            }
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    public final void quit() {
        notifyDestroyed();
    }
}
