/*
 * Starts the host, then expects a splash whose painted pixel at 160,120 is the logo colour,
 * followed by a menu listing three entries with the first selected.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashThenMainMenu() throws Exception {
        Host.start();
        SplashCanvas splash = Host.await(SplashCanvas.class);
        assertEquals("the logo", 0xd04000, Host.pixel(Host.paint(splash::paint), 160, 120));
        MenuCanvas menu = Host.await(MenuCanvas.class);
        assertEquals("NEW GAME,INFO,SETTINGS", Host.rows(menu));
        assertEquals(0, menu.getSelectedIndex());
    }
}
