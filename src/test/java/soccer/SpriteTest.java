/*
 * Checks that Sprite.drawClipped anchors a clipped window by the window's own size. It draws a 2x2
 * window of an opaque blue sprite into a white image through DirectUtils, then reads the image
 * back.
 */
package soccer;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.nokia.mid.ui.DirectUtils;

public class SpriteTest {
    static final int BLUE = 0xff0000ff;
    static final int WHITE = 0xffffffff;

    @BeforeClass
    public static void startEmulator() {
        Emulator.start("soccer.IdleMIDlet");
    }

    // a 2x2 window of a 4x4 blue sprite drawn anchored at 10,10 on a white 20x20 image
    int[] drawWindow(int anchor) {
        Sprite sprite = new Sprite("/none");
        sprite.width = 4;
        sprite.height = 4;
        sprite.argb4444 = true;
        sprite.pixels = new short[16];
        // In ARGB4444, 0xf00f is full alpha and full blue, so each nibble doubles to give BLUE.
        Arrays.fill(sprite.pixels, (short) 0xf00f);
        Image image = Image.createImage(20, 20);
        Graphics g = image.getGraphics();
        // Sprite draws through this static field, so it is set before drawClipped.
        Sprite.directGraphics = DirectUtils.getDirectGraphics(g);
        sprite.drawClipped(g, 10, 10, 0, 0, 2, 2, anchor, 0);
        int[] rgb = new int[400];
        // Scanlength 20 makes pixel (x,y) land at index y*20+x.
        image.getRGB(rgb, 0, 20, 0, 0, 20, 20);
        return rgb;
    }

    @Test
    public void clippedWindowIsAnchoredByItsOwnSize() {
        // RIGHT at x=10 with width 2 covers columns 8-9; a 4-wide anchor would start at column 6
        // and turn column 7 blue.
        int[] right = drawWindow(Graphics.RIGHT | Graphics.TOP);
        assertEquals(BLUE, right[10 * 20 + 8]);
        assertEquals(WHITE, right[10 * 20 + 7]);
        // VCENTER at y=10 with height 2 covers rows 9-10, so row 8 stays white; height 4 would
        // cover rows 8-11.
        int[] centred = drawWindow(Graphics.LEFT | Graphics.VCENTER);
        assertEquals(BLUE, centred[10 * 20 + 10]);
        assertEquals(WHITE, centred[8 * 20 + 10]);
    }
}
