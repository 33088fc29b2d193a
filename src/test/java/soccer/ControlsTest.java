/*
 * Sends key events through keyPressed and keyReleased, as the device would, and checks what the
 * steered home player does with the ball over the following ticks. Most tests first put a loose
 * ball at his feet and tick once so he picks it up, because holding() only lets the pass, shot and
 * hop keys act while home has the ball and it is not loose.
 */
package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ControlsTest extends CanvasTest {

    @Test
    public void passKeySendsTheBallUpThePitch() {
        SoccerPlayer p = steered();
        looseBallAt(p.posX, p.posY);
        ticks(1);
        assertTrue(canvas.homeHasBall && !canvas.ballLoose);
        int startY = canvas.ballY;
        // KEY_NUM1 sets ballPassed; after 20 ticks the ball must be loose, over 150 pixels further
        // up, with x almost unchanged.
        canvas.keyPressed(Canvas.KEY_NUM1);
        ticks(20);
        assertTrue(canvas.ballLoose);
        assertTrue(canvas.ballY < startY - 150);
        assertTrue(Math.abs(canvas.ballX - p.posX) < 10);
    }

    @Test
    public void hopIsNotTakenBackAtOnce() {
        SoccerPlayer p = steered();
        looseBallAt(p.posX, p.posY);
        ticks(1);
        int startY = canvas.ballY;
        // KEY_POUND sets shotBlocked; after four ticks the ball must still be loose and over 50
        // pixels up, not caught back by the hopper.
        canvas.keyPressed(Canvas.KEY_POUND);
        ticks(4);
        assertTrue(canvas.ballLoose);
        assertTrue(canvas.ballY < startY - 50);
    }

    @Test
    public void turningWrapsRound() {
        SoccerPlayer p = steered();
        looseBallAt(p.posX, p.posY);
        ticks(1);
        // Facing wraps within 0..7: a right turn from 0 gives 7, and a left turn from 7 gives 0;
        // lastTurnTime is reset so the second turn can happen in one tick.
        p.facing = 0;
        canvas.keyPressed(Canvas.KEY_NUM6);
        ticks(1);
        canvas.keyReleased(Canvas.KEY_NUM6);
        assertEquals(7, p.facing);
        p.lastTurnTime = 0;
        canvas.keyPressed(Canvas.KEY_NUM4);
        ticks(1);
        assertEquals(0, p.facing);
    }

    @Test
    public void looseBallNearTheSteeredPlayerIsPickedUp() {
        SoccerPlayer p = steered();
        canvas.homeHasBall = false;
        // 8 pixels right of him and 8 up is close enough that one tick gives home the ball.
        looseBallAt(p.posX + 8, p.posY - 8);
        ticks(1);
        assertTrue(canvas.homeHasBall);
        assertFalse(canvas.ballLoose);
    }

    @Test
    public void ballCannotBeTakenBackAtOnceAfterAnAwayTake() {
        SoccerPlayer away = SoccerCanvas.players[15];
        canvas.resetFlags();
        canvas.homeHasBall = false;
        away.interrupted = true;
        // tick counts takeLockTicks while takeLock is non-zero and clears the lock after more than
        // 20 ticks; until then the steered player on the ball cannot take it.
        canvas.takeLock = 1;
        canvas.ballX = (short) away.posX;
        canvas.ballY = (short) away.posY;
        steered().posX = away.posX;
        steered().posY = away.posY;
        ticks(1);
        assertFalse(canvas.homeHasBall);
        // Twenty-one ticks pass the limit, so takeLock is 0 again and the same contact now hands
        // home the ball.
        ticks(20);
        assertEquals(0, canvas.takeLock);
        steered().posX = canvas.ballX;
        steered().posY = canvas.ballY;
        ticks(1);
        assertTrue(canvas.homeHasBall);
    }
}
