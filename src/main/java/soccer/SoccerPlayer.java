/*
 * Simulates one of the 22 roster entries held in SoccerCanvas.players, plus the ball's motion,
 * which runs through an instance whose matchState is 5. runPhase dispatches on phase: phase 0
 * resets the entry and goes straight on to the per-tick update, phase 1 runs that update, and
 * phase 2 places players for a set piece or kickoff. The per-tick update splits by matchState: 0
 * is the human-driven side, 1 and 2 are AI sides, and 5 moves the ball. Ball-flight values such as
 * power, angle, ballVx/ballVy, actionType, durationFrames and frameCounter are static. The player
 * update primes them when a canvas kick flag is raised, and updateMotion then integrates them into
 * canvas.ballX/ballY and the camera. Possession changes go through takeBall or the pickup at the
 * end of updatePlayerMovement, and both rewrite mode and interrupted on every entry of
 * SoccerCanvas.players.
 */
package soccer;

import java.util.Random;

// Direction index 0..7 starts at the right and turns counter-clockwise on screen (y grows downwards)
public class SoccerPlayer {
	/**
	 * Shared by every instance; each constructor call overwrites it, so all players use the canvas
	 * passed to the most recent constructor.
	 */
	static SoccerCanvas canvas;
	static Random random = new Random();
	/**
	 * 0 means reset pending, 1 means normal per-tick update, and 2 means formation placement (see
	 * runPhase).
	 */
	byte phase;
	/**
	 * Index into SoccerCanvas.players and into the SoccerCanvas.playerStartX table, which holds
	 * three ints per slot: x at slot*3, and two y values at slot*3+1 and slot*3+2. Slots 10 and 21
	 * get special handling throughout.
	 */
	byte slot;
	/**
	 * 0, 1 and 2 run updateAiState; 3 runs updateGoalkeeper.
	 */
	byte team;
	byte pendingAction;
	byte hitCooldown;
	/**
	 * Cap for speed; speed climbs by one on every second frame while moving and drops to 0 when dx
	 * and dy are both 0.
	 */
	byte maxSpeed;
	byte speed;
	/**
	 * Subtracted from the 300 ms turn interval in updatePlayerMovement, so a larger value lets the
	 * player turn more often.
	 */
	byte reactionDelay;
	byte spinRate;
	byte stepCount;
	byte stuckFlag;
	int tick;
	byte moveStep = 0;
	byte kickTimer = 0;
	boolean moving = false;
	/**
	 * State of the AI machine in updateAiState. For example, 5 is in possession, 7 stands for 15
	 * ticks, 12 waits and 14 feints; the other values are handled case by case.
	 */
	byte mode;
	/**
	 * Mode restored after a wait (12), feint (14) or the zig-zag move (16) finishes.
	 */
	byte nextMode;
	/**
	 * Chooses the update path: 0 human-controlled, 1 or 2 AI side, 5 ball motion. takeBall
	 * rewrites it for slots 0..10 when slot 10 gets the ball.
	 */
	byte matchState;
	/**
	 * Static, so one value is shared by the whole roster; resetPlayer clears it for all.
	 */
	static boolean chaseBall;
	boolean hasTarget;
	boolean followBall;
	boolean interrupted;
	boolean canPass;
	int ballDistance;
	int waitTicks;
	int posX;
	int posY;
	/**
	 * dx and dy hold -1, 0 or 1. Each tick the position advances by dx*speed and dy*speed, and
	 * facing is derived from the pair.
	 */
	byte dx;
	byte dy;
	/**
	 * Direction 0..7; facing*2 and facing*2+1 index the x and y halves of DIR_UNIT and DIR_OFFSET.
	 */
	byte facing;
	/**
	 * System.currentTimeMillis value of the last turn check, used to rate-limit key turns.
	 */
	long lastTurnTime;
	/**
	 * Sprite frame selector; several values are timed by stateTimer and then replaced, e.g. 1, 8
	 * and 15 fall back to 2 after two ticks.
	 */
	byte animState;
	byte animFrame;
	boolean active;
	boolean chasing;
	byte pace;
	byte guardOffset;
	byte turnDelay;
	boolean celebrating;
	/**
	 * Static, shared by all players; when false, a chase slide cannot take the ball in
	 * handleChase, and field players in updateFieldPlayer cannot make contact while chasing.
	 */
	static boolean tackleEnabled = true;
	/**
	 * Scales the ball's distance from the feet in placeBallAtFeet by (1 + dribbleLevel), so 1..3
	 * gives factors 2..4.
	 */
	static byte dribbleLevel = 2;
	/**
	 * Number of frames a ball action spreads its ballVx/ballVy over (actionTypes 0, 2 and 3) or
	 * flies for (actionType 1).
	 */
	static byte durationFrames;
	/**
	 * Total displacement of a ball action, divided over durationFrames; actionType 2 halves it
	 * after each landing and the keeper's parry negates ballVy.
	 */
	static short ballVx;
	static short ballVy;
	/**
	 * Bounces remaining after an actionType 1 flight; set to 3 at kick time.
	 */
	static byte bouncesLeft;
	static int power;
	/**
	 * Degrees used to index COS_TABLE and SIN_TABLE; updateMotion folds it into 0..359 by at most
	 * one 360 step, so values must stay within -360..719.
	 */
	static int angle;
	/**
	 * Selects the ball motion: 0 rolls or lobs, 1 flies at angle then bounces, 2 bounces with
	 * halving speed, 3 settles, 4 deflects along canvas.tackleDir, and 5 rests as a loose ball.
	 */
	static byte actionType;
	static byte animCycle;
	/**
	 * Eight (x, y) pairs at facing*2: (3,0), (2,-2), (0,-3), (-2,-2), (-3,0), (-3,3), (0,3),
	 * (3,3). Each pair is the ball's offset from the feet before scaling by (1 + dribbleLevel).
	 */
	static byte[] DIR_OFFSET = { 3, 0, 2, -2, 0, -3, -2, -2, -3, 0, -3, 3, 0, 3, 3, 3 };
	/**
	 * Same eight directions as unit steps, e.g. facing 1 gives (1,-1), up and to the right.
	 * updateMotion indexes it with dirIndex directly, so dirIndex has to be an even value (twice a
	 * direction).
	 */
	static byte[] DIR_UNIT = { 1, 0, 1, -1, 0, -1, -1, -1, -1, 0, -1, 1, 0, 1, 1, 1 };
	/**
	 * Read at indexes 0..359 by actionType 1; both tables must be filled before such a flight
	 * runs.
	 */
	static byte[] COS_TABLE = null;
	static byte[] SIN_TABLE = null;
	/**
	 * Frames elapsed in the current ball action. The pickup, takeBall and the goalkeeper also read
	 * it, to ignore a ball during its first few frames.
	 */
	static byte frameCounter = 0;
	/**
	 * Ticks elapsed inside the current post-flight bounce of actionType 1.
	 */
	static byte subCounter = 0;
	/**
	 * Per-instance tick count; its parity paces speed ramps and run animations.
	 */
	long frameCount = 0;
	/**
	 * frameCount % 8, which picks dribbleLevel so the ball moves in and out over an 8-frame cycle.
	 */
	int frameSlot;
	/**
	 * Counts up to actionDuration in mode 12; the goalkeeper also uses it to time its kick-out.
	 */
	byte actionTimer = 0;
	byte actionDuration;
	/**
	 * Hold counter for timed animation states.
	 */
	byte stateTimer = 0;
	/**
	 * Tick counter shared by the human slide burst and the AI chase slide; zero means no slide is
	 * in progress.
	 */
	byte dribbleTimer;
	byte shotTimer;
	/**
	 * Counts mode 7 ticks; the player returns to mode 0 at 15.
	 */
	byte idleTimer = 0;
	byte feintTimer;
	byte feintDirection;
	byte passTimer;
	byte passDirection;
	/**
	 * Results of canvas.findOpenTeammate for directions 1 and 0, refreshed on every in-possession
	 * decision.
	 */
	boolean laneOpenRight;
	boolean laneOpenLeft;
	int targetX;
	/**
	 * Run target for mode 3, redrawn at random every 15 frames by runIntoAttack.
	 */
	int attackX = 170;
	int attackY = 610;
	int interceptX;
	int interceptY;
	int decisionCount;
	/**
	 * Scratch statics. velX/velY are the ball step applied at the end of updateMotion, and
	 * offsetX/offsetY hold the division remainder; placeForFormation reuses offsetX and velY for
	 * its own values.
	 */
	static int velX;
	static int velY;
	static int offsetX;
	static int offsetY;
	static int deltaX;
	static int deltaY;
	static int distance;
	static int dirIndex;
	/**
	 * Compared with 5 in mode 2 to decide whether a home AI player heads for the ball.
	 */
	static int supportLevel;
	/**
	 * Ticks the home keeper has held the ball; at 35 it releases the ball with a pass.
	 */
	static byte keeperHoldTicks;
	/**
	 * Static; cleared each human tick and set again only while slot 10 holds the ball, which keeps
	 * team 0 AI players from challenging in levels 2..5.
	 */
	static boolean kicked;

	SoccerPlayer(SoccerCanvas game) {
		canvas = game;
	}

	/**
	 * phase 0 resets and then updates in the same tick, because resetPlayer calls
	 * updateByMatchState itself.
	 */
	final void runPhase() {
		switch (phase) {
		case 0:
			resetPlayer();
			break;
		case 1:
			updateByMatchState();
			break;
		case 2:
			updateActive();
			break;
		}
	}

	// Places the player at its start position and clears its state
	private void resetPlayer() {
		// matchState 0 and 1 start facing up (2) and matchState 2 facing down (6); matchState 5 is
		// the ball's instance, placed at (170, 360). Other states keep their position.
		if (matchState < 2) {
			posX = SoccerCanvas.playerStartX[slot * 3];
			posY = SoccerCanvas.playerStartX[slot * 3 + 1];
			facing = 2;
		} else if (matchState == 2) {
			posX = SoccerCanvas.playerStartX[slot * 3];
			posY = SoccerCanvas.playerStartX[slot * 3 + 1];
			facing = 6;
		}
		else if (matchState == 5) {
			posX = 170;
			posY = 360;
		}
		// Slots 10 and 21 (slot % 11 == 10) start in pose 0; all other slots start in pose 2.
		if (slot % 11 != 10) {
			animState = 2;
		} else
			animState = 0;
		dx = 0;
		dy = 0;
		moveStep = 0;
		kickTimer = 0;
		moving = false;
		hasTarget = false;
		followBall = false;
		interrupted = false;
		chasing = false;
		// kicked, chaseBall and animCycle are static, so resetting any one instance clears them
		// for everyone.
		kicked = false;
		chaseBall = false;
		active = false;
		celebrating = false;
		pace = -1;
		guardOffset = -2;
		animCycle = 0;
		animFrame = 0;
		turnDelay = 0;
		dribbleTimer = 0;
		shotTimer = 0;
		// Set before the update call so the next tick goes straight to updateByMatchState.
		phase = 1;
		updateByMatchState();
	}

	// Player update after initialization
	private void updateByMatchState() {
		// Counted before dispatch, so the parity checks inside the update see the new value.
		frameCount++;
		switch (matchState) {
		case 0:
			updatePlayerMovement();
			break;
		case 1:
		case 2:
			updateFieldPlayer();
			break;
		case 5:
			updateMotion();
			break;
		}
	}

	/**
	 * Formation placement for players; the ball's instance keeps moving so a restart can still
	 * animate the ball.
	 */
	private void updateActive() {
		frameCount++;
		switch (matchState) {
		case 0:
		case 1:
		case 2:
			placeForFormation();
			break;
		case 5:
			updateMotion();
		}
	}

	// Moves the ball according to the current action type
	private void updateMotion() {
		switch (actionType) {
		case 0:
			// Runs for durationFrames-1 frames; the frame after that settles the ball and decides
			// who gets it.
			if (frameCounter < durationFrames - 1) {
				if (canvas.setPiece || canvas.attacking) {
					// Integer division truncates toward zero, and the remainder goes out one unit
					// per frame from frame 0. For example, ballVx 10 over 4 frames gives a base of
					// 2 and a remainder of 2, so frames 0 and 1 step 3 and later frames step 2;
					// -10 steps -3 on those frames.
					velX = ballVx / durationFrames;
					velY = ballVy / durationFrames;
					offsetX = ballVx - velX * durationFrames;
					offsetY = ballVy - velY * durationFrames;
					if (frameCounter < Math.abs(offsetX)) {
						if (offsetX >= 0) {
							velX++;
						} else {
							velX--;
						}
					}
					if (frameCounter < Math.abs(offsetY)) {
						if (offsetY >= 0) {
							velY++;
						} else {
							velY--;
						}
					}
					// The ball climbs 1 and 2 on alternate frames during the first half of the
					// action and drops the same way in the second half, making a lob.
					if (frameCounter < durationFrames / 2) {
						if (frameCounter % 2 == 0) {
							canvas.ballHeight++;
						} else {
							canvas.ballHeight += 2;
						}
					} else {
						if (frameCounter % 2 == 0) {
							canvas.ballHeight--;
						} else {
							canvas.ballHeight -= 2;
						}
					}
				} else {
					// Ground roll along dirIndex, losing 3 power per frame and stopping at 0.
					// Power 9 gives steps of 9, 6, 3 and then 0.
					velX = DIR_UNIT[dirIndex] * power;
					velY = DIR_UNIT[dirIndex + 1] * power;
					if (power > 0) {
						power -= 3;
					}
					if (power < 0) {
						power = 0;
					}
				}
				frameCounter++;
			} else {
				canvas.ballHeight = 0;
				frameCounter = 0;
				// Set piece finished: the active player faces up with dy -1 and passing is allowed
				// again.
				if (canvas.setPiece) {
					canvas.ballLoose = false;
					canvas.setPiece = false;
					canvas.ballTackled = false;
					SoccerCanvas.players[canvas.activePlayer].facing = 2;
					canvas.passAvailable = true;
					SoccerCanvas.players[canvas.activePlayer].dx = 0;
					SoccerCanvas.players[canvas.activePlayer].dy = -1;
				}
				else {
					if (canvas.attacking) {
						// The away players' interrupted flags are cleared, and only
						// canvas.awayPlayer gets it back, marking it as the holder before
						// canvas.chooseNextPlayer runs.
						for (int idx = 11; idx < 22; idx++) {
							SoccerCanvas.players[idx].interrupted = false;
						}
						SoccerCanvas.players[canvas.awayPlayer].interrupted = true;
						canvas.ballLoose = false;
						canvas.attacking = false;
						canvas.ballTackled = false;
						canvas.chooseNextPlayer();
					} else {
						// Plain roll finished: the ball is left loose in actionType 5 until
						// someone takes it.
						canvas.ballTackled = false;
						canvas.ballLoose = true;
						velX = 0;
						velY = 0;
						actionType = 5;
					}
				}
			}
			break;
		case 1:
			if (angle >= 360) {
				angle -= 360;
			}
			if (angle < 0) {
				angle += 360;
			}
			if (frameCounter < durationFrames) {
				// Flight step is the table value times power / 200; the minus on the y term turns
				// the table's upward-positive sine into screen y.
				velX = COS_TABLE[angle] * power / 200;
				velY = -SIN_TABLE[angle] * power / 200;
				frameCounter++;
				if (frameCounter < durationFrames / 2) {
					canvas.ballHeight += 2;
				}
				else if (canvas.ballHeight > 0) {
					canvas.ballHeight -= 2;
				}
			}
			// after the flight the ball rolls on with a few smaller bounces
			else {
				// Set before the bounce checks so the bouncesLeft 0 branch below can override it
				// with a full stop.
				velX = COS_TABLE[angle] * power / 400;
				velY = -SIN_TABLE[angle] * power / 400;
				// 3, 2 and 1 bounces left give ever shorter hops of about 9, 6 and 3 ticks. With
				// none left the ball stops and the kick flags are cleared.
				if (bouncesLeft == 3) {
					if (subCounter <= 4) {
						canvas.ballHeight += 2;
					} else if (subCounter <= 7) {
						canvas.ballHeight -= 2;
					} else if (subCounter == 8) {
						canvas.ballHeight = 0;
						subCounter = 0;
						bouncesLeft--;
					}
				} else if (bouncesLeft == 2) {
					if (subCounter <= 3) {
						canvas.ballHeight += 2;
					} else if (subCounter <= 5) {
						canvas.ballHeight -= 2;
					} else {
						canvas.ballHeight = 0;
						subCounter = 0;
						bouncesLeft--;
					}
				} else if (bouncesLeft == 1) {
					if (subCounter <= 1) {
						canvas.ballHeight += 2;
					} else if (subCounter <= 2) {
						canvas.ballHeight -= 2;
					} else {
						canvas.ballHeight = 0;
						subCounter = 0;
						bouncesLeft--;
					}
				} else if (bouncesLeft == 0) {
					// Clearing these flags ends the kick; the pickup code ignores a moving ball
					// only in its first three frames while such a flag is set.
					canvas.ballKicked = false;
					canvas.ballPassed = false;
					canvas.shotTaken = false;
					canvas.ballHeight = 0;
					velX = 0;
					velY = 0;
				}
				subCounter++;
			}
			break;
		case 2:
			// Every frame recomputes the step from the current ballVx, which is halved each time
			// ballHeight falls back to 0.
			velX = ballVx / durationFrames;
			velY = ballVy / durationFrames;
			// Height rises during frames 0..5, holds on frames 6..8 and falls after that. Once the
			// ball has landed it no longer rises, so the halving below repeats every frame from
			// then on.
			if (frameCounter < 6) {
				canvas.ballHeight++;
			}
			else if (frameCounter > 8 && canvas.ballHeight > 0) {
				canvas.ballHeight--;
			}
			// keep the ball moving when the division rounds down to zero
			if (velX == 0) {
				if (ballVx > 0) {
					velX = 1;
				} else if (ballVx < 0) {
					velX = -1;
				}
			}
			if (velY == 0) {
				if (ballVy > 0) {
					velY = 1;
				} else if (ballVy < 0) {
					velY = -1;
				}
			}
			frameCounter++;
			if (canvas.ballHeight == 0) {
				// Halving after each landing makes the bounces shorter. Once either component
				// drops below 3 in size the ball is declared loose and the motion stops.
				ballVx >>= 1;
				ballVy >>= 1;
				if (Math.abs(ballVx) < 3 || Math.abs(ballVy) < 3) {
					canvas.shootReady = false;
					canvas.ballLoose = true;
					velX = 0;
					velY = 0;
					actionType = 5;
				}
			}
			break;
		case 3:
			// Settles the ball: it keeps stepping and loses one unit of height per frame until
			// durationFrames, then stops flat.
			if (frameCounter < durationFrames) {
				velX = ballVx / durationFrames;
				velY = ballVy / durationFrames;
				if (canvas.ballHeight > 0) {
					canvas.ballHeight--;
				}
			} else {
				velX = 0;
				velY = 0;
				canvas.ballHeight = 0;
			}
			frameCounter++;
			break;
		case 4:
			// Deflection along canvas.tackleDir. Starting at power 18, frames 4..8 use 18, 16, 14,
			// 12 and 10, frame 9 uses 8 and zeroes power, and later frames stand still.
			velX = DIR_UNIT[2 * canvas.tackleDir] * power;
			velY = DIR_UNIT[2 * canvas.tackleDir + 1] * power;
			// Rises one unit per frame over frames 0..3, capped below 4 before each rise.
			if (frameCounter <= 3) {
				if (canvas.ballHeight < 4) {
					canvas.ballHeight++;
				}
			}
			if (frameCounter > 3 && frameCounter < 9) {
				if (canvas.ballHeight > 0) {
					canvas.ballHeight--;
				}
				if (power > 0) {
					power -= 2;
				}
			}
			else if (frameCounter >= 9) {
				// Clearing shotSaved and shotBlocked also ends the human player's save reaction in
				// updatePlayerMovement.
				power = 0;
				canvas.shotSaved = false;
				canvas.shotBlocked = false;
			}
			frameCounter++;
			break;
		case 5:
			canvas.ballLoose = true;
			velX = 0;
			velY = 0;
			break;

		default:
			velX = 0;
			velY = 0;
			break;
		}

		// Guards against the per-branch height decrements overshooting below the ground.
		if (canvas.ballHeight < 0) {
			canvas.ballHeight = 0;
		}
		canvas.ballX += velX;
		canvas.ballY += velY;
		// The camera moves by the same step as the ball, so the view stays locked on it.
		canvas.cameraX += velX;
		canvas.cameraY += velY;
		// The ball's roll frame (0..2) advances only while the ball moves.
		if (velX != 0 || velY != 0) {
			animCycle++;
			if (animCycle > 2) {
				animCycle = 0;
			}
		}
	}

	// Update of the human controlled team
	private void updatePlayerMovement() {

		if (mode == 7) { // stand still for 15 ticks
			stopMoving();
			animState = 0;
			idleTimer++;
			if (idleTimer == 15) {
				idleTimer = 0;
				mode = 0;
				celebrating = false;
			}
			return;
		}
		// With maxSpeed 3, speed reaches full after about six frames of continuous movement.
		if (dx == 0 && dy == 0) {
			speed = 0;
		} else if (frameCount % 2 == 0 && speed < maxSpeed) {
			speed++;
		}
		// Slide: the player is pushed along facing at maxSpeed+1 while dribbleTimer is 1..7. Ticks
		// 8 and 9 hold, and tick 10 ends the slide and allows a pass again.
		if (canvas.sliding) {
			active = false;
			stopMoving();
			animState = 2;
			dribbleTimer++;
			// burst forward in the facing direction
			if (dribbleTimer < 8) {
				animState = 13;
				posX += DIR_UNIT[facing * 2] * (maxSpeed + 1);
				posY += DIR_UNIT[facing * 2 + 1] * (maxSpeed + 1);
			} else if (dribbleTimer == 10) {
				dribbleTimer = 0;
				canvas.sliding = false;
				canvas.passAvailable = true;
			}
		}
		else if (canvas.shotSaved) {
			// After a save, the player runs upward at current speed for 4 ticks and then stops.
			active = false;
			facing = 2;
			posX += DIR_UNIT[facing * 2] * speed;
			posY += DIR_UNIT[facing * 2 + 1] * speed;
			shotTimer++;
			if (shotTimer == 4) {
				shotTimer = 0;
				canvas.shotSaved = false;
				animState = 2;
				stopMoving();
			}
		}
		else if (canvas.shotBlocked) {
			active = false;
			dx = 0;
			dy = 0;
		}
		else if (chaseBall) {
			active = true;
			steerTo(canvas.ballX, canvas.ballY);
			// The set-piece taker and slot 10 steer but do not move.
			if ((canvas.setPiece && slot == canvas.setPieceTaker) || slot == 10) {
				stopMoving();
			}
			// While the home side holds the ball and no kick is pending, the chaser is pointed
			// straight up.
			if (canvas.homeHasBall && !canvas.shotTaken && !canvas.ballKicked) {
				dx = 0;
				dy = -1;
			}
			posX += dx * speed;
			posY += dy * speed;
			// Facing from the step. dy 1 gives 6+dx (5, 6 or 7); dy -1 gives 2-dx (3, 2 or 1); dy
			// 0 gives 2*(1-dx), so dx 1 gives 0, dx -1 gives 4, and dx 0 gives 2.
			if (dy == 1) {
				facing = (byte) (6 + dx);
			} else if (dy == -1) {
				facing = (byte) (2 - dx);
			} else {
				facing = (byte) (2 * (1 - dx));
			}
		}
		// turning by key input
		else {
			// Key control: the player moves only when canvas.passAvailable is set, and only along
			// its current facing.
			active = canvas.passAvailable;
			long now = System.currentTimeMillis();
			// At most one turn step per 300 - reactionDelay ms; reactionDelay 100 allows a step
			// only after more than 200 ms. lastTurnTime is refreshed even when no key is down.
			if (now - lastTurnTime > 300 - reactionDelay) { 
				// Directions count counter-clockwise, so turning right counts down.
				if (canvas.inputRight == 1) {
					facing--;
				} else if (canvas.inputLeft == 1) {
					facing++;
				}
				lastTurnTime = now;
			}
			if (facing > 7) {
				facing -= 8;
			} else if (facing < 0) {
				facing += 8;
			}
			// Slot 10 ignores turning and stays facing up.
			if (slot == 10) {
				facing = 2;
				stopMoving();
			}
		}
		if (slot != 10 && active) {
			if (!chaseBall) {
				frameSlot = (int) (frameCount % 8);
				// The bobbing cycle pauses while slot 21 is interrupted. Frame slots 0-1 give
				// level 1, 4-5 give level 3 and the rest give level 2.
				if (!SoccerCanvas.players[21].interrupted) {
					if (frameSlot < 2) {
						dribbleLevel = 1;
					}
					else if (frameSlot > 3 && frameSlot < 6) {
						dribbleLevel = 3;
					} else {
						dribbleLevel = 2;
					}
				}
				if ((canvas.setPiece || canvas.attacking)
						&& slot == canvas.setPieceTaker) {
					stopMoving();
				} else {
					dx = DIR_UNIT[facing * 2];
					dy = DIR_UNIT[facing * 2 + 1];
					posX += dx * speed;
					posY += dy * speed;
				}
			}
		} else {
			stopMoving();
			if (slot == 10) {
				animState = 0;
			}
		}
		// keep player inside field bounds
		clampToField();
		// && binds tighter than ||, so any vertical step animates, but a purely sideways step
		// animates only while active. animFrame 0..3 maps to run poses 3..6 and advances every
		// second frame.
		if ((active && dx != 0) || dy != 0) {
			if (frameCount % 2 == 0) {
				animFrame++;
			}
			if (animFrame > 3) {
				animFrame = 0;
			}
			animState = (byte) (animFrame + 3);
		}
		// start the ball action that was requested
		if (!canvas.ballLoose) {
			// Each branch sets ballLoose, so the action starts once; a tackled ball rolls with
			// power 14 at a set piece and 9 otherwise.
			if (canvas.ballTackled) {
				canvas.ballLoose = true;
				power = 14;
				if (!canvas.setPiece) {
					power = 9;
				}
				actionType = 0;
				dx = 0;
				dy = 0;
				frameCounter = 0;
			} else if (canvas.ballKicked || canvas.ballPassed || canvas.shotTaken) {
				canvas.ballLoose = true;
				// Only a plain kick uses the charge: chargeBuild 5 gives power 12. A shot is fixed
				// at 16 and a pass at 22, and all three fly for 20 frames with three bounces.
				power = canvas.chargeBuild * 2 + 2;
				canvas.chargeBuild = 0;
				if (canvas.shotTaken) {
					power = 16;
				} else if (canvas.ballPassed) {
					power = 22;
				}
				durationFrames = 20;
				subCounter = 0;
				bouncesLeft = 3;
				actionType = 1;
				dx = 0;
				dy = 0;
				frameCounter = 0;
			} else if (canvas.shootReady && canvas.homeHasBall) {
				canvas.ballLoose = true;
				power = 10;
				actionType = 2;
				dx = 0;
				dy = 0;
				frameCounter = 0;
			} else if (canvas.shotSaved || canvas.shotBlocked) {
				canvas.ballLoose = true;
				power = 18;
				offsetX = 8;
				offsetY = 12;
				actionType = 4;
				dx = 0;
				dy = 0;
				frameCounter = 0;
			}
		}
		// Poses 1, 8, 15 and 11 return to pose 2 after two ticks; 7, 14, 9 and 10 advance to the
		// next pose after one tick.
		if (animState == 1 || animState == 8 || animState == 15 || animState == 11) {
			stateTimer++;
			if (stateTimer == 2) {
				animState = 2;
				stateTimer = 0;
			}
		} else if (animState == 7 || animState == 14 || animState == 9 || animState == 10) {
			stateTimer++;
			if (stateTimer == 1) {
				animState++;
				stateTimer = 0;
			}
		}
		// Cleared every tick, so it stays true only while slot 10 holds the ball.
		kicked = false;
		if (canvas.homeHasBall && !canvas.ballLoose) {
			placeBallAtFeet();
			// the keeper kicks the ball out after holding it for 35 ticks
			if (slot == 10) {
				kicked = true;
				keeperHoldTicks++;
				dx = 0;
				dy = 0;
				// The pass flag set here is read by the launch branch above on a later tick,
				// sending an actionType 1 flight at angle 90.
				if (keeperHoldTicks == 35) {
					canvas.ballPassed = true;
					angle = 90;
					canvas.keeperHolding = false;
					SoccerCanvas.playSound(7);
				}
			}
		}
		// take the ball when it is close enough
		if (canvas.ballHeight <= 4
				&& (canvas.ballLoose || !canvas.homeHasBall && canvas.takeLock == 0)
				&& (Math.abs(canvas.ballX - posX) < 10)
				&& (Math.abs(canvas.ballY - posY) < 10)) {
			// From level 3 on, 7 in 10 pickups are refused while the away side attacks.
			// Math.abs(nextInt() % n) gives 0..n-1.
			if (SoccerCanvas.level >= 3 && canvas.attacking && !chasing
					&& (Math.abs(random.nextInt() % 10) < 7)) {
				return;
			}
			// A ball launched by one of these actions cannot be picked up during its first three
			// frames, which keeps the kicker from taking it straight back.
			if (frameCounter < 3
					&& (canvas.ballTackled || canvas.ballKicked || canvas.shootReady
							|| canvas.ballPassed || canvas.shotTaken || canvas.sideRestart
							|| canvas.shotSaved || canvas.shotBlocked)) {
				return;
			}
			// Every entry drops to mode 0; away players that were holding the ball (interrupted)
			// stand still for 15 ticks in mode 7.
			for (byte idx = 0; idx < 22; idx++) {
				SoccerCanvas.players[idx].mode = 0;
				if (idx > 10 && SoccerCanvas.players[idx].interrupted) {
					SoccerCanvas.players[idx].idleTimer = 0;
					SoccerCanvas.players[idx].mode = 7;
				}
				SoccerCanvas.players[idx].interrupted = false;
			}
			facing = 2;
			canvas.resetCounters();
			canvas.resetFlags();
			canvas.homeHasBall = true;
			// Zeroing the ball statics ends any ball motion, so the next launch starts from a
			// clean state.
			ballVx = 0;
			ballVy = 0;
			durationFrames = 4;
			power = 0;
			frameCounter = 0;
			if (slot != 10) {
				canvas.passAvailable = true;
			}
			dribbleLevel = 2;
		}
	}

	// AI decisions of field players
	private void updateAiState() {
		// Mode 0 only chooses: matchState 1 goes to mode 1 when homeHasBall is set and to mode 2
		// otherwise, and matchState 2 does the reverse.
		switch (mode) {
		case 0:
			stopMoving();
			if (matchState == 1) {
				if (canvas.homeHasBall) {
					mode = 1;
				} else {
					mode = 2;
				}
			} else if (!canvas.homeHasBall) {
				mode = 1;
			} else {
				mode = 2;
			}
			break;
		case 1:
			if (team != 2) {
				// Once the player is interrupted (holding the ball), it leaves for mode 5 before
				// any other choice.
				if (matchState == 2) {
					if (canvas.ballLoose && followBall) {
						steerTo(canvas.ballX, canvas.ballY);
					}
					if (interrupted) {
						mode = 5;
						break;
					}
					if (!canvas.ballLoose) {
						// shotCounter and passCounter let only one player at a time take mode 3 or
						// mode 4. Cases 3 and 4 decrement them when the player leaves those modes.
						if (canvas.shotCounter < 1 && team == 0) {
							mode = 3;
							canvas.shotCounter++;
						} else if (canvas.passCounter < 1
								&& (canvas.ballY > SoccerCanvas.playerStartX[slot * 3 + 2])) {
							mode = 4;
							canvas.passCounter++;
						} else {
							// follow the ball up and down the field
							steerTo(SoccerCanvas.playerStartX[slot * 3],
									SoccerCanvas.playerStartX[slot * 3 + 2]
											+ (canvas.ballY - 370) / 10);
						}
					}
				} else {
					// Home side mirror: the shift uses (370 - ballY), and slot 5 never takes mode
					// 4.
					if (canvas.homeShotCounter < 1 && team == 0) {
						mode = 3;
						canvas.homeShotCounter++;
					} else if (slot != 5 && team == 1 && canvas.homePassCounter < 1
							&& (canvas.ballY < SoccerCanvas.playerStartX[slot * 3 + 2])) {
						mode = 4;
						canvas.homePassCounter++;
					} else {
						steerTo(SoccerCanvas.playerStartX[slot * 3],
								SoccerCanvas.playerStartX[slot * 3 + 2]
										+ (370 - canvas.ballY) / 10);
					}
				}
			} else {
				// Team 2 never enters modes 3 or 4 from here; it only keeps shape or follows a
				// loose ball.
				if (matchState == 2) {
					if (canvas.ballLoose && followBall) {
						steerTo(canvas.ballX, canvas.ballY);
					}
					if (interrupted) {
						mode = 5;
					} else {
						steerTo(SoccerCanvas.playerStartX[slot * 3],
								SoccerCanvas.playerStartX[slot * 3 + 2]
										+ (canvas.ballY - 370) / 10);
					}
				} else {
					steerTo(SoccerCanvas.playerStartX[slot * 3],
							SoccerCanvas.playerStartX[slot * 3 + 2]
									+ (370 - canvas.ballY) / 10);
				}
			}
			break;
		case 2:
			if (matchState == 1) {
				// In this branch the y base comes from the second table value (slot*3+1), not the
				// third.
				if (followBall && supportLevel == 5) {
					steerTo(canvas.ballX, canvas.ballY);
				} else {
					if (matchState == 2) {
						steerTo(SoccerCanvas.playerStartX[slot * 3],
								SoccerCanvas.playerStartX[slot * 3 + 1]
										+ (canvas.ballY - 370) / 10);
					} else {
						steerTo(SoccerCanvas.playerStartX[slot * 3],
								SoccerCanvas.playerStartX[slot * 3 + 1]
										+ (370 - canvas.ballY) / 10);
					}
				}
			}
			else if (matchState == 2) {
				if (hasTarget) {
					// behaviour depends on the level
					switch (SoccerCanvas.level) {
					case 1:
						if (canvas.ballLoose && followBall) {
							steerTo(canvas.ballX, canvas.ballY);
						} else if (canvas.sideRunCount == 0) {
							{
								canvas.sideRunCount++;
								mode = 15;
							}
						}
						break;
					case 2:
						if (canvas.ballLoose && followBall) {
							steerTo(canvas.ballX, canvas.ballY);
						}
						else if (!kicked && team == 0 && canvas.challengesA < 1
								|| team == 1 && canvas.challengesB < 1
								|| team == 2 && canvas.challengesC < 2) {
							// Math.abs(nextInt() % 5) is 0..4, so a value below 2 gives a side run
							// 2 times in 5 when none is active.
							if (Math.abs(random.nextInt() % 5) < 2
									&& canvas.sideRunCount == 0) {
								{
									canvas.sideRunCount++;
									mode = 15;
								}
							} else {
								// Wait 12 ticks in mode 12 with tackles off, then challenge in
								// mode 8.
								tackleEnabled = false;
								mode = 12;
								decisionCount = 0;
								nextMode = 8;
								actionDuration = 12;
								if (team == 0) {
									canvas.challengesA++;
								} else if (team == 1) {
									canvas.challengesB++;
								} else if (team == 2) {
									canvas.challengesC++;
								}
							}
						}
						break;
					case 3:
						if (canvas.ballLoose && followBall) {
							steerTo(canvas.ballX, canvas.ballY);
						} else if (!kicked && team == 0 && canvas.challengesA < 1
								|| team == 1 && canvas.challengesB < 1
								|| team == 2 && canvas.challengesC < 2) {
							if (Math.abs(random.nextInt() % 5) < 2
									&& canvas.sideRunCount == 0) {
								{
									canvas.sideRunCount++;
									mode = 15;
								}
							} else {
								// Math.abs(x % 2) is 0 or 1, so half of these challenges
								// disable tackles.
								if (Math.abs(random.nextInt() % 2) < 1) {
									tackleEnabled = false;
								}
								mode = 12;
								decisionCount = 0;
								nextMode = 8;
								actionDuration = 6;
								if (team == 0) {
									canvas.challengesA++;
								} else if (team == 1) {
									canvas.challengesB++;
								} else if (team == 2) {
									canvas.challengesC++;
								}
							}
						}
						break;
					case 4:
						if (canvas.ballLoose && followBall) {
							steerTo(canvas.ballX, canvas.ballY);
						} else if (!kicked && team == 0 && canvas.challengesA < 1
								|| team == 1 && canvas.challengesB < 1
								|| team == 2 && canvas.challengesC < 2) {
							if (Math.abs(random.nextInt() % 5) < 2
									&& canvas.sideRunCount == 0) {
								{
									canvas.sideRunCount++;
									mode = 15;
								}
							} else {
								tackleEnabled = true;
								mode = 12;
								decisionCount = 0;
								nextMode = 8;
								// Level 4 waits only 2 ticks and keeps tackles on.
								actionDuration = 2;
								if (team == 0) {
									canvas.challengesA++;
								} else if (team == 1) {
									canvas.challengesB++;
								} else if (team == 2) {
									canvas.challengesC++;
								}
							}
						}
						break;
					case 5:
						if (canvas.ballLoose && followBall) {
							steerTo(canvas.ballX, canvas.ballY);
						} else if (!kicked && team == 0 && canvas.challengesA < 1
								|| team == 1 && canvas.challengesB < 1
								|| team == 2 && canvas.challengesC < 2) {
							// Level 5 takes a side run only 1 time in 5 and otherwise goes
							// straight to mode 8.
							if (Math.abs(random.nextInt() % 5) < 1
									&& canvas.sideRunCount == 0) {
								{
									canvas.sideRunCount++;
									mode = 15;
								}
							} else {
								tackleEnabled = true;
								decisionCount = 0;
								mode = 8;
								if (team == 0) {
									canvas.challengesA++;
								} else if (team == 1) {
									canvas.challengesB++;
								} else if (team == 2) {
									canvas.challengesC++;
								}
							}
						}
						break;
					}
				}
				else {
					if (followBall) {
						steerTo(canvas.ballX, canvas.ballY);
					} else {

						if (matchState == 2) {
							steerTo(SoccerCanvas.playerStartX[slot * 3],
									SoccerCanvas.playerStartX[slot * 3 + 1]
											+ (canvas.ballY - 370) / 10);
						} else {
							steerTo(SoccerCanvas.playerStartX[slot * 3],
									SoccerCanvas.playerStartX[slot * 3 + 1]
											+ (370 - canvas.ballY) / 10);
						}
					}
				}
			}
			break;
		case 3:
			if (matchState == 1) {
				runIntoAttack();
			} else {
				// Leaving mode 3 frees the slot counted by shotCounter, so another player can
				// start a run.
				if (interrupted) {
					mode = 5;
					canvas.shotCounter--;
				} else {
					runIntoAttack();
				}
			}
			break;
		case 4:
			if (matchState == 1) {
				// The home supporter follows the ball only while ballY is 192..360; the away one
				// only while ballY is 360..528. Outside that band it returns to mode 0 and frees
				// passCounter or homePassCounter.
				if (canvas.ballY <= 360 && canvas.ballY >= 192) {
					moveTowardBall();
				} else {
					mode = 0;
					canvas.homePassCounter--;
				}
			} else {
				if (interrupted) {
					mode = 5;
					canvas.passCounter--;
				} else if (canvas.ballY >= 360 && canvas.ballY <= 528) {
					moveTowardBall();
				} else {
					mode = 0;
					canvas.passCounter--;
				}
			}
			break;
		case 5: // in possession: dribble, feint or pass
			// In possession. Both lanes are checked each tick before choosing to dribble, feint,
			// zig-zag (16) or pass with canvas.passToTeammate(slot, 1 or 0).
			laneOpenLeft = canvas.findOpenTeammate(slot, 0);
			laneOpenRight = canvas.findOpenTeammate(slot, 1);
			if (team == 0) {
				// Team 0 rules: with ballDistance above 50 it dribbles down until posY passes 360,
				// then switches to mode 6. A gap of 41..50 falls to the chance-based branch
				// further down.
				if (ballDistance > 50) {
					if (posY > 360) {
						mode = 6;
					} else {
						dribbleTowardGoal();
					}
				} else if (ballDistance <= 40) {
					// The region posY > 568 with 73 < posX < 264 counts as the shooting zone for
					// both mode 5 and mode 6.
					if (posY > 568 && posX > 73 && posX < 264) {
						mode = 6;
					}
					else if (SoccerCanvas.level == 1)
					{
						if (Math.abs(random.nextInt() % 5) < 4) {
							dribbleTowardGoal();
						} else {
							// Storing mode (5) as nextMode makes the feint return to this decision
							// when it ends.
							nextMode = mode;
							mode = 14;
							feintTimer = 0;
						}
					}
					else if (SoccerCanvas.level == 2) {
						if (Math.abs(random.nextInt() % 5) < 4) {
							nextMode = mode;
							mode = 14;
							feintTimer = 0;
						}
						else if (canPass && Math.abs(random.nextInt() % 2) == 0) {
							canvas.passToTeammate(slot, 1);
						}
						else {
							canvas.passToTeammate(slot, 0);
						}
					} else if (SoccerCanvas.level == 3) {
						if (Math.abs(random.nextInt() % 5) < 4) {
							nextMode = mode;
							mode = 14;
							feintTimer = 0;
						} else if (Math.abs(random.nextInt() % 2) < 1) {
							nextMode = mode;
							mode = 16;
							passTimer = 0;
						}
						else if (canPass && Math.abs(random.nextInt() % 2) == 0) {
							canvas.passToTeammate(slot, 1);
						}
						else {
							canvas.passToTeammate(slot, 0);
						}
					} else
					{
						if (Math.abs(random.nextInt() % 5) < 2) {
							nextMode = mode;
							mode = 14;
							feintTimer = 0;
						}
						else if (canPass && Math.abs(random.nextInt() % 2) == 0) {
							canvas.passToTeammate(slot, 1);
						}
						else {
							canvas.passToTeammate(slot, 0);
						}
					}
				}
				else if (Math.abs(random.nextInt() % 20) > 15) {
					mode = 12;
					nextMode = 6;
					actionDuration = 5;
				}
				else if (posY > 360) {
					mode = 6;
				}
				else if (Math.abs(random.nextInt() % 2) > 0) {
					nextMode = mode;
					mode = 14;
					feintTimer = 0;
				}
				else {
					dribbleTowardGoal();
				}
			}
			// Team 1 uses posY 468 as its switch to mode 6 and only weighs options 2 times in 5
			// while canvas.dribbleSide is false; otherwise it keeps dribbling.
			if (team == 1) {
				if (ballDistance > 50) {
					if (posY > 468) {
						mode = 6;
					} else {
						dribbleTowardGoal();
					}
				}
				else if (!canvas.dribbleSide && Math.abs(random.nextInt() % 5) < 2) {
					if (posY > 468) {
						mode = 6;
					}
					else if (SoccerCanvas.level == 1) {
						if (Math.abs(random.nextInt() % 5) < 4) {
							dribbleTowardGoal();
						} else {
							nextMode = mode;
							mode = 14;
							feintTimer = 0;
						}
					}
					else if (SoccerCanvas.level == 2) {
						if (Math.abs(random.nextInt() % 5) < 4) {
							nextMode = mode;
							mode = 14;
							feintTimer = 0;
						} else if (Math.abs(random.nextInt() % 2) < 1) {
							if (laneOpenRight) {
								canvas.passToTeammate(slot, 1);
							} else {
								canvas.passToTeammate(slot, 0);
							}
						}
						else if (canPass) {
							canvas.passToTeammate(slot, 1);
						}
						else {
							canvas.passToTeammate(slot, 0);
						}
					}
					else if (SoccerCanvas.level < 4) {
						if (Math.abs(random.nextInt() % 5) < 4) {
							nextMode = mode;
							mode = 14;
							feintTimer = 0;
						}
						else if (canPass) {
							canvas.passToTeammate(slot, 1);
						}
						else {
							canvas.passToTeammate(slot, 0);
						}
					} else if (Math.abs(random.nextInt() % 5) < 2) {
						nextMode = mode;
						mode = 14;
						feintTimer = 0;
					}
					else if (canPass && Math.abs(random.nextInt() % 2) == 0) {
						canvas.passToTeammate(slot, 1);
					}
					else {
						canvas.passToTeammate(slot, 0);
					}
				} else {
					dribbleTowardGoal();
				}
			}
			if (team == 2)
			{
				// Team 2 plays its own half (posY < 360) with a gap band: above 60 it dribbles,
				// below 50 it weighs options, and 50..60 uses the 8 in 10 branch.
				if (posY < 360) {
					if (ballDistance > 60) {
						dribbleTowardGoal();
					}
					else if (ballDistance < 50) {
						if (!canvas.dribbleSide) {
							if (SoccerCanvas.level < 3) {
								if (Math.abs(random.nextInt() % 5) < 4) {
									nextMode = mode;
									mode = 14;
									feintTimer = 0;
								}
								else if (canPass) {
									canvas.passToTeammate(slot, 1);
								}
								else {
									canvas.passToTeammate(slot, 0);
								}
							}
							else if (Math.abs(random.nextInt() % 5) < 3) {
								nextMode = mode;
								mode = 14;
								feintTimer = 0;
							}
							else if (Math.abs(random.nextInt() % 5) < 3) {
								nextMode = mode;
								mode = 16;
								passTimer = 0;
							}
							else if (laneOpenLeft) {
								canvas.passToTeammate(slot, 0);
							}
							else {
								canvas.passToTeammate(slot, 1);
							}
						} else {
							if (Math.abs(random.nextInt() % 10) < 3) {
								canvas.passToTeammate(slot, 0);
							}
							else if (Math.abs(random.nextInt() % 5) < 2) {
								nextMode = mode;
								mode = 14;
								feintTimer = 0;
							}
							else {
								canvas.passToTeammate(slot, 1);
							}
						}
					}
					else if (Math.abs(random.nextInt() % 10) < 8) {
						// A feint chosen here does not stop the pass call that follows in the same
						// tick.
						if (Math.abs(random.nextInt() % 5) < 2) {
							nextMode = mode;
							mode = 14;
							feintTimer = 0;
						}
						if (canPass) {
							canvas.passToTeammate(slot, 1);
						}
						else {
							canvas.passToTeammate(slot, 0);
						}
					}
					else {
						// 2 in 10: wait 3 ticks and come back to mode 5.
						mode = 12;
						nextMode = 5;
						actionDuration = 3;
					}
				} else
				{
					if (canPass) {
						canvas.passToTeammate(slot, 1);
					}
					else if (Math.abs(random.nextInt() % 5) < 2) {
						nextMode = mode;
						mode = 14;
						feintTimer = 0;
					} else {
						canvas.passToTeammate(slot, 0);
					}
				}
			}
			break;
		case 6: // in possession near the goal
			laneOpenLeft = canvas.findOpenTeammate(slot, 0);
			laneOpenRight = canvas.findOpenTeammate(slot, 1);
			if (team == 0)
			{
				// Slots 11 and 13 follow the separate position-based rules below.
				if (slot != 11 && slot != 13) {
					if (posY > 568 && posX > 73 && posX < 264) {
						// In the shooting zone, with more than 35 of ballDistance it always
						// shoots; otherwise values 6..9 of 0..9 shoot 4 times in 10 and the rest
						// pass with direction 0.
						if (ballDistance > 35) {
							canvas.shootAtHomeGoal(slot);
						}
						else if (Math.abs(random.nextInt() % 10) > 5) {
							canvas.shootAtHomeGoal(slot);
						}
						else {
							canvas.passToTeammate(slot, 0);
						}
					} else
					{
						// Outside the zone with space: 4 in 20 wait 5 ticks, past posY 600 shoot,
						// otherwise dribble on.
						if (ballDistance > 40) {
							if (Math.abs(random.nextInt() % 20) > 15) {
								mode = 12;
								nextMode = 6;
								actionDuration = 5;
							}
							else if (posY > 600) {
								canvas.shootAtHomeGoal(slot);
							} else
								dribbleTowardGoal();
						}
						else {
							if (Math.abs(random.nextInt() % 10) < 3) {
								dribbleTowardGoal();
							}
							else if (canPass && Math.abs(random.nextInt() % 2) == 0) {
								canvas.passToTeammate(slot, 1);
							}
							else {
								canvas.passToTeammate(slot, 0);
							}
						}
					}
				}
				else {
					// Past posY 590, slots 11 and 13 act by how far toward their outer side they
					// are: far out they pass or feint, near the middle they shoot 4 in 10, and in
					// between they dribble.
					if (posY > 590) {
						if ((slot == 11 && posX < 110)
								|| (slot == 13 && posX > 230)) {
							if (posY > 600) {
								if (canPass) {
									canvas.passToTeammate(slot, 1);
								} else {
									canvas.passToTeammate(slot, 0);
								}
							} else {
								if (ballDistance < 45) {
									// 1 in 6 zig-zag (mode 16), otherwise a feint.
									if (Math.abs(random.nextInt() % 6) < 1) {
										nextMode = mode;
										mode = 16;
										passTimer = 0;
									}
									else {
										nextMode = mode;
										mode = 14;
										feintTimer = 0;
									}
								}
							}
						}
						else if ((slot == 11 && posX > 130)
								|| (slot == 13 && posX < 210)) {
							if (Math.abs(random.nextInt() % 10) > 5) {
								canvas.shootAtHomeGoal(slot);
							} else if (canPass) {
								canvas.passToTeammate(slot, 1);
							} else {
								canvas.passToTeammate(slot, 0);
							}
						} else {
							dribbleTowardGoal();
						}
					}
					else {
						if (ballDistance < 45) {
							// Values 3..9 give a 7 in 10 feint; the rest zig-zag.
							if (Math.abs(random.nextInt() % 10) > 2) {
								nextMode = mode;
								mode = 14;
								feintTimer = 0;
							}
							else {
								nextMode = mode;
								mode = 16;
								passTimer = 0;
							}
						} else {
							dribbleTowardGoal();
						}
					}
				}
			}
			if (team == 1)
			{
				// Team 1 in the zone: with space it shoots past posY 600 and half the time
				// otherwise, else it dribbles; when closed down it uses a chain of separate random
				// rolls.
				if (posY > 568 && posX > 73 && posX < 264) {
					if (ballDistance > 40) {
						if (posY > 600 || Math.abs(random.nextInt() % 2) < 1) {
							canvas.shootAtHomeGoal(slot);
						} else {
							dribbleTowardGoal();
						}
					} else {
						if (Math.abs(random.nextInt() % 5) < 2) {
							nextMode = mode;
							mode = 14;
							feintTimer = 0;
						} else if (canPass && Math.abs(random.nextInt() % 10) > 3) {
							canvas.passToTeammate(slot, 1);
						} else if (Math.abs(random.nextInt() % 10) > 7) {
							canvas.shootAtHomeGoal(slot);
						} else if (Math.abs(random.nextInt() % 10) > 3) {
							dribbleTowardGoal();
						} else {
							canvas.passToTeammate(slot, 0);
						}
					}
				} else
				{
					if (ballDistance > 40) {
						// A 7 in 10 roll while not past posY 610 keeps dribbling; otherwise it
						// passes, with direction 1 only when canPass is set.
						if (Math.abs(random.nextInt() % 10) >= 3 && posY <= 610) {
							if (posY > 630) {
								canvas.passToTeammate(slot, 0);
							} else {
								dribbleTowardGoal();
							}
						}
						else if (canPass) {
							canvas.passToTeammate(slot, 1);
						}
						else {
							canvas.passToTeammate(slot, 0);
						}
					}
					else {
						if (Math.abs(random.nextInt() % 10) < 3) {
							dribbleTowardGoal();
						} else if (Math.abs(random.nextInt() % 5) < 2) {
							nextMode = mode;
							mode = 14;
							feintTimer = 0;
						} else if (canPass) {
							canvas.passToTeammate(slot, 1);
						}
						else {
							canvas.passToTeammate(slot, 0);
						}
					}
				}
			}
			break;
		case 7: // stand still for 15 ticks
			stopMoving();
			animState = 0;
			idleTimer++;
			if (idleTimer == 15) {
				idleTimer = 0;
				mode = 0;
				celebrating = false;
			}
			break;
		case 8:
			// Being interrupted means this player now holds the ball, so it goes to the possession
			// mode.
			if (interrupted) {
				mode = 5;
				return;
			}
			if (hasTarget || followBall) {
				if (matchState == 2) {
					// Counts the ticks spent in mode 8; levels 3 and 4 allow a switch to a direct
					// approach only on the first tick.
					decisionCount++;
					// Too many active challengers sends this one back to mode 0.
					if ((team == 0 && canvas.challengesA > 1) || (team == 1
							&& canvas.challengesB > 1) || (team == 2 && canvas.challengesC > 2)) {
						mode = 0;
					}
					else {
						switch (SoccerCanvas.level) {
						case 1:
							moveToIntercept();
							break;
						case 2:
							moveToIntercept();
							break;
						case 3:
							// On the first tick a coin decides. Heads gives chase-slide mode 10 (6
							// in 10) or approach mode 9; tails, and every later tick, moves to
							// intercept.
							if (decisionCount > 1 || Math.abs(random.nextInt() % 2) != 0) {
								moveToIntercept();
							}
							else if (Math.abs(random.nextInt() % 10) < 6) {
								mode = 10;
							}
							else {
								mode = 9;
							}
							break;
						case 4:
							if (decisionCount <= 1 && Math.abs(random.nextInt() % 2) < 1) {
								if (Math.abs(random.nextInt() % 10) < 6) {
									mode = 10;
								}
								else {
									mode = 9;
								}
							}
							else {
								moveToIntercept();
							}
							break;
						case 5:
							// Level 5 commits at once: 6 in 10 chase slide, otherwise approach.
							if (Math.abs(random.nextInt() % 10) < 6) {
								mode = 10;
							} else {
								mode = 9;
							}
							break;
						}
					}
				}
				else {
					if ((team == 0 && canvas.homeChallengesA > 1) || (team == 1
							&& canvas.homeChallengesB > 1) || (team == 2
									&& canvas.homeChallengesC > 1)) {
						mode = 0;
					}
					else if (!canvas.attacking) {
						// Home defenders choose only while canvas.attacking is false; here
						// approach gets the 6 in 10 share.
						if (Math.abs(random.nextInt() % 10) < 6) {
							mode = 9;
						} else {
							mode = 10;
						}
					}
				}
			} else {
				// Nothing to challenge: teams 0 and 1 clear their counter, and team 2 frees one of
				// its two places.
				mode = 0;
				if (matchState == 2) {
					if (team == 0) {
						canvas.challengesA = 0;
					} else if (team == 1) {
						canvas.challengesB = 0;
					} else {
						canvas.challengesC--;
					}
				} else {
					if (team == 0) {
						canvas.homeChallengesA = 0;
					} else if (team == 1) {
						canvas.homeChallengesB = 0;
					} else {
						canvas.homeChallengesC--;
					}
				}
			}
			break;
		case 9:
			if (interrupted) {
				mode = 5;
				return;
			}
			if (canvas.ballLoose && followBall) {
				steerTo(canvas.ballX, canvas.ballY);
			}
			// Approach continues only while there is a target and slot 10 is not holding the ball.
			if (hasTarget && !kicked) {
				approachBall();
			} else {
				mode = 0;
				if (team == 0) {
					canvas.challengesA = 0;
				} else if (team == 1) {
					canvas.challengesB = 0;
				} else {
					canvas.challengesC--;
				}
			}
			break;
		case 10:
			if (interrupted) {
				mode = 5;
				return;
			}
			if (canvas.ballLoose && followBall) {
				steerTo(canvas.ballX, canvas.ballY);
			}
			if (hasTarget && !kicked) {
				handleChase();
			} else {
				mode = 0;
				if (team == 0) {
					canvas.challengesA = 0;
				} else if (team == 1) {
					canvas.challengesB = 0;
				} else {
					canvas.challengesC--;
				}
			}
			break;
		case 12: // wait, then switch to nextMode
			// The player stands while actionTimer counts to actionDuration.
			stopMoving();
			actionTimer++;
			if (actionTimer == actionDuration) {
				actionTimer = 0;
				mode = nextMode;
			}
			break;
		case 14: // feint to one side and back
			// The side is drawn once on the first tick: 8 ticks drifting that way while moving
			// down, 8 straight down, 8 the other way, then back to nextMode at tick 24.
			if (feintTimer == 0) {
				if (Math.abs(random.nextInt() % 2) == 0) {
					feintDirection = -1;
				}
				else {
					feintDirection = 1;
				}
			}
			dy = 1;
			if (feintTimer < 8) {
				dx = feintDirection;
			}
			else if (feintTimer < 16) {
				dx = 0;
			}
			else if (feintTimer < 24) {
				dx = (byte) -feintDirection;
			}
			else {
				mode = nextMode;
			}
			feintTimer++;
			break;
		case 15:
			if (interrupted) {
				mode = 5;
				return;
			}
			// While the ball is more than 32 below this player, targetX tracks the active player's
			// x. Steering to posY keeps the run horizontal.
			if (canvas.ballY > (posY + 32)) {
				targetX = SoccerCanvas.players[canvas.activePlayer].posX;
			}
			steerTo(targetX, posY);
			// Once the ball is above the player the run ends; the player challenges if counters
			// allow and frees sideRunCount.
			if (canvas.ballY < (posY)) {
				if ((team == 0 && canvas.challengesA < 1) || (team == 1
						&& canvas.challengesB < 1) || (team == 2 && canvas.challengesC < 2)) {
					mode = 8;
				} else {
					mode = 0;
				}
				canvas.sideRunCount = 0;
			}
			if (canvas.ballLoose && followBall) {
				steerTo(canvas.ballX, canvas.ballY);
			}
			break;
		case 16:
			if (passTimer == 0) {
				if (Math.abs(random.nextInt() % 2) == 0) {
					passDirection = -1;
				}
				else {
					passDirection = 1;
				}
			}
			// Four legs of 3 ticks: down to passDirection, down and back, up and back, then up
			// toward passDirection; after tick 12 the player returns to nextMode.
			if (passTimer < 3) {
				dx = passDirection;
				dy = 1;
			}
			else if (passTimer < 6) {
				dx = (byte) -passDirection;
				dy = 1;
			}
			else if (passTimer < 9) {
				dx = (byte) -passDirection;
				dy = -1;
			}
			else if (passTimer < 12) {
				dx = passDirection;
				dy = -1;
			}
			else {
				mode = nextMode;
			}
			passTimer++;
			break;
		}
	}

	// Behaviour of team 3 players
	private void updateGoalkeeper() {
		// The keeper acts only while the ball is in its end: matchState 2 when ballY < 152,
		// matchState 1 when ballY > 568. Otherwise it drifts back to its start x one unit per
		// tick.
		if ((matchState == 2 && canvas.ballY < 152) || (matchState == 1
						&& canvas.ballY > 568)) {
			if (!canvas.ballLoose) {
				// Ball held by someone: the keeper stays on its start row and shuffles 3 per tick,
				// alternating poses 0 and 1.
				posY = SoccerCanvas.playerStartX[(slot) * 3 + 1];
				// The centre band is 170 ± margin; with margin 6 the keeper follows the ball right
				// only while posX < 176. The second clause of each test pulls a keeper that is not
				// interrupted back into the band.
				int margin = 6;
				if (canvas.ballY < 65)
				{
					// A ball very close to the line (ballY < 65) widens the band to 170 ± 30.
					margin = 30;
				}
				if ((canvas.ballX > (posX + 3) && (posX < 170 + margin))
						|| (posX < 170 - margin - 3 && !interrupted)) {
					posX += 3;
					if (animState == 0) {
						animState = 1;
					} else {
						animState = 0;
					}
				}
				else if ((canvas.ballX < (posX - 3) && posX > 170 - margin)
						|| (posX > 170 + margin + 3 && !interrupted)) {
					posX -= 3;
					if (animState == 0) {
						animState = 1;
					} else {
						animState = 0;
					}
				} else {
					animState = 0;
				}
			} else if (frameCounter >= 3) {
				posY = SoccerCanvas.playerStartX[(slot) * 3 + 1];
				if (!canvas.shootReady && !canvas.shotBlocked && !canvas.shotSaved) {
					if (canvas.ballX > (posX + 4) && posX < 213) {
						posX += 5;
						if (animState == 0) {
							animState = 1;
						} else {
							animState = 0;
						}
					} else if (canvas.ballX < (posX - 4) && posX > 127) {
						posX -= 5;
						if (animState == 0) {
							animState = 1;
						}
						else {
							animState = 0;
						}
					}
				} else {
					deltaX = canvas.goalLineX;
					if (posX < deltaX) {
						if (deltaX > 200 && deltaX < 225) {
							posX += 8;
						} else if (deltaX > 190) {
							posX += 5;
						} else if (deltaX > 180) {
							posX += 3;
						}
						if (frameCounter <= 4) {
							animState = 8;
						} else
						{
							animState = 9;
						}
					} else if (posX > deltaX) {
						if (deltaX > 115 && deltaX < 140) {
							posX -= 8;
						} else if (deltaX < 150) {
							posX -= 5;
						} else if (deltaX < 160) {
							posX -= 3;
						}
						if (frameCounter <= 4) {
							animState = 5;
						} else {
							animState = 6;
						}
					} else {
						if (frameCounter <= 4) {
							animState = 3;
						}
						else {
							animState = 4;
						}
					}
				}
			}
			else if (actionType == 5) {
				if (canvas.ballY < 65 && canvas.ballX < 225 && canvas.ballX > 115) {
					if (posY < canvas.ballY) {
						posY += 2;
					}
					if (posX < canvas.ballX) {
						posX += 3;
					} else {
						posX -= 3;
					}
					if (animState == 0) {
						animState = 1;
					} else {
						animState = 0;
					}
				} else {
					posY = SoccerCanvas.playerStartX[(slot) * 3 + 1];
					if (posX > (176)) {
						posX -= 3;
						if (animState == 0) {
							animState = 1;
						} else {
							animState = 0;
						}
					}
					else if (posX < (164)) {
						posX += 3;
						if (animState == 0) {
							animState = 1;
						} else {
							animState = 0;
						}
					} else {
						animState = 0;
					}
				}
			}
			// The keeper reaches the ball within 12 on both axes, for balls between rows 40 and
			// 680, except passes and canvas.attacking.
			if (Math.abs(canvas.ballX - posX) < 12
					&& Math.abs(canvas.ballY - posY) < 12
					&& (canvas.ballY > 40 && canvas.ballY < 680)
					&& !canvas.ballPassed && !canvas.attacking) {
				if (canvas.ballLoose && actionType == 5) {
					takeBall();
				} else {
					// Slot 10 ignores a tackled ball and skips the pose updates below for this
					// tick.
					if (slot == 10 && canvas.ballTackled) {
						return;
					}
					if (!canvas.shootReady && !canvas.shotBlocked
							&& !canvas.shotSaved) {
						if (canvas.ballHeight < 8) {
							takeBall();
						} else {
							if (slot == 21) {
								canvas.homeHasBall = false;
							} else {
								canvas.homeHasBall = true;
							}
							// A ball too high to catch (ballHeight 8 or more) is turned back by
							// reversing its angle. Possession goes to the side that does not own
							// slot 21.
							angle = (angle + 180) % 360;
						}
					} else {
						// the harder the shot, the better the chance to save it
						if (canvas.shotPower > 60) {
							// shotPower 90 gives deltaX 6, so rolls 7..9 (3 in 10) catch, 1..6
							// parry and 0 lets it through. At shotPower 60 or less deltaX is 1, so
							// 8 in 10 are caught.
							deltaX = (canvas.shotPower / 10) - 3;
						} else {
							deltaX = 1;
						}
						int roll = Math.abs(random.nextInt() % 10);
						if (roll > deltaX) {
							takeBall();
						}
						else if (roll > 0) {
							if (slot == 21) {
								canvas.homeHasBall = false;
							} else {
								canvas.homeHasBall = true;
							}
							// A parry reverses the ball's vertical travel. frameCounter 7 puts
							// actionType 2 past its rising frames, so the ball only falls from
							// here.
							ballVy = (short) -ballVy;
							frameCounter = 7;
							if (slot == 10) {
								// A slot 10 parry resets the away side's attack counters and sends
								// slots 11..20 back to mode 0.
								canvas.shotCounter = 0;
								canvas.passCounter = 0;
								for (byte idx = 11; idx < 21; idx++) {
									SoccerCanvas.players[idx].mode = 0;
								}
							}
							if (SoccerCanvas.level > 1) {
								canvas.holderWait = 0;
							}
						}
					}
					// Poses 4 and 9 become the catch pose 10, and 6 becomes 7.
					if (animState == 9 || animState == 4) {
						animState = 10;
					} else if (animState == 6) {
						animState = 7;
					}
				}
			}
		} else {
			if (posX < SoccerCanvas.playerStartX[(slot) * 3]) {
				posX++;
			} else if (posX > SoccerCanvas.playerStartX[(slot) * 3]) {
				posX--;
			}
		}
		if (interrupted && (matchState == 2)) {
			actionTimer++;
			// An interrupted player waits 21 ticks before it kicks the ball out.
			if (actionTimer > 20) {
				animState = 13;
				canvas.kickOut(slot);
				actionTimer = 0;
				interrupted = false;
			}
		}
		// Poses 6 and 7 are held for 8 ticks and then return to 0.
		if (animState == 6 || animState == 7)
		{
			stateTimer++;
			if (stateTimer == 8) {
				animState = 0;
				stateTimer = 0;
			}
		}
	}

	// AI controlled players
	private void updateFieldPlayer() {
		// A running chase slide overrides the AI, so mode choices wait until handleChase ends it.
		if (chasing) {
			handleChase();
		} else {
			switch (team) {
			case 0:
			case 1:
			case 2:
				updateAiState();
				break;
			case 3:
				updateGoalkeeper();
				break;
			default:
				break;
			}
		}
		// Movement is what sets active here, unlike the human update, where it comes from
		// passAvailable.
		if (dx == 0 && dy == 0) {
			active = false;
			speed = 0;
		} else {
			active = true;
			if (frameCount % 2 == 0 && speed < maxSpeed) {
				speed++;
			}
		}
		// Keepers (slots 10 and 21) use their own pose timers in the else branches below.
		if (slot != 10 && slot != 21) {
			if (!chasing && active) {
				if (frameCount % 2 == 0) {
					animFrame++;
				}
				if (animFrame > 3) {
					animFrame = 0;
				}
				animState = (byte) (animFrame + 3);
			}
			if (animState == 1 || animState == 8 || animState == 15)
			{
				stateTimer++;
				if (stateTimer == 2) {
					animState = 2;
					stateTimer = 0;
				}
			} else if (animState == 7 || animState == 14)
			{
				stateTimer++;
				if (stateTimer == 1) {
					animState++;
					stateTimer = 0;
				}
			}
			// While the home keeper is the active player, field players keep their x and edge up;
			// while slot 21 is interrupted they edge down.
			if (canvas.activePlayer == 10) {
				steerTo(SoccerCanvas.playerStartX[(slot) * 3], posY - 10);
			} else if (SoccerCanvas.players[21].interrupted)
			{
				steerTo(SoccerCanvas.playerStartX[(slot) * 3], posY + 10);
			}
		} else if (animState == 12) {
			stateTimer++;
			if (stateTimer == 2) {
				animState++;
				stateTimer = 0;
			}
		} else if (animState == 7 || animState == 10)
		{
			stateTimer++;
			if (stateTimer == 2) {
				animState = 11;
				stateTimer = 0;
			}
		} else if (animState == 13)
		{
			animState = 0;
		}
		if (!chasing) {
			// The set-piece taker stands in pose 2 and does not move.
			if ((canvas.setPiece || canvas.attacking) && (slot == canvas.setPieceTaker)) {
				stopMoving();
				animState = 2;
			}
			posX += dx * speed;
			posY += dy * speed;
		} else {
			// A chase slide moves at maxSpeed+1 without the speed ramp.
			posX += dx * (maxSpeed + 1);
			posY += dy * (maxSpeed + 1);
		}
		clampToField();
		if (matchState == 2) {
			// The away-side contact radius is 6, tighter than the human pickup's 10; while
			// chasing, contact needs tackleEnabled.
			if (canvas.ballHeight <= 4 && mode != 7 && (!chasing || tackleEnabled)
					&& (Math.abs(canvas.ballX - posX) < 6
							&& Math.abs(canvas.ballY - posY) < 6))
			{
				// Meeting a ready home shot harder than 75 makes the player stand for 15 ticks
				// with celebrating set instead of taking the ball.
				if (canvas.homeHasBall && canvas.shootReady && (canvas.shotPower > 75)
						&& slot != 21)
				{
					idleTimer = 0;
					mode = 7;
					celebrating = true;
				} else {
					if (slot != 21) {
						if (canvas.activePlayer != 10) {
							takeBall();
						}
					}
				}
			}
			// An interrupted away player carries the ball at its feet while nobody else has it.
			if ((slot > 10) && interrupted &&
					(canvas.homeHasBall == false && canvas.ballLoose == false)) {
				placeBallAtFeet();
			}
		}
		if (dy == 1) {
			facing = (byte) (6 + dx);
		}
		else if (dy == -1) {
			facing = (byte) (2 - dx);
		} else {
			facing = (byte) (2 * (1 - dx));
		}
		// Standing still faces 2 + (matchState - 1) * 4: up (2) for matchState 1, down (6) for
		// matchState 2.
		if (dx == 0 && dy == 0) {
			facing = (byte) (2 + ((matchState - 1) * 4));
		}
		if (facing > 7) {
			facing -= 8;
		} else if (facing < 0) {
			facing += 8;
		}
	}

	/**
	 * Keeps the player within x 20..320 and y 35..685, turning it to face back into the field at
	 * the edge it hit.
	 */
	private void clampToField() {
		if (posY < 35) {
			posY = 35;
			facing = 6;
		}
		if (posY > 685) {
			posY = 685;
			facing = 2;
		}
		if (posX < 20) {
			posX = 20;
			facing = 0;
		}
		if (posX > 320) {
			posX = 320;
			facing = 4;
		}
	}

	// Puts the ball in front of the player's feet
	private void placeBallAtFeet() {
		if (dx != 0 || dy != 0) {
			animCycle++;
			if (animCycle > 2) {
				animCycle = 0;
			}
		}
		// With dribbleLevel 2 the factor is 3. Facing 0 puts the ball at posX+9, then +2, so
		// posX+11 at posY+6; facing 2 gives posY+6-9-2 = posY-5 at posX. Facing 4 gets no extra
		// nudge.
		canvas.ballX = (short) (posX + ((DIR_OFFSET[facing * 2]) * (1 + dribbleLevel)));
		canvas.ballY = (short) (posY + 6 + (DIR_OFFSET[facing * 2 + 1]
				* (1 + dribbleLevel)));
		switch (facing) {
		case 0:
			canvas.ballX += 2;
			break;
		case 1:
			canvas.ballX += 2;
			break;
		case 2:
			canvas.ballY -= 2;
			break;
		case 3:
			canvas.ballX -= 2;
			break;
		case 5:
			canvas.ballX += 2;
			break;
		case 6:
			canvas.ballY++;
			break;
		case 7:
			canvas.ballX--;
			break;
		}
		// The camera follows the holder's own step.
		canvas.cameraX += dx * speed;
		canvas.cameraY += dy * speed;
	}

	// Player positions for the current game phase
	private void placeForFormation() {
		// canvas.phaseSet picks the layout: 1 side restarts, 2 goal kicks, 3 corners, 4/5/9
		// kickoffs, 7 the end celebration.
		switch (canvas.phaseSet) {
		case 1:
			{
				stopMoving();
				if (canvas.sideRestart) {
					// restartSpot below 3 puts supporters 72 to the right of the ball and faces
					// the taker right; otherwise the setup is mirrored.
					if (canvas.restartSpot < 3) {
						offsetX = 72;
					} else {
						offsetX = -72;
					}
					switch (matchState) {
					case 0:
						// The human-side taker stands 8 below the ball in pose 14.
						animState = 14;
						if (canvas.restartSpot < 3) {
							facing = 0;
						} else {
							facing = 4;
						}
						posX = canvas.ballX;
						posY = canvas.ballY + 8;
						break;
					case 1:
						if (slot == 4) {
							posX = canvas.ballX + offsetX;
							posY = canvas.ballY;
						} else {
							posX = SoccerCanvas.playerStartX[(slot * 3)];
							posY = SoccerCanvas.playerStartX[(slot * 3) + 2]
									+ (370 - canvas.ballY) / 10;
						}
						break;
					case 2:
						posX = SoccerCanvas.playerStartX[(slot * 3)];
						posY = SoccerCanvas.playerStartX[(slot * 3) + 1]
								+ (canvas.ballY - 370) / 10;
						break;
					}
				}
				else if (canvas.awaySideRestart) {
					// Away restart: offsetX is the supporter's side offset, and velY is reused to
					// hold the taking slot (17 or 14).
					if (canvas.restartSpot < 3) {
						offsetX = 45;
						velY = 17;
					} else {
						offsetX = -45;
						velY = 14;
					}
					switch (matchState) {
					case 0:
					case 1:
						posX = SoccerCanvas.playerStartX[(slot * 3)];
						posY = SoccerCanvas.playerStartX[(slot * 3) + 1]
								+ (canvas.ballY - 370) / 10;
						break;
					case 2:
						if (slot == 16) {
							posX = canvas.ballX + offsetX;
							posY = canvas.ballY;
						} else {
							if (slot == velY) {
								animState = 14;
								if (canvas.restartSpot < 3) {
									facing = 0;
								} else {
									facing = 4;
								}
								posX = canvas.ballX;
								posY = canvas.ballY + 5;
							} else {
								posX = SoccerCanvas.playerStartX[(slot * 3)];
								posY = SoccerCanvas.playerStartX[(slot * 3) + 2]
										+ (370 - canvas.ballY) / 10;
							}
						}
						break;
					}
				}
			}
			break;
		case 2:
			if (canvas.awayGoalKick) {
				// Away goal kick puts slot 21 at (124, 40); otherwise slot 10 is placed at (210,
				// 670).
				if (slot == 21) {
					posX = 124;
					posY = 40;
				} else {
					posX = SoccerCanvas.playerStartX[(slot * 3)];
					posY = SoccerCanvas.playerStartX[(slot * 3) + 1];
				}
			} else {
				if (slot == 10) {
					posX = 210;
					posY = 670;
				} else {
					posX = SoccerCanvas.playerStartX[(slot * 3)];
					posY = SoccerCanvas.playerStartX[(slot * 3) + 1];
				}
			}
			break;
		case 3:
			if (canvas.awayCornerKick) {
				// Away corner: home defenders take fixed spots, slot 15 takes the corner from the
				// side chosen by canvas.kickSide, and other away slots crowd the box.
				if (slot < 11) {
					switch (slot) {
					case 3:
						posX = 120;
						posY = 605;
						break;
					case 6:
						posX = 220;
						posY = 605;
						break;
					case 7:
						posX = 85;
						posY = 645;
						break;
					case 8:
						posX = 170;
						posY = 633;
						break;
					case 9:
						posX = 255;
						posY = 645;
						break;
					default:
						posX = SoccerCanvas.playerStartX[(slot * 3)];
						posY = SoccerCanvas.playerStartX[(slot * 3) + 1];
						break;
					}
				} else {
					if (slot == 15) {
						posY = 687;
						if (canvas.kickSide == 0) {
							facing = 1;
							posX = 18;
						} else {
							facing = 3;
							posX = 322;
						}
					} else {
						switch (slot) {
						case 11:
							posX = 240;
							posY = 625;
							break;
						case 12:
							posX = 160;
							posY = 615;
							break;
						case 13:
							posX = 100;
							posY = 625;
							break;
						case 14:
							posX = 220;
							posY = 580;
							break;
						case 17:
							posX = 170;
							posY = 580;
							break;
						default:
							posX = SoccerCanvas.playerStartX[(slot * 3)];
							posY = SoccerCanvas.playerStartX[(slot * 3) + 2];
							break;
						}
					}
				}
			} else {
				// Home corner: away slots 16..20 defend at fixed spots and slot 4 takes it from x
				// 18 or 322 at row 33.
				if (slot > 11) {
					switch (slot) {
					case 16:
						posX = 120;
						posY = 115;
						break;
					case 17:
						posX = 220;
						posY = 115;
						break;
					case 18:
						posX = 255;
						posY = 75;
						break;
					case 19:
						posX = 170;
						posY = 87;
						break;
					case 20:
						posX = 85;
						posY = 75;
						break;
					default:
						posX = SoccerCanvas.playerStartX[(slot * 3)];
						posY = SoccerCanvas.playerStartX[(slot * 3) + 1];
						break;
					}
				} else {
					if (slot == 4) {
						posY = 33;
						if (canvas.kickSide == 0) {
							facing = 7;
							posX = 18;
						} else {
							facing = 5;
							posX = 322;
						}
					} else {
						switch (slot) {
						case 0:
							posX = 100;
							posY = 95;
							break;
						case 1:
							posX = 160;
							posY = 105;
							break;
						case 2:
							posX = 240;
							posY = 95;
							break;
						case 3:
							posX = 170;
							posY = 140;
							break;
						case 6:
							posX = 220;
							posY = 140;
							break;
						default:
							posX = SoccerCanvas.playerStartX[(slot * 3)];
							posY = SoccerCanvas.playerStartX[(slot * 3) + 2];
							break;
						}
					}
				}
			}
			break;
		case 4:
		case 5:
		case 9:
			animState = 2;
			// Players return to start positions only when no restart or replay flag is set, so an
			// ongoing setup is not overwritten.
			if (!canvas.speedVar && !canvas.kickoffPending && !canvas.sideRestart
					&& !canvas.awaySideRestart && !canvas.awayThrowIn
					&& !canvas.awayGoalKick && !canvas.freeKickAway && !canvas.awayCornerKick
					&& !canvas.cornerAway && !canvas.penaltyKick && !canvas.replayActive) {
				posX = SoccerCanvas.playerStartX[(slot) * 3];
				posY = SoccerCanvas.playerStartX[(slot) * 3 + 1];
			}
			// Home kickoff: slots 0 and 1 stand either side of the centre on row 354 facing each
			// other; a few slots shift rows by fixed amounts.
			if (canvas.homeKickoff) {
				if (slot == 0) {
					posX = 160;
					posY = 354;
					facing = 0;
				} else if (slot == 1) {
					posX = 195;
					posY = 354;
					facing = 4;
				} else if (slot < 11) {
					facing = 2;
				} else {
					facing = 6;
				}
				if (slot == 2 || slot == 4)
				{
					posY = SoccerCanvas.playerStartX[(slot * 3) + 1] + 35;
				}
				else if (slot == 12) {
					posY = SoccerCanvas.playerStartX[(slot * 3) + 1] - 130;
				}
				else if (slot == 11 || slot == 13 || slot == 15) {
					posY = SoccerCanvas.playerStartX[(slot * 3) + 1] - 50;
				}
			} else if (canvas.awayKickoff)
			{
				// Away kickoff: slot 11 is marked interrupted, so it starts as the holder.
				if (slot == 11) {
					interrupted = true;
					posX = 180;
					posY = 354;
					facing = 4;
				}
				else if (slot == 12) {
					posX = 145;
					posY = 354;
					facing = 0;
				} else if (slot < 11) {
					facing = 2;
				} else {
					facing = 6;
				}
				if (slot == 13 || slot == 15) {
					posY = SoccerCanvas.playerStartX[(slot * 3) + 1] - 35;
				}
				else if (slot == 1) {
					posX = SoccerCanvas.playerStartX[(slot * 3)] - 40;
					posY = SoccerCanvas.playerStartX[(slot * 3) + 1] + 130;
				}
				else if (slot == 0 || slot == 2 || slot == 4)
				{
					posY = SoccerCanvas.playerStartX[(slot * 3) + 1] + 50;
				}
			}
			break;
		case 7: // the leading team runs around, the others stand
			// The leading side (slots 0..9 or 11..20) picks a new random target every 50 or 40
			// frames and cycles poses 14, 15 and 16; everyone else stands. A draw keeps all still.
			if (canvas.homeScore > canvas.awayScore) {
				if (slot < 10) {
					if (frameCount % 50 == 0) {
						if (Math.abs(random.nextInt() % 2) == 0) {
							steerTo(100 + 20 * slot, 100);
						} else {
							steerTo(250 - 20 * slot, 600);
						}
					}
					if (frameCount % 8 < 2) {
						animState = 14;
					} else if (frameCount % 8 > 3 && frameCount % 8 < 6) {
						animState = 16;
					} else {
						animState = 15;
					}
				} else {
					stopMoving();
					if (slot % 2 == 0) {
						animState = 0;
					} else {
						animState = 2;
					}
				}
			}
			else if (canvas.homeScore < canvas.awayScore) {
				if (slot >= 11 && slot < 21) {
					if (frameCount % 40 == 0) {
						if (Math.abs(random.nextInt() % 2) == 0) {
							steerTo(100 + 20 * (slot - 11), 100);
						} else {
							steerTo(250 - 20 * (slot - 11), 600);
						}
					}
					if (frameCount % 8 < 2) {
						animState = 14;
					} else if (frameCount % 8 > 3 && frameCount % 8 < 6) {
						animState = 16;
					} else {
						animState = 15;
					}
				}
				else {
					stopMoving();
					if (slot % 2 == 0) {
						animState = 0;
					} else {
						animState = 2;
					}
				}
			}
			else {
				stopMoving();
				if (slot % 2 == 0) {
					animState = 0;
				} else {
					animState = 2;
				}
			}
			// Moves at full maxSpeed with no ramp.
			posX += dx * maxSpeed;
			posY += dy * maxSpeed;
			break;
		default:
			break;
		}
		if (canvas.replayActive) {
		}
	}

	/**
	 * Also clears moveStep and moving, so stopping resets any step in progress.
	 */
	public final void stopMoving() {
		dx = 0;
		dy = 0;
		moveStep = 0;
		moving = false;
	}

	/**
	 * Each axis has a ±3 dead zone. For posX 100, target 102 gives dx 0 and target 104 gives dx 1.
	 * While turnDelay is non-zero, directions are held and turnDelay counts to 3 and back to 0.
	 */
	private void steerTo(int tx, int ty) {
		if (turnDelay == 0) {
			if (posX < tx - 3) {
				this.dx = 1;
			} else if (posX > tx + 3) {
				this.dx = -1;
			} else {
				this.dx = 0;
			}
			if (posY < ty - 3) {
				dy = 1;
			} else if (posY > ty + 3) {
				dy = -1;
			} else {
				dy = 0;
			}
		} else {
			turnDelay++;
			if (turnDelay == 3) {
				turnDelay = 0;
			}
		}
	}

	private void runIntoAttack() {
		// Home runners pick a fixed spot near row 110-120 on the side away from the ball's x.
		if (slot < 11) {
			if (canvas.ballX < 125) {
				steerTo(195, 110);
			}
			else if (canvas.ballX > 210) {
				steerTo(140, 110);
			} else {
				steerTo(115, 120);
			}
		}
		else {
			// pick a new random target every 15 ticks
			if (frameCount % 15 == 0) {
				switch (team) {
				case 0:
					attackY = 610 - 10 * Math.abs(random.nextInt() % 5);
					if (slot == 11) {
						attackX = 200 + 10 * Math.abs(random.nextInt() % 4);
					} else if (slot == 12) {
						attackX = 160 + 10 * Math.abs(random.nextInt() % 4);
					} else if (slot == 13) {
						attackX = 120 + 10 * Math.abs(random.nextInt() % 4);
					}
					break;
				case 1:
					attackX = 130 + 10 * Math.abs(random.nextInt() % 8);
					attackY = 540 - 10 * Math.abs(random.nextInt() % 4);
					break;
				}
			}
			steerTo(attackX, attackY);
		}
	}

	private void dribbleTowardGoal() {
		// dy is always 1, so this always heads down the screen. Slots 11 and 13 hold their lane
		// until row 585, jink randomly on rows 585..589, and keep their last dx beyond that.
		if ((slot == 11) || (slot == 13)) {
			if (posY < 585) {
				if (posX < SoccerCanvas.playerStartX[(slot) * 3] - 5) {
					dx = 1;
				} else if (posX > SoccerCanvas.playerStartX[(slot) * 3] + 5) {
					dx = -1;
				} else {
					dx = 0;
				}
			} else if (posY < 590)
			{
				if (Math.abs(random.nextInt() % 2) == 0) {
					dx = 1;
				} else {
					dx = -1;
				}
			}
		} else {
			if (posX < SoccerCanvas.playerStartX[(slot) * 3] - 5) {
				dx = 1;
			}
			else if (posX > SoccerCanvas.playerStartX[(slot) * 3] + 5) {
				dx = -1;
			}
			else {
				dx = 0;
			}
		}
		dy = 1;
	}

	private void moveToIntercept() {
		// The defender holds its spot while waitTicks is 30 or less and the active player is level
		// with or below it. Otherwise it aims 25 above the active player and 25 to the side facing
		// this defender.
		if (waitTicks <= 30 && (SoccerCanvas.players[canvas.activePlayer].posY >= posY)) {
			interceptY =  posY;
			interceptX = posX;
		} else {
			interceptY = SoccerCanvas.players[canvas.activePlayer].posY - 25;
			if (SoccerCanvas.players[canvas.activePlayer].posX > posX) {
				interceptX = SoccerCanvas.players[canvas.activePlayer].posX - 25;
			} else {
				interceptX = SoccerCanvas.players[canvas.activePlayer].posX + 25;
			}
		}
		steerTo(interceptX, interceptY);
		if (canvas.ballLoose && followBall) {
			steerTo(canvas.ballX, canvas.ballY);
		}
	}

	private void moveTowardBall() {
		// Vertical chase with a ±10 dead zone, while x is pulled back to the slot's lane within
		// ±10.
		if (canvas.ballY < posY - 10) {
			dy = -1;
		} else if (canvas.ballY > posY + 10) {
			dy = 1;
		} else {
			dy = 0;
		}
		if (posX < SoccerCanvas.playerStartX[(slot) * 3] - 10) {
			dx = 1;
		} else if (posX > SoccerCanvas.playerStartX[(slot) * 3] + 10) {
			dx = -1;
		} else {
			dx = 0;
		}
	}

	private void approachBall() {
		deltaX = canvas.ballX - posX;
		deltaY = canvas.ballY - posY;
		// True distance via SoccerCanvas.isqrt; the take needs it below 6.
		distance = SoccerCanvas.isqrt(deltaX * deltaX + deltaY * deltaY);
		steerTo(canvas.ballX, canvas.ballY);
		// takeLock is set to 1 after a take, which blocks further takes until it is reset to 0.
		if (distance < 6 && canvas.ballHeight <= 4 && canvas.takeLock == 0) {
			takeBall();
			canvas.takeLock = 1;
		}
	}

	// Runs at the ball and slides into it when close
	private void handleChase() {
		deltaX = canvas.ballX - posX;
		deltaY = canvas.ballY - posY;
		distance = SoccerCanvas.isqrt((deltaX * deltaX) + (deltaY * deltaY));
		// Approach until within 14, then commit: the slide lasts from dribbleTimer 1 to 7 and can
		// win the ball within 7 units if tackles are enabled.
		if (dribbleTimer == 0) {
			steerTo(canvas.ballX, canvas.ballY);
			if (distance < 14) {
				chasing = true;
				animState = 13;
				dribbleTimer = 1;
			}
		} else {
			dribbleTimer++;
			if (tackleEnabled && distance < 7 && canvas.ballHeight <= 4
					&& canvas.takeLock == 0) {
				takeBall();
				canvas.takeLock = 1;
			}
			if (dribbleTimer == 7) {
				dribbleTimer = 0;
				chasing = false;
				animState = 2;
				mode = 0;
				// The slide's end frees the challenge counter of the slot group: 11..13 clears
				// challengesA, 14..17 challengesB and 18..20 challengesC.
				if (slot >= 11 && slot <= 13) {
					canvas.challengesA = 0;
				} else if (slot >= 14 && slot <= 17) {
					canvas.challengesB = 0;
				} else if (slot >= 18 && slot <= 20) {
					canvas.challengesC = 0;
				}
			}
		}
	}

	// Gives the ball to this player
	private void takeBall() {
		// During canvas.attacking, only keepers or sliding players can take the ball.
		if (slot != 10 && slot != 21 && canvas.attacking && !chasing) {
			return;
		}
		if (canvas.homeHasBall) {
			// Away steal from home: holderWait is 10 at level 1 and 0 above. The robbed player
			// stands 15 ticks, unless slot 21 took it, in which case that player is pushed 15 down
			// instead.
			if (slot > 10) {
				canvas.homeHasBall = false;
				if (SoccerCanvas.level > 1) {
					canvas.holderWait = 0;
				} else {
					canvas.holderWait = 10;
				}
				canvas.awayPlayer = slot;
				for (byte idx = 0; idx < 22; idx++) {
					SoccerCanvas.players[idx].mode = 0;
					SoccerCanvas.players[idx].interrupted = false;
				}
				if (!canvas.ballLoose) {
					SoccerCanvas.players[canvas.activePlayer].idleTimer = 0;
					if (slot == 21) {
						SoccerCanvas.players[canvas.activePlayer].posY += 15;
					} else {
						SoccerCanvas.players[canvas.activePlayer].mode = 7;
					}
				}
			}
		} else if (slot < 11) {
			canvas.homeHasBall = true;
			dx = 0;
			dy = -1;
			facing = 2;
			if (slot == 10) {
				keeperHoldTicks = 0;
			}
			canvas.activePlayer = slot;
			for (byte idx = 0; idx < 22; idx++) {
				SoccerCanvas.players[idx].mode = 0;
				if (idx > 10 && SoccerCanvas.players[idx].interrupted) {
					SoccerCanvas.players[idx].idleTimer = 0;
					SoccerCanvas.players[idx].mode = 7;
					if (slot == 10) {
						SoccerCanvas.players[canvas.activePlayer].posY -= 15;
					}
				}
				SoccerCanvas.players[idx].interrupted = false;
			}
		} else {
			// An away player cannot take a ball in the first two frames of an attacking move.
			if (canvas.attacking && (frameCounter < 2)) {
				return;
			}
		}
		canvas.resetCounters();
		canvas.resetFlags();
		ballVx = 0;
		ballVy = 0;
		durationFrames = 4;
		power = 0;
		frameCounter = 0;
		// interrupted marks this player as the holder; AI modes check it to move into possession
		// mode 5.
		interrupted = true;
		mode = 5;
		if (slot == 10) {
			canvas.activePlayer = slot;
			// The home keeper becomes the one human-driven player (matchState 0), while slots 0..9
			// switch to the AI path (matchState 1).
			for (byte idx = 0; idx < 11; idx++) {
				SoccerCanvas.players[idx].matchState = 1;
			}
			SoccerCanvas.players[10].matchState = 0;
		} else if (slot != 21) {
			active = true;
		}
	}
	
}
