/*
 * Runs the splash screen on first start and afterwards hands the display to GameCanvas. Every
 * lifecycle and relay method first compares a guard field with SplashCanvas.checkValues at index
 * 14, 15 or 16 and does nothing on mismatch. The splash thread ends by calling ensureInstance and
 * then showMainScreen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
    public static GameMidlet instance;

    public static boolean destroyed = false;

    public static boolean gameStarted = false;

    /**
     * Only the first startApp builds the splash; later calls, such as a resume after pause, go
     * straight to showCanvas.
     */
    public static int startCount = 0;

    // Guard values; they only match SplashCanvas.checkValues once the splash screen has decoded them
    public static int pauseGuard = 18410;

    public static int relayGuard = 59411;

    public static int destroyGuard = 60156;

    public static int spareGuard = 27354;

    public final void startApp() {
        if (startCount == 0) {
            new SplashCanvas(this).startLoop();
            startCount++;
        } else {
            showCanvas();
        }
    }

    public final void pauseApp() {
        if (pauseGuard != SplashCanvas.checkValues[14]) {
            return;
        }
        notifyPaused();
    }

    public final void destroyApp(boolean unconditional) {
        if (destroyGuard != SplashCanvas.checkValues[16]) {
            return;
        }
        destroyed = true;
        notifyDestroyed();
    }

    public void setInstance() {
        if (destroyGuard != SplashCanvas.checkValues[16]) {
            return;
        }
        instance = this;
    }

    public void showCanvas() {
        if (pauseGuard != SplashCanvas.checkValues[14]) {
            return;
        }
        // The first display sets the game's start time and state -1; later ones only call
        // showNotify on the existing canvas before making it current again.
        if (!gameStarted) {
            GameCanvas.startTime = System.currentTimeMillis();
            GameCanvas.setState(-1);
            gameStarted = true;
        } else {
            GameCanvas.instance.showNotify();
        }
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
    }

    public void ensureInstance() {
        if (relayGuard != SplashCanvas.checkValues[15]) {
            return;
        }
        setInstance();
    }

    public void showMainScreen() {
        if (relayGuard != SplashCanvas.checkValues[15]) {
            return;
        }
        showCanvas();
    }
}
