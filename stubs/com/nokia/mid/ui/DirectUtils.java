/*
 * Stand-in for the Nokia UI API's DirectUtils (com.nokia.mid.ui), which no registry serves.
 * Its DirectGraphics draws through an RGB image, so that Graphics clips what falls off screen.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                    int x, int y, int width, int height, int manipulation, int format) {
                int[] rgb = new int[width * height];
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int p = pixels[offset + row * scanlength + col];
                        // Each 4-bit channel n widens to n * 17, so 0xF becomes 0xFF.
                        int argb = ((p >> 12 & 0xF) * 17) << 24 | ((p >> 8 & 0xF) * 17) << 16
                                | ((p >> 4 & 0xF) * 17) << 8 | (p & 0xF) * 17;
                        rgb[row * width + col] = transparency ? argb : argb | 0xFF000000;
                    }
                }
                g.drawImage(Image.createRGBImage(rgb, width, height, transparency), x, y,
                        Graphics.TOP | Graphics.LEFT);
            }
        };
    }
}
