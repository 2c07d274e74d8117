/*
 * Keeps the game's current state and one shared canvas, which setState creates on first use.
 * Creating the canvas loads the sound tracks, and painting fills the whole screen black.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The game's main screen. Its own screens are not in the source: it keeps the state and clears the screen.
public class GameCanvas extends Canvas {
    public static GameCanvas instance;

    public static long startTime;

    public static int state;

    public GameCanvas() {
        SoundPlayer.loadTracks();
    }

    public static void setState(int newState) {
        if (instance == null) {
            // Made here on first use, so the first state change is also what loads the tracks.
            instance = new GameCanvas();
        }
        state = newState;
        instance.repaint();
    }

    public void showNotify() {
        repaint();
    }

    protected void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
    }
}
