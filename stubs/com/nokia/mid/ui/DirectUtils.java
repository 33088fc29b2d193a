/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui.DirectUtils), which no registry serves: turns the
 * 16-bit pixels of DirectGraphics.drawPixels into ARGB and draws the part inside the clip of the
 * Graphics with Graphics.drawRGB (MicroEmulator's drawRGB does not clip by itself).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                    int x, int y, int width, int height, int manipulation, int format) {
                int left = Math.max(x, g.getClipX());
                int top = Math.max(y, g.getClipY());
                int w = Math.min(x + width, g.getClipX() + g.getClipWidth()) - left;
                int h = Math.min(y + height, g.getClipY() + g.getClipHeight()) - top;
                if (w <= 0 || h <= 0) {
                    return;
                }
                int[] argb = new int[w * h];
                // Only FLIP_HORIZONTAL is honoured in this stub; Nokia's FLIP_VERTICAL and
                // rotations are ignored here.
                boolean flip = (manipulation & FLIP_HORIZONTAL) != 0;
                for (int row = 0; row < h; row++) {
                    for (int col = 0; col < w; col++) {
                        int c = left - x + col;
                        int p = pixels[offset + (top - y + row) * scanlength + (flip ? width - 1 - c : c)];
                        int alpha = format == 4444 && transparency ? (p >> 12) & 15 : 15;
                        argb[row * w + col] = alpha * 0x11000000 + ((p >> 8) & 15) * 0x110000
                                + ((p >> 4) & 15) * 0x1100 + (p & 15) * 0x11;
                    }
                }
                g.drawRGB(argb, 0, w, left, top, w, h, true);
            }
        };
    }
}
