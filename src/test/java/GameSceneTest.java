/*
 * Builds GameScene objects directly with the MIDlet's class loader and calls single methods on
 * them by reflection, to test movement, walkability, hits, pickups and wave ends one frame at a
 * time. One canvas is started for the whole class and supplies the tile images. Each test builds a
 * fresh scene, so the fields it overwrites do not carry over to the next test. The canvas must
 * exist before any scene is built, because GameHost.create loads classes through the current
 * displayable's loader.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of play that GameScene applies each frame, on the first level (stage 2). */
public class GameSceneTest {

    private static Object canvas;

    @BeforeClass
    public static void startGame() {
        canvas = GameHost.start();
    }

    /**
     * GameHost.create takes the first constructor with nine parameters. These arguments give stage
     * 2, the 176 by 208 screen, a new KeyState and the canvas's tall and short tile images.
     */
    private static Object scene() throws Exception {
        return GameHost.create("GameScene", 2, 1, 176, 208, GameHost.create("KeyState"), false,
                GameHost.get(canvas, "tallTiles"), GameHost.get(canvas, "shortTiles"), canvas);
    }

    private static boolean walkable(Object scene, int x, int y) {
        return (Boolean) GameHost.call(scene, "isWalkable", x, y);
    }

    /** A wave of two kind-1 enemies; returns their states for the test to set. */
    private static int[] wave(Object scene) {
        // Enemy kind 1; the arrays it fills are used at indexes 0 and 1.
        GameHost.call(scene, "spawnWave", (byte) 1, 300);
        // The returned array is the scene's own, so the tests change the enemies by writing into
        // it.
        return (int[]) GameHost.get(scene, "enemyState");
    }

    /** One frame with the key held, as the device's key codes set KeyState. */
    private static void frame(Object scene, int key) {
        // The key is released right after update, so it acts for exactly one frame and the next
        // frame starts with no key held.
        Object input = GameHost.get(scene, "input");
        GameHost.call(input, "keyPressed", key);
        GameHost.call(scene, "update");
        GameHost.call(input, "keyReleased", key);
    }

    @Test
    public void theArrowsAndDigitsWalkTheHeroAndFiveSwings() throws Exception {
        Object scene = scene();
        GameHost.set(scene, "starting", false);
        GameHost.set(scene, "playerX", 40);
        frame(scene, GameHost.UP);
        // UP leaves y at 21 and '8' then brings it to 25, a step of 4 each way.
        assertEquals(21, GameHost.get(scene, "playerY"));
        frame(scene, '8');
        assertEquals(25, GameHost.get(scene, "playerY"));
        frame(scene, GameHost.RIGHT);
        // Horizontal steps are 7 px: RIGHT takes x from 40 to 47, '4' takes it back to 40 facing
        // left, and '1' takes it on to 33 while facing right.
        assertEquals(47, GameHost.get(scene, "playerX"));
        frame(scene, '4');
        assertEquals(40, GameHost.get(scene, "playerX"));
        assertTrue((Boolean) GameHost.get(scene, "facingLeft"));
        // 1 steps back, facing the other way.
        frame(scene, '1');
        assertEquals(33, GameHost.get(scene, "playerX"));
        assertFalse((Boolean) GameHost.get(scene, "facingLeft"));
        frame(scene, '5');
        // '5' starts a swing, seen as phase 1.
        assertEquals(1, GameHost.get(scene, "phase"));
    }

    @Test
    public void theBandIsAlwaysWalkableAndRowsFiveAndSevenHoldTheObstacles() throws Exception {
        Object scene = scene();
        // level_02 has obstacles in row 5 at column 18 and in row 7 at column 21; the band is 25-29.
        assertFalse(walkable(scene, 18 * 24, 12));
        assertFalse(walkable(scene, 18 * 24, 20));
        assertTrue(walkable(scene, 18 * 24, 27));
        assertTrue(walkable(scene, 18 * 24, 40));
        assertFalse(walkable(scene, 21 * 24, 40));
        assertTrue(walkable(scene, 21 * 24, 20));
    }

    @Test
    public void aSwingHitsOnlyTheEnemyInFront() throws Exception {
        Object scene = scene();
        int[] state = wave(scene);
        int[] x = (int[]) GameHost.get(scene, "enemyX");
        int px = (Integer) GameHost.get(scene, "playerX");
        // Enemy 0 stands 10 px right of the hero and enemy 1 stands 10 px left; both are given
        // state 2 before the swing.
        x[0] = px + 10;
        x[1] = px - 10;
        state[0] = 2;
        state[1] = 2;
        GameHost.call(scene, "hitEnemies");
        int[] life = (int[]) GameHost.get(scene, "enemyLife");
        // Only enemy 0 is hit: its life drops to 12 and its state becomes 6, while enemy 1 keeps
        // 16.
        assertEquals(12, life[0]);
        assertEquals(6, state[0]);
        assertEquals(16, life[1]);
    }

    @Test
    public void aHeartUnderThePlayerGivesOneHealth() throws Exception {
        Object scene = scene();
        int[] state = wave(scene);
        ((int[]) GameHost.get(scene, "enemyX"))[0] = (Integer) GameHost.get(scene, "playerX");
        ((int[]) GameHost.get(scene, "enemyY"))[0] = (Integer) GameHost.get(scene, "playerY");
        ((int[]) GameHost.get(scene, "enemyDir"))[0] = 45;
        // Enemy 0 becomes a heart (state 7) on the hero's spot, and enemy 1 is made idle (state 0)
        // so that only the heart acts.
        state[0] = 7;
        state[1] = 0;
        GameHost.call(scene, "updateEnemies");
        // The pickup raises health to 81 and returns the heart to state 0.
        assertEquals(81, GameHost.get(scene, "health"));
        assertEquals(0, state[0]);
    }

    @Test
    public void aWaveEndsOnlyWhenEveryEnemyIsIdle() throws Exception {
        Object scene = scene();
        int[] state = wave(scene);
        int[] dir = (int[]) GameHost.get(scene, "enemyDir");
        // Two hearts far from the player: one runs out this frame, the other later.
        state[0] = 7;
        state[1] = 7;
        dir[0] = 1;
        dir[1] = 2;
        // After this call only the heart with direction 1 has gone idle, so spawning stays true;
        // after the next call both hearts are idle and the wave ends.
        GameHost.call(scene, "updateEnemies");
        assertTrue((Boolean) GameHost.get(scene, "spawning"));
        GameHost.call(scene, "updateEnemies");
        assertFalse((Boolean) GameHost.get(scene, "spawning"));
    }
}
