import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: a game on the first level is fought through its waves into the next stage. */
public class PlayTest {

    @Test
    public void fightsThroughTheFirstLevelIntoTheNextStage() throws Exception {
        Object canvas = GameHost.start();
        Object battle = GameHost.startGame(canvas, 0);
        assertEquals(2, GameHost.get(battle, "stage"));
        boolean waveSeen = false;
        int held = 0;
        GameHost.display().keyPressed(GameHost.SELECT);
        long end = System.currentTimeMillis() + 90000;
        // Walk right. In a wave, face the nearest enemy and stand while it is within reach in
        // front, stepping away first when it is too close to turn to. Fire stays held.
        while ((Integer) GameHost.get(battle, "stage") == 2 && System.currentTimeMillis() < end) {
            int key = GameHost.RIGHT;
            if ((Boolean) GameHost.get(battle, "spawning")) {
                waveSeen = true;
                int px = (Integer) GameHost.get(battle, "playerX");
                int[] x = (int[]) GameHost.get(battle, "enemyX");
                int[] state = (int[]) GameHost.get(battle, "enemyState");
                int n = Integer.MAX_VALUE;
                for (int i = 0; i < (Integer) GameHost.get(battle, "enemyCount"); i++) {
                    if (state[i] != 0 && state[i] != 7 && Math.abs(x[i] - px) < Math.abs(n)) {
                        n = x[i] - px;
                    }
                }
                boolean left = (Boolean) GameHost.get(battle, "facingLeft");
                if (left ? n <= 0 && n > -24 : n >= 0 && n < 24) {
                    key = 0;
                } else if (n != Integer.MAX_VALUE) {
                    key = (n < 0) == (Math.abs(n) >= 8) ? GameHost.LEFT : GameHost.RIGHT;
                }
            }
            if (key != held) {
                if (held != 0) {
                    GameHost.display().keyReleased(held);
                }
                if (key != 0) {
                    GameHost.display().keyPressed(key);
                }
                held = key;
            }
            GameHost.pause(40);
        }
        assertTrue("a wave held the scroll", waveSeen);
        assertEquals(3, GameHost.get(battle, "stage"));
        GameHost.waitUntil("the unlocked level saved", 5000, () -> {
            try {
                return Integer.valueOf(1).equals(GameHost.savedSlot(1));
            } catch (Exception e) {
                return false;
            }
        });
    }
}
