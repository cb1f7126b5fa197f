/*
 * Stand-in for the Nokia UI API's DirectGraphics (com.nokia.mid.ui), which no registry serves:
 * only the 16-bit pixel drawing the game calls.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {

    /**
     * Draws width x height pixels of the given format (4444: 16-bit ARGB, 4 bits a channel)
     * at x, y; each row starts scanlength entries after the one before it.
     */
    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
            int x, int y, int width, int height, int manipulation, int format);
}
