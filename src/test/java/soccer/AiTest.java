/*
 * Tests the away side's AI calls on a canvas that CanvasTest has already played past its kick-off
 * set-up, ticking it directly rather than through the run loop. Each test hands the ball to an
 * away player, or leaves it loose on a spot, calls one canvas method such as passToTeammate or
 * shootAtHomeGoal, then ticks and checks the ball flags, who holds it and where the ball went. The
 * players array is static, so every test depends on CanvasTest's newGame rebuilding it through
 * initGame.
 */
package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AiTest extends CanvasTest {

    // away player slot holds the ball at x,y
    SoccerPlayer awayHolds(int slot, int x, int y) {
        // Makes the player the holder through interrupted, with no home possession and every
        // action flag cleared by resetFlags; the ball sits 6 pixels below his position, the same
        // offset aimAt uses for a pass to a receiver's feet.
        SoccerPlayer p = SoccerCanvas.players[slot];
        canvas.resetFlags();
        canvas.homeHasBall = false;
        p.interrupted = true;
        p.posX = x;
        p.posY = y;
        canvas.ballX = (short) x;
        canvas.ballY = (short) (y + 6);
        return p;
    }

    /**
     * Ticks while canvas.attacking still equals the given value, so a pass in flight runs until it
     * ends; the cap keeps a stuck test from looping forever.
     */
    void ticksWhile(boolean attacking, int most) {
        for (int i = 0; i < most && canvas.attacking == attacking; i++) {
            canvas.tick();
        }
    }

    @Test
    public void awayPassReachesTheReceiverWhoHoldsIt() {
        awayHolds(15, 130, 250);
        canvas.passToTeammate(15, 1);
        assertTrue(canvas.attacking);
        SoccerPlayer receiver = SoccerCanvas.players[canvas.awayPlayer];
        // Side 1 in teammate only accepts players whose posX is at or right of the holder's 130.
        assertTrue(receiver.posX >= 130);
        ticksWhile(true, 40);
        // Once the flight is over, nobody is marked loose or home, the receiver is the interrupted
        // holder and the passer is not, because passTo cleared his flag.
        assertFalse(canvas.attacking || canvas.ballLoose || canvas.homeHasBall);
        assertTrue(receiver.interrupted);
        assertFalse(SoccerCanvas.players[15].interrupted);
        assertTrue(Math.abs(canvas.ballX - receiver.posX) < 20 && Math.abs(canvas.ballY - receiver.posY) < 20);
    }

    @Test
    public void findOpenTeammateTellsTheSideAndSeesMarking() {
        // With the holder at x 25, just inside the left touchline at 20, the test expects nobody
        // open to his left and someone open to his right.
        awayHolds(14, 25, 250);
        assertFalse(canvas.findOpenTeammate(14, 0));
        assertTrue(canvas.findOpenTeammate(14, 1));
        // Home players 0..9 stand 5 pixels right of away slots 11..20, and the keeper stands on
        // slot 20, so every away field player has a home player within 30 pixels and none counts
        // as open.
        for (int i = 0; i < 10; i++) {
            SoccerCanvas.players[i].posX = SoccerCanvas.players[i + 11].posX + 5;
            SoccerCanvas.players[i].posY = SoccerCanvas.players[i + 11].posY;
        }
        SoccerCanvas.players[10].posX = SoccerCanvas.players[20].posX;
        SoccerCanvas.players[10].posY = SoccerCanvas.players[20].posY;
        assertFalse(canvas.findOpenTeammate(14, 1));
    }

    @Test
    public void awayShotHeadsForTheHomeGoalBetweenThePosts() {
        // shoot(705) aims at a random goalLineX in 125..215 at y 705, twenty pixels beyond the
        // home goal line at 685.
        awayHolds(12, 60, 500);
        int x0 = canvas.ballX;
        int y0 = canvas.ballY;
        canvas.shootAtHomeGoal(12);
        assertTrue(canvas.shootReady && canvas.ballLoose);
        ticks(5);
        int x1 = canvas.ballX;
        int y1 = canvas.ballY;
        assertTrue(y1 > y0 + 30);
        // Extends the line from the start to the ball's spot after five ticks down to y 685, and
        // checks that it crosses between 120 and 220, the posts checkBall uses for a goal.
        int atGoalLine = x0 + (x1 - x0) * (685 - y0) / (y1 - y0);
        assertTrue(atGoalLine > 120 && atGoalLine < 220);
    }

    @Test
    public void shotTheHomeKeeperParriesRollsOnAfterItLands() {
        awayHolds(12, 160, 540);
        canvas.shootAtHomeGoal(12);
        // the home defenders out of its way, and a roll of the keeper's that parries it
        for (int i = 0; i < 10; i++) {
            SoccerCanvas.players[i].posY = 100;
        }
        SoccerPlayer.random.setSeed(5);
        // At most 15 ticks, the durationFrames shoot sets, waiting for the vertical speed to turn
        // negative, so the ball heads back up the screen.
        for (int i = 0; i < 15 && SoccerPlayer.ballVy > 0; i++) {
            canvas.tick();
        }
        assertTrue(SoccerPlayer.ballVy < 0);
        // After the ball lands, shootReady is still set, and one more tick must carry it further
        // up instead of stopping it.
        do {
            ticks(1);
        } while (canvas.ballHeight > 0);
        int landedY = canvas.ballY;
        assertTrue(canvas.shootReady);
        ticks(1);
        assertTrue(canvas.ballY < landedY);
    }

    @Test
    public void awayKeeperKicksOutAfterHoldingTheBall() {
        SoccerPlayer keeper = SoccerCanvas.players[21];
        canvas.homeHasBall = true;
        // A still ball 4 pixels below away keeper 21 while home was marked as holder; one tick
        // must make him the holder.
        looseBallAt(keeper.posX, keeper.posY + 4);
        ticks(1);
        assertTrue(keeper.interrupted);
        assertFalse(canvas.homeHasBall || canvas.ballLoose);
        // setPieceTaker 21 shows the kick-out went through passTo, and the receiver must be an
        // away field player more than 40 pixels further down than the keeper.
        ticksWhile(false, 60);
        assertTrue(canvas.attacking);
        assertEquals(21, canvas.setPieceTaker);
        int receiver = canvas.awayPlayer;
        ticksWhile(true, 40);
        assertTrue(receiver >= 11 && receiver <= 20);
        assertTrue(SoccerCanvas.players[receiver].interrupted);
        assertTrue(canvas.ballY > keeper.posY + 40);
        // the ball stays with him: no ground pass is left pending
        ticks(1);
        assertFalse(canvas.ballLoose);
    }
}
