/*
 * Starts MicroEmulator headless with in-memory record stores and the system class loader. It
 * drives a SplashCanvas by hand so tests reach the main screen without its logo. Polling helpers
 * wait for screen changes, which land on the host's thread.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

// MicroEmulator without a window, and the splash run from behind its logo check
final class Host {
    static void start(String... midlet) {
        String[] args = {"--rms", "memory", "--appclassloader", "system"};
        // Emulator options come first, then any MIDlet class name, in the one array Headless.main
        // takes.
        String[] all = new String[args.length + midlet.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(midlet, 0, all, args.length, midlet.length);
        Headless.main(all);
    }

    // A splash set up as SplashCanvas(MIDlet) sets it, but loading no logo; returns once it has handed over
    static GameMidlet runSplash() throws Exception {
        start();
        GameMidlet midlet = new GameMidlet();
        SplashCanvas splash = new SplashCanvas();
        set(splash, "frameDelay", Integer.valueOf(50));
        set(splash, "duration", Long.valueOf(2000));
        // Set before the loop starts, as the constructor that takes a MIDlet would set it.
        SplashCanvas.midlet = midlet;
        Display.getDisplay(midlet).setCurrent(splash);
        splash.startLoop();
        // Polls at most 200 times at 50 ms, about 10 seconds, and returns even if the canvas never
        // became current, so the caller's asserts catch that.
        for (int i = 0; i < 200 && !(Display.getDisplay(midlet).getCurrent() instanceof GameCanvas); i++) {
            Thread.sleep(50);
        }
        return midlet;
    }

    // Display.setCurrent takes effect later, on the host's thread
    static void awaitCurrent(MIDlet midlet, Displayable expected) throws InterruptedException {
        if (expected == null) {
            throw new AssertionError("nothing to wait for");
        }
        // At most 100 polls of 50 ms, five seconds, with no error on timeout.
        for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() != expected; i++) {
            Thread.sleep(50);
        }
    }

    private static void set(SplashCanvas splash, String name, Object value) throws Exception {
        // getDeclaredField finds the field whatever its access, and setAccessible allows the
        // write; a wrong name throws NoSuchFieldException to the caller.
        Field field = SplashCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(splash, value);
    }
}
