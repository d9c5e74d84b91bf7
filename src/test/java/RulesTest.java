/*
 * Calls the game's rule methods one at a time on the GameCanvas and TextScreen that the started
 * MIDlet created, with resetGame before every test so each one starts from the same state. Each
 * test sets fields directly, calls a method such as moveOpponents, updateOpponents, updateLives,
 * checkHit, moveChains or restartLevel, and checks the numbers it leaves. The record tests go
 * through RecordStoreHelper, where record 5 holds the saved game and records 3 and 4 hold the
 * sound and vibration settings.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, called on the canvases that the running MIDlet made. The game screen
 * is never shown here, so no game thread runs beside the test.
 */
public class RulesTest {

    /**
     * The MIDlet's own game canvas, shared by every test in the class and reset before each one.
     */
    static GameCanvas game;

    @BeforeClass
    public static void startAtMenu() throws Exception {
        Host.start();
        Host.await(MenuCanvas.class);
        game = Host.mission.gameScreen;
    }

    @Before
    public void newGame() {
        game.resetGame();
    }

    /**
     * Lists, for each level, the LevelScenery arrays that a save of that level must keep; the
     * index is level - 1, so only levels 1 to 5 are valid.
     */
    static int[][] scenery(int level) {
        LevelScenery s = game.scenery;
        int[][][] saved = {{s.offsets, s.stoneX}, {s.pedX, s.trunkX, s.hutX}, {s.pedX3},
            {s.levelOffsets, s.stoneX, s.trunkX}, {s.grassX2, s.trunkX}};
        return saved[level - 1];
    }

    @Test
    public void eachLevelIsResumedAsItWasSaved() {
        for (int level = 1; level <= 5; level++) {
            game.resetGame();
            game.level = (byte) level;
            game.score = 4567;
            game.timeLeft = 1234;
            game.distance = 321;
            game.lives = 2;
            game.scrollX = -17;
            // A count of 9 makes slot 8 a real entry, so the round trip covers an element past the
            // first.
            game.opponentCount = 9;
            game.opponentX[8] = -90;
            game.opponentType[8] = 1;
            int[][] arrays = scenery(level);
            for (int a = 0; a < arrays.length; a++) {
                for (int i = 0; i < arrays[a].length; i++) {
                    // Each element gets its own value, 10 * a + 7 * i - 20: array 0 index 0 holds
                    // -20 and array 1 index 2 holds 4, so a mix-up of arrays or positions shows.
                    arrays[a][i] = 10 * a + 7 * i - 20;
                }
            }
            // The save goes to record 5; resetGame then clears the fields, so loadGame must bring
            // every value back.
            RecordStoreHelper.writeBytes(game.saveState(), 5, false);
            game.resetGame();
            game.loadGame();

            assertEquals(level, game.level);
            assertEquals(4567, game.score);
            assertEquals(1234, game.timeLeft);
            assertEquals(321, game.distance);
            assertEquals(2, game.lives);
            assertEquals(-17, game.scrollX);
            assertEquals(9, game.opponentCount);
            assertEquals(-90, game.opponentX[8]);
            assertEquals(1, game.opponentType[8]);
            for (int a = 0; a < arrays.length; a++) {
                for (int i = 0; i < arrays[a].length; i++) {
                    assertEquals("level " + level + " array " + a + " [" + i + "]", 10 * a + 7 * i - 20, arrays[a][i]);
                }
            }
            // After loading, record 5 is one byte long, which the test takes as the save being
            // used up.
            assertEquals("the save is used up", 1, RecordStoreHelper.readBytes(5).length);
        }
    }

    @Test
    public void mummiesStopInLineOnBothSides() {
        game.opponentCount = 4;
        // i / 2 makes opponents 0 and 1 type 0 and opponents 2 and 3 type 1.
        int[] start = {-119, -100, 64, 50};
        for (int i = 0; i < 4; i++) {
            game.opponentType[i] = (byte) (i / 2);
            game.opponentX[i] = start[i];
        }
        for (int tick = 0; tick < 10; tick++) {
            // Ten ticks are enough for all four to reach their stop positions.
            game.moveOpponents();
        }
        // Type 0 stops at -123 and the one behind it at -112, 11 px back; type 1 stops at 67 and
        // its follower at 62, 5 px back.
        assertEquals(-123, game.opponentX[0]);
        assertEquals("in line behind it on the right", -112, game.opponentX[1]);
        assertEquals(67, game.opponentX[2]);
        assertEquals("in line behind it on the left", 62, game.opponentX[3]);
        for (int i = 0; i < 4; i++) {
            assertEquals(0, game.opponentState[i]);
        }
        assertFalse("an attacking mummy blocks the player", game.playerActive);
    }

    @Test
    public void attackersAreBeatenOnlyFromTheirSideElseWearThePlayerDown() {
        game.opponentCount = 2;
        game.opponentState[0] = 0;
        game.opponentState[1] = 0;
        game.opponentType[1] = 1;
        game.opponentX[1] = 66;
        // Action 3 is the back punch: it beats only the type 1 mummy, sets its state to 2 and adds
        // 10.
        game.action = 3;
        game.updateOpponents();
        assertEquals("a back punch beats the left one", 2, game.opponentState[1]);
        assertEquals(0, game.opponentState[0]);
        assertEquals(10, game.score);
        for (int tick = 0; tick < 6; tick++) {
            // Over six ticks the unbeaten mummy deals 3 damage once, and the beaten one is
            // dropped, so the type 0 mummy moves into slot 0.
            game.updateOpponents();
        }
        assertEquals("3 damage every sixth tick", 3, game.damage);
        assertEquals("the beaten one is removed six ticks later", 1, game.opponentCount);
        assertEquals(0, game.opponentType[0]);

        // Action 4, a kick, beats the remaining right-hand mummy for another 10, making 20.
        game.action = 4;
        game.updateOpponents();
        assertEquals("a kick beats the right one", 2, game.opponentState[0]);
        assertEquals(20, game.score);
    }

    @Test
    public void damageOrTheTimerCostsALifeAndTheLastLifeEndsTheGame() {
        // With nothing else set, one call only ticks the timer, from 1500 to 1499.
        assertFalse(game.updateLives());
        assertEquals("the timer counts down", 1499, game.timeLeft);
        // Damage 50 costs a life, resets damage to 0 and starts the lost-life transition; the call
        // still returns false while lives remain.
        game.damage = 50;
        assertFalse(game.updateLives());
        assertEquals(2, game.lives);
        assertEquals(0, game.damage);
        assertTrue(game.lifeLost && game.transitioning);
        // A timer that runs out also costs a life, taking lives from 2 to 1.
        game.timeLeft = 1;
        assertFalse(game.updateLives());
        assertEquals(1, game.lives);
        // 49 stays below the limit; 50 on the last life makes updateLives return true for game
        // over.
        game.damage = 49;
        assertFalse(game.updateLives());
        game.damage = 50;
        assertTrue("game over", game.updateLives());
    }

    @Test
    public void theDragonIsHitOnlyInReachAndTheLastHitClearsTheStage() {
        game.level = 3;
        game.playerX = 100;
        game.dragonX = 135;
        // Player 100 and dragon 135 are 35 px apart, out of reach on level 3 but in reach on level
        // 4, where the hit moves progress from 0 to 2 and the bar to 270 + 2 = 272.
        game.action = 2;
        game.checkHit();
        assertEquals("35 px is out of reach on level 3", 0, game.progress);
        game.level = 4;
        game.checkHit();
        assertEquals("and in reach on level 4", 2, game.progress);
        assertEquals(272, game.bossBarX);

        // With action 0, the dragon's attack is what gets checked: dragonState 5 does no damage,
        // while state 1 adds 4.
        game.action = 0;
        game.dragonState = 5;
        game.checkHit();
        assertEquals("a retreating dragon does not hurt", 0, game.damage);
        game.dragonState = 1;
        game.checkHit();
        assertEquals(4, game.damage);

        // Progress 50 makes this kick the last hit, giving 1000 points, moving the level from 4 to
        // 5 and setting stageCleared; gameFinished waits for advanceLevel.
        game.progress = 50;
        game.action = 4;
        game.checkHit();
        assertEquals(1000, game.score);
        assertEquals(5, game.level);
        assertTrue(game.stageCleared && game.transitioning && !game.gameFinished);
        // On level 5, advanceLevel keeps the level and sets gameFinished instead.
        game.advanceLevel();
        assertEquals("level 5 is the last", 5, game.level);
        assertTrue(game.gameFinished);
    }

    @Test
    public void chainsLandInFrontOfThePlayerAndScoreOrHurt() {
        int[] levels = {3, 4, 5};
        // A chain must land between 3 px short of the player x plus the level's reach and just
        // under it: on level 3 with the player at 60, that is from 97 up to 99.
        int[] reach = {40, 45, 35};
        for (int l = 0; l < 3; l++) {
            game.level = (byte) levels[l];
            game.playerX = 60;
            game.chainCount = 1;
            game.chainX[0] = 120;
            game.chainActive[0] = 1;
            while (game.chainActive[0] == 1) {
                game.moveChains();
            }
            assertTrue("level " + levels[l], game.chainX[0] < 60 + reach[l] && game.chainX[0] >= 60 + reach[l] - 3);
        }
        // Action 2, a front attack, scores 100 from the landed chain and removes it.
        game.action = 2;
        game.updateChains();
        assertEquals("a front attack scores", 100, game.score);
        assertEquals(0, game.chainCount);

        // Slot 0 is treated as landed and slot 1 as still in flight at 150. A back attack (3) does
        // not answer the landed chain, so it deals 3 damage and is removed, and the flying chain
        // shifts into slot 0.
        game.chainCount = 2;
        game.chainActive[0] = 0;
        game.chainActive[1] = 1;
        game.chainX[1] = 150;
        game.action = 3;
        game.updateChains();
        assertEquals("otherwise it hurts", 3, game.damage);
        assertEquals(1, game.chainCount);
        assertEquals(150, game.chainX[0]);
    }

    @Test
    public void restartingALevelAfterAClearOrALostLife() {
        game.level = 2;
        game.distance = 520;
        game.introDone = true;
        game.scenery.pedX[0] = 10;
        // Level 2 at distance 520 with the intro done stands for a life lost during the fight:
        // pedX[0] goes from 10 to 46, the distance is kept, the timer resets to 1000, and
        // introDone and opsDisabled are cleared.
        game.restartLevel();
        assertEquals("a life lost in the fight pushes the scenery back", 46, game.scenery.pedX[0]);
        assertEquals(520, game.distance);
        assertEquals(1000, game.timeLeft);
        assertFalse(game.introDone || game.opsDisabled);

        game.score = 1000;
        game.timeLeft = 640;
        game.stageCleared = true;
        // With stageCleared set, restartLevel instead adds the 640 time left to the score (1000 +
        // 640 = 1640) and starts from distance 0.
        game.restartLevel();
        assertEquals(1640, game.score);
        assertEquals(0, game.distance);
        assertFalse(game.stageCleared);
    }

    @Test
    public void walkingStopsShortOfTheDragonAndAtTheLeftEdge() {
        game.introDone = true;
        game.playerX = 150;
        game.dragonX = 175;
        // From 150 with the dragon at 175, two 3 px steps reach 156, 19 px from the dragon; a
        // third step leaves the player there and sets action to 0.
        game.stepForward();
        game.stepForward();
        assertEquals(156, game.playerX);
        game.stepForward();
        assertEquals("20 px short of the dragon", 156, game.playerX);
        assertEquals(0, game.action);

        game.playerX = 3;
        // From x 3, a step back stops at 0 rather than going below it; a further step back only
        // turns the player, setting action to -1.
        game.stepBack();
        assertEquals(0, game.playerX);
        game.stepBack();
        assertEquals("at the edge the player turns round", -1, game.action);
        assertEquals(0, game.playerX);
    }

    @Test
    public void textsWrapAtTheLineWidthAndAtLineBreaks() {
        TextScreen text = Host.mission.textScreen;
        // A single 60-letter word with no spaces tests wrapping where there is no space to break
        // at.
        String word = new String(new char[60]).replace('\0', 'W');
        text.setText("one\ntwo " + word + " end of a fairly long text that goes on");
        assertEquals("one", text.lines[0]);
        // The newline ends the first line and is dropped; "two " keeps its trailing space because
        // the long word starts a new line.
        assertEquals("two ", text.lines[1]);
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < text.totalLines; i++) {
            assertTrue(text.lines[i], text.font.stringWidth(text.lines[i].trim()) <= 320 - 80);
            all.append(text.lines[i]);
        }
        assertTrue("more lines than the first five", text.totalLines > 5);
        // Joined back together, the lines give the text without the newline and with one space
        // added at the end, so wrapping loses no character.
        assertEquals("onetwo " + word + " end of a fairly long text that goes on ", all.toString());
    }

    @Test
    public void recordsAndSettings() throws Exception {
        assertEquals("a missing record reads empty", "", RecordStoreHelper.readRecord(9));
        assertEquals("a store without the score", -1, RecordStoreHelper.readIntRecord("Empty"));

        // Saving mission 3 and then 2 leaves "3" in record 1, so the lower mission does not
        // overwrite the higher one.
        RecordStoreHelper.saveHighScores("Fight", 3, 0);
        RecordStoreHelper.saveHighScores("Fight", 2, 0);
        assertEquals("the highest cleared mission is kept", "3", RecordStoreHelper.readRecord(1));

        // For loadSettings, record 3 is SOUND and record 4 is VIBRATION, with "1" read as OFF and
        // "0" as ON.
        RecordStoreHelper.writeRecord("1", 3, false);
        RecordStoreHelper.writeRecord("0", 4, false);
        Host.mission.loadSettings();
        assertFalse(Host.mission.soundOn);
        assertTrue(Host.mission.vibrationOn);
        RecordStoreHelper.writeRecord("0", 3, false);
        Host.mission.loadSettings();
        assertTrue(Host.mission.soundOn);

        BoundedRandom random = new BoundedRandom();
        for (int i = 0; i < 500; i++) {
            // Over 500 draws, nextInRange(3, 9) stays within 3 to 9, both ends included.
            int r = random.nextInRange(3, 9);
            assertTrue(r >= 3 && r <= 9);
        }
    }
}
