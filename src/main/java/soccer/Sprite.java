package soccer;

import com.nokia.mid.ui.DirectGraphics;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Holds a palette-indexed image expanded to 16-bit pixels for DirectGraphics.drawPixels; a sprite
 * whose load fails keeps null pixels and zero size.
 */
public class Sprite {
    short pixels[];
	byte bytePixels[];
    int width;
    int height;
    boolean argb4444;
    long magic = 21403231L;
    
    public static DirectGraphics directGraphics =  null;

    Sprite(String s)
    {
        try
        {
            // assume the resource is there and correctly formatted

            System.gc();

            // load image
            InputStream is = s.getClass().getResourceAsStream(s);

            // read header
            width = is.read() + (is.read() << 8);
            // Header fields are little-endian 16-bit values: bytes 0x40,0x01 give 320.
            height = is.read() + (is.read() << 8);

            // load palette
            int p_length = is.read() + (is.read() << 8);
            short[] palette = new short[p_length];
            for(int i = 0; i < p_length; i++)
                palette[i] = (short)( is.read() + (is.read() << 8) );

            
            int num_pixels = width*height;

            // one palette index per pixel
            byte bBytes[] = new byte[num_pixels];
            // a single read may return fewer bytes than requested, so read on to the end
            int got, n = 0;
            while( n < num_pixels && (got = is.read(bBytes, n, num_pixels - n)) > 0 )
                n += got;

            is.close();
            System.gc();

            // fill pixels arrays
            pixels = new short[num_pixels];
            bytePixels = new byte[num_pixels];
            for(int i = 0; i < num_pixels; i++)
            {
                // Masking with 255 makes the signed byte an index from 0 to 255, so a palette
                // shorter than the largest index throws and the sprite stays half built.
                pixels[i] = palette[bBytes[i]&255];
                bytePixels[i] = (byte)palette[bBytes[i]&255];
            }
			// The format is chosen from palette[0] alone: a zero top nibble selects 4444 with
			// alpha, anything else 444.
			argb4444 = (palette[0] & 0xf000) == 0;

            System.gc();

        }
        catch(Exception e) {}
    }

    // draw sprite, using x,y as anchor point
    final void drawAnchored(Graphics g, int x, int y, int anchor, int trans)
    {
        // get x,y relative to top-left of image
        try
        {
            // HCENTER is tested before RIGHT, so if both bits are set centering wins.
            if( (anchor & Graphics.HCENTER) != 0 )
                  x -= width/2;
            else
            if( (anchor & Graphics.RIGHT) != 0 )
                  x -= width;

            if( (anchor & Graphics.VCENTER) != 0 )
                  y -= height/2;
            else
            if( (anchor & Graphics.BOTTOM) != 0 )
                  y -= height;


            // directGraphics must be assigned before any draw; while null the call throws and the
            // catch skips the draw.
            if( argb4444 )
                directGraphics.drawPixels(pixels, true, 0, width, x, y, width, height, trans, 4444);
            else
                directGraphics.drawPixels(pixels, false, 0, width, x, y, width, height, trans, 444);
        }
        catch(Exception e) {}
    }

    // draw sprite, using x,y as anchor point, and cliprects
    final void drawClipped(Graphics g, int x, int y, int blit_x, int blit_y, int w, int h, int anchor, int trans)
    {
        // get x,y relative to top-left of image
        try
        {
            int left = x;
            if( (anchor & Graphics.HCENTER) != 0 )
                  left -= w/2;
            else
            if( (anchor & Graphics.RIGHT) != 0 )
                  left -= w;

            int top = y;
            if( (anchor & Graphics.VCENTER) != 0 )
                  top -= h/2;
            else
            if( (anchor & Graphics.BOTTOM) != 0 )
                  top -= h;

            // check offscreen coordinates (176x208 screen)
            if( left >= 176 ) return;
            if( left+w <= 0 ) return;
            if( top >= 208 ) return;
            if( top+h <= 0 ) return;

            // set clipping rectangle
            g.setClip(left, top, w, h);

            // Shifting by blit_x,blit_y brings that part of the image into the clip rectangle, so
            // only the w by h window shows.
            if( argb4444 )
                directGraphics.drawPixels(pixels, true, 0, width, left-blit_x, top-blit_y, width, height, trans, 4444);
            else
                directGraphics.drawPixels(pixels, false, 0, width, left-blit_x, top-blit_y, width, height, trans, 444);
                
            // reset clipping rectangle to whole screen
            g.setClip(0, 0, 176, 208);
        }
        catch(Exception e) {}
    }

}
