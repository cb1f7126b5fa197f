import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: any key opens the menu; UP and DOWN wrap; SELECT or the left soft key confirms. */
public class MenuTest {

    @Test
    public void anyKeyOpensTheMenuWhoseCursorWraps() {
        Object canvas = GameHost.start();
        GameHost.pressTo(canvas, '7', GameHost.SCREEN_MENU);
        GameHost.press(GameHost.UP);
        assertEquals((byte) 4, GameHost.get(canvas, "menuIndex"));
        GameHost.press(GameHost.DOWN);
        assertEquals((byte) 0, GameHost.get(canvas, "menuIndex"));
        GameHost.pressTo(canvas, GameHost.SOFT_LEFT, GameHost.SCREEN_CHARACTER);
        GameHost.pressTo(canvas, GameHost.SOFT_RIGHT, GameHost.SCREEN_MENU);
        GameHost.press(GameHost.DOWN);
        GameHost.pressTo(canvas, GameHost.SELECT, GameHost.SCREEN_SELECT);
    }
}
