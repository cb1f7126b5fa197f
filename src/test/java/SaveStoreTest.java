import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** SaveStore and the canvas's save slots, which keep the progress in the record store. */
public class SaveStoreTest {

    private static Object canvas;

    @BeforeClass
    public static void startGame() {
        canvas = GameHost.start();
    }

    @Test
    public void aNumberSetAndFlushedReadsBackFromANewStore() throws Exception {
        Object store = GameHost.create("SaveStore");
        GameHost.call(store, "setNumber", 3, 42);
        GameHost.call(store, "flush");
        assertEquals(42, ((int[]) GameHost.get(GameHost.create("SaveStore"), "numberSlots"))[3]);
    }

    @Test
    public void saveSlotTakesTheValueFirstThenTheSlot() throws Exception {
        GameHost.call(canvas, "saveSlot", 7, 3);
        assertEquals(Integer.valueOf(7), GameHost.savedSlot(3));
        assertEquals(7, GameHost.call(canvas, "readLevelData", 3));
    }
}
