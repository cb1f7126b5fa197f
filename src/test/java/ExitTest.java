import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 12: the menu's fifth entry ends the MIDlet. */
public class ExitTest {

    @Test
    public void theFifthEntryEndsTheMidlet() {
        Object canvas = GameHost.start();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        GameHost.pressTo(canvas, GameHost.SELECT, GameHost.SCREEN_MENU);
        GameHost.press(GameHost.UP);
        GameHost.press(GameHost.SELECT);
        // MicroEmulator shows its launcher once the MIDlet has ended.
        GameHost.waitUntil("the MIDlet to end", 5000, () -> MIDletBridge.getCurrentMIDlet() != midlet
                && MIDletBridge.getMIDletContext() != null && MIDletBridge.getMIDletContext().isLauncher());
    }
}
