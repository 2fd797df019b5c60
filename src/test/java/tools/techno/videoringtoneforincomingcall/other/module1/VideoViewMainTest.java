package tools.techno.videoringtoneforincomingcall.other.module1;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job 16: the call screen's video view fills its area, centred. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewMainTest {
    private static VideoViewMain measured(int videoWidth, int videoHeight) {
        VideoViewMain view = new VideoViewMain(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(VideoView.class, view, "mVideoWidth", videoWidth);
        ReflectionHelpers.setField(VideoView.class, view, "mVideoHeight", videoHeight);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    @Test
    public void videoIsScaledToFillTheAreaAndCentred() {
        VideoViewMain wide = measured(1080, 608);
        assertEquals(3410, wide.getMeasuredWidth());
        assertEquals(1920, wide.getMeasuredHeight());
        assertEquals(-1165, wide.getLeft());
        assertEquals(0, wide.getTop());

        VideoViewMain tall = measured(900, 1920);
        assertEquals(1080, tall.getMeasuredWidth());
        assertEquals(2304, tall.getMeasuredHeight());
        assertEquals(0, tall.getLeft());
        assertEquals(-192, tall.getTop());
    }
}
