import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: at health 0 the death animation, the lose screen, then the menu with its music. */
public class LoseTest {

    @Test
    public void diesShowsTheLoseScreenAndReturnsToTheMenu() {
        Object canvas = GameHost.start();
        Object battle = GameHost.startGame(canvas, 0);
        // Losing 80 health to the first wave takes well over a minute of play: health is set.
        GameHost.set(battle, "health", 0);
        GameHost.waitUntil("the death animation", 3000, () -> (Integer) GameHost.get(battle, "phase") == 2);
        GameHost.waitUntil("the lose screen", 10000, () -> GameHost.screen(canvas) == GameHost.SCREEN_LOSE);
        assertTrue((Byte) GameHost.get(canvas, "endTimer") <= 5);
        GameHost.press('5');
        assertEquals(GameHost.SCREEN_LOSE, GameHost.screen(canvas));
        GameHost.waitUntil("five frames", 3000, () -> (Byte) GameHost.get(canvas, "endTimer") > 5);
        GameHost.pressTo(canvas, '5', GameHost.SCREEN_MENU);
        assertTrue(GameHost.musicPlaying(canvas));
        assertEquals(-1, GameHost.musicLoops(canvas));
    }
}
