package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class CMIDletTest {

    @Test
    public void startsTheMatchOnTheCanvas() throws Exception {
        CMIDlet midlet = (CMIDlet) Emulator.start("soccer.CMIDlet");
        // the first tick resets every player; catch the state before the second
        while (SoccerCanvas.players == null || SoccerCanvas.players[0].frameCount == 0) {
            Thread.sleep(1);
        }
        synchronized (midlet.canvas) {
            for (int i = 0; i < 22; i++) {
                SoccerPlayer p = SoccerCanvas.players[i];
                assertEquals(SoccerCanvas.playerStartX[i * 3], p.posX);
                assertEquals(SoccerCanvas.playerStartX[i * 3 + 1], p.posY);
            }
            assertEquals(170, midlet.canvas.pitchX);
            assertEquals(360, midlet.canvas.pitchTop);
            assertEquals(170 - 88, midlet.canvas.cameraX);
        }
        Thread.sleep(200);
        assertTrue(SoccerCanvas.players[0].frameCount > 2);
        assertSame(midlet.canvas, Display.getDisplay(midlet).getCurrent());
    }
}
