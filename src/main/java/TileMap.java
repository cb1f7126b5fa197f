/*
 * Renders a horizontally scrolling tile background and the sprite tiles placed on it. The
 * constructor loads the tile sheet, five sprite sheets and a level file, or takes them from a
 * clone, and then fills the layer images. Each layer image holds one tile column: scroll refills
 * the layer leaving view with the next level column, and paintLayers draws the layers as a ring.
 * Most methods first compare a static key field with an entry of SplashCanvas.keys and do nothing,
 * or return 0, on a mismatch.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {

    public TileMap(int vCols, int vRows, int startRow, int levelNo, int tileWidth, int tileHeight,
            int NBSPRITES, TileMap clone, Image layers[]) {

        this.vWidth = vCols * tileWidth;
        this.vHeight = vRows * tileHeight;
        this.layers = layers;
        // The extra column lets a partly scrolled view still show a tile at its right edge.
        visibleCols = vCols + 1;
        visibleRows = vRows;
        this.startRow = startRow;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;

        if (clone == null) {
            try {
                int imageNo = levelNo;
                if (levelNo == 9)
                    imageNo = 6;
                tiles = Image.createImage("/images/tile_0" + imageNo + ".png");
            } catch (IOException e) {
                System.out.println("Scroll Exception: File not found /images/tile_0" + levelNo + ".png");
            }
            spriteSet = new SpriteSheet[5];

            for (int i = 0; i < 5; i++) {
                spriteSet[i] = new SpriteSheet("tile_0" + levelNo + "_" + ((char) (98 + i)), 1, 1, true);
            }
        } else {
            // A clone shares the same image, sprite sheets and level arrays rather than copying
            // them, so both maps read one level.
            tiles = clone.tiles;
            spriteSet = clone.spriteSet;
        }
        colMax = tiles.getWidth() / tileWidth;
        this.rowMax = tiles.getHeight() / tileHeight;

        if (clone == null)
            loadLevel("/level/level_0" + levelNo);
        else {
            tileMap = clone.tileMap;

            levelColumns = clone.levelColumns;
            fullLevelHeight = clone.fullLevelHeight;
            levelWidth = clone.levelWidth;
            waveMap = clone.waveMap;
        }

        redrawAll();
    }

    void checkTileKey() {
        if (TileMap.levelKey != SplashCanvas.keys[16])
            return;
    }

    void drawTile(Graphics g, int x, int y, int t) {
        if (TileMap.tileKey != SplashCanvas.keys[15])
            return;
        // Cells are fixed at 24 pixels in a sheet 8 tiles wide, and the clip shows just the chosen
        // tile. For example, t = 10 is sheet column 2, row 1, so the sheet is drawn 48 left and 24
        // up. A tile code of 0 arrives as t = -1, which puts the sheet right of the clip and
        // leaves the cell untouched.
        int tx1 = (x * 24);
        int ty1 = (y * 24);
        g.setClip(tx1, ty1, 24, 24);
        int imgx = tx1 - (t % 8) * 24;
        int imgy = ty1 - (t / 8) * 24;

        if (tiles != null) {
            g.drawImage(tiles, imgx, imgy, 0);
        }
    }

    void redrawAll() {
        if (TileMap.tileKey != SplashCanvas.keys[15])
            return;
        Graphics layerG = null;
        for (int col = 0; col < visibleCols; col++) {
            layerG = layers[col].getGraphics();
            for (int r = 0; r < visibleRows; r++) {
                drawTile(layerG, 0, r, tileMap[col + ((r + startRow) * levelWidth)] - 1);
            }
        }
        // Level columns 0 to visibleCols-1 are now shown, so visibleCols streams in next.
        nextColumn = visibleCols;
    }

    void redrawLayer(int col, int layer) {
        if (TileMap.levelKey != SplashCanvas.keys[16])
            return;
        Graphics layerG = layers[col].getGraphics();

        for (int r = 0; r < visibleRows; r++) {
            drawTile(layerG, 0, r, tileMap[layer + ((r + startRow) * levelWidth)] - 1);
        }

    }

    public void scroll(int scroll) {
        if (TileMap.tileKey != SplashCanvas.keys[15])
            return;
        int currentCol = scrollpos / tileWidth;
        // On crossing a tile boundary, the layer that just left view is refilled with level column
        // nextColumn, which wraps to 0 at levelColumns. For example, with 24-pixel tiles,
        // scrollpos 20 and scroll 6 give column 0 against 1, so layer 0 is refilled.
        if (currentCol != (scrollpos + scroll) / tileWidth) {

            redrawLayer(currentCol, nextColumn++);

            if (nextColumn >= levelColumns)
                nextColumn = 0;
        }

        scrollpos += scroll;

        // This keeps the position within one cycle of the layer ring. A value exactly equal to the
        // cycle length is left as it is.
        if (scrollpos > visibleCols * tileWidth) {
            scrollpos = scrollpos % (visibleCols * tileWidth);
        }
    }

    public void addOffset(int inc) {
        if (TileMap.levelKey != SplashCanvas.keys[16])
            return;
        scrolloffset += inc;
    }

    public void paintLayers(Graphics g, int wherex, int wherey) {
        if (TileMap.levelKey != SplashCanvas.keys[16])
            return;
        g.setClip(wherex, wherey, vWidth, vHeight);
        // x is the negative sub-tile offset and layer is the leftmost visible layer. For example,
        // scrollpos 30 with 24-pixel tiles gives x = -6 and layer 1.
        int x = -(scrollpos) % tileWidth;
        int layer = (scrollpos / tileWidth) % 9;

        for (int i = 0; i < visibleCols; i++) {
            if (layers[layer] != null)
                g.drawImage(layers[layer], x + wherex, wherey, 0);

            layer++;
            layer = layer % 9;
            wherex += tileWidth;
        }
    }

    public void paintSprites(Graphics g, int wherex, int wherey, int row) {
        if (TileMap.spriteKey != SplashCanvas.keys[14])
            return;

        // Sprites follow scrolloffset, which addOffset moves apart from scrollpos. Each sprite is
        // drawn with its bottom edge at wherey.
        int posx = (scrolloffset / tileWidth);
        int offx = scrolloffset % tileWidth;
        int x = (levelWidth * row) + posx;

        // An index past the end of tileMap is pulled back by whole rows.
        while (x >= fullLevelHeight * levelColumns) {
            x -= levelColumns;
        }
        for (int i = 0; i < visibleCols; i++) {
            // tile codes from 79 on select an entry of spriteSet
            if (tileMap[x] != 0)
                if (tileMap[x] >= 79)
                    spriteSet[tileMap[x] - 79].draw(g, wherex - offx, wherey - spriteSet[tileMap[x] - 79].frameHeight);
            x++;
            if (x == (fullLevelHeight * levelColumns))
                x -= levelColumns;
            wherex += tileWidth;
        }

    }

    int unsigned(byte b) {
        if (TileMap.levelKey != SplashCanvas.keys[16])
            return 0;
        // Widens a signed byte to the range 0 to 255, so -1 becomes 255.
        int result = b;
        if (result < 0)
            result += 256;
        return result;
    }

    void reset() {
        if (TileMap.resetKey != SplashCanvas.keys[17])
            return;

        // Restores the scroll state that loadLevel sets and redraws the layers from level column
        // 0.
        nextColumn = visibleCols;
        scrollpos = 0;
        scrolloffset = 0;
        redrawAll();

    }

    void loadLevel(String fileName) {
        if (TileMap.levelKey != SplashCanvas.keys[16])
            return;

        nextColumn = visibleCols;
        scrollpos = 0;
        scrolloffset = 0;
        tileMap = null;
        waveMap = null;

        System.gc();
        byte fromFile[] = new byte[8];
        DataInputStream is = new DataInputStream(getClass().getResourceAsStream(fileName));
        try {
            // The header holds two big-endian 16-bit counts, columns then rows. Columns times rows
            // tile bytes follow, stored row by row.
            is.readFully(fromFile, 0, 4);
            levelColumns = unsigned(fromFile[1]) + (unsigned(fromFile[0]) << 8);
            fullLevelHeight = unsigned(fromFile[3]) + (unsigned(fromFile[2]) << 8);
            levelWidth = levelColumns;
            tileMap = new byte[levelColumns * fullLevelHeight];
            waveMap = new byte[levelColumns];
            is.readFully(tileMap, 0, levelColumns * fullLevelHeight);
            is.readFully(fromFile, 0, 2);

            int nAreas = unsigned(fromFile[1]) + (unsigned(fromFile[0]) << 8);

            for (int i = 0; i < levelColumns; i++) {
                waveMap[i] = 0;
            }

            // Each 3-byte record names a column in byte 0 and gives byte 2 less 80; byte 1 is
            // ignored. The first value for a column is stored as it is, and a later one adds its
            // value shifted left 4. For example, 83 then 82 store 3 + 32 = 35.
            for (int i = 0; i < nAreas; i++) {
                is.readFully(fromFile, 0, 3);
                if (waveMap[unsigned(fromFile[0])] == 0) {
                    waveMap[unsigned(fromFile[0])] = (byte) (fromFile[2] - 80);
                } else {
                    waveMap[unsigned(fromFile[0])] = (byte) (waveMap[unsigned(fromFile[0])]
                            + ((fromFile[2] - 80) << 4));
                }
            }
        } catch (Exception e) {
            // A read failure is only printed, leaving the arrays filled as far as the read got.
            System.out.println("ERROR: chargement Level Exception: " + e);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        fromFile = null;
        System.gc();
    }
    int rowMax;
    Image layers[];
    int tileWidth;
    int tileHeight;
    int colMax;

    public static int spriteKey = 18391;
    public static int tileKey = 59109;
    public static int levelKey = 25342;
    public static int resetKey = 62949;

    SpriteSheet[] spriteSet;

    byte[] tileMap;
    byte[] waveMap;

    int levelWidth;
    int fullLevelHeight;
    int levelColumns;

    Image tiles;
    private int vWidth;
    private int vHeight;
    int visibleCols;
    int visibleRows;
    int startRow;
    private int scrolloffset;
    private int scrollpos;
    /**
     * The next level column to be drawn into a layer.
     */
    int nextColumn;
}
