/*
 * Tests the match rules: goals, throw-ins, corners, goal kicks, full time and the level kept in
 * the record store. Each case lays a loose ball over a line with one side set as last holder and
 * ticks once so checkBall sets up the restart, then plays that restart out by ticking restartTicks
 * times. newGame first deletes the record store, so a level one test saves cannot raise the level
 * the next test starts with.
 */
package soccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RulesTest extends CanvasTest {

    @Override
    public void newGame() {
        try {
            RecordStore.deleteRecordStore("soccer");
        } catch (Exception e) {
        }
        super.newGame();
    }

    /**
     * homeHadIt decides in checkBall whether the restart goes to the other side (throw-in, corner)
     * or stays with it (goal kick).
     */
    void outOfPlay(boolean homeHadIt, int x, int y) {
        canvas.homeHasBall = homeHadIt;
        looseBallAt(x, y);
        ticks(1);
    }

    void playRestart() {
        // tick counts restartTicks down and calls playRestart at zero, which sets phaseSet back to
        // 0.
        ticks(canvas.restartTicks);
        assertEquals(0, canvas.phaseSet);
    }

    @Test
    public void ballBetweenTheTopPostsScoresForHomeAndAwayKicksOff() {
        // y 34 is above the top line at 35 and x 170 lies between the posts at height 0, so home
        // scores and away kicks off with a pass from 11 to 12.
        outOfPlay(true, 170, 34);
        assertEquals(1, canvas.homeScore);
        assertEquals(0, canvas.awayScore);
        assertEquals(5, canvas.phaseSet);
        assertTrue(canvas.awayKickoff);
        assertEquals(170, canvas.ballX);
        assertEquals(360, canvas.ballY);
        playRestart();
        assertTrue(canvas.attacking);
        assertEquals(11, canvas.setPieceTaker);
        assertEquals(12, canvas.awayPlayer);
    }

    @Test
    public void touchlineGivesAThrowInToTheOtherSide() {
        // x 15 is past the left touchline at 20 and home had the ball, so away throws: restartSpot
        // 0 makes slot 17 the taker.
        outOfPlay(true, 15, 300);
        assertEquals(1, canvas.phaseSet);
        assertTrue(canvas.awaySideRestart && !canvas.sideRestart);
        ticks(1);
        // While restartTicks runs, tick moves each field player from phase 1 to 2.
        assertEquals(2, SoccerCanvas.players[5].phase);
        playRestart();
        assertTrue(canvas.attacking);
        assertEquals(17, canvas.setPieceTaker);

        // an away holder dribbles it out: he holds it no more, and home throws in to slot 4
        newGame();
        SoccerCanvas.players[13].interrupted = true;
        // x 325 is past the right touchline and away had the ball, so home throws; setRestart
        // clears every interrupted flag, and checkBall steers slot 6 as thrower before slot 4
        // becomes the steered receiver.
        outOfPlay(false, 325, 300);
        assertTrue(canvas.sideRestart && !canvas.awaySideRestart);
        assertFalse(SoccerCanvas.players[13].interrupted);
        int thrower = canvas.activePlayer;
        playRestart();
        assertTrue(canvas.setPiece && canvas.homeHasBall);
        assertEquals(thrower, canvas.setPieceTaker);
        assertEquals(4, canvas.activePlayer);
        assertEquals(0, SoccerCanvas.players[4].matchState);
        ticks(20);
        assertFalse(canvas.sideRestart || canvas.setPiece || canvas.ballLoose);
        assertTrue(canvas.homeHasBall);
    }

    @Test
    public void cornerOrGoalKickByWhoHadTheBall() {
        // At the top, a ball that away put out gives home a left corner (kickSide 0); at the
        // bottom, one that home put out gives away a right corner. The same spots with the other
        // last holder give goal kicks.
        outOfPlay(false, 60, 30);
        assertEquals(3, canvas.phaseSet);
        assertFalse(canvas.awayCornerKick);
        assertEquals(0, canvas.kickSide);
        newGame();
        outOfPlay(true, 300, 690);
        assertEquals(3, canvas.phaseSet);
        assertTrue(canvas.awayCornerKick);
        assertEquals(1, canvas.kickSide);
        newGame();
        outOfPlay(true, 60, 30);
        assertEquals(2, canvas.phaseSet);
        assertTrue(canvas.awayGoalKick);
        newGame();
        outOfPlay(false, 250, 690);
        assertEquals(2, canvas.phaseSet);
        assertFalse(canvas.awayGoalKick);
        // A home goal kick steers keeper 10; within 50 ticks the ball must pass y 560, just above
        // the box line at 568, and control must move to another player.
        playRestart();
        assertEquals(10, canvas.activePlayer);
        ticks(50);
        assertTrue(canvas.ballY < 560);
        assertTrue(canvas.activePlayer != 10);
    }

    @Test
    public void homeWinRaisesTheLevelKeptInTheRecordStore() {
        // With one tick left, clock reaches MATCH_TICKS (3600), and fullTime raises level 1 to 2
        // and saves it; a new initGame reads 2 back.
        canvas.homeScore = 1;
        canvas.clock = SoccerCanvas.MATCH_TICKS - 1;
        ticks(1);
        assertEquals(7, canvas.phaseSet);
        assertEquals(2, SoccerCanvas.level);
        SoccerCanvas.level = 1;
        new SoccerCanvas(null).initGame();
        assertEquals(2, SoccerCanvas.level);
    }

    @Test
    public void levelStopsAtFiveAndALossKeepsIt() {
        // Math.min caps the level at 5 after a win; a key press at phaseSet 7 calls newMatch
        // (phaseSet 4), and a loss leaves the level as it is.
        SoccerCanvas.level = 5;
        canvas.homeScore = 1;
        canvas.clock = SoccerCanvas.MATCH_TICKS - 1;
        ticks(1);
        assertEquals(5, SoccerCanvas.level);
        canvas.keyPressed(javax.microedition.lcdui.Canvas.KEY_NUM5);
        assertEquals(4, canvas.phaseSet);
        canvas.awayScore = 1;
        canvas.clock = SoccerCanvas.MATCH_TICKS - 1;
        ticks(1);
        assertEquals(5, SoccerCanvas.level);
    }

    @Test
    public void storedLevelNeverGoesDown() {
        // loadRecord keeps the higher of the stored and current level, so 4 survives a load and
        // save over 2 and a later load over 1.
        SoccerCanvas.level = 4;
        canvas.saveRecord();
        SoccerCanvas.level = 2;
        canvas.loadRecord();
        canvas.saveRecord();
        assertEquals(4, SoccerCanvas.level);
        SoccerCanvas.level = 1;
        canvas.loadRecord();
        assertEquals(4, SoccerCanvas.level);
    }
}
