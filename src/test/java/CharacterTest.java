import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 3: LEFT and RIGHT choose a hero; the others are recoloured; the panel is drawn. */
public class CharacterTest {

    @Test
    public void choosesAHeroAmongRecolouredOnesOnAPanel() {
        Object canvas = GameHost.start();
        GameHost.openMenuEntry(canvas, 0, GameHost.SCREEN_CHARACTER);
        GameHost.press(GameHost.LEFT);
        assertEquals(2, GameHost.get(canvas, "selectedCharacter"));
        GameHost.press(GameHost.RIGHT);
        assertEquals(0, GameHost.get(canvas, "selectedCharacter"));
        Image[] men = (Image[]) GameHost.get(canvas, "manSprites");
        Image[] sprites = (Image[]) GameHost.get(canvas, "menuSprites");
        for (int i = 3; i < 6; i++) {
            assertNotNull(men[i]);
            assertNotNull(sprites[i]);
        }
        // A pixel of man0 in plain colours and recoloured (its first palette entry).
        assertNotEquals(GameHost.rgb(men[0], 25, 1), GameHost.rgb(men[3], 25, 1));
        assertEquals(1446944, GameHost.rgb(men[3], 25, 1));
        // Inside the panel, below its bevel and beside the heroes, the 4444 fill lies over black.
        assertNotEquals(0, GameHost.pixel(canvas, 30, 141));
        GameHost.pressTo(canvas, GameHost.SOFT_RIGHT, GameHost.SCREEN_MENU);
    }
}
