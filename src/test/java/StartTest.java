/*
 * Launches the MIDlet in the headless host itself, rather than through GameHost.start, so that the
 * splash canvas can be seen before the title screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.Headless;

/** Job 1: the splash, then the title screen with the menu music looping. */
public class StartTest {

    @Test
    public void showsTheSplashThenTheTitleWithLoopingMusic() {
        Headless.main(new String[] {"--rms", "memory", "GameMIDlet"});
        GameHost.waitUntil("the splash", 5000, () -> GameHost.current() != null);
        assertEquals("SplashCanvas", GameHost.current().getClass().getName());
        long shown = System.currentTimeMillis();
        Object canvas = GameHost.awaitTitle();
        // The 1500 ms floor leaves room under the splash's 2 s for polling and start-up delay.
        assertTrue("the splash stays about 2 s", System.currentTimeMillis() - shown >= 1500);
        assertTrue(GameHost.musicPlaying(canvas));
        assertEquals(-1, GameHost.musicLoops(canvas));
    }
}
