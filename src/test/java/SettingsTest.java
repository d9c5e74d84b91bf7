/*
 * Turns SOUND and then VIBRATION OFF through the SETTINGS menu. Each choice must write "1" to its
 * record (3, then 4), return to the SETTINGS list, and show OFF preselected when that setting is
 * reopened. The test then checks that playMusic creates no player while SOUND is OFF and creates
 * one after SOUND is set ON, which writes "0" to record 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void onOffIsStoredPreselectedAndRulesTheMusic() throws Exception {
        TheMission mission = Host.start();
        Host.choose("SETTINGS");
        MenuCanvas menu = Host.await(MenuCanvas.class);
        String[] settings = {"SOUND", "VIBRATION"};
        // record - 3 maps record 3 to SOUND and record 4 to VIBRATION.
        for (int record = 3; record <= 4; record++) {
            Host.choose(settings[record - 3]);
            assertEquals(settings[record - 3], menu.title);
            assertEquals("ON,OFF", Host.rows(menu));
            assertEquals("ON at first", 0, menu.getSelectedIndex());
            Host.choose("OFF");
            assertEquals("1", RecordStoreHelper.readRecord(record));
            assertEquals("SOUND,VIBRATION", Host.rows(menu));
            Host.choose(settings[record - 3]);
            assertEquals("OFF is preselected", 1, menu.getSelectedIndex());
            Host.key(-7);
            assertEquals("BACK returns to SETTINGS", "SOUND,VIBRATION", Host.rows(menu));
        }

        mission.playMusic(4);
        assertNull("SOUND OFF plays nothing", mission.congsPlayer);
        Host.choose("SOUND");
        Host.choose("ON");
        assertEquals("0", RecordStoreHelper.readRecord(3));
        mission.playMusic(4);
        assertNotNull("SOUND ON plays", mission.congsPlayer);
        // stopMusic(4) stops the track that playMusic(4) started just above.
        mission.stopMusic(4);

        Host.key(-7);
        assertEquals("NEW GAME,INFO,SETTINGS", Host.rows(menu));
    }
}
