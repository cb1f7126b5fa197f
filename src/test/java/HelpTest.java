/*
 * Walks the help list: from entry 0, UP wraps to 2 and DOWN wraps back to 0, then the second
 * entry's page opens and two right soft key presses climb back to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 10: three help entries that wrap, each opening its page; back goes one level up. */
public class HelpTest {

    @Test
    public void opensEachHelpPageAndGoesBack() {
        Object canvas = GameHost.start();
        GameHost.openMenuEntry(canvas, 2, GameHost.SCREEN_HELP);
        GameHost.press(GameHost.UP);
        assertEquals((byte) 2, GameHost.get(canvas, "helpIndex"));
        GameHost.press(GameHost.DOWN);
        assertEquals((byte) 0, GameHost.get(canvas, "helpIndex"));
        GameHost.press(GameHost.DOWN);
        GameHost.pressTo(canvas, GameHost.SELECT, GameHost.SCREEN_HELP_TEXT);
        // helpIndex keeps the chosen entry while its page is shown.
        assertEquals((byte) 1, GameHost.get(canvas, "helpIndex"));
        GameHost.pressTo(canvas, GameHost.SOFT_RIGHT, GameHost.SCREEN_HELP);
        GameHost.pressTo(canvas, GameHost.SOFT_RIGHT, GameHost.SCREEN_MENU);
    }
}
