/*
 * Opens SettingActivity for the second of two saved groups and drives its full-screen switch and
 * its background picker through Robolectric's activity shadow. The picked image and then the
 * cropped image are fed back as activity results. After each step the groups are read back from
 * CallPref to check that only the group at the intent's index changed. Native graphics mode lets
 * the colour shown in the background ImageView be read.
 */
package tools.techno.videoringtoneforincomingcall.other.module2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.Pictures;
import tools.techno.videoringtoneforincomingcall.other.module1.CallPref;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;
import tools.techno.videoringtoneforincomingcall.other.module5.SplashActivity22;

/** A group's full-screen switch and background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final CallPref pref = new CallPref(RuntimeEnvironment.getApplication());

    /**
     * A group with no numbers, no media, the flag off and an empty background string.
     */
    private static RingtoneGroup group(String title) {
        return new RingtoneGroup(title, new ArrayList<String>(), new ArrayList<MediaItem>(), false, "");
    }

    @Test
    public void savesTheSwitchAndTheCroppedBackgroundToTheGivenGroup() throws Exception {
        pref.saveDataGroup(new ArrayList<>(Arrays.asList(group("Family"), group("Work"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra(SplashActivity22.INDEX_MEMBERGROUP, 1);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        activity.findViewById(R.id.sw_fullscreen).performClick();
        assertTrue(pref.getDataGroup().get(1).isFullscreen());
        assertFalse(pref.getDataGroup().get(0).isFullscreen());

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.rl_screen_bgr).performClick();
        // Clicking the background area must start the image pick for a result, using the request
        // code the activity handles.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(9162, pick.requestCode);
        // Pictures.write fills the file with a picture of one colour; red marks the picked image
        // so it can be told apart from the cropped one.
        Uri picked = Uri.fromFile(new File(Pictures.write(tmp.newFile("picked.png"), Color.RED)));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // A successful pick must be followed by a crop request sent to the crop library's
        // activity.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The activity chooses where the crop is written; the test writes the green picture at
        // that Uri itself before returning the result.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Pictures.write(new File(cropped.getPath()), Color.GREEN);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        // The group stores the cropped Uri as its string form, while the other group keeps its
        // empty background.
        assertEquals(cropped.toString(), pref.getDataGroup().get(1).getUriBackground());
        assertEquals("", pref.getDataGroup().get(0).getUriBackground());
        // Green rather than red shows that the screen displays the cropped file, not the picked
        // one.
        assertEquals(Color.GREEN, Pictures.shownColor((ImageView) activity.findViewById(R.id.img_bgr_port)));
        // A repeated pick result must leave the already saved crop file on disk.
        activity.onActivityResult(9162, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(new File(cropped.getPath()).exists());
    }
}
