package soccer;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;

// The game's screen: the loop, the keys, the drawing and the match rules
public class SoccerCanvas extends Canvas implements Runnable {
	/**
	 * Slots 0..10 are the home side with its keeper in 10, 11..21 the away side with its keeper in
	 * 21, and 22 the ball; every loop over the players relies on these ranges.
	 */
	static SoccerPlayer[] players;
	// Three values a slot: start x, start y and the y of its formation line. Home (0..10) starts
	// below the centre line, away (11..21) above it; slot 22 is the ball.
	static int[] playerStartX = {
		110, 390, 200, 170, 380, 180, 230, 390, 200,
		60, 470, 300, 130, 470, 300, 210, 470, 300, 280, 470, 300,
		100, 590, 430, 170, 590, 430, 240, 590, 430,
		170, 672, 672,
		110, 330, 520, 170, 340, 540, 230, 330, 520,
		60, 250, 420, 130, 250, 420, 210, 250, 420, 280, 250, 420,
		100, 130, 290, 170, 130, 290, 240, 130, 290,
		170, 48, 48,
		170, 360, 360 };
	// the level, 1..5
	static int level = 1;
	// sprite sheets: a column for each animState, a row for each of these facings, 3..5 mirrored
	static final int FRAME_W = 8;
	static final int FRAME_H = 12;
	/**
	 * Facing n points n*45 degrees. Facings 3, 4 and 5 reuse the rows of 1, 0 and 7 drawn
	 * mirrored, so only five rows are stored.
	 */
	static final byte[] FACING_ROW = { 0, 1, 2, 1, 0, 3, 4, 3 };
	// a match is 90 minutes of 40 ticks (2 seconds)
	static final int MINUTE_TICKS = 40;
	/**
	 * 90 * 40 = 3600 ticks, about 3 minutes at the 50 ms a tick the loop aims for.
	 */
	static final int MATCH_TICKS = 90 * MINUTE_TICKS;

	Sprite homeSprite;
	Sprite awaySprite;
	Sprite ballSprite;
	// FIRE is held with the ball: chargeBuild grows until it is let go
	boolean charging;
	// ticks since takeLock was set
	int takeLockTicks;
	// ticks until the restart that is being set up is played
	int restartTicks;
	// match time in ticks
	int clock;

	// the ball on the pitch and its height above it
	short ballX;
	short ballY;
	int ballHeight;
	int cameraX;
	int cameraY;
	boolean homeHasBall;
	boolean ballLoose;
	int activePlayer;
	int awayPlayer;
	int setPieceTaker;
	// ball actions and flights
	boolean ballTackled;
	boolean ballKicked;
	boolean ballPassed;
	boolean shotTaken;
	boolean shootReady;
	boolean shotSaved;
	boolean shotBlocked;
	boolean sliding;
	boolean attacking;
	boolean setPiece;
	int chargeBuild;
	int tackleDir;
	int goalLineX;
	int shotPower;
	int takeLock;
	int holderWait;
	boolean passAvailable;
	boolean keeperHolding;
	boolean dribbleSide;
	int inputLeft;
	int inputRight;
	// role counters of the AI
	int shotCounter;
	int passCounter;
	int homeShotCounter;
	int homePassCounter;
	int sideRunCount;
	int challengesA;
	int challengesB;
	int challengesC;
	int homeChallengesA;
	int homeChallengesB;
	int homeChallengesC;
	// match flow
	int phaseSet;
	int restartSpot;
	int kickSide;
	int homeScore;
	int awayScore;
	boolean sideRestart;
	boolean awaySideRestart;
	boolean awayGoalKick;
	boolean awayCornerKick;
	boolean homeKickoff;
	boolean awayKickoff;
	boolean speedVar;
	boolean kickoffPending;
	boolean awayThrowIn;
	boolean freeKickAway;
	boolean cornerAway;
	boolean penaltyKick;
	boolean replayActive;

	SoccerCanvas(CMIDlet midlet) {
		setFullScreenMode(true);
	}

	/**
	 * Builds the lookup tables, the 23 players and the sprites, loads the saved level, then sets
	 * up the first kick-off.
	 */
	void initGame() {
		// cos and sin of each degree, times 100
		SoccerPlayer.COS_TABLE = new byte[360];
		SoccerPlayer.SIN_TABLE = new byte[360];
		for (int d = 0; d < 360; d++) {
			// Rounded to the nearest whole, so each entry lies in -100..100 and fits a byte; cos
			// 60 gives 50.
			SoccerPlayer.COS_TABLE[d] = (byte) Math.floor(Math.cos(Math.toRadians(d)) * 100 + 0.5);
			SoccerPlayer.SIN_TABLE[d] = (byte) Math.floor(Math.sin(Math.toRadians(d)) * 100 + 0.5);
		}
		SoccerPlayer.random.setSeed(CMIDlet.seed);
		players = new SoccerPlayer[23];
		for (int i = 0; i < 23; i++) {
			SoccerPlayer p = new SoccerPlayer(this);
			// Roles 0..2 are team 0, 3..6 team 1, 7..9 team 2 and 10, the keeper, team 3.
			// matchState is 1 for home, 2 for away and 5 for the ball.
			int role = i % 11;
			p.slot = (byte) i;
			p.team = (byte) (role < 3 ? 0 : role < 7 ? 1 : role < 10 ? 2 : 3);
			p.matchState = (byte) (i < 11 ? 1 : i < 22 ? 2 : 5);
			p.maxSpeed = 3;
			p.reactionDelay = 100;
			players[i] = p;
		}
		players[22].phase = 1;
		// matchState 0 marks the one player the user steers, slot 0 on a first start.
		players[activePlayer].matchState = 0;
		homeSprite = new Sprite("/home.spr");
		awaySprite = new Sprite("/away.spr");
		ballSprite = new Sprite("/ball.spr");
		// Reset before loadRecord, which keeps the higher of this and the stored level.
		level = 1;
		loadRecord();
		newMatch();
	}

	// Scores and clock to zero, every player back to his start position, then the home kick-off
	private void newMatch() {
		homeScore = awayScore = clock = 0;
		homeHasBall = false;
		for (int i = 0; i < 22; i++) {
			// Phase 0 makes each player's next update reset him; the ball in slot 22 keeps its
			// phase.
			players[i].phase = 0;
		}
		setRestart(4, 170, 360);
		// Set after setRestart, which clears every restart side flag; the same order holds
		// wherever a side flag follows setRestart.
		homeKickoff = true;
	}

	public void run() {
		while (true) {
			long start = System.currentTimeMillis();
			tick();
			repaint();
			serviceRepaints();
			// One tick every 50 ms; a tick that overran still sleeps 1 ms, so 70 ms taken gives
			// -20 and a sleep of 1.
			long wait = 50 - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	// One step of the game: every player, then the ball while nobody holds it
	synchronized void tick() {
		// The charge stops at 10, reached after 10 ticks of holding FIRE.
		if (charging && chargeBuild < 10) {
			chargeBuild++;
		}
		SoccerPlayer.chaseBall = ballLoose;
		feedAi();
		for (int i = 0; i < 23; i++) {
			// while a restart is set up placeForFormation places every player
			if (restartTicks > 0 && i < 22 && players[i].phase == 1) {
				players[i].phase = 2;
			}
			// a new away holder waits holderWait ticks before his AI moves
			if (i == awayPlayer && holderWait > 0 && !homeHasBall && !ballLoose) {
				holderWait--;
			} else if (i < 22 || ballLoose) {
				// The ball, slot 22, only runs while it is loose.
				players[i].runPhase();
			}
		}
		// the user steers the home holder, else the home field player nearest the ball
		if (homeHasBall && !ballLoose) {
			if (players[activePlayer].matchState != 0) {
				steer(activePlayer);
			}
			// While the home keeper holds it, for 35 ticks after keeperHoldTicks is reset,
			// holding() is false and the keys do nothing with the ball.
			keeperHolding = activePlayer == 10 && SoccerPlayer.keeperHoldTicks < 35;
		} else if (!setPiece && phaseSet == 0) {
			chooseNextPlayer();
		}
		// Cleared on the 21st tick after it was set.
		if (takeLock != 0 && ++takeLockTicks > 20) {
			takeLock = 0;
			takeLockTicks = 0;
		}
		// A restart is played the tick its countdown reaches zero; the lines are checked only in
		// open play, never during a set-up.
		if (restartTicks > 0 && --restartTicks == 0) {
			playRestart();
		} else if (phaseSet == 0) {
			// a throw-in is over with its flight
			sideRestart = sideRestart && setPiece;
			checkBall();
		}
		// The clock runs on through restarts and stops at full time; == makes fullTime fire once.
		if (phaseSet != 7 && ++clock == MATCH_TICKS) {
			fullTime();
		}
	}

	// The ball over a line: a goal, or a restart for the side that did not have the ball
	private void checkBall() {
		// The lines are x 20..320 and y 35..685, as painted. Over a touchline the throw-in is
		// taken on that line, its y held to 35..685.
		boolean top = ballY < 35;
		if (ballX < 20 || ballX > 320) {
			// The throw goes to the side that did not have the ball; for home, slot 3 throws on
			// the left and 6 on the right.
			boolean home = !homeHasBall;
			restartSpot = ballX < 170 ? 0 : 3;
			setRestart(1, ballX < 170 ? 20 : 320, Math.max(35, Math.min(685, ballY)));
			sideRestart = home;
			awaySideRestart = !home;
			if (home) {
				steer(restartSpot < 3 ? 3 : 6);
			}
		} else if (top || ballY > 685) {
			// A goal needs the ball between the posts at 120..220 and below a height of 10; the
			// top goal is the away side's, so home scores there.
			if (ballX > 120 && ballX < 220 && ballHeight < 10) {
				if (top) {
					homeScore++;
				} else {
					awayScore++;
				}
				playSound(2);
				// the side that conceded kicks off
				setRestart(5, 170, 360);
				homeKickoff = !top;
				awayKickoff = top;
			} else if (top == homeHasBall) {
				// top == homeHasBall means the attacking side put it over the other's line: a goal
				// kick, else a corner.
				setRestart(2, top ? 124 : 210, top ? 56 : 665);
				awayGoalKick = top;
			} else {
				// kickSide 0 is the left corner, 1 the right.
				kickSide = ballX < 170 ? 0 : 1;
				setRestart(3, kickSide == 0 ? 20 : 320, top ? 35 : 685);
				awayCornerKick = !top;
			}
		}
	}

	// A restart is set up: phaseSet, the ball on its spot, the players placed until it is played
	private void setRestart(int phase, int x, int y) {
		// nobody holds the ball any more: every player's AI starts over
		for (int i = 0; i < 22; i++) {
			players[i].mode = 0;
			players[i].interrupted = false;
		}
		resetCounters();
		resetFlags();
		sideRestart = awaySideRestart = awayGoalKick = awayCornerKick = homeKickoff = awayKickoff = false;
		// Phases: 0 open play, 1 throw-in, 2 goal kick, 3 corner, 4 kick-off, 5 kick-off after a
		// goal, 7 full time.
		phaseSet = phase;
		// 40 ticks, 2 seconds, before the restart is played.
		restartTicks = 40;
		passAvailable = false;
		placeBall(x, y);
		playSound(1);
	}

	// The restart that was set up is played: a home set piece, an away pass or a goal kick
	private void playRestart() {
		int taker = activePlayer;
		// A receiver above 10 makes an away pass, 0..10 a home set piece the user takes, -1 no
		// pass at all.
		int receiver = -1;
		// Phase 1 hands every player back to his AI after the set-up.
		for (int i = 0; i < 22; i++) {
			players[i].phase = 1;
		}
		passAvailable = true;
		switch (phaseSet) {
		case 1:
			if (sideRestart) {
				receiver = 4;
			} else {
				// The away taker stands on the side the ball went out and always throws to slot
				// 16.
				taker = restartSpot < 3 ? 17 : 14;
				receiver = 16;
			}
			break;
		case 2:
			if (awayGoalKick) {
				kickOut(21);
			} else {
				homeHasBall = true;
				// The keeper holds it: holding() stays false until keeperHoldTicks reaches 35.
				SoccerPlayer.keeperHoldTicks = 0;
				steer(10);
			}
			break;
		case 3:
			taker = awayCornerKick ? 15 : 4;
			receiver = awayCornerKick ? 12 : 1;
			break;
		default:
			taker = homeKickoff ? 0 : 11;
			receiver = homeKickoff ? 1 : 12;
			break;
		}
		// Cleared before the pass, so checkBall runs again from the next tick.
		phaseSet = 0;
		if (receiver > 10) {
			passTo(taker, receiver);
		} else if (receiver >= 0) {
			// the flight starts in the receiver's update, as the user steers him
			steer(receiver);
			homeHasBall = true;
			setPiece = true;
			ballTackled = true;
			setPieceTaker = taker;
			aimAt(receiver);
			playSound(0);
		}
	}

	// Full time: the leading side celebrates; a home win raises the level, which is saved
	private void fullTime() {
		// 7 stops the clock and cancels any pending restart; the next key press starts a new
		// match.
		phaseSet = 7;
		restartTicks = 0;
		resetFlags();
		for (int i = 0; i < 22; i++) {
			players[i].phase = 2;
		}
		if (homeScore > awayScore) {
			// The level stops at 5 and is saved only after a win.
			level = Math.min(level + 1, 5);
			saveRecord();
		}
		playSound(1);
	}

	// What the AI reads of the play
	private void feedAi() {
		// Only slots 0..20 are fed; the away keeper and the ball are not. The two nearest() calls
		// also leave both keepers out of the ball chase.
		boolean homeHolds = homeHasBall && !ballLoose;
		// Climbs by one a tick up to 5 while the ball is loose, and drops to 0 otherwise.
		SoccerPlayer.supportLevel = ballLoose ? Math.min(SoccerPlayer.supportLevel + 1, 5) : 0;
		int nearestAway = nearest(11, 21, ballX, ballY);
		int nearestHome = nearest(0, 10, ballX, ballY);
		for (int i = 0; i < 21; i++) {
			SoccerPlayer p = players[i];
			p.followBall = ballLoose && (i == nearestAway || i == nearestHome);
			p.hasTarget = homeHolds && i == nearestAway;
			p.waitTicks = homeHolds ? p.waitTicks + 1 : 0;
			if (i > 10 && p.interrupted) {
				// For the away holder: distance to the nearest home player, keeper included,
				// whether a teammate ahead is open, and whether he is within 40 of a touchline.
				p.ballDistance = distance(players[nearest(0, 11, p.posX, p.posY)], p.posX, p.posY);
				p.canPass = teammate(i, 2, true) >= 0;
				dribbleSide = p.posX < 60 || p.posX > 280;
			}
		}
	}

	// The away field player nearest the holder on that side of him (0 left, 1 right, 2 ahead, down
	// the screen); when open, only one with no home player within 30 pixels. -1 if there is none.
	private int teammate(int slot, int side, boolean open) {
		SoccerPlayer holder = players[slot];
		int best = -1;
		for (int i = 11; i < 21; i++) {
			SoccerPlayer p = players[i];
			// Ahead means more than 20 below him, as the away side attacks down the screen. Ties
			// keep the lower slot; the away keeper is never chosen.
			boolean onSide = side == 0 ? p.posX < holder.posX
					: side == 1 ? p.posX >= holder.posX : p.posY > holder.posY + 20;
			if (i == slot || !onSide || open
					&& distance(players[nearest(0, 11, p.posX, p.posY)], p.posX, p.posY) < 30) {
				continue;
			}
			if (best < 0 || distance(p, holder.posX, holder.posY)
					< distance(players[best], holder.posX, holder.posY)) {
				best = i;
			}
		}
		return best;
	}

	// An away pass: the flight to the receiver starts in the steered player's update
	private void passTo(int slot, int receiver) {
		players[slot].interrupted = false;
		players[slot].mode = 0;
		homeHasBall = false;
		attacking = true;
		ballTackled = true;
		awayPlayer = receiver;
		setPieceTaker = slot;
		aimAt(receiver);
		playSound(0);
	}

	// A flight from the ball to the receiver's feet, longer the further he is
	private void aimAt(int receiver) {
		// The whole offset is the flight and durationFrames spreads it: 80 pixels gives 2 + 10 =
		// 12 frames, the pitch diagonal of about 716 gives 91, within a byte.
		SoccerPlayer p = players[receiver];
		SoccerPlayer.ballVx = (short) (p.posX - ballX);
		// +6 aims at his feet, where paint puts the bottom of his sprite.
		SoccerPlayer.ballVy = (short) (p.posY + 6 - ballY);
		SoccerPlayer.durationFrames = (byte) (2 + distance(p, ballX, ballY) / 8);
	}

	// The user's side holds the ball, in play, with a field player
	private boolean holding() {
		return homeHasBall && !ballLoose && !keeperHolding && phaseSet == 0;
	}

	protected void keyPressed(int keyCode) {
		// At full time any key starts a new match.
		if (phaseSet == 7) {
			newMatch();
			return;
		}
		int action = getGameAction(keyCode);
		int facing = players[activePlayer].facing;
		if (action == LEFT || keyCode == KEY_NUM4) {
			inputLeft = 1;
		} else if (action == RIGHT || keyCode == KEY_NUM6) {
			inputRight = 1;
		} else if (action == FIRE || keyCode == KEY_NUM5) {
			// FIRE charges a kick while holding; in open play with the ball loose or with the away
			// side, it starts a slide.
			if (holding()) {
				charging = true;
			} else if (phaseSet == 0 && (!homeHasBall || ballLoose)) {
				sliding = true;
			}
		} else if (holding()) {
			// The other keys act only while a home field player holds the ball in play, in the
			// direction he faces.
			SoccerPlayer.angle = facing * 45;
			tackleDir = facing;
			switch (keyCode) {
			case KEY_NUM1:
				ballPassed = true;
				break;
			case KEY_NUM3:
				shotTaken = true;
				break;
			case KEY_NUM7:
				ballTackled = true;
				SoccerPlayer.dirIndex = facing * 2;
				break;
			case KEY_NUM9:
				// shoot plays its own sound, so this skips the one below.
				shoot(15);
				return;
			case KEY_STAR:
				shotSaved = true;
				break;
			case KEY_POUND:
				shotBlocked = true;
				break;
			// Other keys do nothing and play no sound.
			default:
				return;
			}
			playSound(0);
		}
	}

	protected void keyReleased(int keyCode) {
		int action = getGameAction(keyCode);
		if (action == LEFT || keyCode == KEY_NUM4) {
			inputLeft = 0;
		} else if (action == RIGHT || keyCode == KEY_NUM6) {
			inputRight = 0;
		} else if ((action == FIRE || keyCode == KEY_NUM5) && charging) {
			charging = false;
			if (holding()) {
				SoccerPlayer.angle = players[activePlayer].facing * 45;
				ballKicked = true;
				playSound(0);
			} else {
				chargeBuild = 0;
			}
		}
	}

	// A shot aimed between the posts, at lineY just beyond the goal line
	private void shoot(int lineY) {
		shootReady = true;
		// nextInt() % 91 lies in -90..90, so goalLineX is 125..215, inside the posts at 120..220;
		// shotPower is 0..99.
		goalLineX = 125 + Math.abs(SoccerPlayer.random.nextInt() % 91);
		shotPower = Math.abs(SoccerPlayer.random.nextInt() % 100);
		SoccerPlayer.ballVx = (short) (goalLineX - ballX);
		SoccerPlayer.ballVy = (short) (lineY - ballY);
		// The flight takes 15 frames whatever the distance.
		SoccerPlayer.durationFrames = 15;
		playSound(0);
	}

	// The user steers this home player; every other home player plays by the AI
	private void steer(int slot) {
		// Exactly one home player has matchState 0 afterwards.
		for (int i = 0; i < 11; i++) {
			players[i].matchState = 1;
		}
		players[slot].matchState = 0;
		activePlayer = slot;
	}

	private static int distance(SoccerPlayer p, int x, int y) {
		// Pitch coordinates keep the sum small: the 300 by 650 pitch gives at most about 512,000,
		// far from int overflow.
		return isqrt((p.posX - x) * (p.posX - x) + (p.posY - y) * (p.posY - y));
	}

	// The player of slots from..to-1 nearest to x,y
	private static int nearest(int from, int to, int x, int y) {
		// Ties keep the lower slot; if to is not above from, from is returned.
		int best = from;
		for (int i = from + 1; i < to; i++) {
			if (distance(players[i], x, y) < distance(players[best], x, y)) {
				best = i;
			}
		}
		return best;
	}

	// Puts the ball on a spot, on the ground, with the camera on it
	private void placeBall(int x, int y) {
		ballX = (short) x;
		ballY = (short) y;
		ballHeight = 0;
		// The ball ends up 88 across and 104 down from the view's corner; x 88 also centres the
		// GOAL and result text.
		cameraX = x - 88;
		cameraY = y - 104;
	}

	protected void paint(Graphics g) {
		// CMIDlet shows the canvas before initGame loads the sprites
		if (ballSprite == null) {
			return;
		}
		Sprite.directGraphics = DirectUtils.getDirectGraphics(g);
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0x1c7a2c);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Everything below is drawn in pitch coordinates shifted by the camera.
		int x = -cameraX;
		int y = -cameraY;
		g.setColor(0xffffff);
		g.drawRect(x + 20, y + 35, 300, 650);
		g.drawLine(x + 20, y + 360, x + 320, y + 360);
		g.drawArc(x + 130, y + 320, 80, 80, 0, 360);
		g.drawRect(x + 73, y + 35, 191, 117);
		g.drawRect(x + 73, y + 568, 191, 117);
		g.drawRect(x + 120, y + 25, 100, 10);
		g.drawRect(x + 120, y + 685, 100, 10);
		for (int i = 0; i < 22; i++) {
			// Sprites hang from posY + 6, the feet; the frame is column animState and the row for
			// his facing.
			SoccerPlayer p = players[i];
			(i < 11 ? homeSprite : awaySprite).drawClipped(g, p.posX + x, p.posY + 6 + y,
					p.animState * FRAME_W, FACING_ROW[p.facing] * FRAME_H, FRAME_W, FRAME_H,
					Graphics.HCENTER | Graphics.BOTTOM,
					p.facing >= 3 && p.facing <= 5 ? DirectGraphics.FLIP_HORIZONTAL : 0);
		}
		g.setColor(0x104818);
		// The shadow stays on the ground at ballY; the ball is drawn ballHeight above it.
		g.fillArc(ballX + x - 3, ballY + y - 2, 6, 3, 0, 360);
		ballSprite.drawClipped(g, ballX + x, ballY + y - ballHeight, SoccerPlayer.animCycle * 5, 0,
				5, 5, Graphics.HCENTER | Graphics.BOTTOM, 0);
		g.setColor(0xffffff);
		g.drawString(homeScore + " - " + awayScore, 2, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString(clock / MINUTE_TICKS + "'", getWidth() - 2, 0, Graphics.TOP | Graphics.RIGHT);
		if (phaseSet == 5) {
			g.drawString("GOAL!", 88, 60, Graphics.TOP | Graphics.HCENTER);
		} else if (phaseSet == 7) {
			g.drawString(homeScore > awayScore ? "YOU WIN" : homeScore < awayScore ? "YOU LOSE" : "DRAW",
					88, 60, Graphics.TOP | Graphics.HCENTER);
			g.drawString("LEVEL " + level, 88, 80, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Floor of the square root, bit by bit: isqrt(10) is 3 and isqrt(16) is 4. A negative n gives
	 * 0.
	 */
	static int isqrt(int n) {
		int root = 0;
		for (int bit = 1 << 30; bit > 0; bit >>= 2) {
			if (n >= root + bit) {
				n -= root + bit;
				root = (root >> 1) + bit;
			} else {
				root >>= 1;
			}
		}
		return root;
	}

	// A short tone for a game event: 0 kick, 1 whistle, 2 goal, 7 the keeper's kick-out
	static void playSound(int id) {
		try {
			// Note 72 + 2*id for 80 ms at volume 60; any failure is dropped and the game goes on
			// silent.
			Manager.playTone(72 + id * 2, 80, 60);
		} catch (Exception e) {
		}
	}

	void resetCounters() {
		shotCounter = passCounter = homeShotCounter = homePassCounter = sideRunCount = 0;
		challengesA = challengesB = challengesC = homeChallengesA = homeChallengesB = homeChallengesC = 0;
	}

	void resetFlags() {
		ballKicked = ballPassed = shotTaken = ballTackled = shootReady = false;
		// Clears ballLoose and setPiece too.
		shotSaved = shotBlocked = sliding = ballLoose = attacking = setPiece = false;
	}

	void chooseNextPlayer() {
		// The home keeper in slot 10 is left out.
		steer(nearest(0, 10, ballX, ballY));
	}

	boolean findOpenTeammate(int slot, int side) {
		return teammate(slot, side, true) >= 0;
	}

	// The away holder passes to a teammate on that side, an open one if there is
	void passToTeammate(int slot, int side) {
		int receiver = teammate(slot, side, true);
		// With no open teammate any on that side will do; with none at all the holder keeps the
		// ball.
		if (receiver < 0) {
			receiver = teammate(slot, side, false);
		}
		if (receiver >= 0) {
			passTo(slot, receiver);
		}
	}

	// The away holder shoots at the home goal
	void shootAtHomeGoal(int slot) {
		players[slot].interrupted = false;
		players[slot].mode = 0;
		// 705 lies beyond the home goal line at 685.
		shoot(705);
		ballLoose = true;
		SoccerPlayer.actionType = 2;
		SoccerPlayer.frameCounter = 0;
	}

	// The away keeper kicks the ball out to a teammate ahead of him
	void kickOut(int slot) {
		passToTeammate(slot, 2);
	}

	// The level reached, kept in a RecordStore: the higher of the stored and the current one
	void loadRecord() {
		try {
			// Record 1 is the first one added; its first byte is the level. Any failure leaves
			// level as it is.
			RecordStore store = RecordStore.openRecordStore("soccer", true);
			if (store.getNumRecords() > 0) {
				level = Math.max(level, store.getRecord(1)[0]);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	void saveRecord() {
		try {
			RecordStore store = RecordStore.openRecordStore("soccer", true);
			byte[] record = { (byte) level };
			if (store.getNumRecords() > 0) {
				// Overwrites record 1, or adds it on the first save.
				store.setRecord(1, record, 0, 1);
			} else {
				store.addRecord(record, 0, 1);
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
