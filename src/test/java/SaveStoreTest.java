/*
 * Checks saving through SaveStore and through the canvas's saveSlot and readSlot, all in the one
 * MIDlet started before the tests. The last test swaps MicroEmulator's record store manager for
 * one that refuses every open, and puts the original back in finally so that later tests see the
 * working store.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;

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
        // A second SaveStore reads the store afresh, so 42 in its slot 3 shows that flush wrote
        // the value.
        assertEquals(42, ((int[]) GameHost.get(GameHost.create("SaveStore"), "numberSlots"))[3]);
    }

    @Test
    public void saveSlotTakesTheValueFirstThenTheSlot() throws Exception {
        // Value 7 goes into slot 3, which GameHost.savedSlot reads from record 3 + 3 = 6.
        GameHost.call(canvas, "saveSlot", 7, 3);
        assertEquals(Integer.valueOf(7), GameHost.savedSlot(3));
        assertEquals(7, GameHost.call(canvas, "readSlot", 3));
    }

    @Test
    public void aStoreThatCannotBeOpenedReadsAsZeroAndDoesNotStopTheGame() {
        Common host = (Common) MIDletBridge.getMicroEmulator();
        RecordStoreManager manager = host.getRecordStoreManager();
        host.setRecordStoreManager(new MemoryRecordStoreManager() {
            public RecordStore openRecordStore(String name, boolean create) throws RecordStoreNotFoundException {
                throw new RecordStoreNotFoundException("refused");
            }
        });
        try {
            GameHost.call(canvas, "saveSlot", 7, 3);
            assertEquals(0, GameHost.call(canvas, "readSlot", 3));
        } finally {
            host.setRecordStoreManager(manager);
        }
    }
}
