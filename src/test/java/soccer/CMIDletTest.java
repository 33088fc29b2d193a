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
        // the first tick resets every player, the next ones stand them in the kick-off set-up
        while (SoccerCanvas.players == null || SoccerCanvas.players[0].frameCount < 2) {
            Thread.sleep(1);
        }
        // Locked so the checks read the state of one whole tick.
        synchronized (midlet.canvas) {
            assertEquals(4, midlet.canvas.phaseSet);
            // the home kick-off takers stand by the centre spot, everyone else in his own half
            assertEquals(160, SoccerCanvas.players[0].posX);
            assertEquals(195, SoccerCanvas.players[1].posX);
            for (int i = 0; i < 22; i++) {
                SoccerPlayer p = SoccerCanvas.players[i];
                if (i > 1) {
                    // Each start x is the first of his three values.
                    assertEquals(SoccerCanvas.playerStartX[i * 3], p.posX);
                }
                assertTrue(i < 11 ? p.posY > 350 : p.posY < 360);
            }
            assertEquals(170, midlet.canvas.ballX);
            assertEquals(360, midlet.canvas.ballY);
            assertEquals(170 - 88, midlet.canvas.cameraX);
        }
        // About four ticks at 50 ms each; the loop must still be running.
        Thread.sleep(200);
        assertTrue(SoccerCanvas.players[0].frameCount > 2);
        assertSame(midlet.canvas, Display.getDisplay(midlet).getCurrent());
    }
}
