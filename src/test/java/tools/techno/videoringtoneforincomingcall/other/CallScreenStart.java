package tools.techno.videoringtoneforincomingcall.other;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.module1.CallPref;
import tools.techno.videoringtoneforincomingcall.other.module1.CallingService;
import tools.techno.videoringtoneforincomingcall.other.module2.MediaItem;
import tools.techno.videoringtoneforincomingcall.other.module4.VideoRingtoneConfig;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;

/**
 * Starts the app in its host: a call rings from -Dnumber=... and the call screen that the app
 * lays over the phone's call screen is printed and saved as target/call-screen.png. Run through
 * the README's start command; the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScreenStart {
    private static final File DIR = new File("target/start");

    private static String picture(String name, int color) throws IOException {
        return Pictures.write(new File(DIR, name).getAbsoluteFile(), color);
    }

    @Test
    public void ring() throws Exception {
        String number = System.getProperty("number", "+1 555 123 4567");
        Application app = RuntimeEnvironment.getApplication();
        DIR.mkdirs();

        // The phone's contacts.
        RowsProvider.install(ContactsContract.AUTHORITY);
        RowsProvider.phone(1, "Anna", "+1 555 123 4567");
        RowsProvider.phone(2, "Bob", "555-987-6543");

        // One group saved through the app's store, and a default screen.
        String groupBackground = picture("group-background.png", Color.rgb(94, 53, 177));
        String groupVideo = new File(DIR, "group-video.mp4").getAbsolutePath();
        new FileOutputStream(groupVideo).close();
        String defaultPicture = picture("default-picture.png", Color.rgb(21, 101, 192));
        CallPref pref = new CallPref(app);
        pref.saveDataGroup(new ArrayList<>(Collections.singletonList(new RingtoneGroup("Family",
                new ArrayList<>(Collections.singletonList("5551234567")),
                new ArrayList<>(Arrays.asList(new MediaItem(groupVideo, true))), true, groupBackground))));
        pref.saveDataSettting(new VideoRingtoneConfig(false, true, true, true, defaultPicture, ""));

        // The phone rings: the broadcast, then the call state, then the service the receiver started.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(getMainLooper()).idle();
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            System.out.println("No call screen: the service was not started.");
            return;
        }
        Robolectric.buildService(CallingService.class, started).create();

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        if (windows.getViews().isEmpty()) {
            System.out.println("No call screen: the service stopped itself.");
            return;
        }
        View overlay = windows.getViews().get(0);
        int color = Pictures.shownColor((ImageView) overlay.findViewById(R.id.img_background));
        System.out.println("Call screen for " + ((TextView) overlay.findViewById(R.id.tv_phone_name)).getText());
        System.out.println("  background: " + (color == Color.rgb(94, 53, 177) ? groupBackground
                : color == Color.rgb(21, 101, 192) ? defaultPicture : "placeholder"));
        String fullscreen = shadowOf((VideoView) overlay.findViewById(R.id.vv_ringring_fullscreen)).getVideoURIString();
        String inline = shadowOf((VideoView) overlay.findViewById(R.id.vv_ringring_no_fullscreen)).getVideoURIString();
        System.out.println(fullscreen != null ? "  video, full screen: " + fullscreen
                : inline != null ? "  video, inline: " + inline : "  no video: the picture is the screen");

        overlay.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        overlay.layout(0, 0, 360, 640);
        Bitmap shot = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(shot));
        File png = new File("target/call-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png.getPath());
    }
}
