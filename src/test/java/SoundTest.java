/*
 * Runs the splash once so the main screen loads the seven tracks. It then checks SoundPlayer's
 * rules through the players' states alone: which tracks may interrupt one that is playing, a track
 * tied to vibration, and the sound switch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Behind the logo check: the main screen loads the tracks; no sound device is needed, the players keep their state
public class SoundTest {
    @BeforeClass
    public static void runSplash() throws Exception {
        Host.runSplash();
    }

    @Before
    public void switchesOn() {
        // Sound, vibration and the block time are shared statics the tests change, so each test
        // resets them first.
        SoundPlayer.setSoundEnabled(true);
        SoundPlayer.setVibrationEnabled(true);
        SoundPlayer.blockedUntil = 0;
    }

    private static int state(int track) {
        return SoundPlayer.players[track].getState();
    }

    @Test
    public void mainScreenLoadsTheSevenTracks() {
        for (int i = 0; i < 7; i++) {
            assertNotNull(SoundPlayer.players[i]);
            // REALIZED or any later state, so every player got at least as far as realize when
            // loaded.
            assertTrue(state(i) >= Player.REALIZED);
        }
    }

    @Test
    public void onlyOverridingTracksInterruptAPlayingTrack() {
        SoundPlayer.playTrack(0);
        assertEquals(Player.STARTED, state(0));
        // Track 2 does not start while track 0 plays, and 0 keeps playing.
        SoundPlayer.playTrack(2);
        assertNotEquals(Player.STARTED, state(2));
        assertEquals(Player.STARTED, state(0));
        // Track 5 overrides: it starts and stops track 0.
        SoundPlayer.playTrack(5);
        assertEquals(Player.STARTED, state(5));
        assertNotEquals(Player.STARTED, state(0));
        // -1 names no track, and track 5 keeps playing.
        SoundPlayer.playTrack(-1);
        assertEquals(Player.STARTED, state(5));
    }

    @Test
    public void vibratingTrackPlaysOnlyWithVibrationOff() {
        // While vibration is on, track 4 stays silent; once vibration is off, the same call starts
        // it.
        SoundPlayer.playTrack(4);
        assertNotEquals(Player.STARTED, state(4));
        assertTrue(SoundPlayer.isVibrationEnabled());
        SoundPlayer.setVibrationEnabled(false);
        assertFalse(SoundPlayer.isVibrationEnabled());
        SoundPlayer.playTrack(4);
        assertEquals(Player.STARTED, state(4));
    }

    @Test
    public void soundOffStopsAndSilences() {
        SoundPlayer.playTrack(0);
        // Switching sound off stops the track in play, and later calls start nothing.
        SoundPlayer.setSoundEnabled(false);
        assertNotEquals(Player.STARTED, state(0));
        assertFalse(SoundPlayer.isSoundEnabled());
        SoundPlayer.playTrack(1);
        assertNotEquals(Player.STARTED, state(1));
    }
}
