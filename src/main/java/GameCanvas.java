/*
 * Runs a side-scrolling fighting game on a full-screen MIDP Canvas. A game thread started from
 * showNotify ticks the world about every 100 ms. paint draws the level scenery, the HUD, the
 * opponents, the boss and the player, and it also advances animation counters, scrolling and
 * walking distance, so those move once per repaint rather than once per tick. Each level has three
 * stages: a walking stage where opponents close in from both sides until distance reaches 500,
 * then a short intro scroll, then a boss fight whose progress bar leads through a timed transition
 * and restartLevel. saveState packs the session into a 153-byte record that loadGame reads back
 * slot for slot.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable, so one object is both the drawing surface and the game thread's body. Its
 * monitor is what showNotify notifies and what run waits on between ticks and while paused.
 */
public class GameCanvas extends Canvas implements Runnable {

    /* ---- Owner / helpers ---- */
    TheMission mission;                  // owning MIDlet
    LevelScenery scenery;                // scrolling scenery elements
    BoundedRandom random;                   // ranged random

    /* ---- Player / HUD state ---- */
    short scrollX;
    /**
     * Player action code, read by drawPlayer and by the hit checks. -1 and 0 stand facing backward
     * and forward, 1 walks forward and 8 walks backward. 2 and 4 are the forward punch and kick, 3
     * and 5 the backward punch and kick, and 6 and 7 the forward and backward flying kicks.
     */
    short action;
    /**
     * Boss move, picked by chooseDragonAttack and played out by drawDragon. 0 is idle. 1 and 2 are
     * short poses, and 2 also launches a chain from level 3 on. 3 is a low pose that shows fire on
     * level 2. 4 advances toward the player and 5 retreats toward x 180.
     */
    short dragonState;
    /**
     * Vertical offset of the ground tiles. It rises by 2 during a flying kick and is nudged by
     * bobBackground while the boss fight is drawn.
     */
    short scrollY;

    /* ---- Game screen size ---- */
    int screenWidth = 320;
    int screenHeight = 240;

    /* ---- Core counters ---- */
    int score;
    /**
     * Drops by one per game tick in updateLives, and reaching 0 costs a life. It starts at 1500 in
     * resetGame and is set to 1000 every time restartLevel runs.
     */
    int timeLeft;
    /**
     * Player damage. At 50 or more a life is lost. The HUD draws the red bar starting at x =
     * -damage, so the part left on screen shrinks as damage grows.
     */
    int damage;
    /**
     * Counts walking steps taken before the fight. Opponent sprites load once it reaches 50,
     * opponents are switched off at 500, and drawPlayer stops scrolling at 1000.
     */
    int distance;
    byte lives;
    /**
     * Player sprite frame. drawPlayer counts it up while walking forward and down while walking
     * backward, and the attack poses alternate it between 0 and 1.
     */
    byte frame;
    /**
     * Opponent walk frame. spawnOpponent cycles it 0 to 5 on each tick while the opponent sprite
     * is loaded.
     */
    byte animStep;
    /**
     * Counts paints of the current attack pose. Each attack returns to its idle stance on the
     * second paint, when this counter is found at 1.
     */
    byte animTick;

    /* ---- Level / phase counters ---- */
    byte level;
    int[] opponentX = new int[10];   // X positions of accumulated opponents
    int[] chainX = new int[5];   // chain X positions (level 3+)
    byte[] chainActive = new byte[5];   // chain in-flight flags (cleared when it hits)
    /**
     * Opponent state per slot: 1 is approaching, 0 is in contact with the player, and 2 is
     * defeated and waiting to be removed.
     */
    byte[] opponentState = new byte[10]; // attack/defeat flag per opponent slot
    /**
     * Number of chains in flight. Only the first chainCount entries of chainX and chainActive are
     * live, and drawDragon launches a new one only while fewer than 4 are in flight.
     */
    byte chainCount;
    /**
     * Number of live opponent slots, at most 9. Entries past this count are left over from earlier
     * opponents and are ignored.
     */
    byte opponentCount;
    /**
     * Opponent direction per slot. Types 0, 2 and 4 move left and are drawn from opImage. Types 1,
     * 3 and 5 move right and are drawn from reverseOpImage.
     */
    byte[] opponentType = new byte[10];
    /**
     * Counts contact ticks between damage hits in addDamageTick. All opponents share this one
     * counter.
     */
    byte idleTick = 0;
    /**
     * Counts the ticks a defeated opponent stays on screen before removal. All slots share this
     * one counter.
     */
    byte pauseTick = 0;
    /**
     * Boss damage, raised by 2 per connecting hit up to 50 before the stage clears.
     */
    int progress;
    /**
     * Left edge of the blue boss bar. It starts at 270 and moves right 2 per hit, so the bar
     * slides off the right edge as the boss weakens.
     */
    int bossBarX;
    /**
     * Boss x position. It starts at 180 and is moved only by the advance and retreat moves.
     */
    int dragonX;
    int playerX;
    /**
     * Counts the paints the current boss move has lasted.
     */
    int dragonTimer;

    /* ---- Intro animation state ---- */
    byte introStep;
    byte unusedFlag = 0;
    /**
     * Selects the hit spark paint draws next: 1 and -1 for opponent hits, 2 for a boss hit, 3 for
     * the player being hurt, 4 for a chain blocked. 0 means none, and paint clears it after one
     * frame.
     */
    byte effectType;

    /* ---- Background / object images ---- */

    Image sunImage = null;
    /**
     * Hit spark sprite that paint draws for every effectType.
     */
    Image shotImage = null;
    /**
     * paint tests this for null before loading the tiles of levels 3 to 5, and releaseImages sets
     * it back to null.
     */
    Image placeholderImage = null;
    Image playersImage = null;          // PLAYERS sprite sheet
    Image kickImage = null;             // KICK sprite
    Image punchImage = null;            // PUNCH sprite
    Image opImage = null;               // OP1 opponent sprite
    Image reverseOpImage = null;        // REVERSEOP1 (left-moving) sprite
    Image dragonImage = null;           // dragon sprite sheet
    Image tileImage = null;             // scrolling ground tile
    Image cloudsImage = null;           // clouds (level 1, unused)
    Image fireImage = null;             // FIRE sprite (level 2 dragon)
    Image chainImage = null;            // dragon projectile (level 3+)
    /**
     * Second background image for levels 3 to 5. Its presence gates drawLevel3.
     */
    Image backdropImage = null;

    /* ---- Bird animation (level 3) ---- */
    Image birdImage;            // loaded BIRD sprite sheet
    Image[] birdFrames = new Image[5];    // bird animation frames
    int birdIndex = 0; // current bird frame index
    int birdTick = 0; // tick counter for bird animation

    /* ---- Flags ---- */
    boolean started;
    boolean fightOver;
    /**
     * Cleared when an opponent reaches the player, which makes drawPlayer show a standing frame
     * instead of walking and scrolling. stepForward sets it again only while slot 0 is
     * approaching.
     */
    boolean playerActive;
    /**
     * Takes the value updateLives returns. Once true, key and pointer presses leave the game
     * screen.
     */
    boolean gameOver;
    /**
     * False through the walking stage and the intro scroll, true once the boss fight runs. It
     * switches stepForward, drawPlayer and run between their two behaviours.
     */
    boolean introDone;
    /**
     * Toggled on each draw of a defeated opponent, so defeated opponents blink. It is one flag
     * shared by every slot.
     */
    boolean opFlip;
    /**
     * True while a boss move plays out. run picks a new move only when it is false, and drawDragon
     * clears it when a move ends.
     */
    boolean dragonBusy;
    /**
     * Set by advanceLevel when the boss bar empties. It makes run start the transition, and
     * restartLevel adds the remaining time to score while it is set.
     */
    boolean stageCleared;
    /**
     * While true, run skips game logic, waits three seconds and then calls restartLevel, and paint
     * draws drawEndScreen instead of the fighters.
     */
    boolean transitioning;
    boolean lifeLost;
    /**
     * Passed to every scenery draw call. drawPlayer sets it while walking scrolls the ground and
     * clears it in the other poses.
     */
    boolean scrolling;
    boolean bonusReady;
    /**
     * Held-key flag that run polls on each tick. It gives steady movement of 3 px per tick while
     * the key stays down.
     */
    boolean forwardHeld;
    boolean backHeld;
    /**
     * Set by run once distance reaches 500. It stops opponent spawning and drawing and lets the
     * intro scroll begin.
     */
    boolean opsDisabled;
    boolean gameFinished;
    /**
     * When false, paint releases the old images and loads the current level's images. It is set
     * back to true before loading, so a failed load is not retried until something clears it.
     */
    boolean levelLoaded;
    /**
     * Flipped on each level 5 paint once the fight starts, so the Help label blinks.
     */
    boolean helpShown;
    boolean introStarted;

    /**
     * Bird x position. run moves it 4 px per tick from -20 until it passes the right edge, then
     * sends it back to -20.
     */
    int birdX;
    int cloudTick;
    Image reversePlayerImage;
    Image reverseKickImage;
    Image reversePunchImage;
    /**
     * Baseline y of the standing player sprite. resetGame and loadGame set it to 165.
     */
    int playerY;
    /**
     * Baseline y of the opponent sprites, 10 px above the player's.
     */
    int opY;
    Image stageClearImage;
    Image missionFailedImage;
    Image gameOverImage;
    /**
     * Phase 0 to 3 of the bobBackground shake cycle.
     */
    byte bobPhase = 0;

    /**
     * run keeps looping only while this field refers to the thread running it. Assigning a new
     * thread in showNotify makes any older loop exit at its next check.
     */
    public Thread gameThread;
    Font font;
    Font gameOverFont;

    /**
     * Loads only the player and hit spark sprites that drawPlayer and paint use on every level.
     * Level scenery, opponent and boss images are loaded later, when they are first needed. A
     * failed load prints its trace and leaves that image and all later ones in this block null.
     */
    public GameCanvas(TheMission midlet) {
        mission = midlet;
        setFullScreenMode(true);                                                // full screen
        scenery = new LevelScenery();                                                 // init scenery
        random = new BoundedRandom();                                                 // init ranged random
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);  // HUD font (small bold)
        // Uses the same face, style and size as the HUD font.
        gameOverFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        try {
            playersImage = Image.createImage("/players.png");
            reversePlayerImage = Image.createImage("/reverseplayer.png");
            kickImage = Image.createImage("/kick.png");
            reverseKickImage = Image.createImage("/reversekick.png");
            punchImage = Image.createImage("/punch.png");
            reversePunchImage = Image.createImage("/reversepunch.png");
            shotImage = Image.createImage("/shot.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up a fresh game: level 1, three lives, 1500 time units, the player at x 80, and every
     * scenery element parked at screenWidth, just past the right edge.
     */
    public void resetGame() {
        playerY = 165;
        opY = 155;
        cloudTick = 0;
        birdX = -20;
        // Drops the previous level's images first. paint reloads level 1's images because
        // levelLoaded is cleared below.
        releaseImages();
        started = false;
        introStarted = false;
        playerX = 80;
        effectType = 0;
        action = 0;
        dragonState = 0;
        pauseTick = 0;
        scrollX = 0;
        animTick = 0;
        idleTick = 0;
        score = 0;
        timeLeft = 1500;
        damage = 0;
        lives = 3;
        level = 1;
        frame = 0;
        progress = 0;
        fightOver = false;
        scrollY = 0;
        animStep = 0;
        playerActive = true;
        gameOver = false;
        opsDisabled = false;
        introDone = false;
        backHeld = false;
        introStep = 0;
        bossBarX = 270;
        dragonTimer = 0;
        dragonBusy = false;
        dragonX = 180;
        stageCleared = false;
        transitioning = false;
        lifeLost = false;
        scrolling = false;
        bonusReady = false;
        gameFinished = false;
        levelLoaded = false;
        distance = 0;
        // Marks every opponent slot as approaching and every chain slot as in flight. The chain
        // arrays have five entries, hence the i <= 4 guard.
        for (int i = 0; i <= 9; i++) {
            opponentState[i] = 1;
            opponentType[i] = 0;

            if (i <= 4) {
                chainActive[i] = 1;
            }
        }

        // One loop fills three arrays of different lengths: 7 offsets, 6 levelOffsets and 3
        // stoneX. The nested bounds stop each one at its own size.
        for (int i = 0; i <= 6; i++) {
            scenery.offsets[i] = screenWidth;
            if (i <= 5) {
                scenery.levelOffsets[i] = screenWidth;
            }
            if (i <= 2) {
                scenery.stoneX[i] = screenWidth;
            }
        }

        // Covers the 10 pedestal slots of levels 2 and 3, 8 trunks and 5 huts in one pass.
        for (int i = 0; i <= 9; i++) {
            scenery.pedX[i] = screenWidth;
            scenery.pedX3[i] = screenWidth;
            if (i <= 7) {
                scenery.trunkX[i] = screenWidth;
            }
            if (i <= 4) {
                scenery.hutX[i] = screenWidth;
            }
        }

        // 18 grass entries are parked at the right edge.
        for (int i = 0; i <= 17; i++) {
            scenery.grassX[i] = screenWidth;
        }

        for (int i = 0; i <= 7; i++) {
            scenery.grassX2[i] = screenWidth;
        }
        // Zeroing the counts makes every slot reset above inactive.
        opponentCount = 0;
        chainCount = 0;
    }

    /**
     * Restores a session from record 5 in the slot order saveState writes. Afterwards it passes a
     * one-byte array to writeBytes for record 5 and clears levelLoaded, so the next paint reloads
     * the level's images.
     */
    public void loadGame() {
        playerY = 165;
        opY = 155;
        releaseImages();
        byte[] data = {0};
        // Indexes up to the end of the level's scenery block are read below, so the record has to
        // be the full array saveState produced.
        byte[] saved = RecordStoreHelper.readBytes(5);
        effectType = saved[0];
        pauseTick = saved[1];
        animTick = saved[2];
        idleTick = saved[3];
        lives = saved[4];
        level = saved[5];
        frame = saved[6];
        progress = saved[7];
        animStep = saved[8];
        introStep = saved[9];
        dragonTimer = saved[11];
        opponentCount = saved[13];
        action = saved[15];
        dragonState = saved[16];
        scrollY = saved[17];
        damage = saved[19];
        // Times are stored as hundreds plus remainder. For example, 1234 is stored as 12 and 34
        // and rebuilt as 12 * 100 + 34 = 1234.
        timeLeft = saved[20] * 100 + saved[21];

        started = toBoolean(saved[22]);
        fightOver = toBoolean(saved[23]);
        playerActive = toBoolean(saved[24]);
        gameOver = toBoolean(saved[25]);
        opsDisabled = toBoolean(saved[26]);
        introDone = toBoolean(saved[27]);
        backHeld = toBoolean(saved[28]);
        dragonBusy = toBoolean(saved[29]);
        stageCleared = toBoolean(saved[30]);
        transitioning = toBoolean(saved[31]);
        lifeLost = toBoolean(saved[32]);
        scrolling = toBoolean(saved[33]);
        bonusReady = toBoolean(saved[34]);
        gameFinished = toBoolean(saved[35]);
        levelLoaded = toBoolean(saved[36]);

        // Score uses three slots: thousands, hundreds, and the last two digits. 4567 is saved as
        // 4, 5 and 67, and rebuilt as 4000 + 500 + 67. Each slot is a signed byte, so the
        // thousands slot round-trips only while score / 1000 stays within 127.
        score = saved[37] * 1000 + saved[38] * 100 + saved[39];
        distance = saved[40] * 100 + saved[41];
        dragonX = saved[42] * 100 + saved[43];
        bossBarX = saved[44] * 100 + saved[45];
        // Player x of 80 is stored as 0 and 80 and comes back unchanged.
        playerX = saved[46] * 100 + saved[47];
        scrollX = (short) (saved[48] * 100 + saved[49]);
        // Both saveState and loadGame start the per-slot arrays at index 50.
        int pos = 50;
        for (byte c = 0; c <= 9; c++) {
            opponentState[c] = saved[pos];
            pos++;
        }

        for (byte c = 0; c <= 9; c++) {
            opponentType[c] = saved[pos];
            pos++;
        }

        for (byte c = 0; c <= 4; c++) {
            chainActive[c] = saved[pos];
            pos++;
        }
        // Chain positions are not saved, so the resumed fight starts with none in flight.
        chainCount = 0;

        // How many X positions follow depends on opponentCount, restored from slot 13. So the
        // scenery block that comes after starts at a different index for each opponent count.
        for (int c = 0; c < opponentCount; c++) {
            opponentX[c] = saved[pos];
            pos++;
        }

        // Each scenery entry takes three slots: hundreds, remainder, and one spare slot skipped by
        // the extra pos++. Java evaluates the two pos++ operands left to right, so the hundreds
        // slot is read first, matching the write order in saveState.
        if (level == 1) {
            for (byte c = 0; c <= 6; c++) {

                scenery.offsets[c] = saved[pos++] * 100 + saved[pos++];
                pos++;
            }
            for (byte c = 0; c <= 2; c++) {
                scenery.stoneX[c] = saved[pos++] * 100 + saved[pos++];
                pos++;
            }
        } else if (level == 2) {
            for (byte c = 0; c <= 9; c++) {
                scenery.pedX[c] = saved[pos++] * 100 + saved[pos++];
                pos++;
            }
            for (byte c = 0; c <= 7; c++) {
                scenery.trunkX[c] = saved[pos++] * 100 + saved[pos++];
                pos++;
            }
            for (byte c = 0; c <= 4; c++) {
                scenery.hutX[c] = saved[pos++] * 100 + saved[pos++];
                pos++;
            }
        } else if (level == 3) {
            for (byte c = 0; c <= 9; c++) {
                scenery.pedX3[c] = saved[pos++] * 100 + saved[pos++];
                pos++;
            }
        } else if (level == 4) {

            for (byte c = 0; c <= 5; c++) {
                System.out.println("cross resume");
                scenery.levelOffsets[c] = saved[pos++] * 100 + saved[pos++];
                pos++;
            }

            for (byte c = 0; c <= 2; c++) {
                System.out.println("cross1 resume");
                scenery.stoneX[c] = saved[pos++] * 100 + saved[pos++];
                pos++;
            }

            for (byte c = 0; c <= 7; c++) {
                System.out.println("trunk resume");
                scenery.trunkX[c] = saved[pos++] * 100 + saved[pos++];
                pos++;
            }
        } else if (level == 5) {
            // Level 5 entries take one slot each. saveState caps them at 127 before storing.
            for (int c = 0; c <= 7; c++) {
                scenery.grassX2[c] = saved[pos];
                pos++;
            }
            for (int c = 0; c <= 7; c++) {
                scenery.trunkX[c] = saved[pos];
                pos++;
            }
        }
        RecordStoreHelper.writeBytes(data, 5, false);

        // introStarted is cleared as well, the same as in the other reset paths.
        levelLoaded = false;
        introStarted = false;
    }

    /**
     * Prepares the current level to run again after a transition, whether the stage was cleared or
     * a life was lost. Each level runs it with the player at x 80, full health, time 1000, an
     * empty opponent and chain list, and level images released for paint to reload.
     */
    public void restartLevel() {
        System.out.println("reinit");
        playerX = 80;
        effectType = 0;
        action = 0;
        dragonState = 0;
        pauseTick = 0;
        scrollX = 0;
        scrollY = 0;
        animTick = 0;
        idleTick = 0;
        damage = 0;
        frame = 0;
        progress = 0;
        fightOver = false;
        animStep = 0;
        playerActive = true;
        backHeld = false;
        levelLoaded = false;
        introStarted = false;
        // A cleared stage adds the remaining time to score; for example, timeLeft 640 adds 640
        // points. It also zeroes distance, so the next level starts its walking stage from the
        // beginning.
        if (stageCleared) {
            distance = 0;
            score += timeLeft;
        } else if (introDone) {

            if (level == 1) {
                for (int i = 0; i <= 6; i++) {
                    scenery.offsets[i] = scenery.offsets[i] + 36;
                    if (i <= 2) {
                        scenery.stoneX[i] = scenery.stoneX[i] + 36;
                    }

                }
            } else if (level == 2) {
                for (int i = 0; i <= 9; i++) {
                    scenery.pedX[i] = scenery.pedX[i] + 36;

                    if (i <= 7) {
                        scenery.trunkX[i] = scenery.trunkX[i] + 36;
                    }

                    if (i <= 4) {
                        scenery.hutX[i] = scenery.hutX[i] + 36;
                    }
                }

            } else if (level == 3) {
                for (int i = 0; i <= 9; i++) {
                    scenery.pedX3[i] = scenery.pedX3[i] + 36;
                }
            } else if (level == 4) {
                for (int i = 0; i <= 7; i++) {
                    System.out.println("reini for loop");
                    scenery.trunkX[i] = scenery.trunkX[i] + 36;
                    if (i <= 5) {
                        scenery.levelOffsets[i] = scenery.levelOffsets[i] + 36;
                    }

                    if (i <= 2) {
                        scenery.stoneX[i] = scenery.stoneX[i] + 36;
                    }
                }

            } else if (level == 5) {
                for (int i = 0; i <= 7; i++) {
                    scenery.trunkX[i] = scenery.trunkX[i] + 36;
                }
                for (int i = 0; i <= 7; i++) {
                    scenery.grassX2[i] = scenery.grassX2[i] + 36;
                }
            }

        }
        stageCleared = false;
        opsDisabled = false;
        introDone = false;
        // timeLeft is reset to 1000 on every restart, including the one after updateLives set it
        // to 2000.
        timeLeft = 1000;
        scrolling = false;
        bonusReady = false;
        introStep = 0;
        bossBarX = 270;
        dragonTimer = 0;
        dragonBusy = false;
        dragonX = 180;
        lifeLost = false;
        scrolling = false;
        // Slots are reset the same way as in resetGame, so a restarted level begins with no
        // opponents or chains.
        for (int i = 0; i <= 9; i++) {
            opponentState[i] = 1;
            opponentType[i] = 0;
            if (i <= 4) {
                chainActive[i] = 1;
            }
        }
        opponentCount = 0;
        chainCount = 0;
        releaseImages();
        System.gc();
    }

    /**
     * Drops the level-specific images: boss, projectiles, opponents, scenery, tiles and backdrops.
     * The player sprites, hit spark, bird frames and end-screen images are kept. paint, drawDragon
     * and spawnOpponent reload what they need when they find these fields null.
     */
    public void releaseImages() {
        dragonImage = null;
        opImage = null;
        reverseOpImage = null;
        fireImage = null;
        chainImage = null;
        scenery.pedImage = null;
        scenery.bgImage = null;
        scenery.stoneImage = null;
        scenery.trunkImage = null;
        scenery.hutImage = null;
        scenery.pillarImage = null;
        scenery.wallImage = null;
        scenery.rockImage = null;
        placeholderImage = null;
        tileImage = null;
        cloudsImage = null;
        sunImage = null;
        backdropImage = null;
        System.gc();
    }

    /**
     * Runs when the canvas becomes visible. It marks the game as running, starts a fresh game
     * thread, loads the three end-screen images and wakes a thread waiting on this object. Any
     * exception here is swallowed, so a failed image load leaves that image null.
     */
    public void showNotify() {
        try {
            started = true;
            mission.playMusic(2);
            gameThread = new Thread(this);
            gameThread.start();

            missionFailedImage = Image.createImage("/missionfailed.png");
            stageClearImage = Image.createImage("/stageclear.png");
            gameOverImage = Image.createImage("/gameover.png");
            // notify has to be called while holding this object's monitor. A loop paused in run's
            // wait() resumes here.
            synchronized (this) {
                notify();
            }
        } catch (Exception e) {
        }
    }

    public void hideNotify() {
        // Clearing started sends the run loop into its wait() branch on its next pass.
        started = false;
        mission.stopMusic(2);
        try {
            wait();
        } catch (Exception e) {
        }
    }


    /**
     * Draws one frame. It loads the current level's images once per level, draws that level's
     * scenery, then the HUD, and then, unless a transition is showing, the opponents, the boss
     * with its chains and bar, one hit spark, and the player on top. Player walking, scrolling and
     * distance are advanced inside drawPlayer, so they move once per repaint.
     */
    public void paint(Graphics g) {
        switch (level) {
            case 1:
                // levelLoaded is set before loading, so after a failed load the level keeps
                // drawing without images until something clears the flag again.
                if (!levelLoaded) {
                    levelLoaded = true;
                    releaseImages();
                    try {
                        if (tileImage == null) {
                            tileImage = Image.createImage("/tile1.png");
                            cloudsImage = Image.createImage("/clouds.png");
                            sunImage = Image.createImage("/sun.png");
                            System.gc();
                        }
                    } catch (Exception ex) {
                    }
                }
                // Level 1 is drawn only once its images have loaded.
                if (sunImage != null) {
                    drawLevel1(g);
                }
                break;

            case 2:
                if (!levelLoaded) {
                    levelLoaded = true;
                    releaseImages();
                    try {
                        if (tileImage == null) {
                            tileImage = Image.createImage("/level2/tile.jpg");
                            System.gc();
                        }
                    } catch (Exception ex) {
                    }
                }
                // Level 2 is drawn without checking that its tile image loaded.
                drawLevel2(g);
                break;

            case 3:
                if (!levelLoaded) {
                    levelLoaded = true;
                    releaseImages();
                    try {
                        if (placeholderImage == null) {
                            tileImage = Image.createImage("/level3/tile.png");
                            backdropImage = Image.createImage("/level3/back.png");
                            System.gc();
                        }

                        // Load bird animation frames
                        for (int i = 0; i < birdFrames.length; i++) {
                            // The frames are read from /1.png to /5.png, one per birdFrames slot.
                            birdFrames[i] = Image.createImage("/" + (i + 1) + ".png");
                        }
                        // Bird sprite sheet
                        birdImage = Image.createImage("/bird.png");

                    } catch (Exception ex) {
                    }
                }
                // Level 3 is drawn only once the backdrop has loaded. A failed load of the bird
                // images leaves the backdrop already set.
                if (backdropImage != null) {
                    drawLevel3(g);
                }
                break;

            case 4:
                if (!levelLoaded) {
                    levelLoaded = true;
                    releaseImages();
                    try {
                        if (placeholderImage == null) {
                            tileImage = Image.createImage("/level4/tile.png");
                            backdropImage = Image.createImage("/level4/back.png");
                            System.gc();
                        }
                    } catch (Exception ex) {
                    }
                }
                if (tileImage != null) {
                    drawLevel4(g);
                }
                break;

            case 5:
                if (!levelLoaded) {
                    levelLoaded = true;
                    releaseImages();
                    try {
                        if (placeholderImage == null) {
                            tileImage = Image.createImage("/level5/tile.png");
                            backdropImage = Image.createImage("/level5/tile1.png");
                            System.gc();
                        }
                    } catch (Exception ex) {
                    }
                }
                if (tileImage != null) {
                    drawLevel5(g);
                }
                break;
        }

        // Common HUD — place score, timer and life text on the same Y line
        int hudY = 1; // common Y coordinate for HUD texts
        g.setFont(font);
        // Level 5 draws the HUD text in black; every other level draws it in white.
        if (level ==  5) {
            g.setColor(0, 0, 0);
        } else {
            g.setColor(255, 255, 255);
        }
        g.drawString("" + score, 3, hudY, 0);
        g.drawString("" + timeLeft, screenWidth - 40, hudY, 0);
        g.drawString("Life x " + lives, 45, hudY, 0);
        // Player health bar: a 50 px outline with a red fill that starts at -damage. With damage
        // 20 the fill spans -20 to 30, so 30 of its 50 px show.
        g.drawRect(0, 15, 50, 9);
        g.setColor(255, 0, 0);
        g.fillRect(-damage, 16, 50, 8);
        g.setColor(255, 255, 255);
        // During a transition only the end screen is drawn over the scenery. At game over outside
        // a transition, neither the fighters nor the end screen are drawn.
        if (!transitioning) {
            if (!gameOver) {
                if (!opsDisabled) {
                    drawOpponents(g);
                }
                // drawFrame leaves the clip at (0, 0, fw, fh), so the full-screen clip is restored
                // after each sprite draw before anything else is drawn.
                g.setClip(0, 0, screenWidth, screenHeight);
                if (introDone) {
                    drawDragon(g);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (level >= 3) {
                        if (chainImage != null) {
                            drawChains(g);
                        }
                    }
                    g.setClip(0, 0, screenWidth, screenHeight);
                    // Dragon health bar
                    g.drawRect(screenWidth - 51, 15, 50, 9);
                    g.setColor(0, 0, 255);
                    g.fillRect(bossBarX, 16, 50, 8);
                    g.setColor(255, 255, 255);

                }
                // Attack effects — stop this cycle after showing
                if (effectType != 0) {
                    mission.playMusic(3);
                    if (effectType == 1) {
                        g.drawImage(shotImage, 120, 262, 0);
                    } else if (effectType == -1) {
                        g.drawImage(shotImage, 80, 262, 0);
                    } else if (effectType == 2) {
                        g.drawImage(shotImage, dragonX + 15, 264, 0);
                    } else if (effectType == 3) {
                        g.drawImage(shotImage, playerX + 30, 264, 0);
                    } else if (effectType == 4) {
                        g.drawImage(shotImage, playerX + 40, 264, 0);
                    }
                    effectType = 0;
                }
                // The player is drawn last, so the player sprite stays on top of opponents, boss
                // and sparks.
                drawPlayer(g);
                g.setClip(0, 0, screenWidth, screenHeight);

            }
        } else {
            drawEndScreen(g);
        }

        // reset HUD color at end
        if (!gameOver) {
            g.setFont(font);
            g.setColor(255, 255, 255);
        }
    }

    /**
     * Fills the screen black, then lays nine ground tiles edge to edge starting at scrollX, then
     * draws the sun at a fixed spot. Level 1 draws no scenery objects here.
     */
    public void drawLevel1(Graphics g) {
        int i = 0;

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        for (int j = 0; j <= 8; j++) {
            g.drawImage(tileImage, scrollX + i, scrollY - 2, 0);
            i += tileImage.getWidth();
        }
        g.drawImage(sunImage, 20, 30, 0);
    }

    /**
     * Fills the screen orange, tiles the ground, then has the scenery draw pedestals, then huts,
     * then trunks. Each call gets the walked distance, the scrolling flag and both scroll offsets;
     * later calls paint over earlier ones.
     */
    public void drawLevel2(Graphics g) {
        System.out.println("level 2");
        int i = 0;
        g.setColor(216, 96, 40);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int j = 0; j <= 8; j++) {
            g.drawImage(tileImage, scrollX + i, scrollY - 4, 0);
            i += tileImage.getWidth();
        }
        scenery.drawPedestals(g, distance, scrolling, scrollX, scrollY);
        scenery.drawHuts(g, distance, scrolling, scrollX, scrollY);
        scenery.drawTrunks(g, distance, scrolling, scrollX, scrollY);
    }

    /**
     * Draws the ground tiles, then the backdrop at (-20, -40) over them, then pillars, grass and
     * stones, then the current bird frame at y 50.
     */
    public void drawLevel3(Graphics g) {
        int i = 0;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Draw tiles at bottom
        for (int j = 0; j <= 8; j++) {
            g.drawImage(tileImage, scrollX + i, scrollY - 2, 0);
            i += tileImage.getWidth();
        }
        g.drawImage(backdropImage, -20, -40, 0);
        // Draw pillars on top of back.png
        scenery.drawPillars(g, distance, scrolling, scrollX, scrollY);

        scenery.drawGrass(g, distance, scrolling, scrollX, scrollY);
        scenery.drawStones(g, distance, scrolling, scrollX, scrollY);

        if (birdFrames[birdIndex] != null) {
            g.drawImage(birdFrames[birdIndex], birdX, 50, 0);
        }
        birdTick++;
        // Any integer mod 1 is 0, so the bird frame advances on every paint and birdTick goes
        // straight back to 0.
        if (birdTick % 1 == 0) {
            birdIndex++;
            birdTick = 0;
        }
        // Wraps the frame index after the fifth frame, so the bird cycles 0 to 4.
        if (birdIndex > birdFrames.length - 1) {
            birdIndex = 0;
        }
    }

    /**
     * Each pass draws one ground tile and one backdrop copy at the same x, the backdrop at the top
     * edge, so both layers scroll together with scrollX.
     */
    public void drawLevel4(Graphics g) {
        int i = 0;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Draw tiles at bottom
        for (int j = 0; j <= 8; j++) {
            g.drawImage(tileImage, scrollX + i, scrollY - 2, 0);
            g.drawImage(backdropImage, scrollX + i, 0, 0);
            i += tileImage.getWidth();
        }
    }

    /**
     * Lays 16 tiles from scrollX without the small vertical offset the other levels use. Once the
     * fight starts, it draws a Help label on alternate paints.
     */
    public void drawLevel5(Graphics g) {
        int x = 0;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // Draw tiles at bottom
        for (int j = 0; j <= 15; j++) {
            g.drawImage(tileImage, scrollX + x, scrollY, 0);
            x += tileImage.getWidth();
        }

        if (introDone) {
            if (!helpShown) {
                g.setFont(font);
                g.setColor(255, 255, 255);
                g.fillRect(78, 30, 25, 11);
                g.setColor(0, 0, 0);
                g.drawString("Help", 80, 32, 0);
                helpShown = true;
            } else {
                helpShown = false;
            }
        }
    }

    /**
     * Chooses one end screen, checking the flags in order: stage clear, game over, life lost, game
     * finished. The high score is saved on every paint that shows a stage clear, game over or
     * finish. On the last level advanceLevel sets both stageCleared and gameFinished. The
     * stage-clear image shows first; after restartLevel clears stageCleared, run enters a second
     * transition and the last branch switches the display.
     */
    public void drawEndScreen(Graphics g) {
        if (stageCleared) {
            g.drawImage(stageClearImage, screenWidth / 2 - 50, screenHeight / 2, 0);
            RecordStoreHelper.saveHighScores("Fight", 0, score);
        } else if (gameOver) {
            g.setFont(gameOverFont);
            g.setColor(255, 0, 0);
            // Forces the HUD to read zero lives, because updateLives ends the game without taking
            // the last life.
            lives = 0;
            g.drawImage(gameOverImage, screenWidth / 2 - 50, screenHeight / 2, 0);
            RecordStoreHelper.saveHighScores("Fight", 0, score);
        } else if (lifeLost) {
            mission.applySettings();
            g.drawImage(missionFailedImage, screenWidth / 2 - 50, screenHeight / 2, 0);
        } else if (gameFinished) {
            releaseImages();
            // The completion canvas is built on first use and reused afterwards.
            if (mission.missionCompleteCanvas == null) {
                mission.missionCompleteCanvas = new MissionCompleteCanvas(mission);
            }
            mission.display.setCurrent(mission.missionCompleteCanvas);
            RecordStoreHelper.saveHighScores("Fight", 0, score);
        }
    }

    /**
     * Game loop. It keeps running while gameThread still refers to this thread. Each pass is one
     * of three things: a normal tick followed by a 100 ms wait and a repaint, a transition that
     * waits 3 s and then restarts the level, or a pause that waits until showNotify notifies.
     */
    public void run() {
        Thread t = Thread.currentThread();
        while (t == gameThread) {
            if (started) {
                if (!transitioning) {
                    // Game over, stage clear or finish switches to a transition instead of a tick.
                    // The end screen shows from the repaint below.
                    if (!gameOver && !stageCleared && !gameFinished) {
                        // Disable opponents once distance passes 500
                        if (distance >= 500 && !opsDisabled) {
                            // Opponent sprites are dropped once. spawnOpponent reloads them only
                            // while opsDisabled is false, which restartLevel sets again.
                            opsDisabled = true;
                            opImage = null;
                            reverseOpImage = null;
                            System.gc();
                        }

                        // Opponents spawn, then move, then resolve contact, in that order, so an
                        // opponent that stops this tick is checked for contact in the same tick.
                        if (!opsDisabled) {
                            System.gc();
                            spawnOpponent();
                            moveOpponents();
                            updateOpponents();
                        } else {
                            // During the intro, forward input is cleared and the action forced to
                            // 0 while advanceIntro scrolls the scene on its own.
                            if (!introDone) {
                                forwardHeld = false;
                                advanceIntro();
                                action = 0;
                            }
                        }

                        // Move bird across the screen
                        if (birdX < screenWidth) {
                            birdX += 4;
                        } else {
                            birdX = -20;
                        }

                        cloudTick++;
                        if (cloudTick >= 3) {
                            cloudTick = 0;
                        }

                        // Returns true only when the last life runs out. A lost life with lives to
                        // spare sets transitioning instead, and the next pass starts the 3 s
                        // transition.
                        gameOver = updateLives();

                        // Held keys are polled here, so movement is 3 px per tick while a
                        // direction key is held.
                        if (forwardHeld) {
                            stepForward();
                        }
                        if (backHeld) {
                            stepBack();
                        }

                        // In the fight, a new boss move is picked only when the last one has
                        // ended. The code then checks contact both ways and, from level 3 on,
                        // moves and resolves the chains once their image has loaded.
                        if (introDone) {
                            if (!dragonBusy) {
                                chooseDragonAttack();
                            }
                            checkHit();
                            if (level >= 3) {
                                if (chainImage != null) {
                                    moveChains();
                                    updateChains();
                                }
                            }
                        }

                    } else {
                        transitioning = true;
                    }
                    try {
                        synchronized (this) {
                            // About 100 ms per tick. A notify on this object ends the wait early.
                            wait(100);
                        }
                    } catch (Exception e) {
                    }
                    repaint();
                } else {
                    // Transitions last 3 s. At game over restartLevel is skipped, so the loop
                    // stays in this branch and waits 3 s on each pass.
                    try {
                        synchronized (this) {
                            wait(3000);
                        }
                    } catch (Exception e) {
                    }

                    if (!gameOver) {
                        repaint();
                        restartLevel();
                        transitioning = false;
                    }
                }
            } else {
                try {
                    synchronized (this) {
                        wait();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Encodes a flag for the save record: 1 for true, 0 for false.
     */
    byte toByte(boolean value) {
        if (!value) {
            return 0;
        } else {
            return 1;
        }

    }

    /**
     * Any nonzero byte reads as true, so only 0 restores false.
     */
    boolean toBoolean(byte b) {
        if (b == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Packs the game into a fixed 153-byte record, enough for level 2 with nine opponents (75 +
     * 9 + 69). Slots 0..49 hold scalars, and from slot 50 on come the opponent arrays, then
     * opponentCount X positions, then the scenery for the current level. loadGame must read back
     * in exactly this order.
     */
    public byte[] saveState() {
        // Slots 10, 12, 14 and 18 are never written, so they stay 0, and loadGame does not read
        // them.
        byte[] saved = new byte[153];
        saved[0] = effectType;
        saved[1] = pauseTick;
        saved[2] = animTick;
        saved[3] = idleTick;
        saved[4] = lives;
        saved[5] = level;
        saved[6] = frame;
        // progress stays within 0 to 50, so one signed byte holds it.
        saved[7] = (byte) progress;
        saved[8] = animStep;
        saved[9] = introStep;
        saved[11] = (byte) dragonTimer;
        saved[13] = opponentCount;
        saved[15] = (byte) action;
        saved[16] = (byte) dragonState;
        saved[17] = (byte) scrollY;
        saved[19] = (byte) damage;
        // For example, timeLeft 987 is split into 9 and 87.
        saved[20] = (byte) (timeLeft / 100);
        saved[21] = (byte) (timeLeft % 100);
        saved[22] = toByte(started);
        saved[23] = toByte(fightOver);
        saved[24] = toByte(playerActive);
        saved[25] = toByte(gameOver);
        saved[26] = toByte(opsDisabled);
        saved[27] = toByte(introDone);
        saved[28] = toByte(backHeld);
        saved[29] = toByte(dragonBusy);
        saved[30] = toByte(stageCleared);
        saved[31] = toByte(transitioning);
        saved[32] = toByte(lifeLost);
        saved[33] = toByte(scrolling);
        saved[34] = toByte(bonusReady);
        saved[35] = toByte(gameFinished);
        saved[36] = toByte(levelLoaded);

        // Score 4567 is split into 4, 5 and 67, and loadGame rebuilds it as 4 * 1000 + 5 * 100 +
        // 67.
        saved[37] = (byte) (score / 1000);
        saved[38] = (byte) ((score % 1000) / 100);
        saved[39] = (byte) (score % 100);
        saved[40] = (byte) (distance / 100);
        saved[41] = (byte) (distance % 100);
        saved[42] = (byte) (dragonX / 100);
        saved[43] = (byte) (dragonX % 100);
        saved[44] = (byte) (bossBarX / 100);
        saved[45] = (byte) (bossBarX % 100);
        saved[46] = (byte) (playerX / 100);
        saved[47] = (byte) (playerX % 100);
        saved[48] = (byte) (scrollX / 100);
        saved[49] = (byte) (scrollX % 100);
        int pos = 50;
        for (byte i = 0; i <= 9; i++) {
            saved[pos] = opponentState[i];
            pos++;
        }

        for (byte i = 0; i <= 9; i++) {
            saved[pos] = opponentType[i];
            pos++;
        }

        for (byte i = 0; i <= 4; i++) {
            saved[pos] = chainActive[i];
            pos++;
        }

        // Only the first opponentCount positions are written, each cast to one byte. loadGame
        // reads back the same count using slot 13.
        for (int i = 0; i < opponentCount; i++) {
            saved[pos] = (byte) opponentX[i];
            pos++;
        }

        // Entries at or past the right edge are saved as screenWidth, so they come back parked. An
        // offset of 150 is stored as 1 and 50, and an offset of 400 as 3 and 20.
        if (level == 1) {
            for (byte i = 0; i <= 6; i++) {
                if (scenery.offsets[i] < screenWidth) {
                    saved[pos++] = (byte) (scenery.offsets[i] / 100);
                    saved[pos++] = (byte) (scenery.offsets[i] % 100);
                } else {
                    saved[pos++] = (byte) (screenWidth / 100);
                    saved[pos++] = (byte) (screenWidth % 100);
                }
                // Leaves a spare slot after each entry. loadGame skips it the same way, so the two
                // methods stay aligned.
                pos++;
            }

            for (byte i = 0; i <= 2; i++) {
                if (scenery.stoneX[i] < screenWidth) {
                    saved[pos++] = (byte) (scenery.stoneX[i] / 100);
                    saved[pos++] = (byte) (scenery.stoneX[i] % 100);
                } else {
                    saved[pos++] = (byte) (screenWidth / 100);
                    saved[pos++] = (byte) (screenWidth % 100);
                }
                pos++;
            }
        } else if (level == 2) {
            for (byte i = 0; i <= 9; i++) {
                if (scenery.pedX[i] < screenWidth) {
                    saved[pos++] = (byte) (scenery.pedX[i] / 100);
                    saved[pos++] = (byte) (scenery.pedX[i] % 100);
                } else {
                    saved[pos++] = (byte) (screenWidth / 100);
                    saved[pos++] = (byte) (screenWidth % 100);

                }
                pos++;
            }
            for (byte i = 0; i <= 7; i++) {
                if (scenery.trunkX[i] < screenWidth) {
                    saved[pos++] = (byte) (scenery.trunkX[i] / 100);
                    saved[pos++] = (byte) (scenery.trunkX[i] % 100);
                } else {
                    saved[pos++] = (byte) (screenWidth / 100);
                    saved[pos++] = (byte) (screenWidth % 100);
                }
                pos++;
            }
            for (byte i = 0; i <= 4; i++) {
                if (scenery.hutX[i] < screenWidth) {
                    saved[pos++] = (byte) (scenery.hutX[i] / 100);
                    saved[pos++] = (byte) (scenery.hutX[i] % 100);
                } else {
                    saved[pos++] = (byte) (screenWidth / 100);
                    saved[pos++] = (byte) (screenWidth % 100);
                }
                pos++;
            }
        } else if (level == 3) {
            for (byte i = 0; i <= 9; i++) {
                if (scenery.pedX3[i] < screenWidth) {
                    saved[pos++] = (byte) (scenery.pedX3[i] / 100);
                    saved[pos++] = (byte) (scenery.pedX3[i] % 100);
                } else {
                    saved[pos++] = (byte) (screenWidth / 100);
                    saved[pos++] = (byte) (screenWidth % 100);

                }
                pos++;
            }
        } else if (level == 4) {
            System.out.println("game level 4");

            for (byte i = 0; i <= 5; i++) {
                System.out.println("cross x");
                if (scenery.levelOffsets[i] < screenWidth) {
                    saved[pos++] = (byte) (scenery.levelOffsets[i] / 100);
                    saved[pos++] = (byte) (scenery.levelOffsets[i] % 100);
                } else {
                    saved[pos++] = (byte) (screenWidth / 100);
                    saved[pos++] = (byte) (screenWidth % 100);

                }
                pos++;
            }

            for (byte i = 0; i <= 2; i++) {
                System.out.println("cross1");
                if (scenery.stoneX[i] < screenWidth) {
                    saved[pos++] = (byte) (scenery.stoneX[i] / 100);
                    saved[pos++] = (byte) (scenery.stoneX[i] % 100);
                } else {
                    saved[pos++] = (byte) (screenWidth / 100);
                    saved[pos++] = (byte) (screenWidth % 100);
                }
                pos++;
            }

            for (byte i = 0; i <= 7; i++) {
                System.out.println("trunk");
                if (scenery.trunkX[i] < screenWidth) {
                    saved[pos++] = (byte) (scenery.trunkX[i] / 100);
                    saved[pos++] = (byte) (scenery.trunkX[i] % 100);
                } else {
                    saved[pos++] = (byte) (screenWidth / 100);
                    saved[pos++] = (byte) (screenWidth % 100);

                }
                pos++;
            }
        } else if (level == 5) {

            // Level 5 uses one slot per entry. Values of 127 and above are capped at 127, so 300
            // is saved as 127; values below 127 are cast directly.
            for (byte i = 0; i <= 7; i++) {
                if (scenery.grassX2[i] < 127) {
                    saved[pos] = (byte) (scenery.grassX2[i]);
                } else {
                    saved[pos] = 127;
                }
                pos++;
            }

            for (byte i = 0; i <= 7; i++) {
                if (scenery.trunkX[i] < 127) {
                    saved[pos] = (byte) (scenery.trunkX[i]);
                } else {
                    saved[pos] = 127;
                }
                pos++;
            }
        }
        return saved;
    }


    // Walk forward while the forward key is held; called from the game thread
    public void stepForward() {
        // Before the fight, the forward key only sets the walking pose, and drawPlayer does the
        // scrolling. While the player stands facing backward, the first press turns forward
        // instead of walking.
        if (introDone == false) {
            if (action == -1) {
                action = 0;
            } else {
                action = 1;
                // Walking is allowed again only while slot 0 is approaching. Slot 0 is the first
                // opponent, and updateOpponents sets it to approaching once the list empties.
                if (opponentState[0] == 1) {
                    playerActive = true;
                }
            }
        } else {
            if (action == -1) {
                action = 0;
            } else {
                // In the fight the player walks 3 px per tick while at least 20 px left of the
                // boss. With dragonX 180, walking stops once playerX passes 160.
                if (playerX <= dragonX - 20) {
                    action = 1;
                    playerX += 3;
                } else {
                    action = 0;
                }
            }

        }
    }

    // Walk back while the back key is held
    public void stepBack() {

        // Moves 3 px left per tick with the backward walking pose. At the left edge the player
        // stops and stands facing backward.
        if (playerX > 0) {
            action = 8;
            playerX -= 3;
        } else {
            action = -1;
        }
    }

    /* ---- Touch input: stop walking on release ---- */

    public void pointerReleased(int x, int y) {
        // The touch boxes match those in pointerPressed. Lifting a finger from the bottom-right
        // box stops forward walking, and lifting from the bottom-left box stops backward walking
        // and faces backward.
        if (x > 195 && x < 240 && y > 345 && y < 400) {
            forwardHeld = false;
            action = 0;
        }

        if (x > 0 && x < 48 && y > 345 && y < 400) {
            backHeld = false;
            action = -1;
        }
    }

    /* ---- Key release: stop walking on key-up ---- */

    protected void keyReleased(int keyCode) {
        // Releasing a forward key stands the player facing forward; releasing a backward key
        // stands them facing backward. Other key releases change nothing.
        if (keyCode == -4 || keyCode == Canvas.KEY_NUM6 || keyCode == 104) {
            forwardHeld = false;
            action = 0;
        } else if (keyCode == -3 || keyCode == Canvas.KEY_NUM4 || keyCode == 102) {
            backHeld = false;
            action = -1;
        }
    }

    /* ---- Touch input ---- */
    public void pointerPressed(int x, int y) {
        // Maps touch boxes to key codes handled by keyPressed. The top-right box sends -7 (save
        // and leave). The bottom row sends back, kick ('2', the same value as KEY_NUM2), punch
        // ('1', KEY_NUM1) and forward. During game over any touch also leaves the game screen.
        if (x > 195 && x < 240 && y > 34 && y < 80) {
            keyPressed(-7);
        }
        if (x > 195 && x < 240 && y > 345 && y < 400) {
            keyPressed(-4);
        }
        if (x > 0 && x < 48 && y > 345 && y < 400) {
            keyPressed(-3);
        }
        if (x > 60 && x < 115 && y > 345 && y < 400) {
            keyPressed('2');
        }
        if (x > 130 && x < 175 && y > 345 && y < 400) {
            keyPressed('1');
        }
        if (gameOver) {
            releaseImages();
            levelLoaded = false;
            mission.showState(1);
        }
    }

    public void keyPressed(int keyCode) {
        // During game over, any key releases the level images and calls mission.showState(1). The
        // key is still handled below afterwards.
        if (gameOver) {
            releaseImages();
            levelLoaded = false;
            mission.showState(1);
        }

        if (keyCode == -7) {
            // Saves the session to record 5, records the high score and calls
            // mission.showState(1). This is skipped once the game is over or finished.
            if (!gameOver && !gameFinished) {
                releaseImages();
                RecordStoreHelper.writeBytes(saveState(), 5, false);
                RecordStoreHelper.saveHighScores("Fight", 0, score);
                mission.gameStarted = false;
                levelLoaded = false;
                mission.showState(1);
            }
        } else if (keyCode == -6) {
            // Exits the MIDlet, but only from the game over screen.
            if (gameOver) {
                releaseImages();
                mission.destroyApp(true);
                mission.notifyDestroyed();
                return;
            }
        } else if (keyCode == -4 || keyCode == Canvas.KEY_NUM6 || keyCode == 104) {
            forwardHeld = true;
        } else if (keyCode == -3 || keyCode == Canvas.KEY_NUM4 || keyCode == 102) {
            // The player faces backward at once. Walking backward is only held in the fight, since
            // backHeld is set only when introDone is true.
            action = -1;
            if (introDone) {
                backHeld = true;
                frame = 5;
            }
        } else if (keyCode == Canvas.KEY_NUM1 || keyCode == 114 || keyCode == 98 || getGameAction(keyCode) == Canvas.DOWN) {
            // Facing backward gives the backward punch. Otherwise the forward punch starts unless
            // another attack pose (2, 3, 5 or 7) is already playing.
            if (action == -1) {
                if (action != 3) {
                    action = 3;
                }
            } else if (action != 5 && action != 3 && action != 7 && action != 2) {
                action = 2;
            }
        } else if (keyCode == Canvas.KEY_NUM2 || keyCode == 116 || getGameAction(keyCode) == Canvas.UP) {
            // Facing backward gives the backward kick. Otherwise the forward kick starts unless
            // another attack pose (3, 4, 5 or 7) is already playing.
            if (action == -1) {
                if (action != 5) {
                    action = 5;
                }
            } else if (action != 5 && action != 3 && action != 7 && action != 4) {
                action = 4;
            }
        } else if (keyCode == Canvas.KEY_NUM3) {
            // Flying kick, key 3 in the help text: 6 forward, 7 while facing back.
            if (action == -1) {
                action = 7;
            } else if (action != 5 && action != 3 && action != 7 && action != 6) {
                action = 6;
            }
        }
    }

    /* ---- Draw player animation based on current action ---- */

    public void drawPlayer(Graphics g) {
        // Draws the player for the current action and advances its state. Attack poses last two
        // paints and then return to the idle stance for their direction, which is how a single key
        // press becomes a short attack.
        if (action == 1) {
            if (playerActive) {
                // Walking cycles frames 0 to 5 of the 39 x 71 player sheet.
                drawFrame(g, playersImage, 39, 71, playerX, playerY, frame, false);
                if (frame < 5) {
                    frame++;
                } else {
                    frame = 0;
                }
                if (introDone == false) {
                    if (distance < 1000) {
                        // In the walking stage each paint scrolls the ground 3 px and adds one
                        // step to distance, up to 1000. With a 64 px tile, scrollX resets to 0
                        // once it drops below -58, and then moves to -3.
                        if (scrollX < -(tileImage.getWidth() - 6)) {
                            scrollX = 0;
                        }
                        scrollX = (short) (scrollX - 3);
                        scrolling = true;
                        distance++;
                    }
                }
            } else {
                // When an opponent blocks the player, the player stands still in frame 5 and the
                // ground does not scroll.
                drawFrame(g, playersImage, 39, 71, playerX, playerY, 5, false);
            }
        } else if (action == -1) {
            System.out.println("direction -1");
            drawFrame(g, reversePlayerImage, 39, 71, playerX, playerY, 3, false);
            scrolling = false;
        } else if (action == 0) {
            System.out.println("direction 0");
            drawFrame(g, playersImage, 39, 71, playerX, playerY, 5, false);
            scrolling = false;
        } else if (action == 2) {
            // punch
            drawFrame(g, punchImage, 48, 70, playerX, playerY, frame, false);
            if (frame < 1) {
                frame++;
            } else {
                frame = 0;
            }
            scrolling = false;
            // animTick goes from 0 to 1 on the first paint. On the second paint the action returns
            // to 0, so the punch lasts two paints.
            if (animTick >= 1) {
                action = 0;
                animTick = 0;
            } else {
                animTick++;
            }

        } else if (action == 3) {
            // punch backwards
            drawFrame(g, reversePunchImage, 48, 70, playerX, playerY, frame, false);
            if (frame < 1) {
                frame++;
            } else {
                frame = 0;
            }
            scrolling = false;
            if (animTick >= 1) {
                action = -1;
                animTick = 0;
            } else {
                animTick++;
            }
        } else if (action == 4) {
            // kick
            drawFrame(g, kickImage, 63, 69, playerX, playerY, frame, false);
            if (frame < 1) {
                frame++;
            } else {
                frame = 0;
            }
            scrolling = false;
            if (animTick >= 1) {
                action = 0;
                animTick = 0;
            } else {
                animTick++;
            }
        } else if (action == 5) {
            // kick backwards
            drawFrame(g, reverseKickImage, 63, 69, playerX - 10, playerY, frame, false);
            if (frame < 1) {
                frame++;
            } else {
                frame = 0;
            }
            scrolling = false;
            if (animTick >= 1) {
                action = -1;
                animTick = 0;
            } else {
                animTick++;
            }

        } else if (action == 6) {
            System.out.println("direction 6");
            // Flying kick: frame 8 of a 52 x 50 cell drawn at y 245. The ground rises 2 px on the
            // first paint and returns to 0 on the second.
            drawFrame(g, playersImage, 52, 50, playerX, 245, 8, false);
            scrolling = false;
            if (animTick >= 1) {
                action = 0;
                animTick = 0;
                scrollY = 0;
            } else {
                animTick++;
                scrollY = (short) (scrollY + 2);
            }
        } else if (action == 7) {
            System.out.println("direction 7");
            drawFrame(g, reversePlayerImage, 52, 50, playerX, 245, 0, false);
            scrolling = false;
            if (animTick >= 1) {
                action = -1;
                animTick = 0;
                scrollY = 0;
            } else {
                scrollY = (short) (scrollY + 2);
                animTick++;
            }

        } else if (action == 8) {

            // Walking backward counts the frame down from 5 to 3 and back to 5, but only during
            // the fight. Before it, the frame stays as it is.
            drawFrame(g, reversePlayerImage, 39, 71, playerX, playerY, frame, false);
            if (introDone) {
                if (frame > 2) {
                    frame--;
                } else {
                    frame = 5;
                }
            }

        }

    }

    /**
     * Loads the opponent sprites once the player has walked 50 steps. After that, each tick may
     * add one opponent at the end of the list, but only while there are fewer than 9 and only when
     * the random value comes out as 3.
     */
    public void spawnOpponent() {
        System.gc();

        if (distance >= 50) {
            if (opImage == null && !opsDisabled) {
                try {
                    opImage = Image.createImage("/op1.png");
                    reverseOpImage = Image.createImage("/reverseop1.png");
                } catch (Exception e) {
                }
            }
        }

        if (opImage != null) {
            if (opponentCount < 9) {
                byte temp = (byte) random.nextInRange(0, 25);

                if (temp == 3) {
                    opponentType[opponentCount] = (byte) random.nextInRange(0, 1);
                    // Left-moving types start from the position computed from screenWidth - 10.
                    // Right-moving types start at 0.
                    if (opponentType[opponentCount] == 0) {
                        opponentX[opponentCount] = (byte) (screenWidth - 10);
                    } else if (opponentType[opponentCount] == 2) {
                        opponentX[opponentCount] = (byte) (screenWidth - 10);
                    } else if (opponentType[opponentCount] == 1) {
                        opponentX[opponentCount] = 0;
                    } else if (opponentType[opponentCount] == 3) {
                        opponentX[opponentCount] = 0;
                    }

                    opponentState[opponentCount] = 1;
                    opponentCount++;
                }
            }

            // Advances the shared walk frame on every tick that the sprites are loaded, whether or
            // not an opponent was added.
            if (animStep < 5) {
                animStep++;
            } else {
                animStep = 0;
            }
        }
    }

    /**
     * Moves every left-moving opponent 4 px left until it passes k, and every right-moving one 3
     * px right until it passes j. An opponent that stops is put into contact, and the player is
     * blocked. k and j then move to just behind it, so later opponents queue up. A stop at -122
     * sets k to -107, and the next left-mover stops 15 px behind it.
     */
    public void moveOpponents() {
        int k = -120;
        int j = 65;

        for (int i = 0; i < opponentCount; i++) {
            if (opponentType[i] == 0 || opponentType[i] == 2 || opponentType[i] == 4) {
                if (opponentX[i] >= k) {
                    opponentX[i] = opponentX[i] - 4;
                } else {
                    // Defeated opponents keep their state and do not move the stopping line.
                    if (opponentState[i] != 2) {
                        opponentState[i] = 0;
                        playerActive = false;
                        scrolling = false;
                        k = opponentX[i] + 15;
                    }
                }
            } else if (opponentType[i] == 1 || opponentType[i] == 3 || opponentType[i] == 5) {
                if (opponentX[i] <= j) {
                    opponentX[i] = opponentX[i] + 3;
                } else {
                    if (opponentState[i] != 2) {
                        opponentState[i] = 0;
                        playerActive = false;
                        scrolling = false;
                        j = opponentX[i] - 6;
                    }
                }
            }
        }
    }

    /**
     * Draws each live opponent from a 48 x 80 sheet. Left-movers are drawn at x + 230 from
     * opImage, right-movers at x - 10 from reverseOpImage with the frame index plus one. Contact
     * shows frame 5, a defeat shows frame 6 or 0, and approaching opponents use the shared walk
     * frame. Defeated opponents are drawn only on alternate passes, so they blink.
     */
    public void drawOpponents(Graphics g) {
        if (opImage != null) {
            for (int i = 0; i < opponentCount; i++) {
                byte frame;
                if (opponentState[i] == 0) {
                    if (opponentType[i] == 5) {
                        frame = 0;
                    } else {

                        frame = 5;
                    }
                } else {
                    if (opponentState[i] == 2) {
                        if (opponentType[i] == 0 || opponentType[i] == 2
                                || opponentType[i] == 4) {
                            frame = 6;
                        } else {
                            // Right-movers add 1 when drawing, so -1 selects frame 0 of the
                            // reverse sheet.
                            frame = -1;
                        }
                    } else {
                        if (opponentType[i] == 5) {
                            frame = (byte) (animStep - 1);
                        } else {
                            frame = animStep;
                        }

                    }
                }

                switch (opponentType[i]) {
                    case 0:
                        if (opponentState[i] == 2) {
                            if (!opFlip) {
                                drawFrame(g, opImage, 48, 80, opponentX[i] + 230,
                                        opY, frame, false);
                                opFlip = true;
                            } else {
                                opFlip = false;
                            }
                        } else {
                            drawFrame(g, opImage, 48, 80, opponentX[i] + 230,
                                    opY, frame, false);
                        }
                        break;
                    case 1:
                        if (opponentState[i] == 2) {
                            if (!opFlip) {
                                drawFrame(g, reverseOpImage, 48, 80,
                                        opponentX[i] - 10, opY, frame + 1, false);
                                opFlip = true;
                            } else {
                                opFlip = false;
                            }
                        } else {
                            drawFrame(g, reverseOpImage, 48, 80, opponentX[i] - 10,
                                    opY, frame + 1, false);
                        }
                        break;
                    case 2:
                        if (opponentState[i] == 2) {
                            if (!opFlip) {
                                drawFrame(g, opImage, 48, 80, opponentX[i] + 230,
                                        opY, frame, false);
                                opFlip = true;
                            } else {
                                opFlip = false;
                            }
                        } else {
                            drawFrame(g, opImage, 48, 80, opponentX[i] + 230,
                                    opY, frame, false);
                        }
                        break;
                    case 3:
                        if (opponentState[i] == 2) {
                            if (!opFlip) {
                                drawFrame(g, reverseOpImage, 48, 80,
                                        opponentX[i] - 10, opY, frame + 1, false);
                                opFlip = true;
                            } else {
                                opFlip = false;
                            }
                        } else {
                            drawFrame(g, reverseOpImage, 48, 80, opponentX[i] - 10,
                                    playerY, frame + 1, false);
                        }
                        break;
                    case 4:
                        if (opponentState[i] == 2) {
                            if (!opFlip) {
                                drawFrame(g, opImage, 48, 80, opponentX[i] + 230,
                                        opY, frame, false);
                                opFlip = true;
                            } else {
                                opFlip = false;
                            }
                        } else {
                            drawFrame(g, opImage, 48, 80, opponentX[i] + 230,
                                    opY, frame, false);
                        }
                        break;
                    case 5:
                        if (opponentState[i] == 2) {
                            if (!opFlip) {
                                drawFrame(g, reverseOpImage, 48, 80,
                                        opponentX[i] - 10, opY, frame + 1, false);
                                opFlip = true;
                            } else {
                                opFlip = false;
                            }
                        } else {
                            drawFrame(g, reverseOpImage, 48, 80, opponentX[i] - 10,
                                    opY, frame + 1, false);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Resolves contact and removes defeated opponents. A type 0 opponent in contact is beaten only
     * by a forward punch, kick or flying kick, and a type 1 only by a backward one. Each win
     * scores 10, and anything else feeds addDamageTick. Defeated opponents are removed after
     * pauseTick reaches 5.
     */
    public void updateOpponents() {
        for (int i = 0; i < opponentCount; i++) {

            if (opponentState[i] == 0) {
                if (opponentType[i] == 0) {
                    if (action == 2 || action == 4 || action == 6) {
                        opponentState[i] = 2;
                        effectType = 1;
                        addScore();
                    } else {
                        addDamageTick();
                    }
                } else if (opponentType[i] == 1) {
                    if (action == 3 || action == 5 || action == 7) {
                        opponentState[i] = 2;
                        effectType = -1;
                        addScore();
                    } else {
                        addDamageTick();
                    }
                }

            } else if (opponentState[i] == 2) {
                if (pauseTick >= 5) {
                    pauseTick = 0;
                    // Removal shifts the later slots down by one, and i-- re-checks the same
                    // index. With three opponents, removing slot 0 moves slots 1 and 2 to 0 and 1,
                    // and the count becomes 2.
                    for (int k = i + 1; k < opponentCount; k++) {
                        opponentX[k - 1] = opponentX[k];
                        opponentState[k - 1] = opponentState[k];
                        opponentType[k - 1] = opponentType[k];
                    }
                    opponentCount--;
                    i--;
                } else {
                    pauseTick++;
                }
            }
        }
        // When the list is empty, slot 0 is marked approaching, which lets stepForward restore
        // walking.
        if (opponentCount == 0) {
            opponentState[opponentCount] = 1;
        }
    }

    /**
     * Draws the boss and plays out its current move. It loads /dragon<level>.png and the level's
     * projectile image on first use, and shakes the background on every call. Moves 1 to 3 last
     * two paints. Moves 4 and 5 step 3 px per paint for up to three paints. With dragonX 180 and
     * playerX 80, move 4 goes 177, 174, 171 and then ends.
     */
    public void drawDragon(Graphics g) {
        System.gc();
        if (dragonImage == null) {
            try {
                dragonImage = Image.createImage("/dragon" + level + ".png");
                if (level == 2) {
                    fireImage = Image.createImage("/fire.png");
                }
                if (level == 3) {
                    chainImage = Image.createImage("/chain.png");
                }
                if (level == 4) {
                    chainImage = Image.createImage("/fire1.png");
                }
                if (level == 5) {
                    chainImage = Image.createImage("/farsa.png");
                }
            } catch (Exception e) {
            }
        }

        // Runs on every paint of the fight, so the ground keeps shaking even while the boss is
        // idle.
        bobBackground();

        switch (dragonState) {
            case 0:
                drawFrame(g, dragonImage, 52, 71, dragonX, 165, 0, false);
                dragonBusy = false;
                break;
            case 1:
                drawFrame(g, dragonImage, 52, 71, dragonX, 165, 2, false);
                g.setClip(0, 0, screenWidth, screenHeight);
                if (dragonTimer >= 1) {
                    dragonState = 0;
                    dragonTimer = 0;
                    dragonBusy = false;
                } else {
                    dragonTimer++;
                }
                break;
            case 2:
                drawFrame(g, dragonImage, 52, 71, dragonX, 165, 3, false);
                g.setClip(0, 0, screenWidth, screenHeight);
                // From level 3 on, a chain launches at dragonX - 15 on each paint of this move
                // while fewer than 4 are in flight. So one move can launch two chains. The lock
                // matches updateChains, which compacts the same arrays on the game thread.
                if (level >= 3) {
                    if (chainCount < 4) {
                        synchronized (this) {
                            chainX[chainCount] = dragonX - 15;
                            chainActive[chainCount] = 1;
                            chainCount++;
                        }
                        mission.playMusic(5);
                    }
                }
                if (dragonTimer >= 1) {
                    dragonState = 0;
                    dragonTimer = 0;
                    dragonBusy = false;
                } else {
                    dragonTimer++;
                }
                break;
            case 3:
                drawFrame(g, dragonImage, 52, 71, dragonX, 158, 4, false);
                g.setClip(0, 0, screenWidth, screenHeight);
                if (level == 2) {
                    g.drawImage(fireImage, dragonX - 25, 172, 0);
                }

                if (dragonTimer >= 1) {
                    dragonState = 0;
                    dragonTimer = 0;
                    dragonBusy = false;
                } else {
                    dragonTimer++;
                }
                break;
            case 4:
                drawFrame(g, dragonImage, 52, 71, dragonX, 158, 0, false);
                g.setClip(0, 0, screenWidth, screenHeight);
                if (level == 2) {
                    g.drawImage(fireImage, dragonX - 25, 172, 0);
                }
                if (dragonTimer >= 3) {
                    dragonState = 0;
                    dragonTimer = 0;
                    dragonBusy = false;
                } else {
                    // The advance stops early once the boss is within 25 px of the player's x.
                    if (dragonX >= playerX + 25) {
                        dragonX -= 3;
                        dragonTimer++;
                    } else {
                        dragonState = 0;
                        dragonTimer = 0;
                        dragonBusy = false;
                    }
                }
                break;
            case 5:
                drawFrame(g, dragonImage, 52, 71, dragonX, 158, 0, false);
                if (dragonTimer >= 3) {
                    dragonState = 0;
                    dragonTimer = 0;
                    dragonBusy = false;
                } else {
                    // The retreat stops once dragonX passes 180, so the boss comes to rest at 183
                    // at most.
                    if (dragonX <= 180) {
                        dragonX += 3;
                        dragonTimer++;
                    } else {
                        dragonState = 0;
                        dragonTimer = 0;
                        dragonBusy = false;
                    }
                }
                break;
        }
    }

    /**
     * Only the draws 3, 8, 15, 10 and 22 start a move; any other value picks idle. dragonBusy is
     * set either way. Drawing state 0 clears it on the next paint, so a new draw happens on
     * roughly every tick.
     */
    public void chooseDragonAttack() {
        byte temp = (byte) random.nextInRange(0, 32);

        if (temp == 3) {
            dragonState = 1;
        } else if (temp == 8) {
            dragonState = 2;
        } else if (temp == 15) {
            dragonState = 3;
        } else if (temp == 10) {
            dragonState = 4;
        } else if (temp == 22) {
            dragonState = 5;
        } else {
            dragonState = 0;
        }
        dragonBusy = true;
    }

    /**
     * Every chain in flight is drawn at y 165 at its current x.
     */
    public void drawChains(Graphics g) {
        for (int i = 0; i < chainCount; i++) {
            g.drawImage(chainImage, chainX[i], 165, 0);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Moves each chain 3 px left per tick until it passes a point ahead of the player, then flags
     * it as arrived. The point is 45 px ahead on level 4, 35 on level 5 and 40 otherwise. With
     * playerX 80 on level 3, a chain starting at 165 arrives once it drops below 120.
     */
    public void moveChains() {
        int targetX = 0;
        if (level == 4) {
            targetX = playerX + 45;
        } else if (level == 5) {
            targetX = playerX + 35;
        } else {
            targetX = playerX + 40;
        }

        for (int i = 0; i < chainCount; i++) {
            if (chainX[i] >= targetX) {
                chainX[i] -= 3;
            } else {
                chainActive[i] = 0;
            }
        }
    }

    /**
     * Resolves arrived chains. If the player is in a forward attack pose, the chain scores 100;
     * otherwise the player takes 3 damage. Each arrived chain is then removed by shifting the
     * later entries down, and i-- re-checks the same index.
     */
    public synchronized void updateChains() {
        for (int i = 0; i < chainCount; i++) {
            if (chainActive[i] == 0) {
                if (action == 2 || action == 4 || action == 6) {
                    score += 100;
                    effectType = 4;
                } else {
                    damage += 3;
                    effectType = 3;
                }

                for (int k = i + 1; k < chainCount; k++) {
                    chainX[k - 1] = chainX[k];
                    chainActive[k - 1] = chainActive[k];
                }
                chainCount--;
                i--;
            }
        }

        // Empty list: the first slot goes back to the in-flight flag.
        if (chainCount == 0) {
            chainActive[chainCount] = 1;
        }
    }

    /* ---- Collision: dragon hits or player attack connects ---- */

    public void checkHit() {
        // t is the width of the contact zone: 30 px on levels 1 to 3 and 40 on levels 4 and 5.
        int t = 0;

        if (level == 1) {
            t = 30;
        } else if (level == 2) {
            t = 30;
        } else if (level == 3) {
            t = 30;
        } else if (level == 4) {
            t = 40;
        } else if (level == 5) {
            t = 40;
        }

        // Contact when the boss stands between playerX and playerX + t. On level 1 with playerX
        // 150, a boss at 175 is inside 150 to 180.
        if (playerX <= dragonX && playerX + t >= dragonX) {
            // Dragon attack hits player
            if (dragonState != 0 && dragonState != 5) {
                effectType = 3;
                damage += 4;
            }
            // Player attack hits dragon
            if (action == 2 || action == 4 || action == 6) {
                // A forward attack in contact advances the boss bar on each tick the pose is held.
                effectType = 2;
                advanceLevel();
            }
        }
    }

    /**
     * Contact with an opponent costs 3 damage on every sixth call. idleTick counts 0 to 5 and is
     * shared by every opponent in contact.
     */
    public void addDamageTick() {
        if (idleTick >= 5) {
            damage += 3;
            idleTick = 0;
        } else {
            idleTick++;
        }
    }

    /* ---- Level progression: advance progress bar or finish level ---- */

    public void advanceLevel() {
        // The first 25 connecting hits each add 2 to progress and move the bar 2 px. The next one
        // scores 1000 and clears the stage. It moves on to the next level through level 5, and on
        // level 5 it sets gameFinished instead, leaving level at 5.
        if (progress < 50) {
            progress += 2;
            bossBarX += 2;
        } else {
            score += 1000;
            if (level <= 4) {
                level++;
            } else {
                gameFinished = true;
            }
            // levelLoaded is cleared so paint loads the next level's images after the transition.
            levelLoaded = false;
            System.gc();
            stageCleared = true;
            resetBackgrounds();
            transitioning = true;
        }
    }

    /**
     * Parks every scenery element at the right edge, using the same array lengths as resetGame, so
     * the next level's scenery scrolls in from off screen.
     */
    public void resetBackgrounds() {
        System.out.println("bg init");
        for (int i = 0; i <= 6; i++) {
            scenery.offsets[i] = screenWidth;
            if (i <= 5) {
                scenery.levelOffsets[i] = screenWidth;
            }

            if (i <= 2) {
                scenery.stoneX[i] = screenWidth;
            }
        }

        for (int i = 0; i <= 9; i++) {
            scenery.pedX[i] = screenWidth;
            scenery.pedX3[i] = screenWidth;
            if (i <= 7) {
                scenery.trunkX[i] = screenWidth;
            }

            if (i <= 4) {
                scenery.hutX[i] = screenWidth;
            }
        }

        for (int i = 0; i <= 17; i++) {
            scenery.grassX[i] = screenWidth;
        }

        for (int i = 0; i <= 7; i++) {
            scenery.grassX2[i] = screenWidth;
        }
    }

    public void addScore() {
        score += 10;
    }

    /* ---- Life/time loop: false=alive, true=game over ---- */

    public boolean updateLives() {
        // Time drops by one per tick until it reaches -1.
        if (timeLeft >= 0) {
            timeLeft--;
        }

        // Running out of health or time with more than one life left takes a life, clears damage
        // and starts the transition. With lives 2 this leaves 1. On the last life nothing changes
        // here and true is returned; run stores it in gameOver.
        if (damage >= 50 || timeLeft <= 0) {
            if (lives <= 1) {
                return true;
            } else {
                transitioning = true;
                lifeLost = true;
                lives--;
                damage = 0;
                timeLeft = 2000;
            }
        }
        return false;
    }

    /* ---- Intro: scroll the scene in before the dragon fight starts ---- */

    public void advanceIntro() {
        // The intro lasts 13 ticks, introStep 0 to 12. Each tick scrolls the ground 3 px through a
        // byte cast and moves the player 2 px left, so a player at 80 ends at 54. On the next tick
        // slot 0 is marked approaching and the fight starts.
        if (introStep <= 12) {
            scrollX = (byte) (scrollX - 3);
            playerX -= 2;
            introStep++;
            scrolling = true;
            if (introStarted == false) {
                introStarted = true;
            }
        } else {
            opponentState[0] = 1;
            introDone = true;
            scrolling = false;
        }
    }

    /* ---- Subtle bob for background shake effect during the dragon fight ---- */

    public void bobBackground() {
        // A four-step shake: (+1,+1), (-1,-1), (+1,-1), (-1,+1). Over each full cycle scrollX and
        // scrollY return to where they began.
        switch (bobPhase) {
            case 0:
                scrollX++;
                scrollY++;
                bobPhase++;
                break;
            case 1:
                scrollX--;
                scrollY--;
                bobPhase++;
                break;
            case 2:
                scrollX++;
                scrollY--;
                bobPhase++;
                break;
            case 3:
                scrollX--;
                scrollY++;
                bobPhase = 0;
                break;
        }
    }

    /* ---- Draw sprite frame by clipping to that region of the image ---- */

    public void drawFrame(Graphics g, Image image, int fw, int fh, int x, int y,
                          int frameIndex, boolean dontDraw) {
        g.setClip(x, y, fw, fh);
        if (!dontDraw) {
            g.drawImage(image, x - frameIndex * fw, y, 0);
        }
        g.setClip(0, 0, fw, fh);
    }
}
