package soccer;

import org.junit.Before;
import org.junit.BeforeClass;

// A canvas in the emulator, driven tick by tick from the test, past its opening kick-off set-up
public abstract class CanvasTest {
    SoccerCanvas canvas;

    @BeforeClass
    public static void startEmulator() {
        // Once per class: the display and the RecordStore need a running MIDlet.
        Emulator.start("soccer.IdleMIDlet");
    }

    @Before
    public void newGame() {
        canvas = new SoccerCanvas(null);
        canvas.initGame();
        // Plays out the 40-tick kick-off set-up, so every test starts in open play.
        do {
            canvas.tick();
        } while (canvas.phaseSet != 0);
    }

    SoccerPlayer steered() {
        return SoccerCanvas.players[canvas.activePlayer];
    }

    // the ball lying still, nobody holding it
    void looseBallAt(int x, int y) {
        canvas.resetFlags();
        canvas.ballX = (short) x;
        canvas.ballY = (short) y;
        canvas.ballHeight = 0;
        canvas.ballLoose = true;
        SoccerPlayer.actionType = 5;
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) {
            canvas.tick();
        }
    }
}
