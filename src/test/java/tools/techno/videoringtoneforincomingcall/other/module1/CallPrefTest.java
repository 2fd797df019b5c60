package tools.techno.videoringtoneforincomingcall.other.module1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import tools.techno.videoringtoneforincomingcall.other.module2.MediaItem;
import tools.techno.videoringtoneforincomingcall.other.module4.VideoRingtoneConfig;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;

/** The store's defaults and what it gives back after a save. */
@RunWith(RobolectricTestRunner.class)
public class CallPrefTest {
    private final CallPref pref = new CallPref(RuntimeEnvironment.getApplication());

    @Test
    public void defaultsBeforeAnythingIsSaved() {
        assertEquals("", pref.getPhoneNumber());
        assertFalse(pref.getCheckReciever());
        assertTrue(pref.getVibrator());
        assertTrue(pref.getDataGroup().isEmpty());
        VideoRingtoneConfig settings = pref.getDataSettting();
        assertFalse(settings.isVideo());
        assertTrue(settings.isbRingtone() && settings.isbRingtoneDef() && settings.isbFullscreen());
        assertEquals("", settings.getUriScreenDef());
        assertEquals("", settings.getUriScreenFull());
    }

    @Test
    public void groupsComeBackFreshWithTheSavedEdits() {
        pref.saveDataGroup(new ArrayList<>(Collections.singletonList(new RingtoneGroup("Family",
                new ArrayList<>(Collections.singletonList("5551")),
                new ArrayList<>(Collections.singletonList(new MediaItem("/v.mp4", true))), true, "/bg.png"))));

        ArrayList<RingtoneGroup> groups = pref.getDataGroup();
        groups.get(0).getArrNumber().add("5552");
        assertEquals(1, pref.getDataGroup().get(0).getArrNumber().size());
        pref.saveDataGroup(groups);

        RingtoneGroup group = pref.getDataGroup().get(0);
        assertEquals(Arrays.asList("5551", "5552"), group.getArrNumber());
        assertEquals("/v.mp4", group.getArrDisplay().get(0).getUriDisplay());
        assertTrue(group.getArrDisplay().get(0).isVideo());
        assertTrue(group.isFullscreen());
        assertEquals("/bg.png", group.getUriBackground());
    }
}
