/*
 * Fights mummies in the running game. The class setup starts the MIDlet once, and after each test
 * the key -7 leaves the game if it is still shown. The mummy helper places one mummy directly in
 * slot 0 of the opponent arrays; the tests then wait for the game thread to react. They check
 * where mummies appear, which attacks beat them, how unanswered attacks and the timer cost lives,
 * and how the vibration setting and the saved high score respond.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MummyFightTest {

    @BeforeClass
    public static void startAtMenu() throws Exception {
        Host.start();
        Host.await(MenuCanvas.class);
    }

    @After
    public void backToMenu() throws Exception {
        if (Host.current() instanceof GameCanvas) {
            Host.key(-7);
        }
    }

    /** Puts one mummy at its stop line on the given side; the game thread makes it attack. */
    static void mummy(GameCanvas game, int type) {
        game.opponentType[0] = (byte) type;
        // Type 0 is the mummy that the tests call the right-hand one and type 1 the left-hand one,
        // so each gets an x on its own side.
        game.opponentX[0] = type == 0 ? -124 : 70;
        // State 1 is set here; the tests then wait for the game thread to switch it to 0, which
        // they treat as attacking.
        game.opponentState[0] = 1;
        game.opponentCount = 1;
    }

    @Test
    public void mummiesComeFromBothSidesFromDistance50() throws Exception {
        final GameCanvas game = Host.newGame();
        game.random.setSeed(7);
        // Before distance 50, a second of play spawns no mummies.
        Thread.sleep(1000);
        assertEquals(0, game.opponentCount);
        game.distance = 50;
        Host.until("a mummy from each side", () -> {
            boolean right = false, left = false;
            for (int i = 0; i < game.opponentCount; i++) {
                right |= game.opponentType[i] == 0;
                left |= game.opponentType[i] == 1;
            }
            return right && left;
        });
    }

    @Test
    public void frontAttacksBeatTheRightMummyAndOnlyBackAttacksTheLeftOne() throws Exception {
        final GameCanvas game = Host.newGame();
        String frontAttacks = "123";
        for (int k = 0; k < frontAttacks.length(); k++) {
            // Each beaten mummy adds 10, so the keys '1', '2' and '3' leave the score at 10, 20
            // and 30.
            final int score = 10 * (k + 1);
            mummy(game, 0);
            Host.until("the right one attacks", () -> game.opponentState[0] == 0);
            Host.key(frontAttacks.charAt(k));
            Host.until("key " + frontAttacks.charAt(k) + " beats it", () -> game.score == score);
            // Waiting for the removal frees slot 0 for the next mummy.
            Host.until("it is gone", () -> game.opponentCount == 0);
        }

        mummy(game, 1);
        Host.until("the left one attacks", () -> game.opponentState[0] == 0);
        Host.key('1');
        // A front punch leaves the left mummy still attacking; after -3, the same key '1' beats it
        // and brings the score to 40.
        Thread.sleep(500);
        assertEquals(0, game.opponentState[0]);
        Host.key(-3);
        Host.key('1');
        Host.until("the back punch beats it", () -> game.score == 40);
    }

    @Test
    public void anUnansweredMummyCostsALifeAndTheLastLifeEndsTheGame() throws Exception {
        final GameCanvas game = Host.newGame();
        int vibrations = Host.vibrations.get();
        mummy(game, 0);
        Host.until("damage", () -> game.damage >= 6);
        // The unanswered mummy keeps adding damage past 48, and RulesTest shows that 50 costs a
        // life.
        game.damage = 48;
        Host.until("a life is lost", () -> game.lives == 2 && game.lifeLost);
        Host.until("the level restarts", () -> !game.lifeLost && !game.transitioning);
        assertEquals(0, game.opponentCount);
        assertEquals(0, game.damage);
        assertTrue("the timer starts again at 1000", game.timeLeft > 980);
        assertTrue("VIBRATION is ON", Host.vibrations.get() > vibrations);

        // Record 4 holds the VIBRATION setting, and "1" is what choosing OFF writes (see
        // SettingsTest).
        RecordStoreHelper.writeRecord("1", 4, false);
        vibrations = Host.vibrations.get();
        // With the timer at 1, the next tick runs it out, which costs a life just as damage does.
        game.timeLeft = 1;
        Host.until("the timer costs a life", () -> game.lives == 1 && game.lifeLost);
        Host.until("the level restarts", () -> !game.transitioning);
        assertEquals("VIBRATION is OFF", vibrations, Host.vibrations.get());

        game.score = 70;
        // Damage 50 on the last life ends the game, and the score of 70 is then expected in the
        // Fight store.
        game.damage = 50;
        Host.until("game over", () -> game.gameOver && game.transitioning);
        Thread.sleep(300);
        assertEquals(0, game.lives);
        assertEquals(70, RecordStoreHelper.readIntRecord("Fight"));
        // Key '5' leaves the game-over screen for the menu.
        Host.key('5');
        Host.await(MenuCanvas.class);
    }
}
