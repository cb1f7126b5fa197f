import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** TileMap.loadLevel: size, tiles and waves from a level file. */
public class TileMapTest {

    @Test
    public void loadsTheSizeTilesAndWavesOfALevel() throws Exception {
        GameHost.start();
        Image[] layers = new Image[9];
        for (int i = 0; i < layers.length; i++) {
            layers[i] = Image.createImage(24, 144);
        }
        Object map = GameHost.create("TileMap", 8, 6, 2, 4, 24, 24, 0, null, layers);
        assertEquals(104, GameHost.get(map, "levelColumns"));
        assertEquals(9, GameHost.get(map, "fullLevelHeight"));
        assertEquals(104, GameHost.get(map, "levelWidth"));
        assertEquals(104 * 9, ((byte[]) GameHost.get(map, "tileMap")).length);
        byte[] waves = (byte[]) GameHost.get(map, "waveMap");
        assertEquals(0, waves[13]);
        assertEquals(6, waves[14]);
        // Two entries for one column: the first kind in the low nibble, the second in the high.
        assertEquals(0x73, waves[50]);
        assertEquals(0x22, waves[70]);
    }
}
