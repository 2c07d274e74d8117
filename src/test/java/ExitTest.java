/*
 * Runs the splash to the main screen, then checks that destroyApp sets the destroyed flag and
 * removes the MIDlet's emulator context.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        GameMidlet midlet = Host.runSplash();
        midlet.destroyApp(true);
        assertTrue(GameMidlet.destroyed);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
