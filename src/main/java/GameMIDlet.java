/*
 * Drives the application lifecycle. The first startApp shows a splash canvas and starts its
 * thread. Later startApp calls, and resumeGame, put a new MainGameCanvas on the display.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    public void startApp() {
        // startCount is static and is only incremented here, so the splash shows once while the
        // class stays loaded.
        if (startCount == 0) {
            SplashCanvas splash = new SplashCanvas(this);
            splash.startThread();
            startCount++;
        } else {
            showMenu();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void exit() {
        destroyApp(false);
        notifyDestroyed();
    }

    public void pauseGame() {
    }

    public void showMenu() {
        MainGameCanvas canvas = new MainGameCanvas(this);
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void stopGame() {
        pauseGame();
    }

    public void resumeGame() {
        showMenu();
    }

    public static int startCount = 0;
}
