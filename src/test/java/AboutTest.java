/*
 * Opens the fourth menu entry, checks that the canvas holds an about image, then returns to the
 * menu with the right soft key.
 */
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Job 11: the about screen, and back. */
public class AboutTest {

    @Test
    public void showsTheAboutScreenAndGoesBack() {
        Object canvas = GameHost.start();
        GameHost.openMenuEntry(canvas, 3, GameHost.SCREEN_ABOUT);
        assertNotNull(GameHost.get(canvas, "aboutImage"));
        GameHost.pressTo(canvas, GameHost.SOFT_RIGHT, GameHost.SCREEN_MENU);
    }
}
