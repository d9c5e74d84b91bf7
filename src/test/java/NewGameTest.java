/*
 * Starts a new game and checks that the gate scene, a MissionCompleteCanvas with gameFinished
 * false, lasts about 3 s before the game appears. It then checks that the mission's reference to
 * that canvas is dropped and that distance starts at 0. Finally, holding -4 walks the player and
 * scrolls the scene, and releasing it stops the walk.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void gateSceneThenTheGameWhereRightWalks() throws Exception {
        Host.start();
        Host.choose("NEW GAME");
        MissionCompleteCanvas gate = Host.await(MissionCompleteCanvas.class);
        long shown = System.currentTimeMillis();
        assertFalse(Host.mission.gameScreen.gameFinished);
        final GameCanvas game = Host.await(GameCanvas.class);
        // 2500 ms leaves some slack below the scene's roughly 3 s.
        assertTrue("about 3 s of gate scene", System.currentTimeMillis() - shown > 2500);
        assertEquals(null, Host.mission.missionCompleteCanvas);
        assertEquals(0, game.distance);

        Host.press(-4);
        final int scroll = game.scrollX;
        Host.until("walking", () -> game.distance > 10 && game.scrollX != scroll);
        Host.release(-4);
        // The 300 ms pause lets the walk finish before distance is sampled, so the next 500 ms
        // should show no change.
        Thread.sleep(300);
        int walked = game.distance;
        Thread.sleep(500);
        assertEquals("releasing RIGHT stops", walked, game.distance);
        assertTrue(gate != Host.current());
    }
}
