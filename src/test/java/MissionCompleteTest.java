/*
 * Clears the last level twice in one run and checks the mission-complete screen each time. The
 * first time, -6 returns to the menu; the second time, -7 ends the MIDlet. clearLevel5 jumps
 * straight to level 5 at distance 500 with progress 50, so that the punches finish the dragon. It
 * then checks for a black pixel at (300, 30), which marks the banner, and for the score bonus.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MissionCompleteTest {

    /** Brings the dragon of level 5 to its last hit and lands it. */
    static MissionCompleteCanvas clearLevel5() throws Exception {
        final GameCanvas game = Host.newGame();
        game.level = 5;
        game.levelLoaded = false;
        game.score = 500;
        game.distance = 500;
        Host.until("the dragon", () -> game.introDone);
        game.progress = 50;
        Host.punchUntilCleared(game);
        MissionCompleteCanvas end = Host.await(MissionCompleteCanvas.class);
        assertTrue(game.gameFinished);
        assertEquals("the MISSION COMPLETED banner", 0, Host.pixel(Host.paint(end::paint), 300, 30));
        // 500 plus the 1000 for the dragon gives 1500, so a score above that also needs time left
        // added.
        assertTrue("1000 points and the time left", game.score > 500 + 1000);
        return end;
    }

    @Test
    public void missionCompletedThenMenuOrExit() throws Exception {
        final TheMission mission = Host.start();
        Host.await(MenuCanvas.class);
        clearLevel5();
        Thread.sleep(500);
        Host.key(-6);
        Host.await(MenuCanvas.class);

        clearLevel5();
        Host.exit(-7);
        Host.until("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != mission);
    }
}
