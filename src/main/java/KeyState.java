/**
 * Holds which game keys are currently down, so other code can poll flags each frame instead of
 * handling events. keyPressed sets and keyReleased clears one boolean per recognized code, with
 * the directional, fire and soft-key codes taken from MainGameCanvas constants and the characters
 * '0' to '9' mapped into the digits array.
 */
public class KeyState implements Fonts {

    //key states
    boolean upKey = false;
    boolean downKey = false;
    boolean leftKey = false;
    boolean rightKey = false;
    boolean leftSoftKey = false;
    boolean rightSoftKey = false;
    boolean fireKey = false;
    /**
     * Indexed by keyCode - '0', so index 0 is the '0' key; the length of 10 matches exactly the
     * range the digit checks admit.
     */
    boolean[] digits = new boolean[10];

    /**
     * Constructor for class KeyState.
     */
    public KeyState() {
        //clear the digit keys
        for (int i = 0; i < 10; ++i) {
            // Java already initializes boolean arrays to false, so this loop only restates the
            // default.
            this.digits[i] = false;
        }
    }

    public void keyPressed(int keyCode) {
        // Each listed negative code maps to exactly one flag, for example -6 to leftSoftKey. Codes
        // not listed are ignored.
        if (keyCode == MainGameCanvas.KEY_UP) {
            this.upKey = true;
        }
        if (keyCode == MainGameCanvas.KEY_DOWN) {
            this.downKey = true;
        }
        if (keyCode == MainGameCanvas.KEY_LEFT) {
            this.leftKey = true;
        }
        if (keyCode == MainGameCanvas.KEY_RIGHT) {
            this.rightKey = true;
        }
        if (keyCode == MainGameCanvas.KEY_SOFT_LEFT) {
            this.leftSoftKey = true;
        }
        if (keyCode == MainGameCanvas.KEY_FIRE) {
            this.fireKey = true;
        }
        // The back code drives rightSoftKey; there is no separate back flag.
        if (keyCode == MainGameCanvas.KEY_BACK) {
            this.rightSoftKey = true;
        }

        //for keyboard - hackish
        if ((keyCode >= '0') && (keyCode <= '9')) {
            // Example: the character '7' (code 55) minus '0' (48) sets digits[7].
            this.digits[keyCode - '0'] = true;
        }
    }

    /**
     * Mirrors keyPressed check for check, so releasing a code clears only the flag its press set,
     * and other held keys stay set.
     */
    public void keyReleased(int keyCode) {
        if (keyCode == MainGameCanvas.KEY_UP) {
            this.upKey = false;
        }
        if (keyCode == MainGameCanvas.KEY_DOWN) {
            this.downKey = false;
        }
        if (keyCode == MainGameCanvas.KEY_LEFT) {
            this.leftKey = false;
        }
        if (keyCode == MainGameCanvas.KEY_RIGHT) {
            this.rightKey = false;
        }
        if (keyCode == MainGameCanvas.KEY_SOFT_LEFT) {
            this.leftSoftKey = false;
        }
        if (keyCode == MainGameCanvas.KEY_FIRE) {
            this.fireKey = false;
        }
        if (keyCode == MainGameCanvas.KEY_BACK) {
            this.rightSoftKey = false;
        }

        //for keyboard - hackish            
        if (keyCode >= '0' && keyCode <= '9') {
            this.digits[keyCode - '0'] = false;
        }
    }
}
