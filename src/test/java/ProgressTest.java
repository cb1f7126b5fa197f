import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

/** Job 13: the unlocked level and the sound choice survive a restart. */
public class ProgressTest {

    @Test
    public void keepsTheUnlockedLevelAndTheSoundChoice() {
        Object canvas = GameHost.start();
        GameHost.openMenuEntry(canvas, 1, GameHost.SCREEN_SELECT);
        GameHost.press(GameHost.DOWN);
        // The game saves the highest stage reached this way as play reaches it.
        GameHost.call(canvas, "saveSlot", 2, 1);
        Object again = GameHost.restart();
        assertNotSame(canvas.getClass(), again.getClass());
        assertFalse((Boolean) GameHost.get(again, "soundOn"));
        assertFalse(GameHost.musicPlaying(again));
        assertEquals(2, GameHost.get(again, "unlockedLevels"));
    }
}
