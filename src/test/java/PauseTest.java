/*
 * Starts a game on the first level, pauses it with the right soft key, checks that the camera
 * holds still, resumes, pauses again and quits with the left soft key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job 6: the right soft key pauses and resumes; the left soft key while paused quits. */
public class PauseTest {

    @Test
    public void pausesResumesAndQuitsToTheMenu() {
        Object canvas = GameHost.start();
        Object battle = GameHost.startGame(canvas, 0);
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.waitUntil("pause", 2000, () -> (Boolean) GameHost.get(battle, "paused"));
        // cameraX is read while paused and compared 300 ms later, after three of the game's 100 ms
        // frames.
        int x = (Integer) GameHost.get(battle, "cameraX");
        GameHost.pause(300);
        assertEquals(x, GameHost.get(battle, "cameraX"));
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.waitUntil("resume", 2000, () -> !(Boolean) GameHost.get(battle, "paused"));
        GameHost.press(GameHost.SOFT_RIGHT);
        GameHost.waitUntil("pause", 2000, () -> (Boolean) GameHost.get(battle, "paused"));
        GameHost.pressTo(canvas, GameHost.SOFT_LEFT, GameHost.SCREEN_MENU);
        // Quitting to the menu drops the canvas's battle reference.
        assertNull(GameHost.get(canvas, "battle"));
    }
}
