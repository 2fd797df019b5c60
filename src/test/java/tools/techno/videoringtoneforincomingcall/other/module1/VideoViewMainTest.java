/*
 * Inflates the call preview layout, forces the full-screen video view's video size, lays the
 * screen out at 360 by 640 and checks the view's bounds. The bounds show that the video is scaled
 * to cover the whole screen and centred, with its overflow spread evenly past both edges.
 */
package tools.techno.videoringtoneforincomingcall.other.module1;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import tools.techno.videoringtoneforincomingcall.R;

/** The call screen's full-screen video view fills its area, centred. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewMainTest {
    private static VideoViewMain laidOut(int videoWidth, int videoHeight) {
        View screen = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.calling_preview, null);
        VideoViewMain view = screen.findViewById(R.id.vv_ringring_fullscreen);
        // No video is loaded, so VideoView's private size fields are set by reflection. These
        // names must match the platform's VideoView fields.
        ReflectionHelpers.setField(VideoView.class, view, "mVideoWidth", videoWidth);
        ReflectionHelpers.setField(VideoView.class, view, "mVideoHeight", videoHeight);
        screen.measure(makeMeasureSpec(360, EXACTLY), makeMeasureSpec(640, EXACTLY));
        screen.layout(0, 0, 360, 640);
        return view;
    }

    @Test
    public void videoIsScaledToFillTheCallScreenAndCentred() {
        VideoViewMain wide = laidOut(640, 360);
        // A 640 by 360 video scaled to a height of 640 is about 1138 wide; it is laid out 1140
        // wide from -390 to 750, so 390 hangs off each side.
        assertEquals(-390, wide.getLeft());
        assertEquals(750, wide.getRight());
        assertEquals(0, wide.getTop());

        VideoViewMain tall = laidOut(360, 1280);
        assertEquals(0, tall.getLeft());
        assertEquals(360, tall.getRight());
        // A 360 by 1280 video already fits the width of 360, so it is 1280 tall, and (1280 - 640)
        // / 2 puts its top at -320 and its bottom at 960.
        assertEquals(-320, tall.getTop());
        assertEquals(960, tall.getBottom());
    }
}
