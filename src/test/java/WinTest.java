import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 8: on stage 4, past camera x 2200, the win screen, then the menu on its own. */
public class WinTest {

    @Test
    public void winsOnStageFourAndReturnsToTheMenu() throws Exception {
        Object canvas = GameHost.start();
        GameHost.saveSlot(1, 2);
        Object battle = GameHost.startGame(canvas, 2);
        assertEquals(4, GameHost.get(battle, "stage"));
        // Walking and fighting through stage 4 takes minutes: the camera is set past x 2200.
        GameHost.set(battle, "cameraX", 2201);
        GameHost.waitUntil("the win screen", 3000, () -> GameHost.screen(canvas) == GameHost.SCREEN_WIN);
        GameHost.waitUntil("the menu after 80 frames", 15000, () -> GameHost.screen(canvas) == GameHost.SCREEN_MENU);
    }
}
