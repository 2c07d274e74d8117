/*
 * Plays seven MIDI tracks loaded from resources /0.mid to /6.mid, with vibration standing in for
 * some tracks and a cooldown between tracks. loadTracks reads resources through
 * GameMidlet.instance's class, so it needs that field set first. playTrack stops the track in
 * progress, then either vibrates or restarts the requested player, and sets blockedUntil so that
 * non-overriding tracks are ignored until the current one's duration has passed. Each public
 * method checks a guard against SplashCanvas.checkValues (indices 8 to 13) and on mismatch does
 * nothing or returns false.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer {
    public static boolean soundEnabled = true;
    public static boolean vibrationEnabled = true;

    /**
     * Indexed by track number; an entry stays null when its resource or player could not be
     * created.
     */
    public static Player[] players = new Player[7];

    /**
     * -1 means no track has played yet, so there is nothing to stop.
     */
    private static int currentTrack = -1;

    /**
     * Milliseconds each track blocks later non-overriding tracks; a track started at time t sets
     * blockedUntil to t + 1000.
     */
    public static final short[] trackDurations = {1000, 1000, 1000, 1000, 1000, 1000, 1000};

    // Tracks that may start even while the previous track is still playing
    public static final boolean[] overridingTracks = {false, true, false, false, false, true, false};

    // Tracks that vibrate instead of playing when vibration is enabled
    public static final boolean[] vibratingTracks = {false, false, false, true, true, false, false};

    public static long blockedUntil = 0;

    // Guard values compared against SplashCanvas.checkValues
    public static int toggleGuard = 20588;

    public static int vibrateGuard = 57444;

    public static int playGuard = 60393;

    public static int vibrationSetGuard = 28229;

    public static int vibrationGetGuard = 5354;

    public static int soundGetGuard = 62604;

    public static synchronized boolean isSoundEnabled() {
        if (soundGetGuard != SplashCanvas.checkValues[13]) {
            return false;
        }
        return soundEnabled;
    }

    public static final void setSoundEnabled(boolean enabled) {
        if (toggleGuard != SplashCanvas.checkValues[8]) {
            return;
        }
        soundEnabled = enabled;
        if (currentTrack != -1) {
            try {
                players[currentTrack].stop();
                players[currentTrack].deallocate();
            } catch (MediaException e) {
            }
        }
    }

    public static final void playTrack(int track) {
        if (playGuard != SplashCanvas.checkValues[10]) {
            return;
        }
        if (track < 0) {
            return;
        }
        // A negative difference means the cooldown is still running; 400 ms after a track starts,
        // only tracks 1 and 5 get through.
        if (System.currentTimeMillis() - blockedUntil < 0 && !overridingTracks[track]) {
            return;
        }
        // Stops the previous track only when a different track is requested; replaying the same
        // track is handled by the stop and start below.
        if (isSoundEnabled() && currentTrack != track && currentTrack != -1) {
            try {
                players[currentTrack].stop();
                players[currentTrack].deallocate();
            } catch (Exception e) {
            }
        }
        // Tracks 3 and 4 vibrate instead of sounding when vibration is on, and they leave
        // currentTrack and the cooldown unchanged.
        if (vibratingTracks[track] && isVibrationEnabled()) {
            vibrate();
            return;
        }
        if (!isSoundEnabled()) {
            return;
        }
        try {
            players[track].stop();
            players[track].start();
        } catch (Exception e) {
        }
        currentTrack = track;
        // The cooldown is set even if the player call above failed.
        blockedUntil = trackDurations[track] + System.currentTimeMillis();
    }

    public static final boolean isVibrationEnabled() {
        if (vibrationGetGuard != SplashCanvas.checkValues[12]) {
            return false;
        }
        return vibrationEnabled;
    }

    public static final void setVibrationEnabled(boolean enabled) {
        if (vibrationSetGuard != SplashCanvas.checkValues[11]) {
            return;
        }
        vibrationEnabled = enabled;
    }

    private static void vibrate() {
        if (vibrateGuard != SplashCanvas.checkValues[9]) {
            return;
        }
        if (!vibrationEnabled) {
            return;
        }
        try {
            Display.getDisplay(GameMidlet.instance).vibrate(150);
        } catch (Exception e) {
            // A device that rejects vibration has it turned off for the session, so later
            // vibrating tracks fall through to sound.
            vibrationEnabled = false;
        }
    }

    public static final void loadTracks() {
        if (toggleGuard != SplashCanvas.checkValues[8]) {
            return;
        }
        // Each track is tried separately, so one missing resource leaves only its own entry null.
        try {
            for (int i = 0; i < players.length; i++) {
                InputStream inputStream = null;
                try {
                    inputStream = GameMidlet.instance.getClass().getResourceAsStream("/" + i + ".mid");
                } catch (Exception e) {
                }
                try {
                    players[i] = Manager.createPlayer(inputStream, "audio/midi");
                    players[i].realize();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }
}
