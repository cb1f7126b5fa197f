import javax.microedition.lcdui.Font;

/**
 * The fonts the screens draw their text in.
 */
public interface Fonts {

    /**
     * The help pages' font: 12 lines, 15 pixels apart, fit on the screen.
     */
    Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
