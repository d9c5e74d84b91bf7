/*
 * Writes a high score of 250 straight into the record store and checks that the HIGH SCORE screen
 * shows it. It then checks that OK (-6) returns to the INFO list and that ABOUT US, DISCLAIMER and
 * HELP each wrap into lines no wider than 240 px. HELP is also scrolled down twice and up once to
 * check scrollIndex.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InfoTest {

    @Test
    public void highScoreAndWrappedTextsThenOkAndBack() throws Exception {
        Host.start();
        RecordStoreHelper.saveHighScores("Fight", 0, 250);
        Host.choose("INFO");
        Host.choose("HIGH SCORE");
        final TextScreen text = Host.await(TextScreen.class);
        assertEquals("High Score", text.title);
        assertEquals("250 Points", text.lines[0].trim());
        Host.key(-6);
        MenuCanvas menu = Host.await(MenuCanvas.class);
        assertEquals("OK returns to INFO", "HIGH SCORE,HELP,ABOUT US,DISCLAIMER", Host.rows(menu));

        for (String title : new String[] {"ABOUT US", "DISCLAIMER", "HELP"}) {
            Host.choose(title);
            Host.await(TextScreen.class);
            // The test relies on the same TextScreen object being reused for each text, so the
            // earlier reference sees the new lines.
            assertTrue(title + " wraps into lines", text.totalLines > 2);
            for (int i = 0; i < text.totalLines; i++) {
                // 320 - 80 = 240 px is the widest that a trimmed line may be.
                assertTrue(text.lines[i], text.font.stringWidth(text.lines[i].trim()) <= 320 - 80);
            }
            if (title.equals("HELP")) {
                // The wait covers the first paint of HELP, and the assertion message ties
                // lastVisible to that paint.
                Host.until("HELP is drawn", () -> text.lastVisible > 0);
                assertTrue("HELP is longer than the screen", text.lastVisible < text.totalLines);
                Host.key(-2);
                Host.key(-2);
                assertEquals(2, text.scrollIndex);
                Host.key(-1);
                assertEquals(1, text.scrollIndex);
            }
            Host.key(-6);
            Host.await(MenuCanvas.class);
        }
        Host.key(-7);
        // menu is the same MenuCanvas object, which now shows the main rows again.
        assertEquals("BACK returns to the main menu", "NEW GAME,INFO,SETTINGS", Host.rows(menu));
    }
}
