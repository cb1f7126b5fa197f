import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs GameMIDlet in MicroEmulator's headless host, inside the test JVM, and plays it through
 * the device's keys. The game's classes come from the host's MIDlet class loader, so their
 * fields are read by reflection.
 */
class GameHost {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int SCREEN_LOGO = 11, SCREEN_MENU = 12, SCREEN_GAME = 13, SCREEN_CHARACTER = 21,
            SCREEN_LEVEL = 22, SCREEN_SELECT = 23, SCREEN_HELP = 24, SCREEN_ABOUT = 25, SCREEN_LOSE = 26,
            SCREEN_WIN = 27, SCREEN_HELP_TEXT = 29;

    /** Starts the MIDlet as MicroEmulator does and waits for the title screen. */
    static Object start() {
        Headless.main(new String[] {"--rms", "memory", "GameMIDlet"});
        return awaitTitle();
    }

    /** Starts the MIDlet again in the same host, with a new class loader, as a user would. */
    static Object restart() {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return awaitTitle();
    }

    static Object awaitTitle() {
        waitUntil("the title screen", 20000, () -> {
            Object c = current();
            return c != null && c.getClass().getName().equals("MainGameCanvas")
                    && (Boolean) get(c, "ready") && (Integer) get(c, "screen") == SCREEN_LOGO;
        });
        return current();
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess() == null ? null : display().getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** A key held for more than one of the game's 100 ms frames, as a thumb holds it. */
    static void press(int key) {
        display().keyPressed(key);
        pause(150);
        display().keyReleased(key);
        pause(120);
    }

    /** Presses the key and waits until the canvas shows the given screen. */
    static void pressTo(Object canvas, int key, int screen) {
        press(key);
        // setScreen clears transitioning while it loads, and keys pressed until then are dropped.
        waitUntil("screen " + screen, 10000, () -> screen(canvas) == screen && (Boolean) get(canvas, "transitioning"));
    }

    /** From the title screen to the menu, then to the menu entry's screen. */
    static void openMenuEntry(Object canvas, int entry, int screen) {
        pressTo(canvas, SELECT, SCREEN_MENU);
        for (int i = 0; i < entry; i++) {
            press(DOWN);
        }
        pressTo(canvas, SELECT, screen);
    }

    /** From the title screen to a game with the first hero on the given level entry. */
    static Object startGame(Object canvas, int level) {
        openMenuEntry(canvas, 0, SCREEN_CHARACTER);
        pressTo(canvas, SELECT, SCREEN_LEVEL);
        for (int i = 0; i < level; i++) {
            press(DOWN);
        }
        pressTo(canvas, SELECT, SCREEN_GAME);
        waitUntil("the game scene", 10000, () -> get(canvas, "battle") != null && (Boolean) get(canvas, "ready"));
        return get(canvas, "battle");
    }

    static int screen(Object canvas) {
        return (Integer) get(canvas, "screen");
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitUntil(String what, long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    static Object get(Object target, String name) {
        try {
            return field(target.getClass(), name).get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target.getClass(), name).set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Calls the game's method by name and argument count; target is an object or a class. */
    static Object call(Object target, String name, Object... args) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(target instanceof Class ? null : target, args);
                    } catch (InvocationTargetException e) {
                        throw sneaky(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** A new instance of a game class, loaded by the MIDlet class loader. */
    static Object create(String className, Object... args) throws Exception {
        for (Constructor<?> c : gameClass(className).getDeclaredConstructors()) {
            if (c.getParameterCount() == args.length) {
                c.setAccessible(true);
                return c.newInstance(args);
            }
        }
        throw new IllegalArgumentException(className);
    }

    static Class<?> gameClass(String name) throws ClassNotFoundException {
        return current().getClass().getClassLoader().loadClass(name);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }

    /** The canvas's music player: whether it is playing, and its loop count. */
    static boolean musicPlaying(Object canvas) {
        Player player = (Player) get(canvas, "player");
        return player.getState() == Player.STARTED;
    }

    static int musicLoops(Object canvas) {
        return (Integer) get(get(canvas, "player"), "iLoopCount");
    }

    /** Paints the canvas into an image of the screen's size and reads one pixel as 0xRRGGBB. */
    static int pixel(Object canvas, int x, int y) {
        Image image = Image.createImage(176, 208);
        call(canvas, "paint", image.getGraphics());
        return rgb(image, x, y);
    }

    /** One pixel of an image as 0xRRGGBB. */
    static int rgb(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Writes a number into SaveStore's number slot, as the game stores it. */
    static void saveSlot(int slot, int value) throws Exception {
        RecordStore store = RecordStore.openRecordStore("mightswo", true);
        while (store.getNumRecords() < 7) {
            store.addRecord(new byte[] {'0'}, 0, 1);
        }
        byte[] text = String.valueOf(value).getBytes();
        store.setRecord(3 + slot, text, 0, text.length);
        store.closeRecordStore();
    }

    /** The number the game saved in SaveStore's number slot, or null if the store is missing. */
    static Integer savedSlot(int slot) throws Exception {
        String[] names = RecordStore.listRecordStores();
        if (names == null) {
            return null;
        }
        RecordStore store = RecordStore.openRecordStore("mightswo", false);
        try {
            return Integer.valueOf(new String(store.getRecord(3 + slot)));
        } finally {
            store.closeRecordStore();
        }
    }
}
