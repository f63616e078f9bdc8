/*
 * Models one car in the race: its position, turn animation, collision responses, damage counters
 * and drawing. RaceCanvas owns two instances and calls their methods once per race frame in a
 * fixed order. updateFrame sets the frame and turn speeds, and steering and the collision checks
 * read those speeds to predict contact. The hit checks flag areas on the other car through its
 * pending and showHitArea fields, and registerHit then turns a flagged first-frame contact into a
 * counted hit. Every position test goes through owner.overlaps, and posY plus offsetY is the car's
 * drawn top edge throughout.
 */
import com.nokia.mid.ui.DirectGraphics;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The fields are package-private and are read and written directly by RaceCanvas and by the other
 * CarSprite, so the hit checks change the opposing car's state rather than their own.
 */
final class CarSprite {
	
	/**
	 * Supplies the direction codes, the shared overlaps test and the tick images; direction is
	 * always compared against owner's values rather than fixed numbers.
	 */
	private final RaceCanvas owner;
	/**
	 * posX and posY are the sprite's top-left at its base position; vertical movement changes
	 * offsetY instead of posY, so every draw and every test uses posY+offsetY.
	 */
	int posX;
	int posY;
	/**
	 * Holds one of owner.directionStill, directionRight or directionLeft. While it is not still,
	 * updateFrame advances animStep, and draw mirrors the sprite only for the left value.
	 */
	int direction;
	/**
	 * Per-frame turn speeds set by updateFrame from animStep and the stage, and zeroed at animStep
	 * 0. In this class they shift the predicted boxes in the collision checks and the tick
	 * positions, while posX itself is moved by steerAround and updateMovement.
	 */
	int speedX;
	int speedY;
	/**
	 * Horizontal turn speed used by checkAheadCollision in place of speedX; updateFrame assigns it
	 * only when GameScreen.stage is above 4.
	 */
	int extraSpeedX;
	/**
	 * updateFrame sets it at animStep 4 and the collision checks set it earlier when contact is
	 * predicted; while it is true animStep counts down until the car is back at frame 0.
	 */
	boolean swingingBack; //set to swing the turn back
	/**
	 * While true, updateVertical for the player or updateMovement for the rival grows offsetY,
	 * moving the car down the screen until its bottom edge reaches y 200.
	 */
	boolean driving;
	/**
	 * Sideways slide requests: steerAround moves the player 10 pixels and updateMovement moves the
	 * rival 8 pixels per frame toward the requested side.
	 */
	boolean driftLeft;
	boolean driftRight;
	/**
	 * Set by the side checks when this car is the lower of two touching still cars, or when a
	 * predicted turn box meets the other car; it stops updateVertical pulling the car back up and
	 * ends a retreat in updateMovement.
	 */
	boolean blocked;
	/**
	 * Set when this car is the upper of two touching still cars. It stops the downward step, and
	 * updateMovement turns it into a retreat or a slide away from the nearer screen edge.
	 */
	boolean halted;
	/**
	 * Rival state that pulls offsetY back toward 0 by 4 pixels a frame in updateMovement until it
	 * reaches 0 or the car is blocked.
	 */
	boolean retreating;
	
	//sprite objects
	Image[] images; //array for car sprites
	Image[] damageImages;//array for damage sprites
	Image image; //car sprite display
	Image damageImage; //damage sprite display
	
	/**
	 * Taken from frame 0 in the constructor and used for every frame, so all four frames are
	 * treated as the same size; mirroring uses posX+width as the right edge.
	 */
	int width;
	int height;	
	/**
	 * Counts consecutive frames in which the other car's hit check found contact with this car,
	 * and goes back to 0 on a frame with none. registerHit acts only while it is 1, so a contact
	 * lasting several frames counts once.
	 */
	byte collisionState;
	
	/**
	 * Last coin flip made by avoidCar, 0 or 1.
	 */
	int randomSide;
	/**
	 * Sum of the area counters, recomputed by RaceCanvas each race frame and compared with the
	 * stage's win and lose thresholds.
	 */
	int totalHits;
	//scoring conditions
	int hitsTopLeft;
	/**
	 * One counter per damage area, each capped at RaceCanvas.maxHits by registerHit. The areas
	 * match hitboxes rows and showHitArea numbers: 0 top left, 1 top right, 2 right lower, 3
	 * bottom, 4 left lower.
	 */
	int hitsTopRight;
	int hitsRightLower;
	int hitsBottom;
	int hitsLeftLower;
	
	/**
	 * Counters for the extra areas, hitboxes rows 5 and 6, which only the seven-area monster table
	 * has; registerHit changes them only when GameScreen.stage is above 4.
	 */
	int hitsExtraRight;
	int hitsExtraLeft;
	
	//values for indicating hits
	boolean showHitArea0; //draw this region for display
	boolean showHitArea1; //draw this region for display
	boolean showHitArea2; //draw this region for display
	boolean showHitArea3; //draw this region for display
	boolean showHitArea4; //draw this region for display
	boolean showHitArea5; //draw this region for display
	boolean showHitArea6; //draw this region for display
	/**
	 * Raised by the other car's hit check and consumed by registerHit, which clears only the flag
	 * it handles, so a second raised flag waits for the next first frame of contact.
	 */
	boolean pendingHitTopLeft;
	boolean pendingHitTopRight;
	boolean pendingHitRightLower;
	boolean pendingHitBottom;
	boolean pendingHitLeftLower;
	boolean pendingHitExtraRight;
	boolean pendingHitExtraLeft;
	
	/**
	 * Frame counters for the tick shown once an area reaches maxHits; each tick is drawn for 10
	 * calls of a marker method and then stays hidden.
	 */
	byte flashTopLeft;
	byte flashTopRight;
	byte flashRightLower;
	byte flashBottom;
	byte flashLeftLower;
	
	byte flashExtraRight;
	byte flashExtraLeft;
	
	int offsetY; //vertical offset from the starting position
	//rows(=hit areas) and columns(frames) for each area
    int hitboxes[][][];
    boolean hitThisFrame;
    
    /**
     * Used only for avoidCar's coin flip.
     */
    Random random;
	
	//initializer for a car
	CarSprite(RaceCanvas owner, int x, int y, Image carImages[], Image carDamageImages[], int[][][] boxes) {
		// The image arrays and hitbox table are kept by reference, and frame 0 supplies the
		// initial images and the fixed width and height. Every flag and counter not set here
		// starts at Java's default of false or 0, so a new car starts still, undamaged and at
		// offsetY 0.
		this.owner = owner;
		collisionState = 0;
		totalHits = 0;
		//set all booleans values
		showHitArea0 = false;
		showHitArea1 = false;
		showHitArea2 = false;
		showHitArea3 = false;
		showHitArea4 = false;
		showHitArea5 = false;
		showHitArea6 = false;
		
		random = new Random();
		posX = x;
		posY = y;
		images = carImages;
		damageImages = carDamageImages;
		
		hitboxes = boxes;
        
        //set default image to the first frame
		image = carImages[0];
		damageImage = carDamageImages[0];
        
        //assign frame height and width
		width = image.getWidth();
		height = image.getHeight();
	}
	
	/**
	 * Draws the car, then overlays the damage image clipped to each flagged area so only those
	 * regions of the damaged sprite show through. Each area needs its own setClip because a clip
	 * is one rectangle; a hitbox entry gives x, y, width and height relative to the sprite's
	 * top-left for the current frameIndex.
	 */
	public final void draw(Graphics g, DirectGraphics dg){
		//always setting the clip to full screen after drawing
		//the sprite is mirrored while turning left
		if (direction != owner.directionLeft){
			// Clips to the whole 176 by 208 screen before the body draw, so a clip left by a
			// previous area draw cannot cut the car.
			g.setClip(0,0,176,208);
			g.drawImage(image, posX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
			if (showHitArea0){
		    	g.setClip(posX+hitboxes[0][frameIndex][0], posY+offsetY+hitboxes[0][frameIndex][1], hitboxes[0][frameIndex][2], hitboxes[0][frameIndex][3]);
		    	g.drawImage(damageImage, posX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
	    	}
	    	if (showHitArea1){
		    	g.setClip(posX+hitboxes[1][frameIndex][0], posY+offsetY+hitboxes[1][frameIndex][1], hitboxes[1][frameIndex][2], hitboxes[1][frameIndex][3]);
		    	g.drawImage(damageImage, posX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
	    	}
	    	if (showHitArea2){
		    	g.setClip(posX+hitboxes[2][frameIndex][0], posY+offsetY+hitboxes[2][frameIndex][1], hitboxes[2][frameIndex][2], hitboxes[2][frameIndex][3]);
		    	g.drawImage(damageImage, posX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
	    	}
	    	if (showHitArea3){
		    	g.setClip(posX+hitboxes[3][frameIndex][0], posY+offsetY+hitboxes[3][frameIndex][1], hitboxes[3][frameIndex][2], hitboxes[3][frameIndex][3]);
		    	g.drawImage(damageImage, posX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
	    	}
	    	if (showHitArea4){
		    	g.setClip(posX+hitboxes[4][frameIndex][0], posY+offsetY+hitboxes[4][frameIndex][1], hitboxes[4][frameIndex][2], hitboxes[4][frameIndex][3]);
		    	g.drawImage(damageImage, posX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
	    	}
	    	// Rows 5 and 6 exist only in the seven-area table, so they are read only above stage
	    	// 4; the five-row player table has no index 5.
	    	if (GameScreen.stage > 4){
	    		if (showHitArea5){
	    	    	g.setClip(posX+hitboxes[5][frameIndex][0], posY+offsetY+hitboxes[5][frameIndex][1], hitboxes[5][frameIndex][2], hitboxes[5][frameIndex][3]);
	    	    	g.drawImage(damageImage, posX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
	    	    }
	    	    if (showHitArea6){
	    	    	g.setClip(posX+hitboxes[6][frameIndex][0], posY+offsetY+hitboxes[6][frameIndex][1], hitboxes[6][frameIndex][2], hitboxes[6][frameIndex][3]);
	    	    	g.drawImage(damageImage, posX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
	    	    }
	    	}
		}
		else {
			// Turning left draws the sprite flipped by DirectGraphics, anchored at its right edge
			// posX+width so it covers the same box as the unflipped sprite.
			dg.drawImage(image, posX+width, posY+offsetY, Graphics.TOP | Graphics.RIGHT, DirectGraphics.FLIP_HORIZONTAL);
			if (showHitArea0){
		    	// In the flipped sprite each area shows on the other side, so each flag clips to
		    	// the mirrored opposite box: 0 uses box 1, 1 uses 0, 2 uses 4, 4 uses 2, 5 uses 6,
		    	// 6 uses 5, and the bottom box 3 keeps its own. A box mirrors to x =
		    	// posX+width-x-w; for player frame 0, box 1 is {16,0,11,13}, giving a left edge of
		    	// posX+width-27.
		    	g.setClip(posX+width-hitboxes[1][frameIndex][0]-hitboxes[1][frameIndex][2], posY+offsetY+hitboxes[1][frameIndex][1], hitboxes[1][frameIndex][2], hitboxes[1][frameIndex][3]);
				dg.drawImage(damageImage, posX+width, posY+offsetY, Graphics.TOP | Graphics.RIGHT, DirectGraphics.FLIP_HORIZONTAL);
	    	}
	    	if (showHitArea1){
		    	g.setClip(posX+width-hitboxes[0][frameIndex][0]-hitboxes[0][frameIndex][2], posY+offsetY+hitboxes[0][frameIndex][1], hitboxes[0][frameIndex][2], hitboxes[0][frameIndex][3]);
		    	dg.drawImage(damageImage, posX+width, posY+offsetY, Graphics.TOP | Graphics.RIGHT, DirectGraphics.FLIP_HORIZONTAL);
	    	}
	    	if (showHitArea2){
		    	g.setClip(posX+width-hitboxes[4][frameIndex][0]-hitboxes[4][frameIndex][2], posY+offsetY+hitboxes[4][frameIndex][1], hitboxes[4][frameIndex][2], hitboxes[4][frameIndex][3]);
		    	dg.drawImage(damageImage, posX+width, posY+offsetY, Graphics.TOP | Graphics.RIGHT, DirectGraphics.FLIP_HORIZONTAL);
	    	}
	    	if (showHitArea3){
		    	g.setClip(posX+width-hitboxes[3][frameIndex][0]-hitboxes[3][frameIndex][2], posY+offsetY+hitboxes[3][frameIndex][1], hitboxes[3][frameIndex][2], hitboxes[3][frameIndex][3]);
		    	dg.drawImage(damageImage, posX+width, posY+offsetY, Graphics.TOP | Graphics.RIGHT, DirectGraphics.FLIP_HORIZONTAL);
	    	}
	    	if (showHitArea4){
		    	g.setClip(posX+width-hitboxes[2][frameIndex][0]-hitboxes[2][frameIndex][2], posY+offsetY+hitboxes[2][frameIndex][1], hitboxes[2][frameIndex][2], hitboxes[2][frameIndex][3]);
		    	dg.drawImage(damageImage, posX+width, posY+offsetY, Graphics.TOP | Graphics.RIGHT, DirectGraphics.FLIP_HORIZONTAL);
	    	}
	    	if (GameScreen.stage > 4){
	    		if (showHitArea5){
	    	    	g.setClip(posX+width-hitboxes[6][frameIndex][0]-hitboxes[6][frameIndex][2], posY+offsetY+hitboxes[6][frameIndex][1], hitboxes[6][frameIndex][2], hitboxes[6][frameIndex][3]);
	    	    	dg.drawImage(damageImage, posX+width, posY+offsetY, Graphics.TOP | Graphics.RIGHT, DirectGraphics.FLIP_HORIZONTAL);
	    	    }
	    	    if (showHitArea6){
	    	    	g.setClip(posX+width-hitboxes[5][frameIndex][0]-hitboxes[5][frameIndex][2], posY+offsetY+hitboxes[5][frameIndex][1], hitboxes[5][frameIndex][2], hitboxes[5][frameIndex][3]);
	    	    	dg.drawImage(damageImage, posX+width, posY+offsetY, Graphics.TOP | Graphics.RIGHT, DirectGraphics.FLIP_HORIZONTAL);
	    	    }
	    	}
		}
		// Leaves a full-screen clip for whatever RaceCanvas draws next.
		g.setClip(0,0,176,208);
	}
	
	/**
	 * Current turn frame, 0 to 3, selecting both the images and the column of every hitbox row;
	 * only updateFrame sets it.
	 */
	int frameIndex;
	//steps through the turning frames and sets the turning speeds
	public final void updateFrame(){
		// animStep selects the frame and turn speeds: 0 is straight, 1 to 3 show frames 1 to 3,
		// and 4 repeats frame 3 while starting the swing back. A right turn below stage 5 gives
		// speedX 8, 16, 24, 30 on the way out and 24, 16, 8, 0 on the way back. At step 0 a
		// pending swing back ends the turn by returning direction to still, which also stops the
		// stepping below.
		if (animStep == 0){
			frameIndex = 0;
			image = images[0];
	    	damageImage = damageImages[0];
			if (swingingBack){
				direction = owner.directionStill;
				swingingBack = false;
			}																		
			speedX = 0;
			speedY = 0;
		}
		else if (animStep <2){
			// Above stage 4 speedY is larger and extraSpeedX is also set, for the rival's
			// checkAheadCollision.
			frameIndex = 1;
			image = images[1];
	    	damageImage = damageImages[1];
			if (direction==owner.directionRight){
				if (GameScreen.stage <= 4){
					speedX=8;
					speedY=2;
				}
				else if (GameScreen.stage > 4){
					speedX=8;
					speedY=4;
					extraSpeedX = 9;
				}
			}
			else if (direction==owner.directionLeft){
				if (GameScreen.stage <= 4){
					speedX=-8;
					speedY=2;
				}
				else if (GameScreen.stage > 4){
					speedX=-8;
					speedY=4;
					extraSpeedX = -9;
				}
			}
		}
		else if (animStep <3){
			frameIndex = 2;
			image = images[2];
	    	damageImage = damageImages[2];
			if (direction==owner.directionRight){
				if (GameScreen.stage <= 4){
					speedX=16;
					speedY=4;
				}
				else if (GameScreen.stage > 4){
					speedX=16;
					speedY=8;
					extraSpeedX = 20;
				}
			}
			else if (direction==owner.directionLeft){
				if (GameScreen.stage <= 4){
					speedX=-16;
					speedY=4;
				}
				else if (GameScreen.stage > 4){
					speedX=-16;
					speedY=8;
					extraSpeedX = -20;
				}
			}
		}
		else if (animStep <4){
			frameIndex = 3;
			image = images[3];
	    	damageImage = damageImages[3];
	    	if (GameScreen.stage <= 4){
		    	if (direction == owner.directionRight){
					speedX=24;
					speedY=6;
				}
		    	else if (direction == owner.directionLeft){
					speedX=-24;
					speedY=6;
				}
	    	}
	    	else if (GameScreen.stage > 4){
		    	if (direction == owner.directionRight){
					speedX=30;
					speedY=14;
					extraSpeedX = 30;
				}
		    	else if (direction == owner.directionLeft){
					speedX=-30;
					speedY=14;
					extraSpeedX = -30;
				}
	    	}
		}
		//last frame reached: swing the turn back
		else if (animStep == 4){
			// Reaching step 4 reverses the animation, so the next call starts decrementing
			// animStep; the frame stays at 3 for this step.
			swingingBack = true;
			frameIndex = 3;
			image = images[3];
	    	damageImage = damageImages[3];
			if (GameScreen.stage <= 4){
		    	if (direction == owner.directionRight){
					speedX=30;
					speedY=6;
				}
		    	else if (direction == owner.directionLeft){
					speedX=-30;
					speedY=6;
				}
	    	}
	    	else if (GameScreen.stage > 4){
		    	if (direction == owner.directionRight){
					speedX=30;
					speedY=14;
					extraSpeedX = 30;
				}
		    	else if (direction == owner.directionLeft){
					speedX=-30;
					speedY=14;
					extraSpeedX = -30;
				}
	    	}
		}
		// Stepping happens only during a turn; with direction still, animStep keeps its value. The
		// swing back runs 4, 3, 2, 1, 0, and at 0 the first branch clears swingingBack and
		// direction together.
		if (animStep >=0 && direction != owner.directionStill){ //only step while turning
			if (!swingingBack){
				animStep++;
			}
			else if (swingingBack){
				animStep--;
			}
		}
	}
	
	//a value of 1 marks the rival, whose registered hits add to the score
	public final void registerHit(int rivalFlag){
		//register a hit on the first frame of a collision
		if (collisionState == 1){
			// Only the first frame of a contact counts: that frame starts the screen shake and
			// handles one pending flag, checked in the order top left, top right, right lower,
			// left lower, bottom. Extra areas are checked separately above stage 4, so one call
			// can count one basic and one extra area. A rivalFlag of 1 adds 50 to GameScreen.score
			// for each counted hit.
			RaceCanvas.shaking = true;
			owner.shakeFrame=0;											
			if (pendingHitTopLeft){
				// A hit on an area already at maxHits still shakes the screen and clears its flag
				// but is neither counted nor scored.
				if (hitsTopLeft < RaceCanvas.maxHits){
					hitsTopLeft++;
					if (rivalFlag == 1){
						GameScreen.score=GameScreen.score+50;
					}
				}
				pendingHitTopLeft = false;
			}
			else if (pendingHitTopRight){
				if (hitsTopRight < RaceCanvas.maxHits){
					hitsTopRight++;
					if (rivalFlag == 1){
						GameScreen.score=GameScreen.score+50;
					}
				}
				pendingHitTopRight = false;
			}
			else if (pendingHitRightLower){
				if (hitsRightLower < RaceCanvas.maxHits){
					hitsRightLower++;
					if (rivalFlag == 1){
						GameScreen.score=GameScreen.score+50;
					}
				}
				pendingHitRightLower = false;
			}
			else if (pendingHitLeftLower){
				if (hitsLeftLower < RaceCanvas.maxHits){
					hitsLeftLower++;
					if (rivalFlag == 1){
						GameScreen.score=GameScreen.score+50;
					}
				}
				pendingHitLeftLower = false;
			}
			else if (pendingHitBottom){
				if (hitsBottom < RaceCanvas.maxHits){
					hitsBottom++;
					if (rivalFlag == 1){
						GameScreen.score=GameScreen.score+50;
					}
				}
				pendingHitBottom = false;
			}
			if (GameScreen.stage > 4){
				if (pendingHitExtraRight){
					if (hitsExtraRight < RaceCanvas.maxHits){
						hitsExtraRight++;
						if (rivalFlag == 1){
							GameScreen.score=GameScreen.score+50;
						}
					}
					pendingHitExtraRight = false;
				}
				else if (pendingHitExtraLeft){
					if (hitsExtraLeft < RaceCanvas.maxHits){
						hitsExtraLeft++;
						if (rivalFlag == 1){
							GameScreen.score=GameScreen.score+50;
						}
					}
					pendingHitExtraLeft = false;
				}
			}
		}
	}
	
	/**
	 * Step counter of the turn animation, 0 to 4, read by updateFrame; updateVertical sets it to 0
	 * when the player's driving stops.
	 */
	int animStep;
	/**
	 * Vertical motion of the player's car, called by RaceCanvas only while it is not turning.
	 * Driving moves the car down 10 pixels a frame; otherwise, at animStep 0, it returns up 10
	 * pixels a frame toward offsetY 0.
	 */
	public final void updateVertical(){
		if (driving){	
			// The limit is the bottom edge at y 200. With posY 50 and, for example, a
			// 40-pixel-high sprite, the car stops once offsetY reaches 110, since 50+40+110 is
			// 200.
			if (posY+height+offsetY < 200 && !halted){
				offsetY = offsetY+10;
			}
			else {
				// When the car cannot move further down, driving is dropped only while offsetY is
				// below 90; at 90 or more the flag stays set and no movement happens.
				if (offsetY < 90){
					driving = false;											
					animStep = 0;
				}
			}
		}
		
		else if (animStep == 0){
			// Returning up is suspended while a side key is held or while blocked by the rival, so
			// the car stays level with the rival during a sideways move.
			if (offsetY > 0 && !driftLeft && !driftRight && !blocked){
				offsetY = offsetY-10;
			}
		}
	}
	
	/**
	 * Applies the player's side keys. Near the rival, a key pointing away slides the car, while a
	 * key pointing toward it starts a turn toward it instead; updateFrame then runs the turn
	 * animation.
	 */
	public final void steerAround(CarSprite enemy){
		// The rival's box is widened by 20 pixels on each side, so a turn starts while a gap of up
		// to 20 pixels remains.
		if (owner.overlaps(posX, posY+offsetY, width, height, enemy.posX-20, enemy.posY+enemy.offsetY, enemy.width+40, enemy.height)){	 											 	
			// Comparing posX with enemy.posX tells which side the rival is on. driftRight with the
			// rival to the right turns right, and driftLeft with the rival to the left turns left;
			// the drift flag stays set.
			if (posX < enemy.posX && driftRight){
				direction = owner.directionRight;
			}
			else if (posX > enemy.posX && driftRight){
				if (posX+width<163){
					posX+=10;
				}
			}
			else if (posX < enemy.posX && driftLeft){
				if (posX>16){
					posX-=10;
				}
			}
			else if (posX > enemy.posX && driftLeft){
				direction = owner.directionLeft;
			}
		}
		else {//changes movement depending on adjustment
			// The bounds are checked before the 10-pixel step, keeping the right edge below 163
			// and the left above 16 at the check; a car at posX 20 ends at 10.
			if (driftRight && posX+width<163){
				posX+=10;
			}
			else if (driftLeft && posX>16) {
				posX-=10;
			}
		}
	}
		
	//for cars standing still or turning
	public final void checkSideCollision(CarSprite rival){
		// With both cars still, a plain overlap decides which car gives way: the lower car is
		// blocked and the upper is halted. This car's height grows by one pixel and the rival
		// moves one pixel left, so cars a pixel apart also count.
		if (direction == owner.directionStill && rival.direction == owner.directionStill){
			if(owner.overlaps(posX, posY+offsetY, width, height+1, rival.posX-1, rival.posY+rival.offsetY, rival.width, rival.height)){
				if (posY+offsetY > rival.posY+rival.offsetY){
					blocked = true;
				}
				else if (posY+offsetY < rival.posY+rival.offsetY){
					halted = true;
				}
			}
			else {
				// Once apart, both flags clear. Cars with equal tops set neither flag.
				blocked = false;
				halted = false;
			}
		}
		else {
			// While either car turns, both boxes are moved ahead by their current speeds. A
			// predicted contact sets swingingBack so the turn swings back.
			if(owner.overlaps(posX+speedX-3, posY+offsetY+speedY, width, height+1, rival.posX+rival.speedX-1, rival.posY+rival.offsetY+rival.speedY, width+1, height)){ 
				// The boxes are moved by this car's speed less 3 pixels and by the rival's speed,
				// so the test looks one turn step ahead; a predicted contact ends this car's turn
				// early.
				blocked = true;
				swingingBack = true;
			}
			else {
				blocked = false;
			}
		}
	}

	
	//same as checkSideCollision but uses the extra turning speed
	public final void checkAheadCollision(CarSprite rival){
		// Called for the rival above stage 4, when updateFrame sets extraSpeedX; this car's
		// predicted x moves by extraSpeedX with no 3-pixel reduction.
		if (direction == owner.directionStill && rival.direction == owner.directionStill){
			if(owner.overlaps(posX, posY+offsetY, width, height+1, rival.posX-1, rival.posY+rival.offsetY, rival.width, rival.height)){
				if (posY+offsetY > rival.posY+rival.offsetY){
					blocked = true;
				}
				else if (posY+offsetY < rival.posY+rival.offsetY){
					halted = true;
				}
			}
			else {
				blocked = false;
				halted = false;
			}
		}
		else {
			if(owner.overlaps(posX+extraSpeedX, posY+offsetY+speedY, width, height+1, rival.posX+rival.speedX-1, rival.posY+rival.offsetY+rival.speedY, width+1, height)){ 
				blocked = true;
				swingingBack = true;
			}
			else {
				blocked = false;
			}
		}
	}
	
	/**
	 * Draws at most one basic-area tick and, when spotCount is above 1, at most one extra-area
	 * tick per call, each for the first area in the chain that is at maxHits and still flashing.
	 * Once an area's 10 frames are used up, the next full area in the chain can show. Ticks follow
	 * speedX, so they move with a turn.
	 */
	public final void drawHitMarkers(Graphics g, int spotCount){
		// Ticks sit at fixed offsets from the sprite: top corners on the top edge, lower sides 35
		// pixels down, and the bottom one centred 10 pixels above the lower edge.
		if (hitsTopLeft == RaceCanvas.maxHits && flashTopLeft < 10){
			g.drawImage(owner.tickOneImage, posX+speedX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
			flashTopLeft++;
		}
		else if (hitsTopRight == RaceCanvas.maxHits && flashTopRight < 10){
			g.drawImage(owner.tickOneImage, posX+width-10+speedX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
			flashTopRight++;
		}
		else if (hitsRightLower == RaceCanvas.maxHits && flashRightLower < 10){
			g.drawImage(owner.tickOneImage, posX+width-10+speedX, posY+offsetY-5+40, Graphics.TOP | Graphics.LEFT);
			flashRightLower++;
		}
		else if (hitsBottom == RaceCanvas.maxHits && flashBottom < 10){
			g.drawImage(owner.tickOneImage, posX+(width/2)-10+speedX, posY+offsetY+height-10, Graphics.TOP | Graphics.LEFT);
			flashBottom++;
		}
		else if (hitsLeftLower == RaceCanvas.maxHits && flashLeftLower < 10){
			g.drawImage(owner.tickOneImage, posX+speedX, posY+offsetY-5+40, Graphics.TOP | Graphics.LEFT);
			flashLeftLower++;
		}
		
		if (spotCount > 1){
			if (hitsExtraRight == RaceCanvas.maxHits && flashExtraRight < 10){
				// Extra-area ticks sit 55 pixels down, 30 pixels in from the right edge or 20
				// pixels out past the left.
				g.drawImage(owner.tickOneImage, posX+width-30+speedX, posY+offsetY-5+60, Graphics.TOP | Graphics.LEFT);
				flashExtraRight++;
			}
			else if (hitsExtraLeft == RaceCanvas.maxHits && flashExtraLeft < 10){
				g.drawImage(owner.tickOneImage, posX-20+speedX, posY+offsetY-5+60, Graphics.TOP | Graphics.LEFT);
				flashExtraLeft++;
			}
		}
	}
	
	/**
	 * Used for the player's car: the same five ticks as drawHitMarkers with tickImage instead of
	 * tickOneImage, and no extra areas.
	 */
	public final void drawHitMarkersSimple(Graphics g){		
		if (hitsTopLeft == RaceCanvas.maxHits && flashTopLeft < 10){
			g.drawImage(owner.tickImage, posX+speedX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
			flashTopLeft++;
		}
		else if (hitsTopRight == RaceCanvas.maxHits && flashTopRight < 10){
			g.drawImage(owner.tickImage, posX+width-10+speedX, posY+offsetY, Graphics.TOP | Graphics.LEFT);
			flashTopRight++;
		}
		else if (hitsRightLower == RaceCanvas.maxHits && flashRightLower < 10){
			g.drawImage(owner.tickImage, posX+width-10+speedX, posY+offsetY-5+40, Graphics.TOP | Graphics.LEFT);
			flashRightLower++;
		}
		else if (hitsBottom == RaceCanvas.maxHits && flashBottom < 10){
			g.drawImage(owner.tickImage, posX+(width/2)-10+speedX, posY+offsetY+height-10, Graphics.TOP | Graphics.LEFT);
			flashBottom++;
		}
		else if (hitsLeftLower == RaceCanvas.maxHits && flashLeftLower < 10){
			g.drawImage(owner.tickImage, posX+speedX, posY+offsetY-5+40, Graphics.TOP | Graphics.LEFT);
			flashLeftLower++;
		}
	}
	
	//hit check against a car with extra hit areas
	public final void checkAttackHits(CarSprite enemy){
		// Hit test by this car against a seven-area car; RaceCanvas calls it for the player
		// against the monster above stage 4. While turning, the hitting box is this car's box 1;
		// the first enemy area it meets is flagged for draw and registerHit, and the enemy's
		// collisionState counts the contact frames.
		if (direction == owner.directionLeft){ //own vehicle is turning left
			// Turning left, this car's box 1 is mirrored as in draw and tested against the enemy's
			// unmirrored right-side boxes 1, 2 and 5.
			if (owner.overlaps(posX+width-hitboxes[1][frameIndex][0]-hitboxes[1][frameIndex][2], posY+offsetY+hitboxes[1][frameIndex][1], hitboxes[1][frameIndex][2], hitboxes[1][frameIndex][3], 
    			enemy.posX+enemy.hitboxes[1][enemy.frameIndex][0], enemy.posY+enemy.offsetY+enemy.hitboxes[1][enemy.frameIndex][1], enemy.hitboxes[1][enemy.frameIndex][2], enemy.hitboxes[1][enemy.frameIndex][3])){
				enemy.showHitArea1 = true;
				enemy.pendingHitTopRight = true;
    			hitThisFrame = true;
    			enemy.collisionState++;
    		}
			else if (owner.overlaps(posX+width-hitboxes[1][frameIndex][0]-hitboxes[1][frameIndex][2], posY+offsetY+hitboxes[1][frameIndex][1], hitboxes[1][frameIndex][2], hitboxes[1][frameIndex][3], 
	    			enemy.posX+enemy.hitboxes[2][enemy.frameIndex][0], enemy.posY+enemy.offsetY+enemy.hitboxes[2][enemy.frameIndex][1], enemy.hitboxes[2][enemy.frameIndex][2], enemy.hitboxes[2][enemy.frameIndex][3])){
				enemy.showHitArea2 = true;
				enemy.pendingHitRightLower = true;
				hitThisFrame = true;
	    		enemy.collisionState++;
	    	}
			else if (owner.overlaps(posX+width-hitboxes[1][frameIndex][0]-hitboxes[1][frameIndex][2], posY+offsetY+hitboxes[1][frameIndex][1], hitboxes[1][frameIndex][2], hitboxes[1][frameIndex][3], 
	    			enemy.posX+enemy.hitboxes[5][enemy.frameIndex][0], enemy.posY+enemy.offsetY+enemy.hitboxes[5][enemy.frameIndex][1], enemy.hitboxes[5][enemy.frameIndex][2], enemy.hitboxes[5][enemy.frameIndex][3])){
				enemy.showHitArea5 = true;
				enemy.pendingHitExtraRight = true;
				hitThisFrame = true;
	    		enemy.collisionState++;
	    	}
			else {
				// No contact in any tested area ends the contact run, so the next overlap starts
				// again at collisionState 1 and counts.
				enemy.collisionState = 0;
			}
		}
		else if (direction == owner.directionRight){ //own vehicle is turning right
			// Turning right, this car's unmirrored box 1 meets the enemy's left side, found by
			// mirroring the enemy's boxes 1, 2 and 5 across its width; the left flags 0, 4 and 6
			// are raised.
			if (owner.overlaps(posX+hitboxes[1][frameIndex][0], posY+offsetY+hitboxes[1][frameIndex][1], hitboxes[1][frameIndex][2], hitboxes[1][frameIndex][3], 
	    			enemy.posX+enemy.width-enemy.hitboxes[1][enemy.frameIndex][0]-enemy.hitboxes[1][enemy.frameIndex][2], 
	    			enemy.posY+enemy.offsetY+enemy.hitboxes[1][enemy.frameIndex][1], enemy.hitboxes[1][enemy.frameIndex][2], enemy.hitboxes[1][enemy.frameIndex][3])){
				enemy.showHitArea0 = true;
				enemy.pendingHitTopLeft = true;
				hitThisFrame = true;
	    		enemy.collisionState++;
	    	}
			else if (owner.overlaps(posX+hitboxes[1][frameIndex][0], posY+offsetY+hitboxes[1][frameIndex][1], hitboxes[1][frameIndex][2], hitboxes[1][frameIndex][3], 
	    			enemy.posX+enemy.width-enemy.hitboxes[2][enemy.frameIndex][0]-enemy.hitboxes[2][enemy.frameIndex][2], 
	    			enemy.posY+enemy.offsetY+enemy.hitboxes[2][enemy.frameIndex][1], enemy.hitboxes[2][enemy.frameIndex][2], enemy.hitboxes[2][enemy.frameIndex][3])){
				enemy.showHitArea4 = true;
				enemy.pendingHitLeftLower = true;
	    		hitThisFrame = true;
	    		enemy.collisionState++;
	    	}
			else if (owner.overlaps(posX+hitboxes[1][frameIndex][0], posY+offsetY+hitboxes[1][frameIndex][1], hitboxes[1][frameIndex][2], hitboxes[1][frameIndex][3], 
	    			enemy.posX+enemy.width-enemy.hitboxes[5][enemy.frameIndex][0]-enemy.hitboxes[5][enemy.frameIndex][2], 
	    			enemy.posY+enemy.offsetY+enemy.hitboxes[5][enemy.frameIndex][1], enemy.hitboxes[5][enemy.frameIndex][2], enemy.hitboxes[5][enemy.frameIndex][3])){
				enemy.showHitArea6 = true;
				enemy.pendingHitExtraLeft = true;
	    		hitThisFrame = true;
	    		enemy.collisionState++;
	    	}
			else {
				enemy.collisionState = 0;
			}
		}
		else if (direction == owner.directionStill){ //own vehicle is driving straight
			// Driving straight, a fixed 20 by 10 box, 7 pixels in from the sprite's left edge at
			// its top, is tested against the enemy's bottom box 3 mirrored across the enemy's
			// width.
			if (owner.overlaps(posX+7, posY+offsetY, 20, 10, 
	    			enemy.posX+enemy.width-enemy.hitboxes[3][enemy.frameIndex][0]-enemy.hitboxes[3][enemy.frameIndex][2], 
	    			enemy.posY+enemy.offsetY+enemy.hitboxes[3][enemy.frameIndex][1], enemy.hitboxes[3][enemy.frameIndex][2], enemy.hitboxes[3][enemy.frameIndex][3])){
				enemy.showHitArea3 = true;
				enemy.pendingHitBottom = true;
	    		hitThisFrame = true;
	    		enemy.collisionState++;
	    	}
			else {
				enemy.collisionState = 0;
			}
		}
		if (hitThisFrame){
			hitThisFrame = false;
		}
	}
	
	//hit check against a car with the five basic hit areas
	public final void checkRamHits(CarSprite enemy){
		// Same test as checkAttackHits without rows 5 and 6, so it works with either hitbox table.
		// Both cars call it below stage 5, and the monster calls it on the player above stage 4.
		if (direction == owner.directionLeft){ //own vehicle is turning left
			if (owner.overlaps(posX+width-hitboxes[1][frameIndex][0]-hitboxes[1][frameIndex][2], posY+offsetY+hitboxes[1][frameIndex][1], hitboxes[1][frameIndex][2], hitboxes[1][frameIndex][3], 
	    			enemy.posX+enemy.hitboxes[1][enemy.frameIndex][0], enemy.posY+enemy.offsetY+enemy.hitboxes[1][enemy.frameIndex][1], enemy.hitboxes[1][enemy.frameIndex][2], enemy.hitboxes[1][enemy.frameIndex][3])){
				enemy.showHitArea1 = true;
				enemy.pendingHitTopRight = true;
	    		hitThisFrame = true;
	    		enemy.collisionState++;
	    	}
			else if (owner.overlaps(posX+width-hitboxes[1][frameIndex][0]-hitboxes[1][frameIndex][2], posY+offsetY+hitboxes[1][frameIndex][1], hitboxes[1][frameIndex][2], hitboxes[1][frameIndex][3], 
	    			enemy.posX+enemy.hitboxes[2][enemy.frameIndex][0], enemy.posY+enemy.offsetY+enemy.hitboxes[2][enemy.frameIndex][1], enemy.hitboxes[2][enemy.frameIndex][2], enemy.hitboxes[2][enemy.frameIndex][3])){
				enemy.showHitArea2 = true;
				enemy.pendingHitRightLower = true;
	    		hitThisFrame = true;
	    		enemy.collisionState++;
	    	}
			else {
				enemy.collisionState = 0;
			}
		}
		else if (direction == owner.directionRight){ //own vehicle is turning right
			if (owner.overlaps(posX+hitboxes[1][frameIndex][0], posY+offsetY+hitboxes[1][frameIndex][1], hitboxes[1][frameIndex][2], hitboxes[1][frameIndex][3], 
	    			enemy.posX+enemy.width-enemy.hitboxes[1][enemy.frameIndex][0]-enemy.hitboxes[1][enemy.frameIndex][2], 
	    			enemy.posY+enemy.offsetY+enemy.hitboxes[1][enemy.frameIndex][1], enemy.hitboxes[1][enemy.frameIndex][2], enemy.hitboxes[1][enemy.frameIndex][3])){
				enemy.showHitArea0 = true;
				enemy.pendingHitTopLeft = true;
	    		hitThisFrame = true;
	    		enemy.collisionState++;
	    	}
			else if (owner.overlaps(posX+hitboxes[1][frameIndex][0], posY+offsetY+hitboxes[1][frameIndex][1], hitboxes[1][frameIndex][2], hitboxes[1][frameIndex][3], 
	    			enemy.posX+enemy.width-enemy.hitboxes[2][enemy.frameIndex][0]-enemy.hitboxes[2][enemy.frameIndex][2], 
	    			enemy.posY+enemy.offsetY+enemy.hitboxes[2][enemy.frameIndex][1], enemy.hitboxes[2][enemy.frameIndex][2], enemy.hitboxes[2][enemy.frameIndex][3])){
				enemy.showHitArea4 = true;
				enemy.pendingHitLeftLower = true;
	    		hitThisFrame = true;
	    		enemy.collisionState++;
	    	}
			else {
				enemy.collisionState = 0;
			}
		}
		else if (direction == owner.directionStill){ //front of own car against rear of the other
			// Straight ahead, the fixed box is tested against a matching 20 by 10 box 7 pixels in
			// and 10 pixels above the enemy's lower edge, rather than the enemy's box 3.
			if (owner.overlaps(posX+7, posY+offsetY, 20, 10, enemy.posX+7, enemy.posY+enemy.height+enemy.offsetY-10, 20, 10)){
				enemy.showHitArea3 = true;
				enemy.pendingHitBottom = true;
	    		hitThisFrame = true;
	    		enemy.collisionState++;
	    	}
			else {
				enemy.collisionState = 0;
			}
		}
		if (hitThisFrame){
			hitThisFrame = false;
		}
	}
	
	
	/**
	 * Rival decisions while decisionCount is low, based on where the player's car is vertically.
	 * Every path that makes no move raises owner.decisionCount, moving toward the pursuit rules.
	 */
	public final void avoidCar(CarSprite car){
		// A larger y is lower on screen and is treated as behind. With the rival wholly below the
		// player, it retreats, moving up toward offsetY 0, when the player side facing it has an
		// area not yet full; otherwise it drives on.
		if (posY+offsetY > car.posY+car.offsetY+car.height){ //rival is behind the user's car
			if (posX+width > car.posX  && posX < car.posX+car.width && car.hitsBottom < RaceCanvas.maxHits){
				retreating = true;
				driving = false;
			}
			else if (car.posX+car.width < posX && (car.hitsTopRight < RaceCanvas.maxHits || car.hitsRightLower < RaceCanvas.maxHits)){
				retreating = true;
				driving = false;
			}
			else if (car.posX > posX+width  && (car.hitsTopLeft < RaceCanvas.maxHits || car.hitsLeftLower < RaceCanvas.maxHits)){
				retreating = true;
				driving = false;
			}
			else {
				// No open target: drive on and count one decision toward the pursuit rules, which
				// take over in RaceCanvas once decisionCount passes 30.
				driving = true;
				retreating = false;
				owner.decisionCount++;
			}
		}
		else {
			// With the player wholly below and the rival's bottom area not full, an overlapping
			// player makes the rival slide away, reversing near x 20 or x 150 so it keeps its
			// bottom out of reach.
			if (car.posY+car.offsetY > posY+height+offsetY){ //user's car is behind the rival
				if (hitsBottom < RaceCanvas.maxHits){
					if (car.posX+car.width >= posX && (car.posX <= posX+width || car.posX < posX)){
						if (posX < car.posX && posX>20){
							driftLeft = true;
							driftRight = false;
						}
						else if (posX > car.posX && posX<150){
							driftLeft = false;
							driftRight = true;
						}
						else if (posX < car.posX && posX<20){
							driftLeft = false;
							driftRight = true;
						}
						else {
							driftLeft = true;
							driftRight = false;
						}
					}
					else {
						owner.decisionCount++;
					}
				}
				else if (car.posX+car.width < posX || car.posX > posX+width){
					// With the rival's bottom already full, a decision is counted only when the
					// cars do not overlap horizontally.
					owner.decisionCount++;
				}
			}
			else{
				// Cars level with each other. Unless already retreating, the rival stops sliding
				// and tests probes beside the player's top corner and 20 pixels lower; if one
				// meets the rival's nearby corner and that player area is not full it turns toward
				// the player, and if the area is full it drives instead.
				if (!retreating){
					//when it is same level as user's car
					driftLeft = false;
					driftRight = false;
					if (car.posX+car.width < posX){
						if (owner.overlaps(car.posX+car.width, car.posY+car.offsetY, 15, 15, 
								posX, posY+offsetY , 10, 10)){			
							if (car.hitsTopRight < RaceCanvas.maxHits){
								direction = owner.directionLeft;
							}
							else {
								driving = true;
							}
						}
						else if (owner.overlaps(car.posX+car.width, car.posY+car.offsetY+20, 15, 15,
								posX, posY+offsetY , 10, 10)){
							if (car.hitsRightLower < RaceCanvas.maxHits){
								direction = owner.directionLeft;
							}
							else {
								driving = true;
							}
						}
						else {//randomly decide whether to drive on
							// randomSide is 0 or 1. On 0 the rival drives when a 20 by 30 probe
							// just left of it meets a 10-pixel strip along the player's top; a
							// miss or a 1 counts a decision.
							randomSide = Math.abs(random.nextInt()%2);
							if (randomSide==0 && owner.overlaps(posX-20, posY+offsetY+width-30, 20, 30,
									car.posX , car.posY+car.offsetY, width , 10)){
								driving = true;
							}
							else {
								owner.decisionCount++;
							}
						}
					}
					//user's car is to the left of the rival
					else if (car.posX > posX+width){
						// Mirror of the case above for a player on the right: probes sit in the 10
						// pixels left of the player, the rival tests its right edge, and a hit on
						// an unfilled top-left or left-lower area turns it right.
						if (owner.overlaps(car.posX-10, car.posY+car.offsetY, 10, 15,
								posX+width , posY+offsetY, 10, 10)){
							if (car.hitsTopLeft < RaceCanvas.maxHits){
								direction = owner.directionRight;
							}
							else {
								driving = true;
							}
						}
						else if (owner.overlaps(car.posX-10, car.posY+car.offsetY+20 , 10, 10, 
								posX+width , posY+offsetY, 15, 20)){
							if (car.hitsLeftLower < RaceCanvas.maxHits){
								direction = owner.directionRight;
							}
							else {									
								driving = true;
							}
						}
						else {
							owner.decisionCount++;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Applies the rival's flags once per frame after the decisions in RaceCanvas: halted is
	 * converted first, then only one of driving, retreating, driftRight or driftLeft acts, in that
	 * priority, at 4 pixels vertically or 8 horizontally.
	 */
	public final void updateMovement(){
		// A halted car stops driving and clears blocked; with offsetY above 0 it retreats upward,
		// and at 0 it slides away from a screen edge when posX is below 20 or above 140.
		if (halted){
			if (offsetY >0){
				retreating = true;
			}
			else if (posX < 20){
				driftRight = true;
			}
			else if (posX > 140){
				driftLeft = true;
			}
			driving = false;
			blocked = false;
		}
		if (driving){	
			// Same y 200 bottom limit as updateVertical, at 4 pixels a step.
			if (posY+height+offsetY < 200 && !halted){ //max height is 200 pixels
				offsetY = offsetY+4;
			}
		}
		else if (retreating){
			// A retreat ends at offsetY 0 or when blocked; ending while blocked switches the rival
			// to driving, so it moves down again.
			if (offsetY > 0 && !blocked){
				offsetY = offsetY-4;
			}
			else {
				retreating = false;
				if (blocked){
					driving = true;
				}
			}
		}
		else if (driftRight){
			// Same x range as the player's slides, in 8-pixel steps.
			if (posX+width < 163){//max width
				posX+=8;
			}
		}
		else if (driftLeft){
			if (posX>16){
				posX-=8;
			}
		}
	}
}
