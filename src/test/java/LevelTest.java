import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** Job 4: the level list covers level 0 to the saved highest unlocked one. */
public class LevelTest {

    @Test
    public void listsTheUnlockedLevelsAndDrawsTheLockedOnesApart() throws Exception {
        Object canvas = GameHost.start();
        GameHost.saveSlot(1, 1);
        GameHost.openMenuEntry(canvas, 0, GameHost.SCREEN_CHARACTER);
        GameHost.pressTo(canvas, GameHost.SELECT, GameHost.SCREEN_LEVEL);
        assertEquals(1, GameHost.get(canvas, "unlockedLevels"));
        GameHost.press(GameHost.UP);
        assertEquals(1, GameHost.get(canvas, "levelCursor"));
        GameHost.press(GameHost.DOWN);
        assertEquals(0, GameHost.get(canvas, "levelCursor"));
        // Entries sit 27 px apart from y 55; the locked third one is drawn in its other frame.
        int unlocked = GameHost.pixel(canvas, 88, 55);
        assertEquals(unlocked, GameHost.pixel(canvas, 88, 82));
        assertNotEquals(unlocked, GameHost.pixel(canvas, 88, 109));
        GameHost.pressTo(canvas, GameHost.SOFT_RIGHT, GameHost.SCREEN_CHARACTER);
    }
}
