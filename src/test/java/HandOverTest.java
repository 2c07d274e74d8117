/*
 * Runs the splash once for the whole class and checks what the hand-over leaves. The MIDlet and
 * the canvas are the shared instances, and the canvas is the current screen. The start time is no
 * earlier than the run and the state is -1. Starting again shows the canvas once more.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

// Behind the logo check: the splash decodes the guards and hands over to the main screen
public class HandOverTest {
    private static long before;
    private static GameMidlet midlet;

    @BeforeClass
    public static void runSplash() throws Exception {
        // Taken before the splash runs, so startTime can be checked as set during the run.
        before = System.currentTimeMillis();
        midlet = Host.runSplash();
    }

    @Test
    public void splashHandsOverToTheMainScreen() {
        assertSame(midlet, GameMidlet.instance);
        assertNotNull(GameCanvas.instance);
        assertSame(GameCanvas.instance, Display.getDisplay(midlet).getCurrent());
        assertTrue(GameCanvas.startTime >= before);
        assertEquals(-1, GameCanvas.state);
    }

    @Test
    public void startAgainShowsTheMainScreen() throws Exception {
        Form other = new Form("other");
        Display.getDisplay(midlet).setCurrent(other);
        // Waits until the form is really shown, so the later switch back to the canvas is seen as
        // a change.
        Host.awaitCurrent(midlet, other);
        // A count of 1 makes this startApp a later start, which must bring the canvas back.
        GameMidlet.startCount = 1;
        midlet.startApp();
        Host.awaitCurrent(midlet, GameCanvas.instance);
        assertSame(GameCanvas.instance, Display.getDisplay(midlet).getCurrent());
    }
}
