import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Record layout: ids 1 and 2 hold textSlots and ids 3 to 6 hold numberSlots, all stored as text.
 */
public class SaveStore {

    //default 'kind' of values to store
    public static final int KIND_NONE = 0;
    public static final int KIND_TEXT = 2;
    public static final int KIND_NUMBER = 4;
    
    //text values
    public String textValues[] = new String[0];
    
    //number values
    public int numberValues[] = new int[0];
   
    private String[] textSlots = {"", ""};
    public int[] numberSlots = {0, 0, 0, 0};

    private static final String storeName = "mightswo";
    //how many records the store has
    //4 for top slot, 2 for top name slot
    private static final int recordCount = 6;

    //what has been edited and has not been saved yet
    private boolean[] dirtyFlags;

    //set when a write fails, so that flush keeps the flags for the next flush
    private boolean writeFailed = false;

    //the record store
    private RecordStore store = null;
    
    /**
     * Every read is skipped unless SplashCanvas.keys[18] equals readEnabled. Every write is
     * skipped unless SplashCanvas.keys[19] equals writeEnabled.
     */
    public static int readEnabled =  0x86a5, writeEnabled= 0x9707;

    //Create the storage facility and open it
    //if the record store has not been created, create it and make entries
    //for every record to be supported.
    public SaveStore() {
        try {
            this.store = RecordStore.openRecordStore(storeName, true);

            // Seeds a store that has too few records; the loop adds recordCount + 1 records
            // holding "0". textValues is empty here, so no "AAA" is written.
            if (this.store.getNumRecords() < recordCount) {
                byte[] record = {'0'};
                //add a default record for each slot
                for (int i = 0; i <= recordCount; ++i) {
                    this.store.addRecord(record, 0, record.length);
                }
                for (int i = 0; i < this.textValues.length; ++i) {
                    writeRecord(1 + i, "AAA");
                }
            }
        } catch (Exception e) {
        }
        // textValues and numberValues are empty, so textSlots are read from record 1 and
        // numberSlots from record 3.
        int recordIndex = 1;
        for (int i = 0; i < this.textValues.length; ++i) {
            this.textValues[i] = this.readText(recordIndex++);
        }
        for (int i = 0; i < this.numberValues.length; ++i) {
            this.numberValues[i] = readNumber(recordIndex++);
        }
        for (int i = 0; i < 2; ++i) {
            this.textSlots[i] = readText(recordIndex++);
        }
        for (int i = 0; i < 4; ++i) {
            this.numberSlots[i] = readNumber(recordIndex++);
        }
        this.dirtyFlags = new boolean[recordCount];
        for (int i = 0; i < recordCount; ++i) {
            this.dirtyFlags[i] = false;
        }
    }

    /**
     * Set an integer value for the specified record value.
     *
     * @param slot the top slot
     * @param value the new integer value
     */
    
    public void setNumber(int slot, int value) {  
        // Ignored unless the write check passes. The slot must be 0 to 3, and its flag sits at
        // index 2 + slot.
        if (writeEnabled!=SplashCanvas.keys[19]) return;        
        numberSlots[slot] = value;
        dirtyFlags[2 + slot] = true;
    }

    /**
     * Set a text value for the specified record value.
     *
     * @param slot the top slot
     * @param value the new string value
     */
    public void setText(int slot, String value) {
        // The slot must be 0 or 1; flags 0 and 1 belong to the text slots.
        if (writeEnabled!=SplashCanvas.keys[19]) return;        
        textSlots[slot] = value;
        dirtyFlags[0 + slot] = true;
    }

    /**
     * Writes a record to the store.
     */
    private void writeRecord(int recordId, String value) {
        if (writeEnabled!=SplashCanvas.keys[19]) return; 
        // Bytes use the platform default encoding.
        byte[] stringBytes = value.getBytes();
        // With no store open the write fails as a refused one does.
        if (this.store == null) {
            this.writeFailed = true;
            return;
        }
        try {
            this.store.setRecord(recordId, stringBytes, 0, stringBytes.length);
        } catch (RecordStoreException e) {
            this.writeFailed = true;
        }
    }

    /**
     * Read a record from the store, in text form.
     */
    private String readText(int recordId) {
        if (readEnabled!=SplashCanvas.keys[18]) return null;
        // A store that could not be opened reads as a failed read.
        if (this.store == null) {
            return null;
        }
        try {
            String result = "";
            byte[] value = this.store.getRecord(recordId);

            // An empty record comes back as null and reads as "0".
            if (value == null) {
                return "0";
            }
            for (int i = 0; i < value.length; ++i) {
                // Each byte becomes one char, so only single-byte characters read back unchanged.
                result = result + ((char) value[i]);
            }
            return result;
        } catch (RecordStoreException e) {
            return null;
        }
    }

    /** Read a record from the store, in number form */
    int readNumber(int recordId) {
        if (readEnabled!=SplashCanvas.keys[18]) return 0;
        return parseInt(readText(recordId));
    }

    /** Standard parsing of string -> int */
    private int parseInt(String value) {
        if (readEnabled!=SplashCanvas.keys[18]) return 0;
        if (value == null) {
            return 0;
        }

        // Digits only, with no sign: "42" gives 42. Other characters are not rejected.
        int result = 0;
        for (int i = 0; i < value.length(); ++i) {
            result *= 10;
            result += value.charAt(i) - '0';
        }

        return result;
    }

    /**
     * Do a flush on all the modified records to the storage.
     */
    public void flush() {
        // Runs only when the read check passes; each write also needs the write check.
        if (readEnabled!=SplashCanvas.keys[18]) return;
        int index = 0;
        this.writeFailed = false;
        for (int i = 0; i < this.textValues.length; ++i) {
            if (this.dirtyFlags[index++]) {
                // index has already been incremented, so flag k is written to record k + 1.
                this.writeRecord(index, this.textValues[i]);
            }
        }
        for (int i = 0; i < this.numberValues.length; ++i) {
            if (this.dirtyFlags[index++]) {
                this.writeRecord(index, this.numberValues[i] + "");
            }
        }
        for (int i = 0; i < 2; ++i) {
            if (this.dirtyFlags[index++]) {
                this.writeRecord(index, this.textSlots[i]);
            }
        }
        for (int i = 0; i < 4; ++i) {
            if (this.dirtyFlags[index++]) {
                this.writeRecord(index, this.numberSlots[i] + "");
            }
        }
        // All flags are cleared, even when a write was skipped, unless a write failed.
        if (this.writeFailed) {
            return;
        }
        for (int i = 0; i < recordCount; ++i) {
            this.dirtyFlags[i] = false;
        }
    }

    /**
     * Flush all records to storage and close the record store.
     */
    public void close() {
        // Flushes first so pending values are written before closing. store is then set to null,
        // so a second call only flushes.
        if (readEnabled!=SplashCanvas.keys[18]) return;
        this.flush();
        if (this.store == null) {
            return;
        }

        try {
            this.store.closeRecordStore();
            this.store = null;
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Delete the record store with the specified name
     * @param storeName name of the record store to delete
     */
    public static void deleteStore(String storeName) {
        if (writeEnabled!=SplashCanvas.keys[19]) return;
        try {
            // Errors, such as the store being open or absent, are ignored.
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
        }
    }
}
