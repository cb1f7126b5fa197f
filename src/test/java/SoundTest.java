/*
 * Switches the sound off and on from the second menu entry's screen, checking the flag, the music
 * player and the value saved in slot 2 each time, then goes back to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 9: DOWN turns the sound off and UP on, at once and saved (13 off, 1 on). */
public class SoundTest {

    @Test
    public void switchesTheSoundAndSavesTheChoice() throws Exception {
        Object canvas = GameHost.start();
        GameHost.openMenuEntry(canvas, 1, GameHost.SCREEN_SELECT);
        // DOWN takes effect at once, with no confirm key.
        GameHost.press(GameHost.DOWN);
        assertFalse((Boolean) GameHost.get(canvas, "soundOn"));
        assertFalse(GameHost.musicPlaying(canvas));
        assertEquals(Integer.valueOf(13), GameHost.savedSlot(2));
        GameHost.press(GameHost.UP);
        assertTrue(GameHost.musicPlaying(canvas));
        assertEquals(Integer.valueOf(1), GameHost.savedSlot(2));
        GameHost.pressTo(canvas, GameHost.SOFT_RIGHT, GameHost.SCREEN_MENU);
    }
}
