/*
 * Keeps one piece of state, chosen, which links touch handling to drawing. A touch sets it and
 * invalidates, and onDraw then paints that row red and the rest dark grey. A value of -1 means no
 * row is chosen. The column holds 27 fixed labels, A to Z then '#', in equal rows filling the
 * view's height.
 */
package tools.techno.videoringtoneforincomingcall.other.module2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side bar of letters drawn top to bottom, evenly spaced. While touched it reports the letter
 * under the finger, once for each change.
 */
public class LettersView extends View {
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private int chosen = -1;

    public LettersView(Context context) {
        super(context);
    }

    public LettersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LettersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 540 gives rows of 20. The text size is 16 when the width is at
        // least 20, and row 0's baseline sits at 16, a fifth of a row above its bottom edge.
        float rowHeight = (float) getHeight() / letters.length;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(rowHeight, getWidth()) * 0.8f);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == chosen ? Color.RED : Color.DKGRAY);
            canvas.drawText(letters[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Resetting on release lets the next touch report its letter again, even if it is the
            // same one.
            chosen = -1;
        } else {
            // Maps y to a row by proportion: y 270 of 540 gives 13.5, truncated to 13, which is
            // 'N'. The clamp keeps a finger dragged above or below the view on 'A' or '#'.
            int index = (int) (event.getY() / getHeight() * letters.length);
            index = Math.max(0, Math.min(letters.length - 1, index));
            if (index != chosen) {
                chosen = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(letters[index]);
                }
            }
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events keep arriving.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
