/**
 * Holds one flag per key, set on press and cleared only by the matching release.
 */
public class KeyState implements Fonts {

    //key states
    boolean leftSoftKey = false;
    boolean rightSoftKey = false;
    boolean upKey = false;
    boolean downKey = false;
    boolean rightKey = false;
    boolean extraKey = false;
    boolean fireKey = false;
    boolean[] digits = new boolean[10];

    /**
     * Constructor for class KeyState.
     */
    public KeyState() {
        //clear the digit keys
        for (int i = 0; i < 10; ++i) {
            this.digits[i] = false;
        }
    }

    public void keyPressed(int keyCode) {
        // Each listed negative code maps to exactly one flag, for example -6 to rightKey. Codes
        // not listed are ignored.
        if (keyCode == -1) {
            this.leftSoftKey = true;
        }
        if (keyCode == -2) {
            this.rightSoftKey = true;
        }
        if (keyCode == -3) {
            this.upKey = true;
        }
        if (keyCode == -4) {
            this.downKey = true;
        }
        if (keyCode == -6) {
            this.rightKey = true;
        }
        if (keyCode == -5) {
            this.fireKey = true;
        }
        if (keyCode == -7) {
            this.extraKey = true;
        }

        //for keyboard - hackish
        if ((keyCode >= '0') && (keyCode <= '9')) {
            this.digits[keyCode - '0'] = true;
        }
    }

    public void keyReleased(int keyCode) {
        if (keyCode == -1) {
            this.leftSoftKey = false;
        }
        if (keyCode == -2) {
            this.rightSoftKey = false;
        }
        if (keyCode == -3) {
            this.upKey = false;
        }
        if (keyCode == -4) {
            this.downKey = false;
        }
        if (keyCode == -6) {
            this.rightKey = false;
        }
        if (keyCode == -5) {
            this.fireKey = false;
        }
        if (keyCode == -7) {
            this.extraKey = false;
        }

        //for keyboard - hackish            
        if (keyCode >= '0' && keyCode <= '9') {
            this.digits[keyCode - '0'] = false;
        }
    }
}
