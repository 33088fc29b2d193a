/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui.DirectGraphics), which no registry serves: only the
 * members that this game calls. DirectUtils hands out the working implementation.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {
    /** Mirrors the image left to right. */
    int FLIP_HORIZONTAL = 0x2000;

    /**
     * Draws width by height 16-bit pixels at x,y, reading rows scanlength apart from offset. format
     * is 4444 (ARGB) or 444 (RGB); transparency keeps the 4444 alpha, otherwise pixels are opaque.
     */
    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
            int width, int height, int manipulation, int format);
}
