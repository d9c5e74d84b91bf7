/*
 * Checks the main menu's keys and touches in one run. Selection wraps both ways, -6 and a touch at
 * (100, 130) each open INFO, painting the menu does not throw, and -7 on the main menu ends the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {

    @Test
    public void keysAndTouchesMoveSelectAndExit() throws Exception {
        TheMission mission = Host.start();
        MenuCanvas menu = Host.await(MenuCanvas.class);
        Host.key(-1);
        assertEquals("UP wraps to the last row", 2, menu.getSelectedIndex());
        Host.key(-2);
        assertEquals("DOWN wraps to the first row", 0, menu.getSelectedIndex());
        // This leaves row 1 selected, and -6 then opens INFO.
        Host.key(-2);

        Host.key(-6);
        assertEquals("INFO", menu.title);
        assertEquals("HIGH SCORE,HELP,ABOUT US,DISCLAIMER", Host.rows(menu));
        Host.key(-7);
        assertEquals("NEW GAME,INFO,SETTINGS", Host.rows(menu));
        Host.paint(menu::paint);

        // Two steps down and -5 open SETTINGS, whose list is SOUND and VIBRATION.
        Host.key(-2);
        Host.key(-2);
        Host.key(-5);
        assertEquals("SOUND,VIBRATION", Host.rows(menu));
        Host.key(-7);

        Host.touch(100, 130);
        assertEquals("the second button is INFO", "INFO", menu.title);
        Host.key(-7);

        Host.exit(-7);
        Host.until("EXIT ends the MIDlet", () -> MIDletBridge.getCurrentMIDlet() != mission);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof TheMission);
    }
}
