/*
 * Runs the game screen as a state machine over static flags: level selection, message and result
 * boxes, a paced asset loader, the pre-race panel and drive-up, the race loop and the pause view.
 * keyPressed and keyReleased only change flags and car fields, and paint reads them on its next
 * call, so each screen advances one step per paint. During a race, paint calls the two CarSprite
 * objects in a fixed order each frame, then compares their summed hit counters with per-stage
 * thresholds to move to the next stage or a result message. Score and time are split into digits
 * for image drawing.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drives every game screen from one paint call: level selection, the level intro and result boxes,
 * staged loading, the race and the pause view. The static flags are checked in a fixed order, so
 * levelSelectShowing wins over messageShowing, and messageShowing wins over the race.
 */
public final class RaceCanvas implements GameText {

	//screen flags
	static boolean levelSelectShowing = true; //true for level selection screen
	static boolean raceRunning = false; //true once loading has finished
	static boolean messageShowing = true;  //true for level information and result screens
	static boolean levelTextShowing = true;  //true for level introduction screen
	static boolean loseShowing = false; //true for failure screen
	static boolean winShowing = false;  //when showing "you win" screen
	static boolean zebraVisible = true; //when zebra crossing is displayed
	static boolean raceStarted = false; //true once the rival car has driven up to the player's line
	static boolean helpShowing = true;  //when showing the opponent info panel
	static boolean padVisible = true;   //for trees on pavement
	/**
	 * Set by registerHit on the first frame of a contact; paint shakes the scene for the next
	 * seven frames.
	 */
	static boolean shaking = false;
	
	//data storage for the screen
	public int directionRight = 1;
	/**
	 * Direction codes compared by CarSprite through its owner: 0 still, 1 right, 2 left.
	 */
	public int directionLeft = 2;
	public int directionStill = 0;
	
	/**
	 * Pixels the road moves per race frame; at 39 the 208-pixel cycle wraps on the sixth frame, at
	 * 234.
	 */
	public int scrollSpeed = 39;
	/**
	 * Road scroll position, advanced by scrollSpeed and set back to 0 once it reaches 208.
	 */
	public int scrollOffset;
	/**
	 * Random shake offsets, 0 to 9 each, drawn on every shaking frame.
	 */
	int shakeX;
	int shakeY;
	/**
	 * Counts shaking frames; shaking stops once it passes 6, and its parity picks the shake
	 * direction and the panel compensation.
	 */
	int shakeFrame = 0;
	/**
	 * Random 3 to 10 drawn at each road wrap; it decides whether the crossing reappears and shifts
	 * the right-hand tree.
	 */
	int stripeDelay = 0;
	
	//time left in the time trial
	int countdown = 50;
	/**
	 * Digits of countdown for the panel images, recomputed each race frame in time-trial stages.
	 */
	int countdownHundreds;
	int countdownTens;
	int countdownOnes;
	
	/**
	 * Race frame counter, 0 to 1000 and then back to 0; it paces the countdown and the crossing
	 * timing.
	 */
	int frameCount;
	
	/**
	 * Counts rival decisions. Up to 30, avoidCar steers the rival; from 31 the pursuit rules in
	 * paint take over, and above 35 it resets to 0, so the two rule sets alternate.
	 */
	int decisionCount;
	/**
	 * Gap the player's bottom edge must keep above the rival's top for the pursuit rules to treat
	 * it as ahead: 20 below stage 5, 10 above.
	 */
	int gapThreshold;
	/**
	 * Horizontal shift of the message box, reset when leaving a lose screen and by resetRace.
	 */
	int slideOffset;
	/**
	 * Panel animation counter, 0 to 1000; every third value shows the damaged car and moves the
	 * arrows.
	 */
	int animFrame;
	/**
	 * Score digits for the panel, derived from GameScreen.score each race frame.
	 */
	int scoreThousands;
	int scoreHundreds;
	int scoreTens;
	int scoreOnes;
	/**
	 * Scroll position passed to the text drawing helpers.
	 */
	int textScroll;
	
	/**
	 * Next asset-loading step, 0 to 25; the bar grows 7 pixels per step.
	 */
	int loadStep;
	/**
	 * Next releasing step, 0 to 10 and then back to 0.
	 */
	int unloadStep;
	/**
	 * 0 selects loading and 1 selects releasing images while raceRunning is false.
	 */
	int loadPhase;
	
	/**
	 * Five damage areas, each with four frames of {x, y, width, height} relative to the sprite's
	 * top-left, indexed as [area][frameIndex]: rows 0 top left, 1 top right, 2 right lower, 3
	 * bottom, 4 left lower. The rival below stage 5 shares this table.
	 */
	int[][][] playerHitboxes = { //x,y,width,height per frame
            {{0, 0, 10, 13}, {6, 0, 10, 12}, {13, 0, 11, 13}, {19, 0, 10, 12}}, //0
            {{16, 0, 11, 13}, {24, 2, 9, 13}, {33, 6, 8, 14}, {37, 9, 10, 14}}, //1
            {{16, 37, 11, 11}, {20, 38, 10, 10}, {21, 39, 11, 11}, {22, 40, 10, 8}}, //2
            {{0, 51, 27, 8}, {0, 50, 26, 11}, {0, 47, 23, 12}, {0, 43, 21, 16}}, //3
            {{0, 37, 10, 11}, {1, 34, 7, 10}, {3, 31, 7, 12}, {4, 30, 9, 9}}};//4
	
	/**
	 * Seven-area table for the monster above stage 4: rows 0 to 4 as in playerHitboxes, plus 5
	 * extra right and 6 extra left.
	 */
	int[][][] monsterHitboxes = { //x,y,width,height per frame
            {{0, 0, 13, 18}, {9, 0, 14, 19}, {20, 0, 14, 18}, {32, 0, 13, 17}}, //0
            {{23, 0, 13, 18}, {30, 5, 15, 17}, {42, 10, 14, 16}, {48, 14, 17, 17}},//1
            {{25, 25, 11, 17}, {28, 29, 13, 17}, {33, 34, 16, 14}, {36, 40, 17, 12}},//2
            {{3, 71, 33, 14}, {0, 71, 34, 15}, {0, 70, 32, 18}, {0, 66, 27, 19}},//3
            {{3, 25, 8, 18}, {5, 26, 10, 17}, {11, 28, 12, 13}, {17, 27, 11, 12}},//4
            {{25, 52, 11, 14}, {25, 55, 11, 13}, {26, 57, 15, 12}, {26, 57, 16, 13}},//5
            {{2, 52, 9, 14}, {2, 51, 9, 11}, {4, 51, 11, 11}, {6, 48, 12, 9}}};//6
	
	/**
	 * Hits that fill one area, 3, 4 or 5 by stage; drawOpponentPanel sets it while the panel
	 * shows, and both cars use it in registerHit and the marker code.
	 */
	static int maxHits;
	
	/**
	 * Wrapped lines of the current intro, win or lose text, replaced whenever the message changes.
	 */
	Vector messageLines = new Vector();
	
	//initialize all objects for the screen
    Image bgTile;
    Image footpath;
    Image zebraStrip;
    Image treeImage;
    Image panelImage;
    Image tickOneImage;
    Image tickImage;
    Image panelTimeImage;
    Image panelScoreImage;
    Image gameOverImage;
    /**
     * Four frames per car, indexed by CarSprite.frameIndex and loaded at loadStep 0, 1 and 3; the
     * cars keep references to these arrays.
     */
    Image playerCarImages[] = new Image[4];
    Image opponentCarImages[] = new Image[4];
    Image monsterCarImages[] = new Image[4];
    Image playerDamageImages[] = new Image[4];
    Image opponentDamageImages[] = new Image[4];
    Image monsterDamageImages[] = new Image[4];
    
    /**
     * Rebuilt by paint whenever playerCar is null, which keyPressed and resetRace arrange when a
     * stage starts.
     */
    CarSprite playerCar;
    CarSprite rivalCar;
    
    /**
     * One branch runs per call, checked in order: level selection, messages, then loading or race.
     */
    public final void paint(Graphics g) {
    	// One DirectGraphics wrapper per paint, used for every horizontally flipped image.
    	DirectGraphics dg = DirectUtils.getDirectGraphics(g);
    	
    	if (levelSelectShowing){
    		// Level selection drops the current cars and sets countdown to 60 on every paint.
    		playerCar = null;
    		countdown = 60;
    	    g.setColor(0x000000);
    	    g.fillRect(0, 0, 176, 208);
    		g.drawImage(GameScreen.menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    	    g.setFont(GameScreen.boldFont);
    	    g.drawImage(MenuScreen.selectLevelImage, 90, 12, Graphics.TOP | Graphics.HCENTER);
    	    // Rows 1 to 8 are the stages, 20 pixels apart. Stages up to GameScreen.level are
    	    // unlocked. Locked rows get lockImage behind them and sit 3 pixels lower; for
    	    // example, row 1 is at y 47 when unlocked and at y 50 when locked.
    	    for (int i=1; i<9; i++){
    	    	if (i <= GameScreen.level){
    	    		g.drawImage(MenuScreen.levelImages[i], 50, 30+(i*20)-3, Graphics.TOP | Graphics.LEFT);
    	    	}
    	    	else {
    	    		g.drawImage(GameScreen.lockImage, 30, 30+(i*20)-4, Graphics.TOP | Graphics.LEFT);
    	    		g.drawImage(MenuScreen.levelImages[i], 50, 30+(i*20), Graphics.TOP | Graphics.LEFT);    	    		
    	    	}
    	    	// The star marks the selected stage, which the -1 and -2 keys move between 1 and
    	    	// GameScreen.level.
    	    	if (i == GameScreen.stage){
    	    		g.drawImage(MenuScreen.starImage, 30, 30+(i*20)-3, Graphics.TOP | Graphics.LEFT);
    	    	}    	    	
    	    }
    	}
    	else if (messageShowing){
	    	// Win and lose screens draw the same background and prompt; only the text in
	    	// messageLines differs.
	    	if (loseShowing || winShowing){
	    		if (loseShowing){
	    			g.drawImage(gameOverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	    			g.drawImage(MenuScreen.pressJoystickImage, 88, 188, Graphics.TOP | Graphics.HCENTER);
	    			drawMessageBox(g);
	    		}
	    		else if (winShowing){
	    			g.drawImage(gameOverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	    			g.drawImage(MenuScreen.pressJoystickImage, 88, 188, Graphics.TOP | Graphics.HCENTER);
	    			drawMessageBox(g);
	    		}
	    	}
	    	else if (levelTextShowing) {
	    		// The intro text always starts at scroll 0 here.
	    		textScroll = 0;
	    	    g.setColor(66,1,70);
	    	    g.fillRect(0, 0, 176, 208);	    	    	 	    	    
	    	    g.setColor(255,255,0);
	    	    //display story line over several lines
	    	    MenuScreen.drawTextList(g, messageLines, 10, 15, 7, 70, textScroll);
	    	    g.setColor(255,255,0);
	    	    g.setFont(GameScreen.boldFont);
	    	    g.drawString("level : "+GameScreen.stage, 88, 30, Graphics.TOP | Graphics.HCENTER);
	    	    g.drawImage(MenuScreen.pressJoystickImage, 88, 188, Graphics.TOP | Graphics.HCENTER);
	    	}
    	}
    	
    	//when switching to race
    	else if (!levelSelectShowing && !messageShowing){
		    // Until raceRunning is set, each paint draws the bar and performs one loading or
		    // releasing step.
		    if (!raceRunning){
		    	g.drawImage(GameScreen.menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.setColor(0x000000);
				g.fillRect(0, 0, 176, 208);
				
			    //Loading sequence with loading bars
				if (loadPhase==0){
					g.drawImage(GameScreen.menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					g.setColor(0xFFFF00);
					g.setFont(GameScreen.boldFont);
					g.drawString("Loading", 88, 160, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(MenuScreen.loadingBarFront, 0, 195, Graphics.TOP | Graphics.LEFT);
					// The clip reveals 7 pixels of the back bar per completed step, so at loadStep
					// 25 it shows 175 of the 176 pixels.
					g.setClip(0, 195, 7*loadStep, 8);						
					g.drawImage(MenuScreen.loadingBarBack, 0, 195, Graphics.TOP | Graphics.LEFT);
					g.setClip(0, 0, 176, 208);
				}
				else {
					g.drawImage(MenuScreen.loadingBarFront, 0, 195, Graphics.TOP | Graphics.LEFT);
					// Releasing uses the same bar, at most 70 pixels wide after 10 steps.
					g.setClip(0, 195, 7*unloadStep, 8);						
					g.drawImage(MenuScreen.loadingBarBack, 0, 195, Graphics.TOP | Graphics.LEFT);
					g.setClip(0, 0, 176, 208);
				}
		    	
		    	if (loadPhase == 0){
			    	// The loop body runs once: both the normal path and the catch end with break.
			    	// A failed image load leaves loadStep unchanged, so the same step is tried
			    	// again on the next paint.
			    	while(true){
			    		try{
			    			// Steps 0 to 5 each load one group of images; steps 6 to 24 load
			    			// nothing and only fill the bar.
			    			switch (loadStep){
					    		case 0:
					    			for (int i=0; i<playerCarImages.length; i++){
		    							playerCarImages[i] = Image.createImage("/game/user_car_0"+(i+1)+".png");
		    							playerDamageImages[i] = Image.createImage("/game/user_card_0"+(i+1)+".png");
		    						}
					    			break;
					    		case 1:
					    			for (int i=0; i<playerCarImages.length; i++){
		    							opponentCarImages[i] = Image.createImage("/game/opponent_0"+(i+1)+".png");
		    							opponentDamageImages[i] = Image.createImage("/game/opponentd_0"+(i+1)+".png");
		    						}
					    			break;
					    		case 2:
									bgTile = Image.createImage("/game/bg_tile.png");
		    						footpath = Image.createImage("/game/footpath.png");
		    						zebraStrip = Image.createImage("/game/zebra-strip.png");
		    						treeImage = Image.createImage("/game/tree.png");
					    			break;
					    		case 3:
			    					// Monster images are loaded only when the selected stage races
			    					// the monster.
			    					if (GameScreen.stage > 4){
				    					for (int i=0; i<playerCarImages.length; i++){
			    							monsterCarImages[i] = Image.createImage("/game/opponent-monster_0"+(i+1)+".png");
			    							monsterDamageImages[i] = Image.createImage("/game/opponent-monsterd_0"+(i+1)+".png");
			    						}
			    					}
							break;
					    		case 4:
									panelImage = Image.createImage("/game/panel.png");
									panelTimeImage = Image.createImage("/game/panel_time.png");
				    				panelScoreImage = Image.createImage("/game/panel_score.png");
				    				tickOneImage = Image.createImage("/game/tick1.png");
				    				tickImage = Image.createImage("/game/tick.png");
					    			break;
					    		case 5:
			    					gameOverImage = Image.createImage("/intro/gameover.png");
		    						break;
					    	}
			    			//increase loading bar if the images could successfully created
			    			if (loadStep< 25){
			    				// loadStep reaches 25 after 25 paints, and the 26th paint sets
			    				// raceRunning.
			    				loadStep++;
			    			}
			    			//if bar complete
			    			else if (loadStep == 25){
			    				//switch to next phase
				    			raceRunning = true;
				    			// loadStep returns to 0 so the next load starts from the first
				    			// image set.
				    			GameScreen.paused = false;
				    			loadStep = 0;
			    			}
			    			break;
				    	}
			    		catch (Exception e){System.out.println("Error in loadPhase=0, creating = " +loadStep); break;}
			    	}	
		    	}
		    	else if (loadPhase == 1){
		    		// Releasing follows the same one-step pattern: steps 0 to 3 drop image
		    		// references, steps 4 to 9 only advance the bar, and step 10 wraps to 0.
		    		while(true){
			    		try{
			    			switch (unloadStep){
					    		case 0:
					    			for (int i=0; i<playerCarImages.length; i++){
		    							playerCarImages[i] = null;
		    							playerDamageImages[i] = null;
		    						}
					    			break;
					    		case 1:
					    			for (int i=0; i<playerCarImages.length; i++){
		    							opponentCarImages[i] = null;
		    							opponentDamageImages[i] = null;
		    						}
					    			break;
					    		case 2:
									bgTile = null;
		    						footpath = null;
		    						zebraStrip = null;
		    						treeImage = null;
					    			break;
					    		case 3:
				    				gameOverImage = null;
		    						break;
					    	}
			    			//advance the unloading bar
			    			if (unloadStep < 10){
			    				unloadStep++;
			    			}
			    			//if bar complete
			    			else if (unloadStep == 10){
			    				unloadStep = 0;
			    			}
			    			break;
				    	}
			    		catch (Exception e){System.out.println("Error in loadPhase=1, nulling = " +unloadStep); break;}
			    	}
		    	}
		    }
			else if (raceRunning) {					
			    // Key -7 toggles GameScreen.paused and key -6 sets it. The race is drawn and
			    // advanced only while it is false.
			    if (!GameScreen.paused){
			    	GameScreen.roundIndex = 1;
			    	
				    g.setColor(0, 0, 0);
				    g.fillRect(0, 0, 176, 208);
				    
				    //creating sprite objects for user and opponent car
				    if (GameScreen.stage<=4){
				    	// Below stage 5 both cars start at y 50, the player at x 118 and the rival
				    	// at x 58, and the rival starts 150 pixels lower for the drive-up; an
				    	// existing rival is reused.
				    	if (playerCar == null){
							playerCar = new CarSprite(this, 118, 50, playerCarImages, playerDamageImages, playerHitboxes);
							if (rivalCar ==null){
								rivalCar = new CarSprite(this, 58, 50, opponentCarImages, opponentDamageImages, playerHitboxes);
							}
							rivalCar.offsetY = 150;
						}
				    }
				    //creating sprite objects for player car and monster cars for death match
				    else if (GameScreen.stage>4 && playerCar == null){
						// Above stage 4 the rival is the monster with the seven-area table, and
						// both cars start at y 25.
						playerCar = new CarSprite(this, 50, 25, playerCarImages, playerDamageImages, playerHitboxes);
						rivalCar = new CarSprite(this, 100, 25, monsterCarImages, monsterDamageImages, monsterHitboxes);
						rivalCar.offsetY = 150;
				    }
				    
					//Shake the entire screen when a hit has been registered
					//Values are chosen randomly
					if (shaking){
					    // randomInt(10,0) gives 0 to 9. translate shifts everything drawn later in
					    // this call, and the x direction alternates with shakeFrame parity.
					    shakeX = randomInt(10,0);
				    	shakeY = randomInt(10,0);
						shakeFrame++;
						//shaking screen left and right
						if (shakeFrame % 2 == 0){
							g.translate(-shakeX, shakeY);
						}
						else{
							g.translate(shakeX, shakeY);
						}
						// registerHit resets shakeFrame to 0, so a shake covers frames 1 to 7; the
						// frame that reaches 7 still translates, then shaking stops.
						if (shakeFrame>6){
							shaking = false;
						}
					}
					else {
						shakeX = 0;
						shakeY = 0;
					}
					
					//creating illusion of scrolling road by making use of zebra crossing
					//and details on the pavement
					//scrollOffset moves downwards until it reaches screen height
					if (!helpShowing){ //only scrolling if not showing help info
						// The road stands still while the help panel is up.
						scrollOffset = scrollOffset+scrollSpeed;
					}
					
					// Wrapping at 208, the full height of the tiled area, keeps the two tile
					// copies seamless.
					if (scrollOffset>=208){
						scrollOffset = 0;
						stripeDelay = randomInt(8,3);
						// At each wrap a hidden crossing reappears only when frameCount divides by
						// stripeDelay, and a shown crossing is always hidden at the next wrap; the
						// trees follow the same flag.
						if ( !zebraVisible && frameCount%stripeDelay==0){
							zebraVisible = true;
							padVisible = true;
						}
						else {
							zebraVisible = false;
							padVisible = false;
						}
					}
					
					//Create pavement by copying background tile 16 times to draw background and
					//both sides with footpath
					for (int i=0;i<4;i++){
						for (int j=0;j<4;j++){
							// Tiles are 52 pixels apart, so four by four fill 208 by 208; the
							// second copy 208 pixels higher fills the space above scrollOffset.
							g.drawImage(bgTile, j*52, i*52+scrollOffset, Graphics.TOP | Graphics.LEFT);
							g.drawImage(bgTile, j*52, i*52+scrollOffset-208, Graphics.TOP | Graphics.LEFT);
						}
						// Footpaths line both edges, the right one flipped at x 158, in the same
						// two copies.
						dg.drawImage(footpath,158,(i*52+scrollOffset),Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						g.drawImage(footpath,0,(i*52+scrollOffset),Graphics.TOP | Graphics.LEFT);
						dg.drawImage(footpath,158,(i*52+scrollOffset-208),Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
						g.drawImage(footpath,0,(i*52+scrollOffset-208),Graphics.TOP | Graphics.LEFT);
					}
					
					if (zebraVisible && !helpShowing){
						g.drawImage(zebraStrip, 0, scrollOffset, Graphics.TOP | Graphics.LEFT);
					}
					
					if (padVisible){
						g.drawImage(treeImage, 146, scrollOffset, Graphics.TOP | Graphics.LEFT);
					}
					else if (!padVisible){
						// On hidden-crossing frames the right tree moves up by 20 plus stripeDelay
						// and a flipped tree is added on the left.
						g.drawImage(treeImage, 146, scrollOffset-20-stripeDelay, Graphics.TOP | Graphics.LEFT);
						dg.drawImage(treeImage,0,scrollOffset,Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					}		
					
					//drawing panels for score and time
					if (shakeFrame%2==0){
						// The panel is drawn with the opposite offset to the translate, so it
						// stays still on screen: with shakeX 6 on an even frame the translate is
						// -6 and the panel is drawn at +6, landing at x 0.
						g.drawImage(panelImage,0+shakeX,0-shakeY,Graphics.TOP | Graphics.LEFT);
						// Stages 1, 2, 5 and 6 are time trials and show time and score; the other
						// stages show score only.
						if (GameScreen.stage == 1 || GameScreen.stage == 2 ||
							GameScreen.stage == 5 || GameScreen.stage == 6){
							g.drawImage(panelTimeImage,4+shakeX,3-shakeY, Graphics.TOP | Graphics.LEFT);
							g.drawImage(panelScoreImage,84+shakeX,3-shakeY, Graphics.TOP | Graphics.LEFT);
							g.drawImage(MenuScreen.digitImages[countdownHundreds],47+shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
							g.drawImage(MenuScreen.digitImages[countdownTens],56+shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
							g.drawImage(MenuScreen.digitImages[countdownOnes],65+shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
							g.drawImage(MenuScreen.digitImages[scoreThousands],132+shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
							g.drawImage(MenuScreen.digitImages[scoreHundreds],141+shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
							g.drawImage(MenuScreen.digitImages[scoreTens],150+shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
							g.drawImage(MenuScreen.digitImages[scoreOnes],159+shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
						}
						else {
							g.drawImage(panelScoreImage,4+shakeX,3-shakeY, Graphics.TOP | Graphics.LEFT);
							g.drawImage(MenuScreen.digitImages[scoreThousands],52+shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
							g.drawImage(MenuScreen.digitImages[scoreHundreds],61+shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
							g.drawImage(MenuScreen.digitImages[scoreTens],70+shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
							g.drawImage(MenuScreen.digitImages[scoreOnes],79+shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
						}
					}
					else {
						g.drawImage(panelImage,0-shakeX,0-shakeY,Graphics.TOP | Graphics.LEFT);
						if (GameScreen.stage == 1 || GameScreen.stage == 2 ||
								GameScreen.stage == 5 || GameScreen.stage == 6){
								g.drawImage(panelTimeImage,4-shakeX,3-shakeY, Graphics.TOP | Graphics.LEFT);
								g.drawImage(panelScoreImage,84-shakeX,3-shakeY, Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[countdownHundreds],47-shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[countdownTens],56-shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[countdownOnes],65-shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreThousands],132-shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreHundreds],141-shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreTens],150-shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreOnes],159-shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
							}
							else {
								g.drawImage(panelScoreImage,4-shakeX,3-shakeY, Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreThousands],52-shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreHundreds],61-shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreTens],70-shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreOnes],79-shakeX,2-shakeY,Graphics.TOP | Graphics.LEFT);
							}
						}
								
					/**************************************************************************************/										
					if (raceStarted ==true){
						// Race frame order matters: updateFrame sets the speeds that steering and
						// the collision checks predict with, positions are moved before the hit
						// checks read them, and the hit checks raise flags that registerHit
						// consumes in the same frame.
						if (frameCount<1000){
							frameCount++;
						}
						else {
							frameCount = 0;
						}
										
						//moving the car image according to frame sequence
					    playerCar.updateFrame();
					    rivalCar.updateFrame();
					    
					    //steer the player's car and start a turn when beside the rival
					    playerCar.steerAround(rivalCar);
					    
					    //check collision to learn if cars are on side of each other
					    if (GameScreen.stage<=4){
						    // Below stage 5 both cars use the side check; above 4 the monster uses
						    // checkAheadCollision with extraSpeedX.
						    playerCar.checkSideCollision(rivalCar);
						    rivalCar.checkSideCollision(playerCar);
					    }
					    else {
						    playerCar.checkSideCollision(rivalCar);
						    rivalCar.checkAheadCollision(playerCar);
					    }
					           
					    //vertical driving only while the player's car is not turning
					    if (playerCar.direction == directionStill){
					    	// The player's vertical moves are frozen during a turn.
					    	playerCar.updateVertical();
					    }
					    
					    //display opponent car first to have it underneath the user's car
					    rivalCar.draw(g, dg);
					    playerCar.draw(g, dg);
					    
					    // Trees are drawn again over the cars once the road has scrolled past 10
					    // pixels.
					    if (scrollOffset>10){
					    	if (padVisible){
					    		g.drawImage(treeImage, 146, scrollOffset, Graphics.TOP | Graphics.LEFT);
					    	}
					    	else if (!padVisible){
					    		g.drawImage(treeImage, 146, scrollOffset-20-stripeDelay, Graphics.TOP | Graphics.LEFT);
					    		dg.drawImage(treeImage,0,scrollOffset,Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
					    	}	
					    }
					    
					    // At exactly 30 the first branch still runs, so the pursuit rules start at
					    // 31.
					    if (decisionCount<=30){//allow to drive as normal while adjusting opponent behavior
					    	rivalCar.avoidCar(playerCar);
					    }
					    else if (decisionCount >=30){
					    	if (GameScreen.stage<=4){
					    		gapThreshold = 20;
					    	}
					    	else {
					    		gapThreshold = 10;
					    	}
					    	//when user's car is ahead of the rival car
					    	if (playerCar.posY+playerCar.height+playerCar.offsetY+gapThreshold < rivalCar.posY+rivalCar.offsetY){ 
						    	// Player ahead by more than gapThreshold: the rival slides toward
						    	// the player's side while that side or the bottom has an area not
						    	// full, counting a decision each frame.
						    	if (playerCar.posX < rivalCar.posX+rivalCar.width && (playerCar.hitsTopLeft<maxHits || playerCar.hitsLeftLower<maxHits || playerCar.hitsBottom<maxHits)){
						    		rivalCar.driving = false;
							    	rivalCar.driftLeft = true;
							    	rivalCar.driftRight = false;
						    		decisionCount++;
						    	}
						    	else if ((playerCar.posX+playerCar.width) > rivalCar.posX && (playerCar.hitsTopRight<maxHits || playerCar.hitsRightLower<maxHits || playerCar.hitsBottom<maxHits)){
						    		rivalCar.driving = false;
							    	rivalCar.driftRight = true;
							    	rivalCar.driftLeft = false;
						    		decisionCount++;
						    	}
						    	else {
							    	// When neither side test applies, the rival slides toward the
							    	// player by position, or retreats upward when every tested
							    	// area is full.
							    	if (playerCar.posX < rivalCar.posX && (playerCar.hitsTopRight<maxHits || playerCar.hitsRightLower<maxHits || playerCar.hitsBottom<maxHits)){
							    		rivalCar.driftLeft = true;
								    	rivalCar.driftRight = false;
							    	}
							    	else if (playerCar.posX > rivalCar.posX && (playerCar.hitsTopRight<maxHits || playerCar.hitsRightLower<maxHits || playerCar.hitsBottom<maxHits)) {
							    		rivalCar.driftRight = true;
								    	rivalCar.driftLeft = false;												    		
							    	}
							    	else {
							    		rivalCar.retreating = true;
							    		rivalCar.driving = false;
							    	}
				    				decisionCount++;
						    	}
					    	}
					    	else {
					    		// With the player at its full driving depth, offsetY 100 below
					    		// stage 5 or 120 above, the rival retreats if displaced and more
					    		// than 10 pixels to one side, slides in if already at offsetY 0,
					    		// and when lined up drives or retreats. The player's offsetY moves
					    		// in steps of 10, so these exact values are reachable.
					    		if ((playerCar.offsetY == 100 && GameScreen.stage <=4) || (playerCar.offsetY == 120 && GameScreen.stage > 4)){
					    			if (rivalCar.offsetY != 0 && (rivalCar.posX>(playerCar.posX+playerCar.width+10) || (rivalCar.posX+rivalCar.width+10)<playerCar.posX)){
					    				rivalCar.retreating = true;
								    	rivalCar.driving = false;
					    		    }
					    			else if (rivalCar.posX>(playerCar.posX+playerCar.width+10)){			    						    		
					    				rivalCar.driftLeft = true;
								    	rivalCar.driftRight = false;
					    			}
					    			else if ((rivalCar.posX+rivalCar.width+10)<playerCar.posX){
					    				rivalCar.driftLeft = false;
								    	rivalCar.driftRight = true;
					    			}
					    			else {
					    				// The rival drives only while the player is not turning
					    				// and the player's base y is above the rival's bottom less
					    				// 10; otherwise it retreats.
					    				if (playerCar.posY < rivalCar.posY+rivalCar.height-10 && playerCar.speedX==0){
					    					rivalCar.driftLeft = false;
									    	rivalCar.driftRight = false;
									    	rivalCar.retreating = false;
									    	rivalCar.driving = true;	
					    				}
					    				else {
					    					rivalCar.driftLeft = false;
									    	rivalCar.driftRight = false;
									    	rivalCar.retreating = true;
									    	rivalCar.driving = false;
					    				}
					    				decisionCount++;
					    			}
					    		}
					    		else {
					    			// At any other player depth the same drive-or-retreat choice
					    			// applies, without counting a decision.
					    			if (playerCar.posY < rivalCar.posY+rivalCar.height-10 && playerCar.speedX==0){
				    					rivalCar.driftLeft = false;
								    	rivalCar.driftRight = false;
								    	rivalCar.retreating = false;
								    	rivalCar.driving = true;	
				    				}
				    				else {
				    					rivalCar.driftLeft = false;
								    	rivalCar.driftRight = false;
								    	rivalCar.retreating = true;
								    	rivalCar.driving = false;
				    				}
					    		}
					    	}
					    	// Above 35 the count restarts, handing the rival back to avoidCar.
					    	if (decisionCount>35){
					    		decisionCount = 0;
					    	}
						}
					    	
					    //updating rivals movement
					    rivalCar.updateMovement();
					    
					    //check if opponent has hit the player
					    if (GameScreen.stage<=4){
					    	// Each check writes to the other car: the player's call flags the
					    	// rival's areas and the rival's call flags the player's. Above stage 4
					    	// the player tests the monster's seven areas, while the monster
					    	// reaches only the player's five.
					    	playerCar.checkRamHits(rivalCar);
						    //check if player has hit the opponent
						    rivalCar.checkRamHits(playerCar);
					    }
					    else {
					    	playerCar.checkAttackHits(rivalCar);
						    rivalCar.checkRamHits(playerCar);
					    }
					    
					    //1 marks the rival, whose registered hits add to the score
					    playerCar.registerHit(0);
					    // registerHit runs after both checks so this frame's flags count at once.
					    rivalCar.registerHit(1);
					    
					    //display tick images when a certain spot has been hit x amount
					    playerCar.drawHitMarkersSimple(g);
					    if (GameScreen.stage<=4){
					    	rivalCar.drawHitMarkers(g, 1); //1 means simple hit areas with one tick
					    }
					    else if (GameScreen.stage>4){
					    	rivalCar.drawHitMarkers(g, 2); //2 means extra hit areas
					    }
					    
					    //check scoring conditions
					    if (GameScreen.stage > 4){
					    	// Stages above 4 race the seven-area monster and sum all seven areas. The
					    	// extra counts can only grow through checkAttackHits, so they stay 0 below.
					    	playerCar.totalHits = (playerCar.hitsTopLeft+playerCar.hitsTopRight+
									playerCar.hitsRightLower+playerCar.hitsBottom+playerCar.hitsLeftLower+
									playerCar.hitsExtraRight+playerCar.hitsExtraLeft);
									
						rivalCar.totalHits = (rivalCar.hitsTopLeft+rivalCar.hitsTopRight+
									rivalCar.hitsRightLower+rivalCar.hitsBottom+rivalCar.hitsLeftLower+
									rivalCar.hitsExtraRight+rivalCar.hitsExtraLeft);
					    }

					    else {
					    	playerCar.totalHits = (playerCar.hitsTopLeft+playerCar.hitsTopRight+
									playerCar.hitsRightLower+playerCar.hitsBottom+playerCar.hitsLeftLower);
									
						    rivalCar.totalHits = (rivalCar.hitsTopLeft+rivalCar.hitsTopRight+
									rivalCar.hitsRightLower+rivalCar.hitsBottom+rivalCar.hitsLeftLower);
					    }
		    											
						// Stages 1, 2, 5 and 6 are time trials with a countdown; 3, 4, 7 and 8 end
						// only on hit totals.
						if (GameScreen.stage == 1 || GameScreen.stage == 2 ||
							GameScreen.stage == 5 || GameScreen.stage == 6){
							if (countdown<=0){//when time has run out
								//check for clear win
								if (playerCar.totalHits<rivalCar.totalHits && rivalCar.totalHits!=0){
									// On time-out the player wins only with more hits given than
									// taken and at least one given; a tie is a loss. A win moves
									// to the next stage's intro, or to the final win text after
									// stage 8.
									messageShowing = true;
									levelTextShowing = true;
									// As used here, messages holds stage intros at 0 to 7, the
									// lose text at 8 and the final win text at 9; after the
									// increment, stage-1 indexes the new stage's intro.
									if (GameScreen.stage < 8){
										GameScreen.stage++;
										messageLines.setSize(0);
										messageLines = MenuScreen.wrapText(GameText.messages[GameScreen.stage-1], 170);
									} 
									else if (GameScreen.stage == 8){
										messageShowing = true;
										winShowing = true;
										messageLines.setSize(0);
										messageLines = MenuScreen.wrapText(GameText.messages[9], 170);
									}
								}
								else{
									messageShowing = true;
									loseShowing = true;
									messageLines.setSize(0);
									messageLines = MenuScreen.wrapText(GameText.messages[8], 170);
								}
							}
							else{//if round not over yet
								//checking condition for player winning
								if (rivalCar.totalHits == 15 && GameScreen.stage == 1 ||
										rivalCar.totalHits == 20 && GameScreen.stage == 2 ||
										rivalCar.totalHits == 21 && GameScreen.stage == 5 ||
										rivalCar.totalHits == 28 && GameScreen.stage == 6
										){
									// Each win threshold is the rival's area count times maxHits,
									// so the player wins once every rival area is full: stage 1 is
									// 5 times 3, 15, and stage 6 is 7 times 4, 28. A win before
									// time-out also adds 200 to the score.
									messageShowing = true;
									levelTextShowing = true;
									if (GameScreen.stage < 8){
										GameScreen.stage++;
										messageLines.setSize(0);
										messageLines = MenuScreen.wrapText(GameText.messages[GameScreen.stage-1], 170);
										//add 200 score points when user wins
										GameScreen.score += 200;
									} 
									else if (GameScreen.stage == 8){
										messageShowing = true;
										winShowing = true;
										messageLines.setSize(0);
										messageLines = MenuScreen.wrapText(GameText.messages[9], 170);
									}
								}
								//checking condition for player losing
								else if (playerCar.totalHits == 15 && (GameScreen.stage == 1 || GameScreen.stage == 5) || 
									playerCar.totalHits == 20 && (GameScreen.stage == 2 || GameScreen.stage == 6)){
									// Lose thresholds are the player's five areas times maxHits:
									// 15 at 3 hits and 20 at 4.
									messageShowing = true;
									loseShowing = true;
									messageLines.setSize(0);
									messageLines = MenuScreen.wrapText(GameText.messages[8], 170);
								}
								else {//updating time counter
									// The countdown falls by one every 10 race frames, so 50 lasts
									// about 500 frames.
									if (frameCount%10 == 0){
										countdown-=1;
									}
								}
							}
							
							// For countdown 57 the digits are 0, 5 and 7.
							countdownHundreds = countdown/100;
							countdownOnes = countdown%10;
							countdownTens = (countdown/10);
						}
						else if (GameScreen.stage == 3 || GameScreen.stage == 4 ||
							GameScreen.stage == 7 || GameScreen.stage == 8){//checks for match win
							//checking condition for player winning							
							if (rivalCar.totalHits == 15 && GameScreen.stage == 3 ||
								rivalCar.totalHits == 20 && GameScreen.stage == 4 ||
								rivalCar.totalHits == 21 && GameScreen.stage == 7 ||
								rivalCar.totalHits == 35 && GameScreen.stage == 8
								){
								// Same all-areas-full rule: 15, 20, 21 and 35 are 5 times 3, 5
								// times 4, 7 times 3 and 7 times 5; no bonus is added on these
								// stages.
								messageShowing = true;
								levelTextShowing = true;
								if (GameScreen.stage < 8){
									GameScreen.stage++;
									messageLines.setSize(0);
									messageLines = MenuScreen.wrapText(GameText.messages[GameScreen.stage-1], 170);
								} 
								else if (GameScreen.stage == 8){
									messageShowing = true;
									winShowing = true;
									messageLines.setSize(0);
									messageLines = MenuScreen.wrapText(GameText.messages[9], 170);
								}
								
							}
							//checking condition for player losing
							else if (playerCar.totalHits == 25 && GameScreen.stage == 8 ||
								playerCar.totalHits == 20 && GameScreen.stage == 4 ||	
								playerCar.totalHits == 15 && (GameScreen.stage == 3 || GameScreen.stage == 7)){
								// Stage 8 loses at 25, the player's five areas at 5 hits each.
								messageShowing = true;
								loseShowing = true;
								messageLines.setSize(0);
								messageLines = MenuScreen.wrapText(GameText.messages[8], 170);
							}
						}						
					
						// Splits the score into four digits: for 1250, thousands 1, hundreds 12-10
						// = 2, ones 0, and tens 125-100-20 = 5.
						scoreThousands = GameScreen.score/1000;
						scoreHundreds = (GameScreen.score/100)-(scoreThousands*10);
						scoreOnes = GameScreen.score%10;
						scoreTens = (GameScreen.score/10)-(scoreThousands*100)-(scoreHundreds*10);
					}
					/**************************************************************************************/
					
					//before the race starts: opponent info panel, then the rival drives up
					else if (helpShowing){
						// The panel shows 1 for the five-area opponent and 2 for the monster;
						// drawing it is what sets maxHits for the stage.
						if (GameScreen.stage<=4){
							drawOpponentPanel(g, 1, 70, 50);
						}
						else if (GameScreen.stage>4){
							drawOpponentPanel(g, 2, 60, 50);
						}
					}
					else{
						//rival car drives up to the player's line
						g.drawImage(playerCar.image, playerCar.posX, playerCar.posY, Graphics.TOP | Graphics.LEFT);
						// Drive-up: the rival rises 5 pixels a frame from offsetY 150 until its
						// top meets the player's posY, 30 frames since both share posY; the race
						// then starts with offsetY 0.
						g.drawImage(rivalCar.image, rivalCar.posX, rivalCar.posY+rivalCar.offsetY, Graphics.TOP | Graphics.LEFT);
						if ((rivalCar.posY+rivalCar.offsetY)!=playerCar.posY){
							rivalCar.offsetY-=5;
						}
						else if ((rivalCar.posY+rivalCar.offsetY)==playerCar.posY){
							raceStarted = true;
							rivalCar.offsetY = 0;
						}
					}
				}
			    else if (GameScreen.paused){
			    	//paused: show the crash meter
			    	if(raceRunning && playerCar != null){
				    	// Pause view redraws a still road and the crash meter: each car's frame-0
				    	// damage image with the hit count of each area beside it.
				    	for (int i=0;i<4;i++){
							for (int j=0;j<4;j++){
								g.drawImage(bgTile, j*52, i*52, Graphics.TOP | Graphics.LEFT);
							}
							dg.drawImage(footpath,158,(i*52),Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
							g.drawImage(footpath,0,(i*52),Graphics.TOP | Graphics.LEFT);
						}
						g.setFont(GameScreen.boldFont);
						g.setColor(0x000000);
						g.drawString("CRASH METER", 87, 14, Graphics.TOP | Graphics.HCENTER);
						g.setColor(0xFFFF00);
						g.drawString("CRASH METER", 88, 15, Graphics.TOP | Graphics.HCENTER);
						// Frame 0 damage images are used. Stages above 4 show the damaged monster
						// for the rival.
						g.drawImage(playerDamageImages[0], 30, 100, Graphics.TOP | Graphics.LEFT);
						//then the damaged opponent
						if (GameScreen.stage < 5){
							g.drawImage(opponentDamageImages[0], 120, 100, Graphics.TOP | Graphics.LEFT);
						}
						else {
							g.drawImage(monsterDamageImages[0], 120, 100, Graphics.TOP | Graphics.LEFT);
						}
							
						g.setFont(GameScreen.boldFont);
						g.setColor(0xFFFF00);
						// Counts are placed around a car drawn at x 120 or 30, y 100: bottom below
						// the sprite, left-side counts 10 pixels left of it, right-side counts 2
						// pixels past its width, and extra areas at y 160.
						g.drawString(""+rivalCar.hitsBottom, 120+(rivalCar.width/2-3), 100+rivalCar.height+5, Graphics.TOP | Graphics.LEFT);
						g.drawString(""+rivalCar.hitsLeftLower, 110, 130, Graphics.TOP | Graphics.LEFT);
						g.drawString(""+rivalCar.hitsTopLeft, 110, 100, Graphics.TOP | Graphics.LEFT);
						g.drawString(""+rivalCar.hitsTopRight, 120+(rivalCar.width+2), 100, Graphics.TOP | Graphics.LEFT);
						g.drawString(""+rivalCar.hitsRightLower, 120+(rivalCar.width+2), 130, Graphics.TOP | Graphics.LEFT);
						if (GameScreen.stage > 4){
							g.drawString(""+rivalCar.hitsExtraRight, 120+(rivalCar.width+2), 160, Graphics.TOP | Graphics.LEFT);
							g.drawString(""+rivalCar.hitsExtraLeft, 110, 160, Graphics.TOP | Graphics.LEFT);
						}
								
						g.drawString(""+playerCar.hitsBottom, 30+(playerCar.width/2-3), 100+playerCar.height+5, Graphics.TOP | Graphics.LEFT);
						g.drawString(""+playerCar.hitsLeftLower, 20, 130, Graphics.TOP | Graphics.LEFT);
						g.drawString(""+playerCar.hitsTopLeft, 20, 100, Graphics.TOP | Graphics.LEFT);
						g.drawString(""+playerCar.hitsTopRight, 30+(playerCar.width+2), 100, Graphics.TOP | Graphics.LEFT);
						g.drawString(""+playerCar.hitsRightLower, 30+(playerCar.width+2), 130, Graphics.TOP | Graphics.LEFT);
									
						g.drawImage(panelImage, 0, 0, Graphics.TOP | Graphics.LEFT);
						if (GameScreen.stage == 1 || GameScreen.stage == 2 ||
								GameScreen.stage == 5 || GameScreen.stage == 6){
								g.drawImage(panelTimeImage, 4, 3, Graphics.TOP | Graphics.LEFT);
								g.drawImage(panelScoreImage, 84, 3, Graphics.TOP | Graphics.LEFT);
								
								g.drawImage(MenuScreen.digitImages[countdownHundreds], 47, 2, Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[countdownTens], 56, 2, Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[countdownOnes], 65, 2, Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreThousands], 132, 2, Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreHundreds], 141, 2, Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreTens], 150, 2, Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreOnes], 159, 2, Graphics.TOP | Graphics.LEFT);
							}
							else {
								g.drawImage(panelScoreImage, 4, 3, Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreThousands], 52, 2, Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreHundreds], 61, 2, Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreTens], 70, 2, Graphics.TOP | Graphics.LEFT);
								g.drawImage(MenuScreen.digitImages[scoreOnes], 79, 2, Graphics.TOP | Graphics.LEFT);
							}
							
						// A black band carries the PAUSED label over the meter.
						g.setColor(0x000000);
						g.fillRect(0, 59, 176, 20);
						g.setFont(GameScreen.boldFont);
						g.setColor(0xFFFFFF);
						g.drawString("PAUSED", 88, 64, Graphics.TOP | Graphics.HCENTER);	    	
			    	}
			    	else {
						// Paused with no race in progress shows only the label.
						g.setColor(0x000000);
			    		g.fillRect(0, 94, 176, 20);
			    		g.setFont(GameScreen.boldFont);
			    		g.setColor(0xFFFFFF);
			    		g.drawString("PAUSED", 88, 99, Graphics.TOP | Graphics.HCENTER);
			    	}
			    }
			}							
		}
	}
  
    
    //keypresses for selection
    public final void keyPressed(int k) {
    	// Negative key codes are the handset keys, with number keys as alternatives; each case
    	// only sets flags or car fields for the next paint.
    	switch(k){
    		// -8 does nothing here.
    		case -8:
    			break;
	    	case -5: //joystick press
	    	case '5':
	    		// From the level selection, the chosen stage's intro is prepared and all race
	    		// state cleared.
	    		if (levelSelectShowing){
	    			raceRunning = false;
    				levelSelectShowing = false;
    				//what level
    				messageLines.setSize(0);
    				messageLines = MenuScreen.wrapText(GameText.messages[GameScreen.stage-1], 170);
    				messageShowing = true;
    				levelTextShowing = true;
    				// Leaving the level selection clears score and all race state.
    				resetRace();
	    		}
	    		else if (messageShowing){
	    			// Dismissing an intro starts the stage: countdown is set for time trials, cars
	    			// are dropped so paint rebuilds them, and the help panel shows before the
	    			// drive-up.
	    			if (loseShowing == false && winShowing == false){
	    				if (GameScreen.stage<9){
	    					//time for the time trial stages
	    					if (GameScreen.stage == 1){
	    						countdown = 50;
	    					}
	    					else if (GameScreen.stage == 2){
	    						countdown = 60;
	    					}
	    					else if (GameScreen.stage == 5){
	    						countdown = 50;
	    					}
	    					else if (GameScreen.stage == 6){
	    						countdown = 60;
	    					}
	    					else {
	    						countdown = 0;
	    					}
	    					
	    					// A null playerCar makes paint create fresh cars with zeroed counters.
	    					if (playerCar != null){
	    						playerCar = null;
	    						rivalCar = null;
	    					}
	    					
	    					//monster images replace the opponent images for the later stages
	    					if (GameScreen.stage > 4){
	    						// Above stage 4 the monster frames replace the opponent frames; a
	    						// failed load is ignored, and the opponent frames are dropped only
	    						// if all monster frames loaded.
	    						try {
	    							for (int j=0;j<playerCarImages.length;j++){
	    								monsterCarImages[j] = Image.createImage("/game/opponent-monster_0"+(j+1)+".png");
	    								monsterDamageImages[j] = Image.createImage("/game/opponent-monsterd_0"+(j+1)+".png");
	    							}
	    							for (int j=0;j<playerCarImages.length;j++){
	    								opponentCarImages[j] = null;
	    								opponentDamageImages[j] = null;
	    							}
	    						} catch (Exception e){}
	    					}	    					
	    				}
	    				
	    				//unlock the stage being started
	    				if (levelTextShowing && GameScreen.level <= GameScreen.stage){
	    					// Starting a stage raises GameScreen.level to it, which unlocks that
	    					// row on the level selection.
	    					GameScreen.level = GameScreen.stage;
	    				}
	    				// raceRunning is cleared only from the level selection, so after a stage
	    				// win paint goes straight to the race without the loader and uses the
	    				// monster frames loaded above.
	    				messageShowing = false;
	    				levelTextShowing = false;
	    				helpShowing = true;
	    				raceStarted = false;
	    				shaking = false;
	    				shakeFrame = 0;
	    			}
	    			else {
	    				// Leaving a result screen sets GameScreen.screenState and
	    				// MenuScreen.sceneState to hand control to the menu.
	    				if (loseShowing){
	    					loseShowing = false;
		    				messageShowing = false;
		    				levelTextShowing = false;
		    				slideOffset = 0;
		    				GameScreen.screenState = 0;
		    				MenuScreen.sceneState = 5;
		    				MenuScreen.entryMode = 0;
				    	}
	    				else if (winShowing){
	    					winShowing = false;
		    				messageShowing = false;
		    				levelTextShowing = false;
		    				GameScreen.screenState = 0;
		    				MenuScreen.sceneState = 5;
		    				MenuScreen.entryMode = 0;
				    	}
	    			}
	    		}
	    		else {
	    			// During the help panel, select dismisses it and starts the drive-up.
	    			if (helpShowing){
	    				helpShowing = false;
	    			}
	    		}	    		
	    		break;
	    	case -4: //turn right
	    	case '6':
	    		// Steering keys only set drift flags; steerAround reads them on the next race
	    		// frame.
	    		if (playerCar != null){
	    			playerCar.driftRight = true;
	    			playerCar.driftLeft = false;
	    		}
	    		break;
	    	case -3: //turn left
	    	case '4':
	    		if (playerCar != null){
	    			playerCar.driftLeft = true;
	    			playerCar.driftRight = false;
	    		}
	    		break;
	    	case -2:
	    	case '8':
	    		//when on level selection screen
	    		if (levelSelectShowing){
	    			// Stage selection stays between 1 and GameScreen.level, the highest unlocked
	    			// stage.
	    			if(GameScreen.stage < GameScreen.level){
	    				GameScreen.stage+=1;
	    			}
	    		}
	    		else if (!levelSelectShowing && raceRunning){
	    			// During a race this key keeps driving on until it is released.
	    			if (playerCar!=null){
	    				playerCar.driving = true;
	    			}
	    		}
	    		break;
	    	case -1:
	    	case '2':
	    		//when on level selection screen
	    		if (levelSelectShowing){
	    			if(GameScreen.stage > 1){
	    				GameScreen.stage-=1;
	    			}
	    		}
	    		break;
	    	case -6:
	    		//pause and return to main menu from game screen
	    		if (!levelSelectShowing){
	    			// Sets the pause flag before handing control to the menu.
	    			GameScreen.paused = true;
	    			MenuScreen.sceneState = 3;
	    			MenuScreen.menuPage = 0;
	    			MenuScreen.menuSelection = 0;	    			
	    			GameScreen.screenState = 0;
	    			MenuScreen.resetSlide();
	    		}
	    		break;
	    	case -7:
	    			// -7 leaves the level selection for the menu, and during a race toggles pause.
	    			if (levelSelectShowing){ //return to menu from level screen
	    				MenuScreen.sceneState = 2;
	    				MenuScreen.menuPage = 0;
	    				MenuScreen.menuSelection = 0;
	    				GameScreen.screenState = 0;
	    				MenuScreen.resetSlide();
	    			}
	    			else if (!levelSelectShowing && raceRunning){
	    				//game is paused or resumed
	    				GameScreen.paused = !GameScreen.paused;
	    			}
	    		break;
	    }   
    }
    
    //finger lifted from selection
    public final void keyReleased(int k){
    	// Releasing either side key clears both drift flags, so the car stops sliding.
    	switch (k){
	    	case -4:
	    	case '6'://stop turning right
	    		if (playerCar != null){
	    			playerCar.driftRight = false;
	    			playerCar.driftLeft = false;
	    		}
	    		break;
	    	case -3:
	    	case '4':
	    		if (playerCar != null){
	    			playerCar.driftRight = false;
	    			playerCar.driftLeft = false;
	    		}
				break;
	    	case -2:
	    	case '8':	    
	    		// Releasing the drive key stops driving; updateVertical then pulls the player back
	    		// up.
	    		if (!levelSelectShowing && raceRunning){
	    			if (playerCar!=null){
	    				playerCar.driving = false;
	    			}
	    		}
	    		break;
    	}
    }
        
    //checks whether two rectangles overlap
    public final boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2){
    	// Edges are inclusive: boxes at x 0 width 10 and x 10 width 5 overlap, since 0+10 >= 10.
    	return ((x1+w1)>= x2) && (x1<=(x2+w2)) &&
    		((y1+h1)>= y2) && (y1<=(y2+h2));
    }
    
    public final void drawOpponentPanel(Graphics g, int index, int x, int y){
    	// maxHits by stage: 3 on stages 1, 3, 5 and 7, 4 on 2, 4 and 6, and 5 on 8.
    	if (GameScreen.stage == 1 || GameScreen.stage == 5 ||
    		GameScreen.stage == 3 || GameScreen.stage == 7){
    		maxHits = 3;
    	}
    	else if (GameScreen.stage == 2 || GameScreen.stage == 4 ||
    		GameScreen.stage == 6){
    		maxHits = 4;
    	}
    	else {
    		maxHits = 5;
    	}
    	
    	DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		g.setFont(GameScreen.boldFont);
		g.setColor(0x000000);
		g.drawString("OPPONENT'S CAR", 87, 14, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xFFFF00);
		g.drawString("OPPONENT'S CAR", 88, 15, Graphics.TOP | Graphics.HCENTER);
		if (GameScreen.stage == 1 || GameScreen.stage == 2 ||
			GameScreen.stage == 5 || GameScreen.stage == 6){
			g.setColor(0x000000);
			g.drawString("TIME TRIAL MODE", 87, 29, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xFFFF00);
			g.drawString("TIME TRIAL MODE", 88, 30, Graphics.TOP | Graphics.HCENTER);
		}
		else {
			g.setColor(0x000000);
			g.drawString("DEATH MATCH MODE", 87, 29, Graphics.TOP | Graphics.HCENTER);
			g.setColor(0xFFFF00);
			g.drawString("DEATH MATCH MODE", 88, 30, Graphics.TOP | Graphics.HCENTER);
		}
		
		int width;
		int arrowOffset;
		// width spans the panel car image and arrowOffset places the vertical arrow below it: 38
		// and 82 for the opponent, 50 and 120 for the monster.
		if (index == 1){
			width = 38;
			arrowOffset = 82;
		}
		else {
			width = 50;
			arrowOffset = 120;
		}

		g.drawImage(panelImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (index == 1){
			// Every third animFrame shows the damaged image with the arrows 2 pixels closer in;
			// other frames push them out, giving a pulse.
			if (animFrame%3 == 0){
				g.drawImage(MenuScreen.opponentDamagedImage, x, y, Graphics.TOP | Graphics.LEFT);
			}
			else {
				g.drawImage(MenuScreen.opponentImage, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (index == 2){
			if (animFrame%3 == 0){
				g.drawImage(MenuScreen.monsterDamagedImage, x, y, Graphics.TOP | Graphics.LEFT);
			}
			else {
				g.drawImage(MenuScreen.monsterImage, x, y, Graphics.TOP | Graphics.LEFT);
			}
		}
		if (animFrame%3 == 0){
			g.drawImage(MenuScreen.arrowHorizontalImage, x+width+2, y, Graphics.TOP| Graphics.LEFT);
			dg.drawImage(MenuScreen.arrowHorizontalImage, x-2-16, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
			g.drawImage(MenuScreen.arrowHorizontalImage, x+width+2, y+50, Graphics.TOP| Graphics.LEFT);
			dg.drawImage(MenuScreen.arrowHorizontalImage, x-2-16, y+50, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
			g.drawImage(MenuScreen.arrowVerticalImage, x+width/2, y+arrowOffset, Graphics.TOP| Graphics.HCENTER);
    		if (index == 2){
			    g.drawImage(MenuScreen.arrowHorizontalImage, x+width+2, y+80, Graphics.TOP| Graphics.LEFT);
			    dg.drawImage(MenuScreen.arrowHorizontalImage, x-2-16, y+80, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
    		}
		}else {
			g.drawImage(MenuScreen.arrowHorizontalImage, x+width+2 +2, y, Graphics.TOP| Graphics.LEFT);
			dg.drawImage(MenuScreen.arrowHorizontalImage, x-2-16-2, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
	    	g.drawImage(MenuScreen.arrowHorizontalImage, x+width+2 +2, y+50, Graphics.TOP| Graphics.LEFT);
	    	dg.drawImage(MenuScreen.arrowHorizontalImage, x-2-16-2, y+50, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
	    	g.drawImage(MenuScreen.arrowVerticalImage, x+width/2, y+arrowOffset +2, Graphics.TOP| Graphics.HCENTER);
	    	if (index == 2){
	    		g.drawImage(MenuScreen.arrowHorizontalImage, x+width+2 +2, y+80, Graphics.TOP| Graphics.LEFT);
	    		dg.drawImage(MenuScreen.arrowHorizontalImage, x-2-16-2, y+80, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
	    	}
		}
		g.setFont(GameScreen.boldFont);
		// Each number is drawn in black one pixel up and left, then in yellow, giving a drop
		// shadow.
		g.setColor(0x000000);
	    g.drawString(""+maxHits, x+width+25-1, y-1, Graphics.TOP | Graphics.LEFT);
		g.drawString(""+maxHits, x-2-25-1, y-1, Graphics.TOP | Graphics.LEFT);
		g.drawString(""+maxHits, x+width+25-1, y+50-1, Graphics.TOP | Graphics.LEFT);
		g.drawString(""+maxHits, x-2-25-1, y+50-1, Graphics.TOP | Graphics.LEFT);
		g.drawString(""+maxHits, x+width/2-1, y+arrowOffset+20-1, Graphics.TOP | Graphics.HCENTER);
		if (index == 2){
		  g.drawString(""+maxHits, x-2-25-1, y+80-1, Graphics.TOP | Graphics.LEFT);
		  g.drawString(""+maxHits, x+width+25-1, y+80-1, Graphics.TOP | Graphics.LEFT);
		}
				
		g.setColor(0xFFFF00);
		g.drawString(""+maxHits, x+width+25, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(""+maxHits, x-2-25, y, Graphics.TOP | Graphics.LEFT);
		g.drawString(""+maxHits, x+width+25, y+50, Graphics.TOP | Graphics.LEFT);
		g.drawString(""+maxHits, x-2-25, y+50, Graphics.TOP | Graphics.LEFT);
		g.drawString(""+maxHits, x+width/2, y+arrowOffset+20, Graphics.TOP | Graphics.HCENTER);
		if (index == 2){
		  g.drawString(""+maxHits, x-2-25, y+80, Graphics.TOP | Graphics.LEFT);
		  g.drawString(""+maxHits, x+width+25, y+80, Graphics.TOP | Graphics.LEFT);
		}

		// The explanatory lines appear only below stage 5.
		if (GameScreen.stage<5){
	    	g.setFont(GameScreen.plainFont);
	    	g.drawString("Areas to be damaged",88, 166, Graphics.TOP| Graphics.HCENTER);
	    	g.drawString("and the respective number of", 88, 180, Graphics.TOP| Graphics.HCENTER);
	    	g.drawString("crashes required.", 88, 194, Graphics.TOP| Graphics.HCENTER);
    	}
		if (animFrame<1000){
			animFrame++;
		}
		else {
			animFrame = 0;
		}
    }
    
    //generate a random number between given range
    public static final int randomInt(int range, int min) {
		// Returns min to min+range-1: the remainder of nextInt by range lies between -(range-1)
		// and range-1, and abs folds it to 0 to range-1. A new Random is made on each call.
		return Math.abs(new Random().nextInt()%range)+min;
	}
    
    public final void drawMessageBox(Graphics g){
    	//for 3 lines of information
		g.setColor(66, 1, 70);
		// The box and its text both move by slideOffset.
		g.fillRoundRect(2+slideOffset, 88, 170, 70, 40, 40);
	    g.setColor(255,255,0);
	    g.setFont(GameScreen.boldFont);
	    MenuScreen.drawTextBlock(g, messageLines, 10, 15, 8+slideOffset, 100, textScroll);
    }
    
    /**
     * Clears race state when a stage is chosen from the level selection. countdown is set again
     * per stage when the race starts.
     */
    public final void resetRace(){
    	// Dropping both cars makes paint build new ones at their start positions with zeroed
    	// counters.
    	playerCar = null;
		rivalCar = null;
		GameScreen.score = 0;
		//initialize all race variables
	    shakeFrame = 0;
	    shaking = false;
	    shakeX = 0;
	    shakeY = 0;
	    loseShowing = false;
	    winShowing = false;
	    raceStarted = false;
		GameScreen.score = 0;
	    countdown=0;
	    countdownHundreds = 0;
	    countdownOnes = 0;
	    countdownTens = 0;
	    scoreThousands = 0;
		scoreHundreds = 0;
		scoreTens = 0;
		scoreOnes = 0;
		slideOffset = 0;
		shaking = false;
	    shakeFrame = 0;
    }
}
