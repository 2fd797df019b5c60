/*
 * A VideoView that scales its video to cover the whole space it is given, letting the overflow
 * extend equally past both edges. onMeasure enlarges one dimension and stores a negative offset.
 * layout applies that offset so the video stays centered.
 */
package tools.techno.videoringtoneforincomingcall.other.module1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoViewMain extends VideoView {

    /**
     * Zero or negative shifts, set by each onMeasure and applied by layout.
     */
    private int leftAdjustment, topAdjustment;

    public VideoViewMain(Context context) {
        super(context);
    }

    public VideoViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoViewMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        // For example, leftAdjustment -1168 moves both edges 1168 px left, which centers a 3416 px
        // wide view in a 1080 px space.
        super.layout(leftAdjustment + left, topAdjustment + top, leftAdjustment + right, topAdjustment + bottom);
    }

    // Scales the video to fill the available space and centers the overflow via the layout offsets
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Space offered by the parent. getDefaultSize returns 0 when the spec is UNSPECIFIED.
        int defaultWidth = getDefaultSize(0, widthMeasureSpec);
        int defaultHeight = getDefaultSize(0, heightMeasureSpec);
        leftAdjustment = 0;
        topAdjustment = 0;
        // Width filled first, so the height fell short. For example, in a 1080x1920 space a 16:9
        // video measures 1080x607; 1080/607*1920 gives 3416, and -(3416-1080)/2 gives -1168.
        if (measuredWidth == defaultWidth) {
            int scaledWidth = (int) ((float) measuredWidth / measuredHeight * defaultHeight);
            setMeasuredDimension(scaledWidth, defaultHeight);
            leftAdjustment = (-(scaledWidth - defaultWidth) / 2);
            return;
        }
        // Otherwise the height was the limit, so the height is scaled up until the width fills the
        // space, and the view moves up by half the overflow.
        int scaledHeight = (int) ((float) measuredHeight / measuredWidth * defaultWidth);
        setMeasuredDimension(defaultWidth, scaledHeight);
        topAdjustment = (-(scaledHeight - defaultHeight) / 2);
    }

}
