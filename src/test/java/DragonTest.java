/*
 * Drives a game to the dragon fight and checks how it plays out. The class setup starts the MIDlet
 * once and waits for the menu, and after each test the key -7 brings it back there, so each test
 * begins a new game from the menu. toTheDragon sets the level, levelLoaded and distance 500
 * directly on the live canvas, then waits on flags that the game thread sets: first opsDisabled,
 * then introDone. Both tests then poll fields that the game thread changes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class DragonTest {

    @BeforeClass
    public static void startAtMenu() throws Exception {
        Host.start();
        Host.await(MenuCanvas.class);
    }

    @After
    public void backToMenu() throws Exception {
        Host.key(-7);
        Host.await(MenuCanvas.class);
    }

    /** Walks past distance 500: the mummies stop and the intro brings on the dragon. */
    static GameCanvas toTheDragon(int level) throws Exception {
        final GameCanvas game = Host.newGame();
        game.level = (byte) level;
        game.levelLoaded = false;
        game.distance = 500;
        Host.until("the mummies stop", () -> game.opsDisabled);
        assertTrue(!game.introDone);
        Host.until("the intro ends", () -> game.introDone);
        // After the intro the player is expected at 80 - 13 * 2 = 54.
        assertEquals("the intro moves the player back", 80 - 13 * 2, game.playerX);
        return game;
    }

    @Test
    public void hitsMoveTheBarAndTheLastClearsTheStage() throws Exception {
        final GameCanvas game = toTheDragon(1);
        Host.press(-4);
        // Walks right until the gap to the dragon is under 20 + 3 = 23 px, then punches with '1'.
        Host.until("the player reaches the dragon", () -> game.dragonX - game.playerX < 20 + 3);
        Host.release(-4);
        Host.key('1');
        // The bar sits at 270 plus progress, so a first hit that gives progress 2 puts it at 272.
        Host.until("a hit moves the bar", () -> game.progress > 0 && game.bossBarX == 270 + game.progress);

        // With progress at 50, the next hit that lands is the last one, as RulesTest shows with
        // checkHit.
        game.progress = 50;
        int score = game.score;
        Host.punchUntilCleared(game);
        // timeLeft is read right after the clear, before the next level starts and adds it to the
        // score.
        int timeLeft = game.timeLeft;
        assertEquals(score + 1000, game.score);
        assertEquals(2, game.level);
        Host.until("the next level starts", () -> !game.transitioning);
        assertEquals("the time left is added", score + 1000 + timeLeft, game.score);
        assertEquals(0, game.distance);
        assertTrue(!game.opsDisabled && !game.introDone && !game.stageCleared);
    }

    @Test
    public void onLevel3TheDragonThrowsChainsThatLand() throws Exception {
        final GameCanvas game = toTheDragon(3);
        // A fixed seed makes the dragon's random choices the same on each run.
        game.random.setSeed(3);
        Host.until("a chain in flight", () -> game.chainCount > 0);
        final int damage = game.damage;
        final int score = game.score;
        // A landed chain either hurts or scores, so a change in either field is enough.
        Host.until("a chain lands", () -> game.damage != damage || game.score != score);
    }
}
