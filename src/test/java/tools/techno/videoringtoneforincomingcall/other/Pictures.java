/*
 * write saves an 8 by 8 PNG of one colour and returns its path. shownColor reads back which of
 * those files a view ended up showing.
 */
package tools.techno.videoringtoneforincomingcall.other;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test pictures of one colour, and the colour that Glide ends up showing in a view. */
public final class Pictures {
    /**
     * Centre colour of the error placeholder. A load counts as done only when a bitmap of another
     * colour appears.
     */
    private static final int PLACEHOLDER = Color.parseColor("#455A64");

    private Pictures() {
    }

    public static String write(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Waits for a picture other than the error placeholder and returns its centre colour. */
    public static int shownColor(ImageView image) throws InterruptedException {
        int color = 0;
        // Glide decodes off the main thread and posts its result. So each round idles the main
        // looper and then sleeps 10 ms, for up to 300 rounds. On timeout the last colour read is
        // returned, or 0 if no bitmap was ever set.
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idle();
            Drawable drawable = image.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                if (color != PLACEHOLDER) {
                    return color;
                }
            }
            Thread.sleep(10);
        }
        return color;
    }
}
