/*
 * Loads a hero sprite through PngImage, replaces its 17-entry palette and checks both the rebuilt
 * Image and the raw PNG bytes. A second test checks the errors for a palette of the wrong length
 * and for a missing resource. The MIDlet must be started first so that gameClass can reach its
 * class loader.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import java.util.zip.CRC32;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** PngImage, as the character screen uses it to recolour the heroes. */
public class PngImageTest {

    private static Class<?> png;

    @BeforeClass
    public static void startGame() throws Exception {
        GameHost.start();
        png = GameHost.gameClass("PngImage");
    }

    @Test
    public void aPaletteChangeRewritesTheCrcAndRebuildsTheImage() {
        Object image = GameHost.call(png, "loadResource", "/images/man0.png");
        Image before = (Image) GameHost.call(image, "getImage");
        int[] palette = new int[17];
        for (int i = 0; i < palette.length; i++) {
            // Each entry is a different multiple of 0x102030, so entry 0 is 0x102030 itself.
            palette[i] = 0x102030 * (i + 1);
        }
        GameHost.call(image, "setPixels", palette);
        Image after = (Image) GameHost.call(image, "getImage");
        assertNotSame(before, after);
        assertEquals(palette[0], GameHost.rgb(after, 25, 1));
        byte[] data = (byte[]) GameHost.get(image, "data");
        int entries = (Integer) GameHost.get(image, "pixelOffset");
        int at = (Integer) GameHost.get(image, "crcOffset");
        CRC32 crc = new CRC32();
        // The CRC covers the 4 chunk-type bytes just before the entries plus 17 * 3 = 51 bytes of
        // RGB, 55 bytes in all, as PNG checks each chunk.
        crc.update(data, entries - 4, palette.length * 3 + 4);
        int stored = (data[at] & 0xFF) << 24 | (data[at + 1] & 0xFF) << 16 | (data[at + 2] & 0xFF) << 8
                | data[at + 3] & 0xFF;
        assertEquals((int) crc.getValue(), stored);
    }

    @Test
    public void refusesAPaletteOfTheWrongLengthAndAMissingResource() {
        Object image = GameHost.call(png, "loadResource", "/images/man0.png");
        assertThrows(IllegalArgumentException.class, () -> GameHost.call(image, "setPixels", new int[16]));
        assertThrows(IllegalArgumentException.class, () -> GameHost.call(png, "loadResource", "/images/none.png"));
    }
}
