/*
 * Robolectric tests that start the trim screen with an input video path and an output folder in
 * its intent, press its Save or Cancel button found by label, and check the result code, the
 * trimmed file's length and the settings stored through CallPref. open runs the activity through
 * its whole start-up, click searches the view tree for a button, and clip gives each test its own
 * copy of a video resource in the temporary folder.
 */
package tools.techno.videoringtoneforincomingcall.other.module1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.module4.VideoRingtoneConfig;

/** Trimming a video into the default call video. */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimActivityTest {
    /**
     * Each test gets a fresh folder, so the output, previous and clip files never leak between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Built on the same application as the activity, so the test can seed the settings before
     * opening it and read them back afterwards.
     */
    private final CallPref pref = new CallPref(RuntimeEnvironment.getApplication());

    private VideoTrimActivity open(String video, File out) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoTrimActivity.class)
                .putExtra("EXTRA_VIDEO_PATH", video).putExtra("EXTRA_VIDEO_OUT_PATH", out.getPath());
        // setup() runs create, start, resume and visible, so the buttons exist and can be clicked
        // as soon as this returns.
        return Robolectric.buildActivity(VideoTrimActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search from view for the first Button whose text equals label. It clicks that
     * button and returns performClick's result, which is true only when a click listener ran, or
     * false when no button matches.
     */
    private static boolean click(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    private File clip() throws Exception {
        File clip = tmp.newFile("clip30s.mp4");
        // The resource must be on the test classpath: a missing one gives a null stream and the
        // copy then throws.
        try (InputStream in = getClass().getResourceAsStream("/clip30s.mp4")) {
            // REPLACE_EXISTING is needed because newFile has already created an empty file at this
            // path; without it the copy throws FileAlreadyExistsException.
            Files.copy(in, clip.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return clip;
    }

    @Test
    public void savesAtMost25SecondsAsTheDefaultVideoAndDeletesThePrevious() throws Exception {
        // A real file stands as the current default video so that its deletion can be checked at
        // the end.
        File previous = tmp.newFile("previous.mp4");
        pref.saveDataSettting(new VideoRingtoneConfig(false, true, true, true, previous.getPath(), ""));
        // The output folder is deliberately not created here; the trimmed file ending up inside it
        // shows the activity makes the folder itself.
        File out = new File(tmp.getRoot(), "out");
        VideoTrimActivity activity = open(clip().getPath(), out);

        assertTrue(click(activity.findViewById(R.id.timeLine), "Save"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File trimmed = new File(shadowOf(activity).getResultIntent().getStringExtra("URI_RESULT"));
        assertEquals(out, trimmed.getParentFile());
        try (IsoFile iso = new IsoFile(trimmed.getPath())) {
            MovieHeaderBox header = iso.getMovieBox().getMovieHeaderBox();
            // Seconds are the header's duration divided by its timescale, for example 75000 units
            // at a timescale of 3000 give 25.0 seconds.
            double seconds = (double) header.getDuration() / header.getTimescale();
            // The cut may come out up to 5 seconds short of the 25-second cap, but never over it.
            assertTrue("length " + seconds, seconds > 20 && seconds <= 25);
        }
        VideoRingtoneConfig settings = pref.getDataSettting();
        assertEquals(trimmed.getPath(), settings.getUriScreenDef());
        assertTrue(settings.isVideo());
        // Saving a new default removes the file the old default pointed to.
        assertFalse(previous.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelGivesCanceled() throws Exception {
        VideoTrimActivity activity = open(clip().getPath(), tmp.getRoot());
        click(activity.findViewById(R.id.timeLine), "Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFileThatIsNoVideoLeavesTheSettingsAndStaysOpen() throws Exception {
        // The name has a video extension but the bytes are plain text, so only parsing the file
        // can reject it.
        File notVideo = tmp.newFile("notes.mp4");
        Files.write(notVideo.toPath(), "not a video".getBytes());
        File out = tmp.newFolder("out");
        VideoTrimActivity activity = open(notVideo.getPath(), out);

        click(activity.findViewById(R.id.timeLine), "Save");
        // A failed save keeps the activity open, leaves the stored default empty and writes
        // nothing into the output folder.
        assertFalse(activity.isFinishing());
        assertEquals("", pref.getDataSettting().getUriScreenDef());
        assertEquals(0, out.list().length);
    }
}
