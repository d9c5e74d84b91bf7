/*
 * Plays two games that are left with the key -7 at scores 120 and 30, then checks that HIGH SCORE
 * shows only the higher one, 120.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoreTest {

    @Test
    public void theHighestSavedScoreIsKept() throws Exception {
        Host.start();
        GameCanvas game = Host.newGame();
        game.score = 120;
        Host.key(-7);
        game = Host.newGame();
        game.score = 30;
        Host.key(-7);
        Host.choose("INFO");
        Host.choose("HIGH SCORE");
        assertEquals("120 Points", Host.await(TextScreen.class).lines[0].trim());
    }
}
