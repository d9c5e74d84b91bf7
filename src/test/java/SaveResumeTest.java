/*
 * Checks that a game is saved when it is left and offered as RESUME. The first test leaves a
 * level-2 game with -7 and wipes the canvas with resetGame. It then resumes and expects level,
 * score, distance, lives and one scenery value back, record 5 used up at one byte, and NEW GAME
 * starting afresh from level 1. The second test ends the MIDlet through destroyApp and restarts it
 * on the same record store, where the score of 90 must be offered again.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveResumeTest {

    @Test
    public void savedGameIsResumedOnceAndNewGameStillStartsAfresh() throws Exception {
        Host.start();
        GameCanvas game = Host.newGame();
        game.level = 2;
        game.levelLoaded = false;
        game.score = 345;
        game.distance = 120;
        game.lives = 2;
        game.scenery.pedX[3] = 77;
        Thread.sleep(300);
        Host.key(-7);
        MenuCanvas menu = Host.await(MenuCanvas.class);
        assertEquals("RESUME,NEW GAME,INFO,SETTINGS", Host.rows(menu));
        assertEquals("the high score is saved too", 345, RecordStoreHelper.readIntRecord("Fight"));

        // resetGame wipes the live fields, so the values checked after RESUME can come only from
        // the save.
        game.resetGame();
        Host.choose("RESUME");
        Host.await(GameCanvas.class);
        assertEquals(2, game.level);
        assertEquals(345, game.score);
        assertEquals(120, game.distance);
        assertEquals(2, game.lives);
        assertEquals(77, game.scenery.pedX[3]);
        assertEquals("the save is used up", 1, RecordStoreHelper.readBytes(5).length);

        Host.key(-7);
        Host.choose("NEW GAME");
        Host.await(MissionCompleteCanvas.class);
        // NEW GAME resets the canvas before the gate scene shows, and the used-up save in record 5
        // stays at one byte.
        assertEquals(1, game.level);
        assertEquals(0, game.score);
        assertEquals(3, game.lives);
        assertEquals(1, RecordStoreHelper.readBytes(5).length);
    }

    @Test
    public void gameEndedByTheHostIsOfferedAtTheNextStart() throws Exception {
        TheMission mission = Host.start();
        GameCanvas game = Host.newGame();
        game.score = 90;
        mission.destroyApp(true);

        mission = Host.restart();
        MenuCanvas menu = Host.await(MenuCanvas.class);
        assertEquals("RESUME,NEW GAME,INFO,SETTINGS", Host.rows(menu));
        Host.choose("RESUME");
        assertEquals(90, Host.await(GameCanvas.class).score);
    }
}
