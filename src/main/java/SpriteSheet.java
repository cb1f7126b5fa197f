/*
 * Draws single frames out of a grid-packed image loaded from /images/<name>.png. The image is
 * loaded at construction when preload is set, or otherwise by the first draw call, and load
 * divides the image size by the column and row counts to get each frame's size. Drawing clips the
 * Graphics to one frame-sized rectangle and offsets the whole sheet so the chosen cell lands under
 * the clip. width and height describe the area used for alignment and for resetting the clip in
 * drawCentered, and unload drops the image so the next draw loads it again.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

    /**
     * Size of the drawing area, not of the image; the defaults hold unless the six-argument
     * constructor sets them.
     */
    public int height = 208;
    public int width = 176;    
    public Image image;
    private boolean loaded;
    private String path;
    public int columns = 1;
    public int rows = 1;
    public int imageWidth = 0;
    public int imageHeight = 0;
    public int frameWidth = 1;
    public int frameHeight = 1;
    /**
     * No method in this class changes it, so draw and drawAligned always show frame 0.
     */
    private int frameIndex = 0;

    /**
     * Constructor for class SpriteSheet. <br> Loads the image right away if preload is set.
     */
    public SpriteSheet(String pathToSprite, int cols, int rows, boolean preload) {
        this.path = "/images/" + pathToSprite + ".png";
        this.columns = cols;
        this.rows = rows;
        this.image = null;
        this.loaded = false;

        if (preload) {
            this.load();
        }
    }

    /*
    Loads the image and derives the frame size from the column and row counts
     */
    public boolean load() {
        try {
            this.image = Image.createImage(this.path);
            this.imageWidth = this.image.getWidth();
            this.imageHeight = this.image.getHeight();
            // Integer division drops leftover pixels: a 100-pixel-wide image with 3 columns gives
            // frames 33 wide.
            this.frameWidth = this.imageWidth / this.columns;
            this.frameHeight = this.imageHeight / this.rows;
            this.loaded = true;
        } catch (Exception e) {
            // Any failure, such as a missing resource, leaves loaded false, so every later draw
            // call tries to load again.
            this.loaded = false;
        }
        return loaded;
    }

    //also sets the size of the area used for alignment and clipping
    public SpriteSheet(String pathToSprite, int cols, int rows, boolean preload, int w, int h) {
        this.path = "/images/" + pathToSprite + ".png";
        this.columns = cols;
        this.rows = rows;
        this.width = w;
        this.height = h;
        this.image = null;
        this.loaded = false;

        if (preload) {
            this.load();
        }
    }

    public void drawAligned(Graphics g, int x, int y, int alignment) {
        if (!this.loaded) {
            this.load();
        }

        if (this.loaded) {
            int transformedX = 0;
            int transformedY = 0;

            // Flags are tested in order, so HCENTER overrides RIGHT and VCENTER overrides BOTTOM;
            // example: width 176, frameWidth 32 with HCENTER shifts the frame 72 to the right.
            if ((alignment & Graphics.BOTTOM) != 0) {
                transformedY = this.height - this.frameHeight;
            }
            if ((alignment & Graphics.RIGHT) != 0) {
                transformedX = this.width - this.frameWidth;
            }
            if ((alignment & Graphics.HCENTER) != 0) {
                transformedX = (this.width - this.frameWidth) / 2;
            }
            if ((alignment & Graphics.VCENTER) != 0) {
                transformedY = (this.height - this.frameHeight) / 2;
            }

            this.draw(g, x + transformedX, y + transformedY);
        }
    }

    public void draw(Graphics g, int x, int y) {
        if (!this.loaded) {
            this.load();
        }

        if (this.loaded) {
            int f = this.frameIndex;

            // The clip stays set after drawing; callers must reset it before drawing anything else
            // full-size.
            g.setClip(x, y, this.frameWidth, this.frameHeight);
            int cellX, cellY;
            // Frames run row by row: with 4 columns, frame 6 is row 1, column 2.
            cellY = f / this.columns;
            cellX = f % this.columns;
            if (cellX < 0) {
                cellX = -cellX;
            }

            // Moves the sheet left and up by the cell's position so that cell's top-left corner
            // meets (x, y) inside the clip.
            int sx = x - (cellX * this.frameWidth);
            int sy = y - (cellY * this.frameHeight);
            if (this.image != null) {
                g.drawImage(this.image, sx, sy, Graphics.TOP
                        | Graphics.LEFT);
            }
        }
    }

    void drawCentered(Graphics g, int x, int y, int frameIndex) {
        // Halving by a shift makes (x, y) the frame centre; a frame 33 wide starts 16 pixels to
        // the left.
        this.drawFrame(g, x - (this.frameWidth >> 1), y - (this.frameHeight >> 1), frameIndex);
        // Restores a clip of width by height from the origin, removing the frame clip drawFrame
        // leaves.
        g.setClip(0, 0, this.width, this.height);
    }

    public void drawFrame(Graphics g, int x, int y, int frameIndex) {
        if (!this.loaded) {
            this.load();
        }

        if (this.loaded) {
            int f = frameIndex;

            g.setClip(x, y, this.frameWidth, this.frameHeight);
            int cellX, cellY;
            cellY = f / this.columns;
            cellX = f % this.columns;
            if (cellX < 0) {
                cellX = -cellX;
            }

            int sx = x - (cellX * this.frameWidth);
            int sy = y - (cellY * this.frameHeight);
            if (this.image != null) {
                // In MIDP an anchor of 0 means TOP | LEFT, the same anchor draw passes.
                g.drawImage(this.image, sx, sy, 0);
            }
        }
    }

    public void unload() {
        // The next draw call finds loaded false and reloads the image from path.
        this.image = null;
        this.loaded = false;
    }
}
