/*
 * Starts the emulator on GameMidlet for real, where the splash's own check ends the MIDlet, and
 * checks that none of the game was set up. It also checks that showCanvas and destroyApp do
 * nothing on a MIDlet that no splash has run for.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

// The splash's logo is not in the source: its own check ends the MIDlet at start
public class StartTest {
    private static int[] undecoded;
    private static MIDlet current;

    @BeforeClass
    public static void startGameMidlet() {
        // Copied before the start so the compare shows that the check left checkValues unchanged.
        undecoded = SplashCanvas.checkValues.clone();
        Host.start("GameMidlet");
        current = MIDletBridge.getCurrentMIDlet();
    }

    @Test
    public void startEndsAtTheLogoCheck() throws Exception {
        // Gives the emulator three seconds to run the check and end the MIDlet.
        Thread.sleep(3000);
        assertFalse(current instanceof GameMidlet);
        assertNull(GameCanvas.instance);
        assertNull(GameMidlet.instance);
        assertArrayEquals(undecoded, SplashCanvas.checkValues);
    }

    @Test
    public void guardedCallsDoNothingBeforeTheSplash() throws Exception {
        GameMidlet midlet = new GameMidlet();
        midlet.showCanvas();
        assertNull(GameCanvas.instance);
        midlet.destroyApp(true);
        assertFalse(GameMidlet.destroyed);
    }
}
